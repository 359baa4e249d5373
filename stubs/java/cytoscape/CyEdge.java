// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape;

import giny.model.Edge;
import giny.model.Node;

/** An edge of the root graph; one object per edge (compared by identity). */
public class CyEdge implements Edge {
	private final int index;
	private final String identifier;
	private final CyNode source;
	private final CyNode target;
	private final boolean directed;

	CyEdge(int index, String identifier, CyNode source, CyNode target, boolean directed) {
		this.index = index;
		this.identifier = identifier;
		this.source = source;
		this.target = target;
		this.directed = directed;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return index;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public boolean isDirected() {
		return directed;
	}

	public String toString() {
		return identifier;
	}
}
