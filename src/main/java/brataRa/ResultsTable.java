/*
 * Lists the protein domains marked absent on nodes of the current network view, one row per
 * probeset, in a sortable panel docked in Cytoscape's east CytoPanel, and selects the matching
 * node when a row is clicked. createData stores the type, then builds the inner Data panel, which
 * parses each node's DG_absent_domains attribute into data and creates the table t; only after
 * that can createData attach the selection listener. The "gene" type adds a leading Gene column,
 * which shifts the protein column that valueChanged reads.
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

public class ResultsTable extends JPanel implements  ListSelectionListener  {

	private static final long serialVersionUID = 1L;
	public JTable t;
	public Database db;
	public Database db2;
	private JPanel resultsPanel;
	private String type;
	Vector<Vector<String>> data;

	public void createData(String type) {
		// Must be set before new Data(), because its constructor reads type to choose the columns.
		this.type=type;
		CytoPanel cytoPanel = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		String title = "Domains Affected by Alternative Splicing";
		resultsPanel = new Data();
		// t exists only after Data's constructor has run, so this cannot move above the previous
		// line.
		t.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    	t.getSelectionModel().addListSelectionListener(this);
		
		// With no rows, nothing is docked and no hint is shown, although the panel and listener
		// are still built.
		if (data.size()>0){
		cytoPanel.add(title, resultsPanel);
		cytoPanel.setSelectedIndex(cytoPanel.indexOfComponent(title));
		cytoPanel.setState(CytoPanelState.DOCK);
		resultsPanel.updateUI();
		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Click on a row in the results table to select the corresponding protein node.",
                "Information", JOptionPane.INFORMATION_MESSAGE);}
	}
	
	   /**
	    * Reads the protein name from column 1 when a Gene column precedes it, else from column 0.
	    * It then looks up the node whose identifier is the network identifier, an underscore and
	    * that name. Any failure, such as a missing node or row, is swallowed.
	    */
	   public void valueChanged(ListSelectionEvent e) {
	    	try{
		    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		
		    int firstIndex = lsm.getMinSelectionIndex();
		    String name="";
		    
		    if(type.equals("gene")){
		    	name = t.getValueAt(firstIndex, 1).toString();
		    }else{
		    	name = t.getValueAt(firstIndex, 0).toString();
		    }
		    
		    CyNetwork network = Cytoscape.getCurrentNetworkView().getNetwork();
			String networkId = network.getIdentifier();
			String nodeId=networkId+"_"+name;

		    try{
		    	CyNode node=Cytoscape.getCyNode(nodeId);
		    	Cytoscape.getCurrentNetworkView().getNetwork().unselectAllNodes();
	        	Cytoscape.getCurrentNetworkView().getNetwork().setSelectedNodeState(node, true);
	        	Cytoscape.getCurrentNetworkView().getNodeView(node).setSelectedPaint(Color.red);
	        	Cytoscape.getCurrentNetworkView().updateView();
		    }catch(Exception ex){
		    
		    }
		    // Clearing the selection lets the same row fire a new event when it is clicked again.
		    lsm.clearSelection();
	    }catch(Exception eq){
	    	//Do nothing
	    }
	}
	
	private class Data extends JPanel implements ActionListener{

		private static final long serialVersionUID = 1L;

		public Data() {
			// A failure to open either database is only printed; the table is still built.
			try {
					db= new Database("dg");
					db2= new Database(1);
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
			colNames.add("P-Value");

			data = new Vector<Vector<String>>();
			String gene="";

			Iterator iterator = Cytoscape.getCurrentNetworkView().getNetwork().nodesIterator();
			while (iterator.hasNext()) {	        
				CyNode node = (CyNode)iterator.next();
				if(type.equals("gene")){
					gene=Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(),"DG_GeneName");
				}
				if(Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(), "DG_absent_domains")!=null){    		
					// Entries look like "x_D1*p1 0.01$p2 0.05$$y_D2*p3 0.2". "$$" separates
					// domains, the second "_" part before "*" names the domain, and each "$" part
					// after "*" is one probeset. This example yields rows (D1,p1,0.01),
					// (D1,p2,0.05) and (D2,p3,0.2).
					String[] entries = Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(), "DG_absent_domains").split("\\$\\$");
					for(int i=0;i!=entries.length;i++){
						String domain = entries[i].split("\\*")[0].split("_")[1];
						String[] probesets = entries[i].split("\\*")[1].split("\\$"); 
						for(int j=0; j!=probesets.length;j++){
							Vector v = new Vector();
							if(type.equals("gene")){
								v.add(gene);
							}
							// The protein cell comes from the node's DG_Name attribute, not from
							// its identifier.
							v.add(Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(), "DG_Name"));

							v.add(domain);
							// The probeset text is split on a space into ID and p-value, so each
							// part needs at least one space.
							v.add(probesets[j].split(" ")[0]);
							v.add(probesets[j].split(" ")[1]);
							data.add(v);
						}
					}    		
				}
			}
	
				// No cell is ever editable, so clicks only select rows.
				DefaultTableModel model = new DefaultTableModel(data, colNames){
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
			// A fixed column order keeps the column indices used in valueChanged pointing at the
			// protein column.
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
		 * Removes only this panel, and hides the CytoPanel only when nothing else is left in it.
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
