// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.layout;

public interface CyLayoutAlgorithm extends CyLayout {
	String getName();
}
