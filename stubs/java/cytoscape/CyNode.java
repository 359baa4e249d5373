// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape;

import giny.model.Node;
import giny.model.RootGraph;

/** A node of the root graph; one object per node (compared by identity). */
public class CyNode implements Node {
	private final RootGraph root;
	private final int index;
	private final String identifier;

	CyNode(RootGraph root, int index, String identifier) {
		this.root = root;
		this.index = index;
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return index;
	}

	public RootGraph getRootGraph() {
		return root;
	}

	public String toString() {
		return identifier;
	}
}
