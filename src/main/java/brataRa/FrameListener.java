/*
 * Cleans up when the window this listener is registered on closes. Only windowClosed acts. It
 * drops the database table mapped to the stored JTable, destroys every network flagged
 * DG_AltAnalyzeImport together with its view, and clears the Structure, Legend and pathway-node
 * tabs from the side panels. The other window callbacks do nothing.
 */
package brataRa;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class FrameListener implements WindowListener {
	/**
	 * The key into AltAnalyzeStartTable.jtable2db that names the database table dropped on close.
	 */
	JTable table;
	Database db;
	
	public FrameListener(JTable tab) {
		table=tab;
	}

	public void windowActivated(WindowEvent arg0) {
	
	}

	public void windowClosed(WindowEvent arg0) {
		
		try{
			// Opening the connection, the DROP and the close share one try, so a failure at any
			// step silently skips the remaining steps.
			db=new Database("del");
			db.update("DROP TABLE DOMAINGRAPH."+AltAnalyzeStartTable.jtable2db.get(table));
			db.conn.close();
		}catch (Exception e){
		}
		
		Set networks=Cytoscape.getNetworkSet();
		CyNetwork graph=null;
		for (Iterator it=networks.iterator();it.hasNext();){
			graph = (CyNetwork)it.next();
			// The null check comes first because getBooleanAttribute may return null for a network
			// without the flag. Only networks flagged true are destroyed, view before network, and
			// each one also clears the Legend tab.
			if (Cytoscape.getNetworkAttributes().getBooleanAttribute(graph.getIdentifier(), "DG_AltAnalyzeImport")!=null){
				if (Cytoscape.getNetworkAttributes().getBooleanAttribute(graph.getIdentifier(), "DG_AltAnalyzeImport")){
					Cytoscape.destroyNetworkView(graph);
					Cytoscape.destroyNetwork(graph);
					try{
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
					}catch (Exception e){
					}
				}
			}
		}
		
		// Here the Structure tab is removed only when indexOfComponent finds it, rather than
		// relying on a caught exception.
		if (Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure")!=-1){
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure"));
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).setSelectedIndex(0);
		}
		
		if (Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST).indexOfComponent("Pathway nodes with regulated probesets")!=-1){
			CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
			tab.remove(tab.indexOfComponent("Pathway nodes with regulated probesets"));
			
			// An east panel left with no tabs is hidden. Otherwise its first remaining tab is
			// selected.
			if (Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST).getCytoPanelComponentCount()==0){
				Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST).setState(CytoPanelState.HIDE);
			}else{
				Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST).setSelectedIndex(0);
			}
		}
	}

	public void windowClosing(WindowEvent arg0) {
		
	}

	public void windowDeactivated(WindowEvent arg0) {
	
		
	}

	public void windowDeiconified(WindowEvent arg0) {
	
		
	}

	public void windowIconified(WindowEvent arg0) {
	
		
	}

	public void windowOpened(WindowEvent arg0) {
	
		
	}

}
