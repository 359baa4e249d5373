// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape;

import giny.model.Edge;
import giny.model.GraphPerspective;
import giny.model.Node;

import java.util.Set;

/** A network: the visible nodes and edges of the root graph, a title and a node selection. */
public interface CyNetwork extends GraphPerspective {
	/** Never contains "_"; equals the identifier of the network's view. */
	String getIdentifier();

	String getTitle();

	void setTitle(String title);

	CyNode addNode(Node node);

	/** Adds the edge and its two end nodes. */
	CyEdge addEdge(Edge edge);

	/** A copy of the selected nodes. */
	Set getSelectedNodes();

	void unselectAllNodes();

	void setSelectedNodeState(Node node, boolean selected);
}
