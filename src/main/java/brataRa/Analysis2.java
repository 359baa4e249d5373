package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Menu "Analysis": joins two domain graphs into a new domain graph, their union (DG_NetType
 * "union"). Every node and edge is marked in the hidden DG_graphNode / DG_graphEdge with the graph
 * it comes from: "first", "second" or "both". Options colours the union by these marks
 * (UnionOptions).
 */
public class Analysis2 {

	JDialog frame;
	JComboBox first;
	JComboBox second;
	/** The domain graphs offered, in the order of the combo boxes' items. */
	ArrayList<CyNetwork> nets = new ArrayList<CyNetwork>();

	/**
	 * Lists only networks whose DG_DomainGraph is true; a missing attribute counts as false. One
	 * loop fills nets and titles, so a combo box index is also an index into nets.
	 */
	public Analysis2() throws Exception {
		Iterator it = Cytoscape.getNetworkSet().iterator();
		ArrayList<String> titles = new ArrayList<String>();
		while (it.hasNext()) {
			CyNetwork net = (CyNetwork) it.next();
			Boolean dg = Cytoscape.getNetworkAttributes().getBooleanAttribute(net.getIdentifier(), "DG_DomainGraph");
			if (dg != null && dg.booleanValue()) {
				nets.add(net);
				titles.add(net.getTitle());
			}
		}

		frame = new JDialog(Cytoscape.getDesktop(), "Analysis", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		JLabel label = new JLabel("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Union of two domain graphs</b></p></html>");
		JLabel label1 = new JLabel("First graph:");
		JLabel label2 = new JLabel("Second graph:");
		first = new JComboBox(new DefaultComboBoxModel(titles.toArray()));
		second = new JComboBox(new DefaultComboBoxModel(titles.toArray()));
		// Needs at least two domain graphs, or setSelectedIndex throws; AnalysisSelection enables
		// the menu only then. Starting the boxes on different items avoids the error below by
		// default.
		second.setSelectedIndex(1);
		JButton ok = new JButton("Ok");
		ok.addActionListener(new submit());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(label)
								.add(layout.createSequentialGroup()
										.add(layout.createParallelGroup(GroupLayout.LEADING).add(label1).add(label2))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(layout.createParallelGroup(GroupLayout.LEADING).add(first).add(second)))
								.add(GroupLayout.TRAILING, layout.createSequentialGroup().add(ok).addPreferredGap(LayoutStyle.RELATED).add(cancel)))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap()
						.add(label)
						.add(18, 18, 18)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(label1).add(first))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(label2).add(second))
						.add(18, 18, 18)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(ok).add(cancel))
						.addContainerGap()));
		frame.pack();
		frame.setVisible(true);
	}

	private class submit implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			final CyNetwork net1 = nets.get(first.getSelectedIndex());
			final CyNetwork net2 = nets.get(second.getSelectedIndex());
			// The same graph chosen twice is refused, and the dialog stays open for another
			// choice.
			if (net1 == net2) {
				JOptionPane.showMessageDialog(frame, "Please choose two different domain graphs!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The dialog closes before the work starts. The union is built on its own thread so
			// the event thread stays free.
			frame.dispose();
			final Progress progress = new Progress(1, "Creating union graph...");
			progress.openProgress();
			new Thread() {
				public void run() {
					// Exceptions are caught here so that the progress window is always closed.
					try {
						union(net1, net2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progress.closeProgress();
				}
			}.start();
		}
	}

	/**
	 * A node's or edge's key is its identifier without its graph's network identifier, so the same
	 * protein, domain or interaction in both graphs becomes one element of the union, whose
	 * identifiers carry the new network's identifier like those of created domain graphs. Only
	 * the shown nodes and edges of each graph are joined. The union keeps the view of the first
	 * graph.
	 */
	CyNetwork union(CyNetwork net1, CyNetwork net2) throws Exception {
		CyAttributes CyNet = Cytoscape.getNetworkAttributes();
		String id1 = net1.getIdentifier();
		// The union takes the first graph's view. E.g. titles "a_x_extended" and "b_compact" give
		// "a_x+b_extended".
		String view = CyNet.getStringAttribute(id1, "DG_View");
		CyNetwork union = Cytoscape.createNetwork(base(net1) + "+" + base(net2) + "_" + view, false);

		HashMap<String, CyNode> nodes = new HashMap<String, CyNode>();
		HashMap<String, CyEdge> edges = new HashMap<String, CyEdge>();
		// The first graph must be added first. mark turns an element into "both" only when its
		// mark differs from the graph being added.
		add(net1, "first", union.getIdentifier(), nodes, edges);
		add(net2, "second", union.getIdentifier(), nodes, edges);

		// createNet adds the nodes and edges that CreateNodesAndEdges holds.
		CreateNodesAndEdges.setLists(new ArrayList(nodes.values()), new ArrayList(edges.values()));
		// The network attributes are set only when createNet returns a network with nodes.
		// Otherwise that result is returned as is, possibly null.
		CyNetwork net = new CreateView().createNet(view, union, null, null);
		if (net != null && net.getNodeCount() != 0) {
			CyNet.setAttribute(net.getIdentifier(), "DG_NetType", "union");
			// DG_UniEns and DG_DDI_Method are copied from the first graph only.
			if (CyNet.getStringAttribute(id1, "DG_UniEns") != null)
				CyNet.setAttribute(net.getIdentifier(), "DG_UniEns", CyNet.getStringAttribute(id1, "DG_UniEns"));
			if (CyNet.getStringAttribute(id1, "DG_DDI_Method") != null)
				CyNet.setAttribute(net.getIdentifier(), "DG_DDI_Method", CyNet.getStringAttribute(id1, "DG_DDI_Method"));
		}
		return net;
	}

	/** The title without its trailing "_<view>". */
	private String base(CyNetwork net) {
		// Cuts at the last "_": "a_x_extended" gives "a_x". A title without "_" makes substring
		// throw StringIndexOutOfBoundsException.
		return net.getTitle().substring(0, net.getTitle().lastIndexOf("_"));
	}

	/**
	 * Adds the shown nodes and edges of one graph to the union's nodes and edges (by key), with
	 * their DG_ attributes, and marks each with graph; an element already there from the other
	 * graph becomes "both".
	 */
	private void add(CyNetwork net, String graph, String unionId, HashMap<String, CyNode> nodes,
			HashMap<String, CyEdge> edges) {
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		// Node identifiers must start with the network identifier, as CreateNodesAndEdges builds
		// them. E.g. network "7", node "7_P12345": key "_P12345", union node unionId + "_P12345".
		int prefix = net.getIdentifier().length();

		Iterator it = net.nodesIterator();
		while (it.hasNext()) {
			CyNode node = (CyNode) it.next();
			String key = node.getIdentifier().substring(prefix);
			if (nodes.containsKey(key)) {
				mark(CyNo, nodes.get(key).getIdentifier(), "DG_graphNode", graph);
			} else {
				// getCyNode with true returns an existing node of that identifier or creates it.
				CyNode n = Cytoscape.getCyNode(unionId + key, true);
				// The copy comes before the two settings below, so copied DG_ViewNode and
				// DG_graphNode values, as in a union of unions, are replaced.
				copy(CyNo, node.getIdentifier(), n.getIdentifier());
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				CyNo.setAttribute(n.getIdentifier(), "DG_graphNode", graph);
				nodes.put(key, n);
			}
		}

		it = net.edgesIterator();
		while (it.hasNext()) {
			CyEdge edge = (CyEdge) it.next();
			// Every endpoint is found because all nodes of this graph were added above. The edges
			// must therefore follow the nodes.
			CyNode source = nodes.get(edge.getSource().getIdentifier().substring(prefix));
			CyNode target = nodes.get(edge.getTarget().getIdentifier().substring(prefix));
			// Finds the union's edge between the two nodes with this interaction, either way, or
			// makes it.
			CyEdge e = Cytoscape.getCyEdge(source, target, "interaction",
					CyEd.getStringAttribute(edge.getIdentifier(), "interaction"), true);
			// Edges are keyed by the union edge's identifier rather than a stripped key, because
			// getCyEdge already returns the one edge both graphs share.
			if (edges.containsKey(e.getIdentifier())) {
				mark(CyEd, e.getIdentifier(), "DG_graphEdge", graph);
			} else {
				copy(CyEd, edge.getIdentifier(), e.getIdentifier());
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				CyEd.setAttribute(e.getIdentifier(), "DG_graphEdge", graph);
				edges.put(e.getIdentifier(), e);
			}
		}
	}

	/** An element marked with the other graph becomes "both". */
	private void mark(CyAttributes att, String id, String name, String graph) {
		// Every union element gets DG_graphNode or DG_graphEdge when created, so the value here is
		// never null. E.g. "first" then "second" gives "both"; "both" stays "both".
		if (!att.getStringAttribute(id, name).equals(graph))
			att.setAttribute(id, name, "both");
	}

	/** Copies the DG_ attributes of one node or edge to another. */
	private void copy(CyAttributes att, String from, String to) {
		// All attribute names are tried; only DG_ ones with a value on from are copied.
		String[] names = att.getAttributeNames();
		for (int i = 0; i != names.length; i++) {
			Object value = att.getAttribute(from, names[i]);
			if (!names[i].startsWith("DG_") || value == null)
				continue;
			// Values of types other than these five are not copied.
			if (value instanceof String)
				att.setAttribute(to, names[i], (String) value);
			else if (value instanceof Boolean)
				att.setAttribute(to, names[i], (Boolean) value);
			else if (value instanceof Integer)
				att.setAttribute(to, names[i], (Integer) value);
			else if (value instanceof Double)
				att.setAttribute(to, names[i], (Double) value);
			else if (value instanceof List)
				att.setListAttribute(to, names[i], (List) value);
		}
	}
}
