/*
 * Switches the current Cytoscape network between alternative views when a menu item fires, by
 * hiding and restoring nodes and edges chosen by identifier prefix or attribute value.
 * actionPerformed reads the stored "DG_View" attribute and the item's action command, records the
 * new view in that attribute and in the network title, then calls the one transition method that
 * matches the old and new view. Each transition sets the DG_ViewNode or DG_ViewEdge flag on the
 * elements it touches and hides or restores them in the current network. updateNetView then lays
 * the network out again and reapplies the visual style that actionPerformed captured in the style
 * field, so it relies on actionPerformed having run first. Node context menus are handed to
 * CreateView.
 */
package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayoutAlgorithm;
import cytoscape.layout.CyLayouts;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.calculators.Calculator;

import ding.view.NodeContextMenuListener;

import giny.model.RootGraph;
import giny.view.NodeView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Serves both as the action listener of one view-switching menu item and as a node context menu
 * listener for the network view.
 */
public class ChangeView implements ActionListener, NodeContextMenuListener {
	/**
	 * Menu item whose action command names the target view; it is read on every action, so each
	 * instance is bound to a single item.
	 */
	JMenuItem sel;
	/**
	 * Visual style captured at the start of each action and reused by updateNetView when it
	 * reapplies the appearance.
	 */
	private VisualStyle style;
	
	/**
	 * Only stores the menu item; nothing else is set up until an action arrives.
	 */
	public ChangeView(JMenuItem sel) throws Exception {
		this.sel = sel;
	}

	public void actionPerformed(ActionEvent ev) {
		// Taken before any element is hidden or restored, so updateNetView reapplies the style
		// that was active when the switch began.
		style = Cytoscape.getVisualMappingManager().getVisualStyle();
		// Removes the "Structure" tab from the south panel if one exists; indexOfComponent returns
		// -1 when it is absent, so nothing is removed then.
		if (Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure") != -1) {
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH)
					.remove( Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).getComponentAt(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure")));
		}
		// The old view is read before it is overwritten below, because the transition chosen in
		// the non-gene branch depends on it.
		String view = Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View");
		String newView = sel.getActionCommand();
		
		// Gene networks, flagged by DG_GeneNetwork, have only two views: "extended_gene" selects
		// the extended one, and any other command falls through to "geneonly".
		if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")) {
			if (newView.equals("extended_gene")) {
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "extended_gene");
				// The title keeps everything up to and including its last "_" and appends the view
				// name, e.g. "net1_compact" becomes "net1_extended_gene"; a title without "_"
				// gives lastIndexOf -1, so substring(0,0) and the title becomes just the view
				// name.
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0,Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_") + 1) + "extended_gene");
				// Both the network view manager and the network panel show the title, so each is
				// told to refresh after setTitle.
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork()); 
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				geneToExt();
			}
			else {
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "geneonly");
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0,Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_") + 1) + "geneonly");
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork()); 
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				extToGene();
			}
		}
		else {
			// Outside gene networks there are three views, and the transition depends on the old
			// view; if the old view equals the new one or is unrecognised, no transition runs and
			// only the attribute and title change.
			if (newView.equals("extended")) {
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "extended");
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0,Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_") + 1) + "extended");
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork()); 
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				// For example, going from "compact" to "extended" runs compactToExt, which shows
				// the "ext_" elements and hides the "com_" ones.
				if (view.equals("compact"))
					compactToExt();
				else if (view.equals("ppionly"))
					ppiToExt();
			}
			else if (newView.equals("compact")) {
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "compact");
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0,Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_") + 1) + "compact");
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork()); 
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				if (view.equals("extended"))
					extToCompact();
				else if (view.equals("ppionly"))
					ppiToCompact();
			}
			else  {
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "ppionly");
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0,Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_") + 1) + "ppionly");
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork()); 
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				if (view.equals("extended"))
					extToPPI();
				else if (view.equals("compact"))
					compactToPPI();
			}
		}
		// Both flags are set to true after every switch, whichever view was chosen, and are keyed
		// by the network identifier rather than the view identifier used for DG_View.
		Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_AllNodes",true);
		Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_AllEdges",true);

		// Runs after the hide and restore calls, so the layout works on the elements that are now
		// visible.
		updateNetView();
	}
	
	/**
	 * Hides every node of the current network whose DG_Type is not "gene" and every edge whose
	 * interaction is not "gg", flagging each as not viewed. The arrays are sized by the current
	 * network's counts, so the counters cannot run past them.
	 */
	private void extToGene() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		int cn = 0;
		int ce = 0;
		int[] nodesToHide = new int[Cytoscape.getCurrentNetwork().getNodeCount()];
		int[] edgesToHide = new int[Cytoscape.getCurrentNetwork().getEdgeCount()];
		Iterator<CyNode> nit = Cytoscape.getCurrentNetwork().nodesIterator();
		while (nit.hasNext()) {
			n = nit.next();
			if (!nodeAttributes.getStringAttribute(n.getIdentifier(), "DG_Type").equals("gene")) {
				nodeAttributes.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				nodesToHide[cn] = n.getRootGraphIndex();
				cn++;
			}
		}
		// Edges are collected after nodes into their own array with their own counter ce.
		Iterator<CyEdge> eit = Cytoscape.getCurrentNetwork().edgesIterator();
		while (eit.hasNext()) {
			e = eit.next();
			if (!edgeAttributes.getStringAttribute(e.getIdentifier(),"interaction").equals("gg")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				edgesToHide[ce] = e.getRootGraphIndex();
				ce++;
			}
		}
		// Nodes are hidden before their edges.
		Cytoscape.getCurrentNetwork().hideNodes(nodesToHide);
		Cytoscape.getCurrentNetwork().hideEdges(edgesToHide);
	}
	
	/**
	 * Walks the whole root graph, not just the current network, so the arrays are sized by root
	 * graph counts. Nodes whose identifier starts with the network id plus "_" are restored. Edges
	 * need that prefix and must also contain "(gp)" or a human, mouse or rat peptide id ("ENSP",
	 * "ENSMUSP", "ENSRNOP").
	 */
	private void geneToExt() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		int cn = 0;
		int ce = 0;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();
		int[] nodesToRestore = new int[rootGraph.getNodeCount()];
		int[] edgesToRestore = new int[rootGraph.getEdgeCount()];
		while (nit.hasNext()) {
			n = nit.next();
			if (n.getIdentifier().startsWith(current+"_")) {
				nodeAttributes.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				nodesToRestore[cn] = n.getRootGraphIndex();
				cn++;
			}
		}
		while (eit.hasNext()) {
			e = eit.next();
			if (e.getIdentifier().startsWith(current+"_") && (e.getIdentifier().contains("(gp)") || e.getIdentifier().contains("ENSP") || e.getIdentifier().contains("ENSMUSP") || e.getIdentifier().contains("ENSRNOP"))) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				edgesToRestore[ce] = e.getRootGraphIndex();
				ce++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(nodesToRestore);
		Cytoscape.getCurrentNetwork().restoreEdges(edgesToRestore);
	}
	
	/**
	 * Leaving the PPI-only view for the extended one restores the elements of the extended set and
	 * hides those of the compact set. It scans the whole root graph, so the arrays are sized by
	 * root graph counts.
	 */
	private void ppiToExt() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();

		int[] ressNodes = new int[rootGraph.getNodeCount()];
		int[] hideNodes = new int[rootGraph.getNodeCount()];
		int ressEdges[] = new int[rootGraph.getEdgeCount()];
		int hideEdges[] = new int[rootGraph.getEdgeCount()];
		
		int cress = 0;
		int chide = 0;
		
		while (nit.hasNext()) {
			n = nit.next();
			// Nodes belong to a set by prefix: network id plus "ext_" for extended, network id
			// plus "com_" for compact; nodes matching neither are left untouched.
			if (n.getIdentifier().startsWith(current + "ext_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",true);
				ressNodes[cress] = n.getRootGraphIndex();
				cress++;
			}
			else if (n.getIdentifier().startsWith(current + "com_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",false);
				hideNodes[chide] = n.getRootGraphIndex();
				chide++;
			}
		}
		// The counters are reset because edge indexes go into separate arrays that start at 0.
		cress = 0;
		chide = 0;
		while (eit.hasNext()) {
			e = eit.next();
			// An edge matches if its identifier starts with the network id plus "ext", or contains
			// " (pd) " followed by that id and "ext_"; with id "12", both "12ext_A (pd) 12ext_B"
			// and "X (pd) 12ext_B" match.
			if (e.getIdentifier().startsWith(current+"ext") || e.getIdentifier().contains(" (pd) " + current+"ext_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",true);
				ressEdges[cress] = e.getRootGraphIndex();
				cress++;
			}
			else if (e.getIdentifier().startsWith(current + "com") || e.getIdentifier().contains(" (pd) " + current+"com_"))  {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",false);
				hideEdges[chide] = e.getRootGraphIndex();
				chide++;
			}
		}
		// Restores run before hides, and nodes before edges within each step.
		Cytoscape.getCurrentNetwork().restoreNodes(ressNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(ressEdges);
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}
	
	/**
	 * Hides only the extended set, nodes and edges matched by the same prefix rules as ppiToExt;
	 * "com_" elements keep their current state and flags.
	 */
	private void extToPPI() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();

		int[] nodesToHide = new int[rootGraph.getNodeCount()];
		int[] edgesToHide = new int[rootGraph.getEdgeCount()];
		
		int chide = 0;
		
		while (nit.hasNext()) {
			n = nit.next();
			if (n.getIdentifier().startsWith(current + "ext_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",false);
				nodesToHide[chide] = n.getRootGraphIndex();
				chide++;
			}
		}
		// Reset so edge indexes fill edgesToHide from its start.
		chide = 0;
		while (eit.hasNext()) {
			e = eit.next();
			if (e.getIdentifier().startsWith(current+"ext") || e.getIdentifier().contains(" (pd) " + current+"ext_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",false);
				edgesToHide[chide] = e.getRootGraphIndex();
				chide++;
			}
		}
		Cytoscape.getCurrentNetwork().hideNodes(nodesToHide);
		Cytoscape.getCurrentNetwork().hideEdges(edgesToHide);
	}
	
	/**
	 * Mirror of compactToExt: the extended set is hidden and flagged false, and the compact set is
	 * restored and flagged true.
	 */
	private void extToCompact() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();
		
		int[] ressNodes = new int[rootGraph.getNodeCount()];
		int[] ressEdges = new int[rootGraph.getEdgeCount()];
		int[] hideNodes = new int[rootGraph.getNodeCount()];
		int[] hideEdges = new int[rootGraph.getEdgeCount()];
		
		int chide = 0;
		int cress = 0;
		
		while (nit.hasNext()) {
			n = nit.next();
			if (n.getIdentifier().startsWith(current + "ext_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",false);
				hideNodes[chide] = n.getRootGraphIndex();
				chide++;
			}
			else if (n.getIdentifier().startsWith(current + "com_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",true);
				ressNodes[cress] = n.getRootGraphIndex();
				cress++;
			}
		}
		cress = 0;
		chide = 0;
		while (eit.hasNext()) {
			e = eit.next();
			if (e.getIdentifier().startsWith(current+"ext") || e.getIdentifier().contains(" (pd) " + current+"ext_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",false);
				hideEdges[chide] = e.getRootGraphIndex();
				chide++;
			}
			else if (e.getIdentifier().startsWith(current + "com") || e.getIdentifier().contains(" (pd) " + current+"com_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",true);
				ressEdges[cress] = e.getRootGraphIndex();
				cress++;

			}
		}
		// Restores run before hides, so an element restored here and then matched for hiding would
		// end hidden.
		Cytoscape.getCurrentNetwork().restoreNodes(ressNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(ressEdges);
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}
	
	/**
	 * Shows the extended set and hides the compact set, using the same node prefixes and edge
	 * rules as ppiToExt.
	 */
	private void compactToExt() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();
		
		int[] ressNodes = new int[rootGraph.getNodeCount()];
		int[] ressEdges = new int[rootGraph.getEdgeCount()];
		int[] hideNodes = new int[rootGraph.getNodeCount()];
		int[] hideEdges = new int[rootGraph.getEdgeCount()];
		
		int chide = 0;
		int cress = 0;
		
		while (nit.hasNext()) {
			n = nit.next();
			if (n.getIdentifier().startsWith(current + "ext_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",true);
				ressNodes[cress] = n.getRootGraphIndex();
				cress++;
			}
			else if (n.getIdentifier().startsWith(current + "com_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",false);
				hideNodes[chide] = n.getRootGraphIndex();
				chide++;
			}
		}
		cress = 0;
		chide = 0;
		while (eit.hasNext()) {
			e = eit.next();
			if (e.getIdentifier().startsWith(current+"ext") || e.getIdentifier().contains(" (pd) " + current+"ext_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",true);
				ressEdges[cress] = e.getRootGraphIndex();
				cress++;
			}
			else if (e.getIdentifier().startsWith(current + "com") || e.getIdentifier().contains(" (pd) " + current+"com_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",false);
				hideEdges[chide] = e.getRootGraphIndex();
				chide++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(ressNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(ressEdges);
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}
	
	/**
	 * Leaving the PPI-only view for the compact one restores only the compact set and leaves
	 * "ext_" elements as they are.
	 */
	private void ppiToCompact() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();

		int[] ressNodes = new int[rootGraph.getNodeCount()];
		int ressEdges[] = new int[rootGraph.getEdgeCount()];
		int cress = 0;
		
		while (nit.hasNext()) {
			n = nit.next();
			if (n.getIdentifier().startsWith(current + "com_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",true);
				ressNodes[cress] = n.getRootGraphIndex();
				cress++;
			}
		}
		cress = 0;
		while (eit.hasNext()) {
			e = eit.next();
			// The same two edge tests as for the extended set, with "com" and "com_" in place of
			// "ext" and "ext_".
			if (e.getIdentifier().startsWith(current+"com") || e.getIdentifier().contains(" (pd) " + current+"com_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",true);
				ressEdges[cress] = e.getRootGraphIndex();
				cress++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(ressNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(ressEdges);
	}
	
	/**
	 * Hides only the compact set; a single counter c serves both loops and is reset between them.
	 */
	private void compactToPPI() {
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		String current = Cytoscape.getCurrentNetwork().getIdentifier();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		Iterator<CyNode> nit = rootGraph.nodesIterator();
		Iterator<CyEdge> eit = rootGraph.edgesIterator();

		int[] nodesToHide = new int[rootGraph.getNodeCount()];
		int[] edgesToHide = new int[rootGraph.getEdgeCount()];
		
		int c = 0;
		
		while (nit.hasNext()) {
			n = nit.next();
			if (n.getIdentifier().startsWith(current + "com_")) {
				nodeAttributes.setAttribute(n.getIdentifier(),"DG_ViewNode",false);
				nodesToHide[c] = n.getRootGraphIndex();
				c++;
			}
		}
		c = 0;
		while (eit.hasNext()) {
			e = eit.next();
			if (e.getIdentifier().startsWith(current+"com") || e.getIdentifier().contains(" (pd) " + current+"com_")) {
				edgeAttributes.setAttribute(e.getIdentifier(), "DG_ViewEdge",false);
				edgesToHide[c] = e.getRootGraphIndex();
				c++;
			}
		}
		Cytoscape.getCurrentNetwork().hideNodes(nodesToHide);
		Cytoscape.getCurrentNetwork().hideEdges(edgesToHide);
	}


	/**
	 * Lays the current view out again and reapplies the visual style. Networks under 1000 nodes
	 * get the force-directed layout; larger ones get the default layout.
	 */
	public void updateNetView() {
		if (Cytoscape.getCurrentNetwork().getNodeCount() < 1000) {
			try {
				// If getLayout returns null, the NullPointerException from doLayout is caught as
				// well, so either failure leads to the second attempt.
				CyLayoutAlgorithm layout = CyLayouts.getLayout("force-directed");		//force-directed
				layout.doLayout(Cytoscape.getCurrentNetworkView());
			} catch (Exception e) {
				try {
					// Second attempt with the capitalised name; if it also fails, the view keeps
					// its current positions.
					CyLayoutAlgorithm layout = CyLayouts.getLayout("Force-Directed");		//force-directed
					layout.doLayout(Cytoscape.getCurrentNetworkView());
				} catch(Exception e2) {
				}
			}
		}
		else {
			try {
				// Any failure of the default layout is ignored and the node positions stay as they
				// were.
				CyLayouts.getDefaultLayout().doLayout(Cytoscape.getCurrentNetworkView());
			}
			catch (Exception e) {
			}
		}
		// Reapplies the style captured in actionPerformed, so appearances are computed again for
		// the elements now shown.
		Cytoscape.getCurrentNetworkView().applyVizmapper(style);
		// The calculator from NodeEdgeOptions.HSEdge is installed and applied to edges before the
		// "EInteraction" edge label calculator replaces it below.
		BasicCalculator bc = new NodeEdgeOptions().HSEdge();
		style.getEdgeAppearanceCalculator().setCalculator(bc);
		// Edge appearances are applied here and again below, once the label calculator is set, so
		// each calculator is applied in its own pass.
		Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(),Cytoscape.getCurrentNetworkView());
		// The edge label calculator is looked up by the name "EInteraction" in the visual mapping
		// manager's catalog.
		Calculator edgelabelC = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_LABEL, "EInteraction");
		style.getEdgeAppearanceCalculator().setCalculator(edgelabelC);
		// Node, edge and global appearances are applied in this order after both calculators have
		// been set.
		Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(),Cytoscape.getCurrentNetworkView());
		Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(),Cytoscape.getCurrentNetworkView());
		Cytoscape.getVisualMappingManager().applyGlobalAppearances(Cytoscape.getCurrentNetwork(),Cytoscape.getCurrentNetworkView());
		// Redraws the graph and then refreshes the view, so the layout and the new appearances
		// become visible.
		Cytoscape.getCurrentNetworkView().redrawGraph(true, true);
		Cytoscape.getCurrentNetworkView().updateView();
	}
	
	/**
	 * Builds a new CreateView on each call and lets it add the node context menu items to the
	 * popup.
	 */
	public void addNodeContextMenuItems(NodeView nv, JPopupMenu popup) {
		CreateView cv = new CreateView();
		cv.addNodeContextMenuItems(nv, popup);
	}
}
