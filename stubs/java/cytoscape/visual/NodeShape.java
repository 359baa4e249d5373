// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

public enum NodeShape {
	/**
	 * Fewer shapes than the host's enum; nodes are drawn as boxes here.
	 */
	RECT, ELLIPSE, DIAMOND, ROUND_RECT, OCTAGON
}
