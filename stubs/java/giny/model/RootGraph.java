// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.model;

import java.util.Iterator;

/** Holds every node and edge of all networks; indices are negative (0 is never a node or edge). */
public interface RootGraph {
	Iterator nodesIterator();

	Iterator edgesIterator();

	int getNodeCount();

	int getEdgeCount();

	/** Null when no node has this index. */
	Node getNode(int index);

	Edge getEdge(int index);

	int getEdgeSourceIndex(int edgeIndex);

	int getEdgeTargetIndex(int edgeIndex);

	/** Edges at the node: undirected ones if undirected, directed ones ending at it if incoming, starting at it if outgoing. */
	int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incoming, boolean outgoing);
}
