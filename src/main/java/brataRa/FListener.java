/*
 * Keeps the Cytoscape side panels in step with whichever network view has focus. Either of the two
 * focus property names runs the same steps. First the "Structure" tab leaves the south panel. Then
 * the current network's DG_ attributes decide whether the west panel's "Legend" tab is only
 * removed or is replaced by a Legend built for that kind of domain graph. Each tab removal selects
 * index 0 of its panel afterwards, and any exception thrown during a removal is caught and
 * ignored, so the legend step still runs.
 */
package brataRa;

import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingConstants;

/**
 * Holds no fields. Each event reads the attributes fresh from Cytoscape.getCurrentNetworkView(),
 * so the same event can show a different legend once those attributes change.
 */
public class FListener implements PropertyChangeListener {

	/**
	 * Events with any other property name match neither branch and change nothing. The two handled
	 * names run identical code, so a change to one branch must be copied into the other.
	 */
	public void propertyChange(PropertyChangeEvent t) {
		if (t.getPropertyName().equals("NETWORK_VIEW_FOCUS")){
			try{
				// indexOfComponent finds the tab by its title. The remove and the reselect of
				// index 0 share one try, so if the removal throws, the reselect is skipped too.
				Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure"));
				Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).setSelectedIndex(0);
			}catch (Exception e){
				
			}
			// A null or false attribute marks a network that is no domain graph, and the else branch
			// only removes the legend.
			if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_DomainGraph")!=null
					&& Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_DomainGraph")){
				if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_DomainGraph")){
					try{
						// The old legend is removed before one of the branches below adds a new
						// one.
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
					}catch (Exception e){
					}
				}
					
				// DG_AffyIntegration chooses between the four Affy legends below and the two plain
				// legends in the else branch. For example, DG_GeneNetwork false with DG_AffyMethod
				// "Single" adds Legend.instance(), while DG_GeneNetwork true with any other method
				// adds Legend.instance(5, 5).
				if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyIntegration")){
					// When DG_GeneNetwork is missing on an Affy-integrated network, no legend is
					// added at all. The west panel then keeps no Legend tab, because the old one
					// was removed above.
					if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")!=null){
						if (!Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
							
							// Only the exact string "Single" selects the no-argument Legend. Every
							// other DG_AffyMethod value takes the "x" variant.
							if (Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyMethod").equals("Single")){
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance(), "Legend");
								tab.setSelectedIndex(0);
							}else{
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance("x"), "Legend");
								tab.setSelectedIndex(0);	
							}
						}else{
							// The same method test as above, here choosing between the (6, 6) and
							// (5, 5) legends for gene networks.
							if (Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyMethod").equals("Single")){
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance(6, 6), "Legend");
								tab.setSelectedIndex(0);
							}else{
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance(5, 5), "Legend");
								tab.setSelectedIndex(0);
							}
							
						}
					}
					
				}else{
					// Without Affy integration, DG_GeneNetwork true gives the (3, 4) legend; false or
					// a missing attribute gives the (1, 2) legend.
					if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")!=null
							&& Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
						if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
							CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
							tab.add("Legend", null, Legend.instance(3, 4), "Legend");
							tab.setSelectedIndex(0);
						}
					}else{
						CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
						tab.add("Legend", null, Legend.instance(1, 2), "Legend");
						tab.setSelectedIndex(0);
					}
					
				}
			}else{
				// Networks that are not domain graphs get no legend, and any Legend tab left by an
				// earlier domain graph is taken down.
				try{
					Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
					Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
				}catch (Exception e){
				}
			}
		}else if (t.getPropertyName().equals("NETWORK_VIEW_FOCUSED")){
			// NETWORK_VIEW_FOCUSED repeats the NETWORK_VIEW_FOCUS steps exactly, so both event
			// names leave the panels in the same state.
			try{
				Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure"));
				Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).setSelectedIndex(0);
			}catch (Exception e){
				
			}
			if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_DomainGraph")!=null
					&& Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_DomainGraph")){
				if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_DomainGraph")){
					try{
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
					}catch (Exception e){
					}
				}
					
				// Same legend choice as in the first branch: Affy integration with DG_GeneNetwork
				// decides among the four Affy legends, and a missing DG_GeneNetwork adds none.
				if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyIntegration")){
					if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")!=null){
						if (!Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
							
							if (Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyMethod").equals("Single")){
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance(), "Legend");
								tab.setSelectedIndex(0);
							}else{
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance("x"), "Legend");
								tab.setSelectedIndex(0);	
							}
						}else{
							if (Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyMethod").equals("Single")){
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance(6, 6), "Legend");
								tab.setSelectedIndex(0);
							}else{
								CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
								tab.add("Legend", null, Legend.instance(5, 5), "Legend");
								tab.setSelectedIndex(0);
							}
							
						}
					}
					
				}else{
					// Without Affy integration, a DG_GeneNetwork of true yields Legend.instance(3,
					// 4), and anything else yields Legend.instance(1, 2).
					if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")!=null
							&& Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
						if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
							CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
							tab.add("Legend", null, Legend.instance(3, 4), "Legend");
							tab.setSelectedIndex(0);
						}
					}else{
						CytoPanel tab = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
						tab.add("Legend", null, Legend.instance(1, 2), "Legend");
						tab.setSelectedIndex(0);
					}
					
				}
			}else{
				// Removal failures are swallowed here as well, so focusing a non-domain-graph view
				// when no Legend tab exists changes nothing.
				try{
					Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
					Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
				}catch (Exception e){
				}
			}
			
		}
	}

}
