// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.model;

import java.util.Iterator;

/** The visible part of the root graph; hidden nodes and edges are simply not in it. */
public interface GraphPerspective {
	RootGraph getRootGraph();

	int getNodeCount();

	int getEdgeCount();

	boolean containsNode(Node node);

	boolean containsEdge(Edge edge);

	/** Iterates a snapshot of the visible nodes. */
	Iterator nodesIterator();

	Iterator edgesIterator();

	/** Hides the node and its edges. */
	Node hideNode(Node node);

	/** 0 entries are ignored. */
	int[] hideNodes(int[] nodeIndices);

	int[] hideEdges(int[] edgeIndices);

	int restoreNode(int nodeIndex);

	int[] restoreNodes(int[] nodeIndices);

	/** Restores the edge and its two end nodes. */
	int restoreEdge(int edgeIndex);

	Edge restoreEdge(Edge edge);

	int[] restoreEdges(int[] edgeIndices);

	/** Like RootGraph's, limited to the visible edges. */
	int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incoming, boolean outgoing);

	/** Null when the edge is not visible here. */
	Edge getEdge(int edgeIndex);

	int getEdgeSourceIndex(int edgeIndex);

	int getEdgeTargetIndex(int edgeIndex);

	/** Number of visible edges at the node. */
	int getDegree(Node node);
}
