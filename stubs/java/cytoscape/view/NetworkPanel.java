// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The west "Network" tab: the list of networks; selecting one makes it (and its view) current. */
public class NetworkPanel extends JPanel {
	private final DefaultListModel model = new DefaultListModel();
	/**
	 * A flat list, where the host shows networks as a tree with child networks under their
	 * parents.
	 */
	private final JList list = new JList(model);
	private boolean refreshing;

	NetworkPanel() {
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
				CyNetwork net = (CyNetwork) value;
				return super.getListCellRendererComponent(l, net.getTitle() + " (" + net.getNodeCount() + "/"
						+ net.getEdgeCount() + ")", index, sel, focus);
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				CyNetwork net = (CyNetwork) list.getSelectedValue();
				if (!refreshing && !e.getValueIsAdjusting() && net != null && net != Cytoscape.getCurrentNetwork())
					Cytoscape.setCurrentNetworkView(net.getIdentifier());
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** Lists the networks again and selects the current one. */
	public void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshing = true;
				model.clear();
				for (Object net : Cytoscape.getNetworkSet())
					model.addElement(net);
				list.setSelectedValue(Cytoscape.getCurrentNetwork(), true);
				refreshing = false;
			}
		});
	}

	public void updateTitle(CyNetwork net) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				list.repaint();
			}
		});
	}
}
