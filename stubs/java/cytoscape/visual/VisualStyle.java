// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

/** A named set of node, edge and global calculators. */
public class VisualStyle {
	private final String name;
	private NodeAppearanceCalculator nodeCalculator;
	private EdgeAppearanceCalculator edgeCalculator;
	private GlobalAppearanceCalculator globalCalculator;

	public VisualStyle(String name, NodeAppearanceCalculator nac, EdgeAppearanceCalculator eac,
			GlobalAppearanceCalculator gac) {
		this.name = name;
		nodeCalculator = nac;
		edgeCalculator = eac;
		globalCalculator = gac;
	}

	public String getName() {
		return name;
	}

	public NodeAppearanceCalculator getNodeAppearanceCalculator() {
		return nodeCalculator;
	}

	public EdgeAppearanceCalculator getEdgeAppearanceCalculator() {
		return edgeCalculator;
	}

	public GlobalAppearanceCalculator getGlobalAppearanceCalculator() {
		return globalCalculator;
	}

	public NodeAppearanceCalculator setNodeAppearanceCalculator(NodeAppearanceCalculator nac) {
		NodeAppearanceCalculator old = nodeCalculator;
		nodeCalculator = nac;
		return old;
	}

	public EdgeAppearanceCalculator setEdgeAppearanceCalculator(EdgeAppearanceCalculator eac) {
		EdgeAppearanceCalculator old = edgeCalculator;
		edgeCalculator = eac;
		return old;
	}

	public String toString() {
		return name;
	}
}
