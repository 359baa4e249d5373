/*
 * Tabulates pathway nodes against the regulated entries mapped to them, docks the table in the
 * east CytoPanel, and selects a node when its row is clicked. createData stores the
 * node-to-entries map and the source, then builds Data, which fills data and creates t. Only after
 * that is the selection listener attached. The "reactome" source changes only the second column's
 * heading.
 */
package brataRa;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ResultsTableColoring extends JPanel implements  ListSelectionListener  {

	private static final long serialVersionUID = 1L;
	public JTable t;
	private JPanel resultsPanel;
	Vector<Vector<String>> data;
	/**
	 * Maps each pathway node identifier to entries made of a protein, an underscore and a gene
	 * name followed by one extra character.
	 */
	HashMap<String, HashSet<String>> n2r;
	String source;

	/**
	 * n2r is untyped here; its values must be collections of strings, because Data casts each
	 * element to String.
	 */
	public void createData(HashMap n2r, String source){
		this.n2r=n2r;
		this.source=source;
		CytoPanel cytoPanel = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		String title = "Pathway nodes with regulated probesets";
		resultsPanel = new Data();
		t.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		t.getSelectionModel().addListSelectionListener(this);

		// Nothing is docked when the map produced no rows.
		if (data.size()>0){
			cytoPanel.add(title, resultsPanel);
			cytoPanel.setSelectedIndex(cytoPanel.indexOfComponent(title));
			cytoPanel.setState(CytoPanelState.DOCK);
			resultsPanel.updateUI();
		}
	}

	/**
	 * Column 0 holds the node identifier itself, so it goes straight to getCyNode with no network
	 * prefix, unlike the domain tables. Errors are swallowed.
	 */
	public void valueChanged(ListSelectionEvent e) {
		try {
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();

			int firstIndex = lsm.getMinSelectionIndex();

			CyNode node = Cytoscape.getCyNode(t.getValueAt(firstIndex, 0).toString());
			Cytoscape.getCurrentNetworkView().getNetwork().unselectAllNodes();
			Cytoscape.getCurrentNetworkView().getNetwork().setSelectedNodeState(node, true);
			Cytoscape.getCurrentNetworkView().getNodeView(node).setSelectedPaint(Color.red);
			Cytoscape.getCurrentNetworkView().updateView();

			// Clearing lets a later click on the same row select its node again.
			lsm.clearSelection();
		} catch (Exception eq) {
			//Do nothing
		}
	}

	private class Data extends JPanel implements ActionListener {

		private static final long serialVersionUID = 1L;

		public Data() {
			Vector colNames = new Vector();
			colNames.add("Pathway Node ID");
			if(source.equals("reactome")){
				colNames.add("Proteins with reg. probesets");
				colNames.add("Gene names");
			}else{
				colNames.add("Genes with reg. probesets");	
				colNames.add("Gene names");
			}

			data = new Vector<Vector<String>>();

			// Emits one row per entry of each node, in HashMap iteration order.
			for (String node: n2r.keySet()){
				Iterator itr=n2r.get(node).iterator();
				while(itr.hasNext()){
					Vector v= new Vector();
					String entry= (String) itr.next();
					String protein = entry.split("_")[0];
					// For "P1_ABCx", the protein is P1 and the gene name is ABC, because the
					// second "_" part loses its last character. An entry without "_" throws here.
					String geneName=entry.split("_")[1].substring(0, entry.split("_")[1].length()-1);
					v.add(node);
					v.add(protein);
					v.add(geneName);
					data.add(v);
				}
			}

			// No cell is editable, so clicks only drive row selection.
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
			// Columns stay in place, so column 0 always holds the node identifier read by
			// valueChanged.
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
		 * Removes this panel and hides the CytoPanel only when it is then empty.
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
