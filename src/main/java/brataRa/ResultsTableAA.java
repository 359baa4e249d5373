/*
 * Builds the splicing-index variant of the absent-domain table: one row per domain and probeset,
 * read from each node's DG_absent_domains attribute and docked in the east CytoPanel, where
 * clicking a row selects the matching protein node. createData stores the type before building the
 * inner Data panel, because Data reads type to decide on a leading Gene column and creates the
 * table t that createData then wires to the selection listener. Its parse differs from the p-value
 * table: entries are separated by a single "$".
 */
package brataRa;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ResultsTableAA extends JPanel implements  ListSelectionListener  {
	private static final long serialVersionUID = 1L;
	public JTable t;
	public Database db;
	public Database db2;
	private JPanel resultsPanel;
	private String type;
	Vector<Vector<String>> data;

	public void createData(String type){
		// Set first, because the Data constructor reads type while laying out columns.
		this.type=type;
		CytoPanel cytoPanel = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		String title = "Domains Affected by Alternative Splicing";
		resultsPanel = new Data();
		// t is assigned inside Data's constructor, so it is only usable after the previous line.
		t.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		t.getSelectionModel().addListSelectionListener(this);
		
		// An empty result docks nothing and skips the hint dialog.
		if (data.size()>0){
			cytoPanel.add(title, resultsPanel);
			cytoPanel.setSelectedIndex(cytoPanel.indexOfComponent(title));
			cytoPanel.setState(CytoPanelState.DOCK);
			resultsPanel.updateUI();
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(),
					"Click on a row in the results table to select the corresponding protein node.", "Information",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Picks the protein column (1 when a Gene column leads, else 0) and selects the node
	 * identified by the network identifier, an underscore and that name. Lookup or index failures
	 * are silently ignored.
	 */
	public void valueChanged(ListSelectionEvent e) {
		try {
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();

			int firstIndex = lsm.getMinSelectionIndex();
			String name = "";

			if (type.equals("gene")) {
				name = t.getValueAt(firstIndex, 1).toString();
			} else {
				name = t.getValueAt(firstIndex, 0).toString();
			}

			CyNetwork network = Cytoscape.getCurrentNetworkView().getNetwork();
			String networkId = network.getIdentifier();
			String nodeId = networkId + "_" + name;

			try {
				CyNode node = Cytoscape.getCyNode(nodeId);
				Cytoscape.getCurrentNetworkView().getNetwork().unselectAllNodes();
				Cytoscape.getCurrentNetworkView().getNetwork().setSelectedNodeState(node, true);
				Cytoscape.getCurrentNetworkView().getNodeView(node).setSelectedPaint(Color.red);
				Cytoscape.getCurrentNetworkView().updateView();
			} catch (Exception ex) {

			}
			// Without clearing, clicking the already selected row would raise no event.
			lsm.clearSelection();
		} catch (Exception eq) {
			//Do nothing
		}
	}

	private class Data extends JPanel implements ActionListener {

		private static final long serialVersionUID = 1L;

		public Data() {
			// Errors opening the databases are printed and otherwise ignored.
			try {
				db= new Database("dg");
				db2 = new Database(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Vector colNames = new Vector();
			if(type.equals("gene")){
				colNames.insertElementAt("Gene", 0);
			}
			colNames.add("Protein");
			colNames.add("Domain");
			colNames.add("Probeset ID");
			colNames.add("Splicing Index");

			data = new Vector<Vector<String>>();
			String gene="";
			Iterator iterator = Cytoscape.getCurrentNetworkView().getNetwork().nodesIterator();
			while (iterator.hasNext()) {	        
				CyNode node = (CyNode) iterator.next();
				if (type.equals("gene")) {
					gene = Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(),"DG_GeneName");
				}
				if (Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(), "DG_absent_domains") != null) {    		
					// Both levels split on a single "$", so "x_D1*p1 1.5$y_D2*p2 -0.8" gives
					// entries "x_D1*p1 1.5" and "y_D2*p2 -0.8". Each entry yields its domain from
					// the second "_" part before "*" and exactly one probeset, giving rows
					// (D1,p1,1.5) and (D2,p2,-0.8).
					String[] entries = Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(),"DG_absent_domains").split("\\$");
					for (int i = 0; i != entries.length; i++) {
						String domain = entries[i].split("\\*")[0].split("_")[1];
						String[] probesets = entries[i].split("\\*")[1].split("\\$"); 
						for (int j = 0; j != probesets.length; j++) {
							Vector v = new Vector();
							if (type.equals("gene")) {
								v.add(gene);
							}
							v.add(Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(), "DG_Name"));
							v.add(domain);
							// The ID and splicing index are the first two space-separated parts of
							// the probeset text.
							v.add(probesets[j].split(" ")[0]);
							v.add(probesets[j].split(" ")[1]);
							data.add(v);
						}
					}    		
				}
			}
			// Every cell is read-only, so the table serves only for viewing and row selection.
			DefaultTableModel model = new DefaultTableModel(data, colNames) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int nRow, int nCol) {
					return false;
				}
			};

			model.setDataVector(data, colNames);
			TableSorter sorter = new TableSorter(model);
			t = new JTable(sorter);
			sorter.setTableHeader(t.getTableHeader());
			// Columns cannot be dragged, so the indices read in valueChanged stay valid.
			t.getTableHeader().setReorderingAllowed(false);

			JButton b = new JButton("Close Window");
			b.setActionCommand("clear");
			b.addActionListener(this);		

			JPanel p1 = new JPanel();
			p1.add(b);

			JScrollPane scrollPane = new JScrollPane(t);	
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(scrollPane);
			add(p1);
		}

		/**
		 * Removes this panel and hides the CytoPanel once it holds no components.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equalsIgnoreCase("clear")) {
				CytoPanel cytoPanel = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
				cytoPanel.remove(this);
				if (cytoPanel.getCytoPanelComponentCount() == 0){
					cytoPanel.setState(CytoPanelState.HIDE);}
			}
		}
	}
}
