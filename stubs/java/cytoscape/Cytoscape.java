// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape;

import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayouts;
import cytoscape.view.CyNetworkView;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.visual.VisualMappingManager;
import ding.view.DGraphView;
import giny.model.Edge;
import giny.model.Node;
import giny.model.RootGraph;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/** Static access to the one root graph, the networks and their views, the attribute tables and the desktop. */
public class Cytoscape {
	public static final String NETWORK_VIEW_FOCUSED = "NETWORK_VIEW_FOCUSED";

	private static final Root root = new Root();
	private static final Attributes nodeAttributes = new Attributes();
	private static final Attributes edgeAttributes = new Attributes();
	private static final Attributes networkAttributes = new Attributes();
	private static final Map<String, CyNetwork> networks = new LinkedHashMap<String, CyNetwork>();
	private static final Map<String, CyNetworkView> views = new HashMap<String, CyNetworkView>();
	private static String currentId;
	private static int lastNetworkNumber;
	private static VisualMappingManager vmm;
	private static CytoscapeDesktop desktop;

	public static synchronized CytoscapeDesktop getDesktop() {
		if (desktop == null)
			desktop = new CytoscapeDesktop();
		return desktop;
	}

	public static synchronized VisualMappingManager getVisualMappingManager() {
		if (vmm == null)
			vmm = new VisualMappingManager();
		return vmm;
	}

	public static RootGraph getRootGraph() {
		return root;
	}

	public static CyAttributes getNodeAttributes() {
		return nodeAttributes;
	}

	public static CyAttributes getEdgeAttributes() {
		return edgeAttributes;
	}

	public static CyAttributes getNetworkAttributes() {
		return networkAttributes;
	}

	/** Null when there is no current network. */
	public static CyNetwork getCurrentNetwork() {
		// Gives null when no network is current, unlike Cytoscape, whose getCurrentNetwork then
		// returns the placeholder network from getNullNetwork instead of null.
		synchronized (networks) {
			return currentId == null ? null : networks.get(currentId);
		}
	}

	/** The view of the current network; null when it has none. */
	public static CyNetworkView getCurrentNetworkView() {
		// Gives null when there is no current view, unlike Cytoscape, whose getCurrentNetworkView
		// then returns the placeholder view from getNullNetworkView.
		synchronized (networks) {
			return currentId == null ? null : views.get(currentId);
		}
	}

	/** A copy of the set of networks. */
	public static Set getNetworkSet() {
		synchronized (networks) {
			return new LinkedHashSet<CyNetwork>(networks.values());
		}
	}

	/** Makes a new empty network (identifiers "1", "2", ...) the current one. */
	public static CyNetwork createNetwork(String title, boolean createView) {
		CyNetwork net;
		// No NETWORK_CREATED property change is fired here, unlike Cytoscape, whose createNetwork
		// announces the new network through its property change support.
		synchronized (networks) {
			net = new Network(String.valueOf(++lastNetworkNumber), title, root);
			networks.put(net.getIdentifier(), net);
			currentId = net.getIdentifier();
		}
		if (createView)
			createNetworkView(net);
		else
			showCurrent(false);
		return net;
	}

	/** Makes a view (nodes placed by the default layout, current visual style) and makes it and its network current. */
	public static CyNetworkView createNetworkView(CyNetwork net) {
		CyNetworkView view;
		boolean made = false;
		synchronized (networks) {
			view = views.get(net.getIdentifier());
			if (view == null) {
				view = new DGraphView(net);
				views.put(net.getIdentifier(), view);
				made = true;
			}
		}
		if (made) {
			CyLayouts.getDefaultLayout().doLayout(view);
			view.applyVizmapper(getVisualMappingManager().getVisualStyle());
		}
		setCurrentNetworkView(net.getIdentifier());
		return view;
	}

	/** Makes the network and its view current, shows the view and then fires NETWORK_VIEW_FOCUSED (on the Swing thread, unless another view became current meanwhile). */
	public static boolean setCurrentNetworkView(String id) {
		CyNetworkView view;
		synchronized (networks) {
			if (!networks.containsKey(id))
				return false;
			currentId = id;
			view = views.get(id);
		}
		if (view != null && view.getVisualStyle() != null)
			getVisualMappingManager().setVisualStyle(view.getVisualStyle());
		showCurrent(view != null);
		return true;
	}

	/** No-op when the network has no view. */
	public static void destroyNetworkView(CyNetwork net) {
		synchronized (networks) {
			if (views.remove(net.getIdentifier()) == null)
				return;
		}
		showCurrent(false);
	}

	/** Removes the network (and its view); another network, if any, becomes current. */
	public static void destroyNetwork(CyNetwork net) {
		destroyNetworkView(net);
		String next = null;
		// No NETWORK_DESTROYED property change is fired here, unlike Cytoscape, whose
		// destroyNetwork announces the removal through its property change support.
		synchronized (networks) {
			if (networks.remove(net.getIdentifier()) == null)
				return;
			if (!net.getIdentifier().equals(currentId))
				next = currentId;
			else
				for (String id : networks.keySet())
					if (next == null || views.containsKey(id))
						next = id;
			currentId = null;
		}
		if (next != null)
			setCurrentNetworkView(next);
		else
			showCurrent(false);
	}

	private static void showCurrent(boolean focused) {
		final CytoscapeDesktop d;
		synchronized (Cytoscape.class) {
			d = desktop;
		}
		if (d == null)
			return;
		final CyNetworkView view = getCurrentNetworkView();
		d.getNetworkViewManager().showView(view);
		d.getNetworkPanel().refresh();
		if (focused)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (getCurrentNetworkView() != view)
						return;
					d.getSwingPropertyChangeSupport().firePropertyChange(
							new PropertyChangeEvent(d, NETWORK_VIEW_FOCUSED, null, view.getIdentifier()));
				}
			});
	}

	/** Null when no node has this identifier. */
	public static CyNode getCyNode(String id) {
		return root.nodeById(id);
	}

	public static CyNode getCyNode(String id, boolean create) {
		CyNode node = root.nodeById(id);
		if (node == null && create)
			node = root.createNode(id);
		return node;
	}

	public static CyEdge getCyEdge(Node source, Node target, String attr, Object value, boolean create) {
		return getCyEdge(source, target, attr, value, create, false);
	}

	/**
	 * Finds an edge from source to target (or either way when not directed) whose attribute attr
	 * equals value; else, when create, makes the edge "<source> (<value>) <target>" with attr set to value.
	 */
	public static CyEdge getCyEdge(Node source, Node target, String attr, Object value, boolean create, boolean directed) {
		for (CyEdge e : root.adjacentEdges(source.getRootGraphIndex())) {
			boolean ends = (e.getSource() == source && e.getTarget() == target)
					|| (!directed && e.getSource() == target && e.getTarget() == source);
			if (ends && value.equals(edgeAttributes.getAttribute(e.getIdentifier(), attr)))
				return e;
		}
		if (!create)
			return null;
		String id = source.getIdentifier() + " (" + value + ") " + target.getIdentifier();
		CyEdge edge = root.edgeById(id);
		if (edge == null)
			edge = root.createEdge(id, (CyNode) source, (CyNode) target);
		edgeAttributes.put(id, attr, value);
		return edge;
	}
}

class Root implements RootGraph {
	private final Map<Integer, CyNode> nodes = new LinkedHashMap<Integer, CyNode>();
	private final Map<Integer, CyEdge> edges = new LinkedHashMap<Integer, CyEdge>();
	private final Map<String, CyNode> nodeIds = new HashMap<String, CyNode>();
	private final Map<String, CyEdge> edgeIds = new HashMap<String, CyEdge>();
	private final Map<Integer, List<CyEdge>> adjacent = new HashMap<Integer, List<CyEdge>>();

	synchronized CyNode createNode(String id) {
		CyNode node = new CyNode(this, -(nodes.size() + 1), id);
		nodes.put(node.getRootGraphIndex(), node);
		nodeIds.put(id, node);
		adjacent.put(node.getRootGraphIndex(), new ArrayList<CyEdge>());
		return node;
	}

	/** Directed, except a loop. */
	synchronized CyEdge createEdge(String id, CyNode source, CyNode target) {
		CyEdge edge = new CyEdge(-(edges.size() + 1), id, source, target, source != target);
		edges.put(edge.getRootGraphIndex(), edge);
		edgeIds.put(id, edge);
		adjacent.get(source.getRootGraphIndex()).add(edge);
		if (source != target)
			adjacent.get(target.getRootGraphIndex()).add(edge);
		return edge;
	}

	synchronized CyNode nodeById(String id) {
		return nodeIds.get(id);
	}

	synchronized CyEdge edgeById(String id) {
		return edgeIds.get(id);
	}

	synchronized List<CyEdge> adjacentEdges(int node) {
		List<CyEdge> list = adjacent.get(node);
		return list == null ? new ArrayList<CyEdge>() : new ArrayList<CyEdge>(list);
	}

	public synchronized Iterator nodesIterator() {
		return new ArrayList<CyNode>(nodes.values()).iterator();
	}

	public synchronized Iterator edgesIterator() {
		return new ArrayList<CyEdge>(edges.values()).iterator();
	}

	public synchronized int getNodeCount() {
		return nodes.size();
	}

	public synchronized int getEdgeCount() {
		return edges.size();
	}

	public synchronized Node getNode(int index) {
		return nodes.get(index);
	}

	public synchronized Edge getEdge(int index) {
		return edges.get(index);
	}

	public synchronized int getEdgeSourceIndex(int edge) {
		CyEdge e = edges.get(edge);
		return e == null ? 0 : e.getSource().getRootGraphIndex();
	}

	public synchronized int getEdgeTargetIndex(int edge) {
		CyEdge e = edges.get(edge);
		return e == null ? 0 : e.getTarget().getRootGraphIndex();
	}

	public int[] getAdjacentEdgeIndicesArray(int node, boolean undirected, boolean incoming, boolean outgoing) {
		List<Integer> found = new ArrayList<Integer>();
		for (CyEdge e : adjacentEdges(node))
			if (e.isDirected() ? (incoming && e.getTarget().getRootGraphIndex() == node)
					|| (outgoing && e.getSource().getRootGraphIndex() == node) : undirected)
				found.add(e.getRootGraphIndex());
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = found.get(i);
		return result;
	}
}

class Network implements CyNetwork {
	private final String id;
	private String title;
	private final Root root;
	private final Set<CyNode> nodes = new LinkedHashSet<CyNode>();
	private final Set<CyEdge> edges = new LinkedHashSet<CyEdge>();
	private final Set<CyNode> selected = new LinkedHashSet<CyNode>();

	Network(String id, String title, Root root) {
		this.id = id;
		this.title = title;
		this.root = root;
	}

	public String getIdentifier() {
		return id;
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized void setTitle(String title) {
		this.title = title;
	}

	public RootGraph getRootGraph() {
		return root;
	}

	public synchronized int getNodeCount() {
		return nodes.size();
	}

	public synchronized int getEdgeCount() {
		return edges.size();
	}

	public synchronized Iterator nodesIterator() {
		return new ArrayList<CyNode>(nodes).iterator();
	}

	public synchronized Iterator edgesIterator() {
		return new ArrayList<CyEdge>(edges).iterator();
	}

	public synchronized boolean containsNode(Node node) {
		return nodes.contains(node);
	}

	public synchronized boolean containsEdge(Edge edge) {
		return edges.contains(edge);
	}

	public synchronized CyNode addNode(Node node) {
		nodes.add((CyNode) node);
		return (CyNode) node;
	}

	public synchronized CyEdge addEdge(Edge edge) {
		CyEdge e = (CyEdge) edge;
		nodes.add((CyNode) e.getSource());
		nodes.add((CyNode) e.getTarget());
		edges.add(e);
		return e;
	}

	public synchronized Node hideNode(Node node) {
		if (nodes.remove(node)) {
			edges.removeAll(root.adjacentEdges(node.getRootGraphIndex()));
			selected.remove(node);
		}
		return node;
	}

	public synchronized int[] hideNodes(int[] indices) {
		for (int i : indices)
			if (i != 0 && root.getNode(i) != null)
				hideNode(root.getNode(i));
		return indices;
	}

	public synchronized int[] hideEdges(int[] indices) {
		for (int i : indices)
			if (i != 0 && root.getEdge(i) != null)
				edges.remove(root.getEdge(i));
		return indices;
	}

	public synchronized int restoreNode(int index) {
		CyNode node = (CyNode) root.getNode(index);
		if (node == null)
			return 0;
		nodes.add(node);
		return index;
	}

	public synchronized int[] restoreNodes(int[] indices) {
		for (int i : indices)
			if (i != 0)
				restoreNode(i);
		return indices;
	}

	public synchronized int restoreEdge(int index) {
		CyEdge edge = (CyEdge) root.getEdge(index);
		if (edge == null)
			return 0;
		addEdge(edge);
		return index;
	}

	public synchronized Edge restoreEdge(Edge edge) {
		restoreEdge(edge.getRootGraphIndex());
		return edge;
	}

	public synchronized int[] restoreEdges(int[] indices) {
		for (int i : indices)
			if (i != 0)
				restoreEdge(i);
		return indices;
	}

	public synchronized int[] getAdjacentEdgeIndicesArray(int node, boolean undirected, boolean incoming, boolean outgoing) {
		if (!nodes.contains(root.getNode(node)))
			return new int[0];
		int[] all = root.getAdjacentEdgeIndicesArray(node, undirected, incoming, outgoing);
		int n = 0;
		for (int e : all)
			if (edges.contains(root.getEdge(e)))
				all[n++] = e;
		int[] result = new int[n];
		System.arraycopy(all, 0, result, 0, n);
		return result;
	}

	public synchronized Edge getEdge(int index) {
		Edge edge = root.getEdge(index);
		return edges.contains(edge) ? edge : null;
	}

	public int getEdgeSourceIndex(int edge) {
		return root.getEdgeSourceIndex(edge);
	}

	public int getEdgeTargetIndex(int edge) {
		return root.getEdgeTargetIndex(edge);
	}

	public synchronized int getDegree(Node node) {
		int degree = 0;
		for (CyEdge e : root.adjacentEdges(node.getRootGraphIndex()))
			if (edges.contains(e))
				degree++;
		return degree;
	}

	public synchronized Set getSelectedNodes() {
		return new LinkedHashSet<CyNode>(selected);
	}

	public synchronized void unselectAllNodes() {
		selected.clear();
	}

	public synchronized void setSelectedNodeState(Node node, boolean state) {
		if (!state)
			selected.remove(node);
		else if (nodes.contains(node))
			selected.add((CyNode) node);
	}

	public String toString() {
		return getTitle();
	}
}

/** Values by attribute name and identifier; absent values read as null. */
class Attributes implements CyAttributes {
	private final Map<String, Map<String, Object>> values = new LinkedHashMap<String, Map<String, Object>>();

	/**
	 * Any value is stored under any attribute name with no type check, unlike Cytoscape, whose
	 * attribute tables fix an attribute's type when it is first set and throw
	 * IllegalArgumentException when a later value has another type.
	 */
	synchronized void put(String id, String name, Object value) {
		Map<String, Object> byId = values.get(name);
		if (byId == null)
			values.put(name, byId = new HashMap<String, Object>());
		byId.put(id, value);
	}

	public synchronized Object getAttribute(String id, String name) {
		Map<String, Object> byId = values.get(name);
		return byId == null ? null : byId.get(id);
	}

	public String getStringAttribute(String id, String name) {
		return (String) getAttribute(id, name);
	}

	public Boolean getBooleanAttribute(String id, String name) {
		return (Boolean) getAttribute(id, name);
	}

	public Integer getIntegerAttribute(String id, String name) {
		return (Integer) getAttribute(id, name);
	}

	public Double getDoubleAttribute(String id, String name) {
		return (Double) getAttribute(id, name);
	}

	public List getListAttribute(String id, String name) {
		List list = (List) getAttribute(id, name);
		return list == null ? null : new ArrayList(list);
	}

	public void setAttribute(String id, String name, String value) {
		put(id, name, value);
	}

	public void setAttribute(String id, String name, Boolean value) {
		put(id, name, value);
	}

	public void setAttribute(String id, String name, Integer value) {
		put(id, name, value);
	}

	public void setAttribute(String id, String name, Double value) {
		put(id, name, value);
	}

	public void setListAttribute(String id, String name, List list) {
		put(id, name, new ArrayList(list));
	}

	public boolean hasAttribute(String id, String name) {
		return getAttribute(id, name) != null;
	}

	public synchronized boolean deleteAttribute(String id, String name) {
		Map<String, Object> byId = values.get(name);
		return byId != null && byId.remove(id) != null;
	}

	public synchronized boolean deleteAttribute(String name) {
		return values.remove(name) != null;
	}

	public synchronized String[] getAttributeNames() {
		return values.keySet().toArray(new String[0]);
	}

	/** The stand-in has no attribute browser, so visibility and editability change nothing. */
	public void setUserVisible(String name, boolean visible) {
	}

	public void setUserEditable(String name, boolean editable) {
	}
}
