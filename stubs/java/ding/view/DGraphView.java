// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package ding.view;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.Calculator;
import giny.model.Edge;
import giny.model.GraphPerspective;
import giny.model.Node;
import giny.view.Bend;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The view of a network: one canvas drawing the visible nodes as labelled boxes and the visible
 * edges as lines, scaled (at most 1:1) and centred to fit. Left click selects a node, right click
 * shows the node context menu filled by the registered NodeContextMenuListeners.
 */
public class DGraphView implements CyNetworkView {
	private final CyNetwork network;
	private final Map<Node, DNodeView> nodeViews = new HashMap<Node, DNodeView>();
	private final Map<Edge, PlainEdgeView> edgeViews = new HashMap<Edge, PlainEdgeView>();
	private final List<NodeContextMenuListener> menuListeners = new ArrayList<NodeContextMenuListener>();
	private final Canvas canvas = new Canvas();
	private VisualStyle style;

	public DGraphView(CyNetwork network) {
		this.network = network;
	}

	public CyNetwork getNetwork() {
		return network;
	}

	public GraphPerspective getGraphPerspective() {
		return network;
	}

	public String getIdentifier() {
		return network.getIdentifier();
	}

	public synchronized NodeView getNodeView(Node node) {
		if (node == null || !network.containsNode(node))
			return null;
		DNodeView nv = nodeViews.get(node);
		if (nv == null)
			nodeViews.put(node, nv = new DNodeView(this, node));
		return nv;
	}

	public synchronized EdgeView getEdgeView(Edge edge) {
		if (edge == null || !network.containsEdge(edge))
			return null;
		PlainEdgeView ev = edgeViews.get(edge);
		if (ev == null)
			edgeViews.put(edge, ev = new PlainEdgeView(edge));
		return ev;
	}

	/** Views of the visible nodes. */
	public Iterator getNodeViewsIterator() {
		List<NodeView> list = new ArrayList<NodeView>();
		for (Iterator it = network.nodesIterator(); it.hasNext();) {
			NodeView nv = getNodeView((Node) it.next());
			if (nv != null)
				list.add(nv);
		}
		return list.iterator();
	}

	public Iterator getEdgeViewsIterator() {
		List<EdgeView> list = new ArrayList<EdgeView>();
		for (Iterator it = network.edgesIterator(); it.hasNext();) {
			EdgeView ev = getEdgeView((Edge) it.next());
			if (ev != null)
				list.add(ev);
		}
		return list.iterator();
	}

	public Component getComponent() {
		return canvas;
	}

	public void updateView() {
		canvas.repaint();
	}

	/**
	 * Both flags are ignored and the canvas is only repainted, unlike the host's view, where true
	 * for vizmap first reapplies the current visual style and true for layout lays the network out
	 * again.
	 */
	public void redrawGraph(boolean layout, boolean vizmap) {
		canvas.repaint();
	}

	/** The canvas always fits the content, so this only repaints. */
	public void fitContent() {
		canvas.repaint();
	}

	public synchronized VisualStyle getVisualStyle() {
		return style;
	}

	public void applyVizmapper(VisualStyle style) {
		synchronized (this) {
			this.style = style;
		}
		canvas.repaint();
	}

	public void setVisualStyle(String name) {
		VisualStyle vs = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getVisualStyle(name);
		if (vs != null)
			applyVizmapper(vs);
	}

	public synchronized void addNodeContextMenuListener(NodeContextMenuListener listener) {
		menuListeners.add(listener);
	}

	/** Converts {x, y} in canvas pixels, in place, to node coordinates. */
	public void xformComponentToNodeCoords(double[] coords) {
		double[] t = transform();
		coords[0] = (coords[0] - t[1]) / t[0];
		coords[1] = (coords[1] - t[2]) / t[0];
	}

	/** {scale, dx, dy} with pixel = node coordinate * scale + d. */
	private double[] transform() {
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Iterator it = getNodeViewsIterator(); it.hasNext();) {
			NodeView nv = (NodeView) it.next();
			minX = Math.min(minX, nv.getXPosition() - nv.getWidth() / 2);
			maxX = Math.max(maxX, nv.getXPosition() + nv.getWidth() / 2);
			minY = Math.min(minY, nv.getYPosition() - nv.getHeight() / 2);
			maxY = Math.max(maxY, nv.getYPosition() + nv.getHeight() / 2);
		}
		if (minX > maxX || canvas.getWidth() == 0)
			return new double[] { 1, canvas.getWidth() / 2.0, canvas.getHeight() / 2.0 };
		double scale = Math.min(1, Math.min((canvas.getWidth() - 40) / (maxX - minX), (canvas.getHeight() - 40) / (maxY - minY)));
		scale = Math.max(scale, 0.01);
		return new double[] { scale, canvas.getWidth() / 2.0 - scale * (minX + maxX) / 2,
				canvas.getHeight() / 2.0 - scale * (minY + maxY) / 2 };
	}

	/** The topmost visible node view containing the pixel, or null. */
	private DNodeView nodeViewAt(int px, int py) {
		double[] c = { px, py };
		xformComponentToNodeCoords(c);
		DNodeView found = null;
		for (Iterator it = getNodeViewsIterator(); it.hasNext();) {
			DNodeView nv = (DNodeView) it.next();
			if (Math.abs(c[0] - nv.getXPosition()) <= nv.getWidth() / 2 && Math.abs(c[1] - nv.getYPosition()) <= nv.getHeight() / 2)
				found = nv;
		}
		return found;
	}

	/** The style's value for a node property, or null. */
	private Object nodeValue(VisualStyle vs, VisualPropertyType type, Node node) {
		Calculator c = vs == null ? null : vs.getNodeAppearanceCalculator().getCalculator(type);
		if (c == null || c.getMapping(0) == null)
			return null;
		String attr = c.getMapping(0).getControllingAttributeName();
		return c.getMapping(0).calculateRangeValue(attr == null ? null : Cytoscape.getNodeAttributes().getAttribute(node.getIdentifier(), attr));
	}

	private class Canvas extends JComponent {
		Canvas() {
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					DNodeView nv = nodeViewAt(e.getX(), e.getY());
					if (SwingUtilities.isRightMouseButton(e)) {
						if (nv == null)
							return;
						JPopupMenu menu = new JPopupMenu();
						List<NodeContextMenuListener> listeners;
						synchronized (DGraphView.this) {
							listeners = new ArrayList<NodeContextMenuListener>(menuListeners);
						}
						for (NodeContextMenuListener l : listeners)
							l.addNodeContextMenuItems(nv, menu);
						if (menu.getComponentCount() > 0)
							menu.show(Canvas.this, e.getX(), e.getY());
					} else if (SwingUtilities.isLeftMouseButton(e)) {
						network.unselectAllNodes();
						if (nv != null)
							network.setSelectedNodeState(nv.getNode(), true);
						repaint();
					}
				}
			});
		}

		protected void paintComponent(Graphics g0) {
			Graphics2D g = (Graphics2D) g0;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			VisualStyle vs = getVisualStyle();
			g.setColor(vs == null ? Color.white : vs.getGlobalAppearanceCalculator().getDefaultBackgroundColor());
			g.fillRect(0, 0, getWidth(), getHeight());
			double[] t = transform();
			g.setColor(Color.gray);
			// Every edge is drawn as a plain gray straight line, and bend handles and edge
			// calculators are not used, unlike the host's renderer, which draws the edge colour,
			// width and label that the style gives.
			for (Iterator it = getEdgeViewsIterator(); it.hasNext();) {
				Edge e = ((EdgeView) it.next()).getEdge();
				NodeView s = getNodeView(e.getSource()), d = getNodeView(e.getTarget());
				if (s != null && d != null)
					g.drawLine((int) (s.getXPosition() * t[0] + t[1]), (int) (s.getYPosition() * t[0] + t[2]),
							(int) (d.getXPosition() * t[0] + t[1]), (int) (d.getYPosition() * t[0] + t[2]));
			}
			Set selected = network.getSelectedNodes();
			FontMetrics fm = g.getFontMetrics();
			for (Iterator it = getNodeViewsIterator(); it.hasNext();) {
				DNodeView nv = (DNodeView) it.next();
				int w = (int) (nv.getWidth() * t[0]), h = (int) (nv.getHeight() * t[0]);
				int x = (int) (nv.getXPosition() * t[0] + t[1]) - w / 2, y = (int) (nv.getYPosition() * t[0] + t[2]) - h / 2;
				Object fill = nodeValue(vs, VisualPropertyType.NODE_FILL_COLOR, nv.getNode());
				g.setPaint(selected.contains(nv.getNode()) ? nv.getSelectedPaint()
						: fill instanceof Paint ? (Paint) fill : new Color(204, 204, 255));
				// Each node is filled and outlined as a rectangle, and any NODE_SHAPE calculator
				// is ignored, unlike the host's renderer, which draws the shape that the style
				// maps for each node.
				g.fillRect(x, y, w, h);
				g.setColor(Color.black);
				g.setStroke(new BasicStroke(1));
				g.drawRect(x, y, w, h);
				Calculator labelCalc = vs == null ? null : vs.getNodeAppearanceCalculator().getCalculator(VisualPropertyType.NODE_LABEL);
				Object label = labelCalc == null ? nv.getNode().getIdentifier() : nodeValue(vs, VisualPropertyType.NODE_LABEL, nv.getNode());
				String text = label == null ? "" : label.toString();
				g.drawString(text, x + w / 2 - fm.stringWidth(text) / 2, y + h / 2 + fm.getAscent() / 2 - 1);
			}
		}
	}
}

class PlainEdgeView implements EdgeView {
	private final Edge edge;
	private final PlainBend bend = new PlainBend();

	PlainEdgeView(Edge edge) {
		this.edge = edge;
	}

	public Edge getEdge() {
		return edge;
	}

	public void clearBends() {
		bend.setHandles(new ArrayList());
	}

	public Bend getBend() {
		return bend;
	}

	/**
	 * The requested type is ignored and edges stay straight, unlike the host's edge view, which
	 * switches between straight and curved lines.
	 */
	public void setLineType(int type) {
	}

	/** Edges are drawn straight; nothing to update. */
	public void updateEdgeView() {
	}
}

class PlainBend implements Bend {
	private List handles = new ArrayList();

	public synchronized void setHandles(List points) {
		handles = new ArrayList(points);
	}

	public synchronized List getHandles() {
		return new ArrayList(handles);
	}
}
