// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view.cytopanels;

public enum CytoPanelState {
	HIDE, FLOAT, DOCK
}
