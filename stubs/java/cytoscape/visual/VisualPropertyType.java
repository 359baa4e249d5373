// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

public enum VisualPropertyType {
	/**
	 * Far fewer than the host's properties; only node fill colour and label are painted here.
	 */
	NODE_SHAPE, NODE_FILL_COLOR, NODE_LABEL, EDGE_COLOR, EDGE_LABEL, EDGE_LINE_WIDTH
}
