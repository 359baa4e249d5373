/*
 * Handles double-clicks on the current network view: the click is converted to node coordinates,
 * every node's box is tested against it, and a hit node's details are drawn by
 * AltAnalyzeInfoPanel2 in a "Structure" tab of the south CytoPanel. A DG_Ratio of 17.0 or a
 * DG_Name starting with "PF" yields a message dialog instead. The panel work is handed to the
 * Swing event thread from a new worker thread, which shows a progress window around it.
 */
package brataRa;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;

import ding.view.DGraphView;
import ding.view.DNodeView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AddAltAnalyzeInfo implements MouseListener {
	

	
	/**
	 * Shows information on the node at the given component coordinates
	 */


  private void mouseInfo(double[] xy) {
	
    	
		((DGraphView)Cytoscape.getCurrentNetworkView()).xformComponentToNodeCoords(xy);
		
    	// By here xformComponentToNodeCoords has rewritten xy in place into node coordinates, the
    	// space that the node positions and sizes below use.
    	Iterator it = Cytoscape.getCurrentNetwork().nodesIterator();
    	CyNode node;
    	DNodeView nView;
    	
    	while(it.hasNext())
    	{
    		node = (CyNode)it.next();
    		nView = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(node);
    		double w = nView.getWidth();
    		double h = nView.getHeight();
    		double x = nView.getXPosition();
    		double y = nView.getYPosition();

    		 // Positions are node centres, so the inclusive box reaches half the width and height
    		 // each way; a node at (100, 50) sized 40 by 20 covers x 80 to 120 and y 40 to 60, so
    		 // (85, 55) is a hit.
    		 if((x - 0.5*w  <= xy[0]) && (xy[0] <= x + 0.5*w) &&
    				 (y - 0.5*h <= xy[1]) && (xy[1] <= y + 0.5*h))
    		 {
    			double ratio =  Cytoscape.getNodeAttributes().getDoubleAttribute(node.getIdentifier(), "DG_Ratio");
    			
    			if(ratio== 17.0)
    			{
    				 JOptionPane.showMessageDialog(
                     			Cytoscape.getDesktop(), 
                     			"No further information available due to missing annotation in the database.", 
                     			"Information", 
                     			JOptionPane.INFORMATION_MESSAGE);
    					// Stops the scan entirely; other hits do not break, so the loop goes on
    					// and overlapping nodes are each handled.
    					break;
    				}
    			    			
    			final String name =  Cytoscape.getNodeAttributes().getStringAttribute(node.getIdentifier(), "DG_Name");
    			
    			if (name.startsWith("PF")) {
	   				JOptionPane.showMessageDialog(
	                			Cytoscape.getDesktop(), 
	                			"No further information available on domains.\nPlease double-click on corresponding protein\nto retrieve further information.",
	                			"Information", 
	                			JOptionPane.INFORMATION_MESSAGE);
	   			}
    			else {
    			
                final Progress p = new Progress(1,"Creating graphics...");
                    	    		
    			
    			// Final copies are needed because the anonymous classes below may only capture
    			// final locals.
    			final CyNode n = node;
    			
    			// A new thread, not the event thread that delivered the click, opens the progress
    			// window through invokeLater and then waits for the panel update on the event thread.
    			final Thread thread = new Thread() {
    				 
    				public void run() {
    				// Both requests run on the event thread in the order queued, so the progress
    				// window opens before the panel work starts.
    				SwingUtilities.invokeLater ( new Runnable() {
    					public void run() {
    						p.openProgress();
    					}
    				});
    					    				
    					// The panel is added, drawn and selected on the event thread, one click after
    					// the other; the progress window closes when it is done.
    					try {
    					SwingUtilities.invokeAndWait(new Runnable() {
    						public void run() {
    					CytoPanel cytoPanel = Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
    					cytoPanel.add("Structure", null, AltAnalyzeInfoPanel2.instance(), "Information on " + name);
    	    					
    					AltAnalyzeInfoPanel2.getPanel().draw(name,n);
    					cytoPanel.setSelectedIndex(cytoPanel.indexOfComponent("Structure"));
    						}
    					});
    					} catch (Exception e) {
    						// A failure inside the panel work arrives here wrapped by
    						// invokeAndWait; after printing it, execution still reaches
    						// closeProgress.
    						e.printStackTrace();
    					}
    					
    					try {
							p.closeProgress();
						} catch (Exception e) {
						}
    					
    				
    			}
    		 };
    		 thread.start();
    		 }
    		 
    		 
    	}
    	
    }
    	
    }

	/**
	 * Handles the mouseClicked event
	 */
	public void mouseClicked(MouseEvent e) { 
    	if(e.getClickCount() == 2)
    	{
				    		    		    		
			int mouseX = e.getX();
			int mouseY = e.getY();

			double[] pos = new double[2];

			pos[0] = mouseX;
			pos[1] = mouseY;
		
				
			mouseInfo(pos);	
		
		
    	}
    }

	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	

	
}
