// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.visual.VisualStyle;
import ding.view.NodeContextMenuListener;
import giny.model.Edge;
import giny.model.GraphPerspective;
import giny.model.Node;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.awt.Component;
import java.util.Iterator;

/** The drawing of one network; its identifier is the network's. */
public interface CyNetworkView {
	CyNetwork getNetwork();

	/** The network itself. */
	GraphPerspective getGraphPerspective();

	String getIdentifier();

	/** Null for a node that is not visible. */
	NodeView getNodeView(Node node);

	EdgeView getEdgeView(Edge edge);

	Iterator getNodeViewsIterator();

	Iterator getEdgeViewsIterator();

	/** The one canvas, the same every time. */
	Component getComponent();

	void updateView();

	void redrawGraph(boolean layout, boolean vizmap);

	void fitContent();

	VisualStyle getVisualStyle();

	void applyVizmapper(VisualStyle style);

	/** Uses the catalog's style of that name. */
	void setVisualStyle(String name);

	void addNodeContextMenuListener(NodeContextMenuListener listener);
}
