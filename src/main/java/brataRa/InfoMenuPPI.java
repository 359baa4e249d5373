/*
 * Converts each pointer position to node coordinates and tests it against the box of every node in
 * the current view. The tooltip shows the DG_NodeName, DG_Name and DG_Type of the last node hit,
 * or is cleared when none is hit.
 */
package brataRa;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import javax.swing.JComponent;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import ding.view.DGraphView;
import ding.view.DNodeView;

/**
 * Shows the name, accession and type of the node under the pointer as the view's tooltip.
 */
public class InfoMenuPPI implements MouseMotionListener {

	public void mouseMoved(MouseEvent e) {
		if (!(e.getComponent() instanceof JComponent)) {
			return;
		}
		double[] xy = { e.getX(), e.getY() };
		((DGraphView) Cytoscape.getCurrentNetworkView()).xformComponentToNodeCoords(xy);
		String tip = null;
		Iterator it = Cytoscape.getCurrentNetwork().nodesIterator();
		while (it.hasNext()) {
			CyNode node = (CyNode) it.next();
			DNodeView nView = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(node);
			// A node is hit when the point lies inside its bounding box around the centre; for
			// example, a node 40 wide at x = 100 covers x from 80 to 120.
			if (Math.abs(nView.getXPosition() - xy[0]) <= 0.5 * nView.getWidth()
					&& Math.abs(nView.getYPosition() - xy[1]) <= 0.5 * nView.getHeight()) {
				String id = node.getIdentifier();
				tip = Cytoscape.getNodeAttributes().getStringAttribute(id, "DG_NodeName") + " ("
						+ Cytoscape.getNodeAttributes().getStringAttribute(id, "DG_Name") + ", "
						+ Cytoscape.getNodeAttributes().getStringAttribute(id, "DG_Type") + ")";
			}
		}
		((JComponent) e.getComponent()).setToolTipText(tip);
	}

	public void mouseDragged(MouseEvent e) {
	}
}
