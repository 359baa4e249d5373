// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.plugin;

/** Base of a plug-in; the host constructs the plug-in class once at start (see cytoscape.HostLauncher). */
public abstract class CytoscapePlugin {
	public CytoscapePlugin() {
	}
}
