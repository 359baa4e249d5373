/*
 * Sorts the edges and nodes of a Cytoscape network view by their "interaction" and "DG_Type"
 * attributes, keeps the groups in static lists shared across the plugin, and computes a vertical
 * node order with domain-side nodes above protein-side nodes. edgeCollection must run before
 * nodeCollection, because nodeCollection reads the protein-domain edge list that edgeCollection
 * stores through setPdEdges. nodeCollection sorts each category by identifier and reduces edge
 * crossings with the accumulator-tree score and barycenter passes. sortNodes then joins the
 * categories. The result is published as the "<network id>_nodeIndex" and "<network id>_Index"
 * node attributes and through the static setters, so readers see the last run's result.
 */
package prisaVo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;

import giny.view.EdgeView;
import giny.view.NodeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CollectData {
	
	/**
	 * Untyped list of protein-domain edges from the last edgeCollection run; nodeCollection reads
	 * it through getPdEdges to score and reorder the layers.
	 */
	public static ArrayList pdEdges = new java.util.ArrayList();
	/**
	 * Every edge of the view from the last edgeCollection run, in view iteration order, whatever
	 * its interaction type.
	 */
	public static ArrayList<CyEdge> collectedEdges = new ArrayList();
	public static ArrayList<CyEdge> pPEdges = new ArrayList();
	/**
	 * Combined order from the last nodeCollection run: domain-side categories first, protein-side
	 * nodes last.
	 */
	public static ArrayList<CyNode> allNodes = new ArrayList();
	/**
	 * Domain-side nodes in final order; setAllDomainNodes also writes each one's position into a
	 * node attribute.
	 */
	public static ArrayList<CyNode> allDomainNodes = new ArrayList();
	public static ArrayList<CyNode> allProteinNodes = new ArrayList();
	public static ArrayList<CyNode> domainNodes = new ArrayList();
	public static ArrayList<CyNode> affectedNodes = new ArrayList();
	public static ArrayList<CyNode> splicedNodes = new ArrayList();
	public static ArrayList<CyNode> suppDomainNodes = new ArrayList();
	public static ArrayList<CyNode> domainCombiNodes = new ArrayList();
	public static ArrayList<CyNode> proteinNodes = new ArrayList();
	public static ArrayList<CyNode> suppProteinNodes = new ArrayList();
	public static ArrayList<CyNode> proteinCombiNodes = new ArrayList();
	public static ArrayList<CyEdge> dDEdges = new ArrayList();
	public static ArrayList<CyEdge> sPEdges = new ArrayList();
	public static ArrayList<CyEdge> nEEdges = new ArrayList();
	public static ArrayList<CyEdge> comBEdges = new ArrayList();
	/**
	 * Written by justTheNodes; true only when the view mixes protein nodes with nodes of another
	 * type.
	 */
	public static boolean twoTypes;

	/**
	 * Empties the list held before swapping in the new one, so passing the list that is already
	 * held leaves it empty. Every setter below follows this pattern.
	 */
	public static void setEdges(ArrayList<CyEdge> edges){
		collectedEdges.clear();
		collectedEdges = edges;
	}
	public static ArrayList getEdges(){
		return collectedEdges;
	}
	public static void setPdEdges(ArrayList pdE){
		pdEdges.clear();
		pdEdges = pdE;
	}
	public static ArrayList<CyEdge> getPdEdges(){
		return pdEdges;
	}
	public static void setPpEdges(ArrayList<CyEdge> pPE){
		pPEdges.clear();
		pPEdges = pPE;
	}
	public static ArrayList getPpEdges(){
		return pPEdges;
	}
	public static void setNodes (ArrayList<CyNode> nodes){
		allNodes.clear();
		allNodes = nodes;
	}
	public static ArrayList getNodes (){
		return allNodes;
	}
	/**
	 * Besides storing the list, writes each node's position as the integer attribute "<current
	 * network id>_Index", e.g. [A, B, C] gives A=0, B=1, C=2. The id comes from Cytoscape's
	 * current network, not from a network passed to nodeCollection.
	 */
	public static void setAllDomainNodes (ArrayList<CyNode> aDN){
		allDomainNodes.clear();
		allDomainNodes=aDN;
		CyNetwork network = Cytoscape.getCurrentNetwork();
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		for (int i =0; i < allDomainNodes.size(); i++){
			CyNode node = allDomainNodes.get(i);
			nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_Index", new Integer(i));
		}
	}
	public static ArrayList<CyNode> getAllDomainNodes(){
		return allDomainNodes;
	}
	public static void setAllProteinNodes (ArrayList<CyNode> aPN){
		allProteinNodes.clear();
		allProteinNodes=aPN;
	}
	public static ArrayList getAllProteinNodes(){
		return allProteinNodes;
	}
	public static ArrayList<CyNode> getDomainNodes(){
		return domainNodes;
	}
	public static void setDomainNodes (ArrayList<CyNode> dN){
		domainNodes.clear();
		domainNodes =dN;
	}
	public static ArrayList getAffectedNodes(){
		return affectedNodes;
	}
	public static void setAffectedNodes (ArrayList<CyNode> aN){
		affectedNodes.clear();
		affectedNodes=aN;
	}
	public static ArrayList getSplicedNodes(){
		return splicedNodes;
	}
	public static void setSplicedNodes (ArrayList<CyNode> sN){
		splicedNodes.clear();
		splicedNodes=sN;
	}
	public static ArrayList getSuppDomainNodes(){
		return suppDomainNodes;
	}
	public static void setSuppDomainNodes (ArrayList<CyNode> sDN){
		suppDomainNodes.clear();
		suppDomainNodes=sDN;
	}
	public static ArrayList getDomainCombiNodes(){
		return domainCombiNodes;
	}
	public static void setDomainCombiNodes(ArrayList<CyNode> dCN){
		domainCombiNodes.clear();
		domainCombiNodes=dCN;
	}
	public static ArrayList getProteinNodes(){
		return proteinNodes;
	}
	public static void setProteinNodes (ArrayList<CyNode> pN){
		proteinNodes.clear();
		proteinNodes=pN;
	}
	public static ArrayList getProteinCombiNodes(){
		return proteinCombiNodes;
	}
	public static void setProteinCombiNodes(ArrayList<CyNode> pCN){
		proteinCombiNodes.clear();
		proteinCombiNodes=pCN;
	}
	public static ArrayList getSuppProteinNodes(){
		return suppProteinNodes;
	}
	public static void setSuppProteinNodes (ArrayList<CyNode> sPN){
		suppProteinNodes.clear();
		suppProteinNodes=sPN;
	}
	public static ArrayList getDdEdges(){
		return dDEdges;
	}
	public static void setDdEdges(ArrayList<CyEdge> dD){
		dDEdges.clear();
		dDEdges=dD;
	}
	public static ArrayList getSpEdges(){
		return sPEdges;
	}
	public static void setSpEdges(ArrayList<CyEdge> sp){
		sPEdges.clear();
		sPEdges=sp;
	}
	public static ArrayList getNeEdges(){
		return nEEdges;
	}
	public static void setNeEdges(ArrayList<CyEdge> ne){
		nEEdges.clear();
		nEEdges=ne;
	}
	public static ArrayList getCombEdges(){
		return comBEdges;
	}
	public static void setCombEdges(ArrayList<CyEdge> comb){
		comBEdges.clear();
		comBEdges=comb;
	}
	

	/**
	 * Returns a fresh empty list on every call and stores nothing.
	 */
	public static ArrayList edgeCollectionPerComp(){
		return new ArrayList();
	}
	
	/**
	 * Walks every edge view once and files each edge under the category named by its "interaction"
	 * attribute. It tags the edge with the network id and clears bends flagged by "hasBend". The
	 * local lists reach the setters only after the loop, so the static lists keep the previous
	 * run's contents until then.
	 */
	public static ArrayList edgeCollection(CyNetworkView netView, CyNetwork network){
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		ArrayList spEdges = new ArrayList();
		ArrayList ddEdges = new ArrayList();
		ArrayList neEdges = new ArrayList();
		ArrayList combiEdges = new ArrayList();
		ArrayList pdEdges = new java.util.ArrayList();
		ArrayList ppEdges = new java.util.ArrayList();
		ArrayList allEdges = new java.util.ArrayList();
		if ((network == null) || (netView == null)) {
			collectedEdges =null;
		}
			Iterator it = netView.getEdgeViewsIterator();
			while (it.hasNext()){
				EdgeView edView = (EdgeView)it.next();
				CyEdge edge = (CyEdge) edView.getEdge();
				//if edge has bends, clear them
				if (edgeAttributes.hasAttribute(edge.getIdentifier(), "hasBend")){
				// Bends are cleared only when the flag exists and is true; the flag is reset to
				// false further down for every edge.
				if (edgeAttributes.getBooleanAttribute(edge.getIdentifier(), "hasBend")){
					edView.clearBends();
				}}
				// The six interaction tests are separate ifs on the same string, so an edge
				// matches at most one. An edge with any other value lands only in allEdges. equals
				// is called on the attribute value, so each edge needs an "interaction" string.
				if (edgeAttributes.getStringAttribute(edge.getIdentifier(), "interaction").equals("sp")){
					edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
					// Hides the helper attribute from users; the same call follows every "network"
					// write.
					edgeAttributes.setUserVisible("network", false);
					spEdges.add(edge);
				}
				if (edgeAttributes.getStringAttribute(edge.getIdentifier(), "interaction").equals("dd")){
					edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
					edgeAttributes.setUserVisible("network", false);
					ddEdges.add(edge);
				}
				// A comb or ne edge with a protein at either end goes to the pd list. Otherwise it
				// keeps its own category. Both ends must have a "DG_Type" attribute.
				if (edgeAttributes.getStringAttribute(edge.getIdentifier(), "interaction").equals("comb")){
					CyAttributes nA = Cytoscape.getNodeAttributes();
					CyNode te =(CyNode) edge.getTarget();
					CyNode so = (CyNode) edge.getSource();
					if (nA.getStringAttribute(so.getIdentifier(), "DG_Type").equals("protein") || nA.getStringAttribute(te.getIdentifier(), "DG_Type").equals("protein")){
						edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
						edgeAttributes.setUserVisible("network", false);
						pdEdges.add(edge);
					}else{
						edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
						edgeAttributes.setUserVisible("network", false);
						combiEdges.add(edge);
					}
				}
				// Plain pd edges share this list with the comb and ne edges routed here above. A
				// filter on interaction "pd", as in getPdEdges(list, i), keeps only the plain pd
				// edges.
				if (edgeAttributes.getStringAttribute(edge.getIdentifier(), "interaction").equals("pd")){
					edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
					edgeAttributes.setUserVisible("network", false);
					pdEdges.add(edge);
				}
				if (edgeAttributes.getStringAttribute(edge.getIdentifier(), "interaction").equals("pp")){
					edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
					edgeAttributes.setUserVisible("network", false);
					ppEdges.add(edge);
				}
				if (edgeAttributes.getStringAttribute(edge.getIdentifier(), "interaction").equals("ne")){
					CyAttributes nA = Cytoscape.getNodeAttributes();
					CyNode te =(CyNode) edge.getTarget();
					CyNode so = (CyNode) edge.getSource();
					if (nA.getStringAttribute(te.getIdentifier(), "DG_Type").equals("protein") || nA.getStringAttribute(so.getIdentifier(), "DG_Type").equals("protein")){
						edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
						edgeAttributes.setUserVisible("network", false);
						pdEdges.add(edge);
					}else{
						edgeAttributes.setAttribute (edge.getIdentifier(), "network", network.getIdentifier());
						edgeAttributes.setUserVisible("network", false);
						neEdges.add(edge);
						
					}
					
				}
				// Each edge leaves with hasBend false, so a later call clears bends only if
				// something else sets the flag to true in between.
				edgeAttributes.setAttribute(edge.getIdentifier(), "hasBend", new Boolean (false));
				edgeAttributes.setAttribute(edge.getIdentifier(), "network", network.getIdentifier());
				
				allEdges.add(edge);
				edgeAttributes.setUserVisible("hasBend", false);
				edgeAttributes.setUserVisible("network", false);
			}
		
		// setEdges runs last and the method returns collectedEdges, so the result is allEdges.
		setDdEdges(ddEdges);
		setSpEdges(spEdges);
		setNeEdges(neEdges);
		setCombEdges(combiEdges);
		setPdEdges(pdEdges);
		setPpEdges(ppEdges);
		setEdges(allEdges);
		
		return collectedEdges; 
	}
	
	/**
	 * Collects all nodes of the current view and marks them "contained" and tagged with the
	 * network id. Every node needs a "DG_Type" attribute.
	 */
	public static ArrayList justTheNodes(){
		// This local list shadows the static allNodes field, so this method leaves that field
		// alone; only twoTypes is published.
		ArrayList allNodes = new ArrayList();
		CyNetwork network = Cytoscape.getCurrentNetwork();
		CyNetworkView netView = Cytoscape.getCurrentNetworkView();
		NodeView nodeView;
		boolean proteinFound = false;
		boolean otherFound = false;
		CyAttributes nodeAttributes= Cytoscape.getNodeAttributes();
		if ((network == null) || (netView == null)) {
			allNodes =null;
		}
		CyNode node;
		Iterator it = netView.getNodeViewsIterator();
		while (it.hasNext()) {
			nodeView = (NodeView)it.next();
			node = (CyNode) nodeView.getNode();
			// Only the exact value "protein" counts here; a "supp_protein" or
			// "protein-combination" node sets otherFound.
			if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("protein")){
				proteinFound=true;
			}else{otherFound=true;}
			
			// "contained" is stored as the string "true", not as a Boolean.
			nodeAttributes.setAttribute(node.getIdentifier(), "contained", "true");
			nodeAttributes.setUserVisible("contained", false);
			nodeAttributes.setAttribute(node.getIdentifier(), "network", network.getIdentifier());
			nodeAttributes.setUserVisible("network", false);
			allNodes.add(node);
			}
			// twoTypes is true only when the view holds at least one "protein" node and at least one
			// node of another type. An empty view gives false.
			if ((proteinFound&otherFound) == true) {twoTypes= true;}else{twoTypes =false;}
			setTwoTypes(twoTypes);
		
			return allNodes;
	}
	
	/**
	 * Builds the final vertical order of nodes in the current network. prll supplies protein-side
	 * nodes and dll supplies domain-side nodes, both checked against the node attribute "DG_Type".
	 * Every visited node is marked "contained" and tagged with the network id. The static lists
	 * are then replaced, which empties any list a caller got earlier from a getter.
	 */
	public static ArrayList nodeCollection (CyNetwork network, CyNetworkView netView, ArrayList prll, ArrayList dll){
		
		ArrayList domainNodes = new ArrayList();
		ArrayList proteinNodes = new ArrayList();
		ArrayList allDomainNodes = new ArrayList();
		ArrayList splicedNodes = new ArrayList();
		ArrayList domainCombiNodes = new ArrayList();
		ArrayList suppDomainNodes = new ArrayList();
		ArrayList affectedNodes = new ArrayList();
		ArrayList proteinCombiNodes = new ArrayList();
		ArrayList suppProteinNodes = new ArrayList();
		ArrayList singleProteins = new ArrayList();
		ArrayList snodes = new ArrayList();
		ArrayList snodes2 = new ArrayList();
		ArrayList snodes3 = new ArrayList();
		ArrayList snodes4 = new ArrayList();
		ArrayList snodes5 = new ArrayList();
		ArrayList snodes6 = new ArrayList();
		ArrayList pnodes = new ArrayList();
		ArrayList pnodes2 = new ArrayList();
		ArrayList identifiers = new ArrayList();
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		double nodeWidth =0;
		double splWM =0;
		double affWM =0;
		double suppWM =0;
		double domCombWM =0;
		double widthMaxPCombi =0;
		double widthMaxSProtein =0;
		double maxProteinWidth = 0;
		double maxDomainWidth = 0;
		int c = 0;
		
		
			//collect the domain-side nodes by type
				for (int t = 0; t < dll.size(); t++){
					CyNode node;
					NodeView nodeView;
					node = (CyNode) dll.get(t);
					nodeAttributes.setAttribute(node.getIdentifier(), "contained", "true");
					nodeAttributes.setUserVisible("contained", false);
					nodeAttributes.setAttribute(node.getIdentifier(), "network", network.getIdentifier());
					nodeAttributes.setUserVisible("network", false);
					nodeView = netView.getNodeView(node);
					
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("domain")){
					allDomainNodes.add(node);
				}
				
				
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("domain")){
					domainNodes.add(node);
					nodeWidth = nodeView.getWidth();
					if (nodeWidth > maxDomainWidth){maxDomainWidth = nodeWidth;}
				}
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("spliced")){
					splicedNodes.add(node);
					nodeWidth = nodeView.getWidth();
					if (nodeWidth > splWM){splWM = nodeWidth;}
				}
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("affected")){	
					affectedNodes.add(node);
					nodeWidth = nodeView.getWidth();
					if (nodeWidth>affWM){affWM = nodeWidth;}
				}
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("supp_domain")){
					suppDomainNodes.add(node);
					nodeWidth = nodeView.getWidth();
					if (nodeWidth>suppWM){suppWM = nodeWidth;}
				}
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("domain-combination")){
					domainCombiNodes.add(node);
					nodeWidth = nodeView.getWidth();
					if (nodeWidth>domCombWM){domCombWM = nodeWidth;}
				}
			}
				// Protein-side pass: a node with no adjacent edges in the current view goes to
				// singleProteins instead of its category list and pnodes, so it never enters
				// nodeOrder. Its width is still counted.
				for (int t = 0; t < prll.size(); t++){
					CyNode node;
					NodeView nodeView;
					node = (CyNode) prll.get(t);
					nodeAttributes.setAttribute(node.getIdentifier(), "contained", "true");
					nodeAttributes.setUserVisible("contained", false);
					nodeAttributes.setAttribute(node.getIdentifier(), "network", network.getIdentifier());
					nodeAttributes.setUserVisible("network", false);
					nodeView = netView.getNodeView(node);
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("protein-combination")){
					if (!findIsolated(node)){
					proteinCombiNodes.add(node);
					pnodes.add(node);}
					else{singleProteins.add(node);}
					nodeWidth = nodeView.getWidth();
					if (nodeWidth>widthMaxPCombi){widthMaxPCombi = nodeWidth;}
				}
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("supp_protein")){
					if (!findIsolated(node)){
					suppProteinNodes.add(node);
					pnodes.add(node);}
					else{singleProteins.add(node);}
					nodeWidth = nodeView.getWidth();
					if (nodeWidth>widthMaxSProtein){widthMaxSProtein = nodeWidth;}
				}
				if (nodeAttributes.getStringAttribute(node.getIdentifier(), "DG_Type").equals("protein")){
					if (!findIsolated(node)){
						proteinNodes.add(node);
						pnodes.add(node);}
						else{singleProteins.add(node);}
					nodeWidth = nodeView.getWidth();
					if (nodeWidth>maxProteinWidth){maxProteinWidth = nodeWidth;}
				}
					}
				
				//sort each category and order of all nodes
				ArrayList nodeOrder = new ArrayList();
				// Sorts the domain nodes by identifier in String order, so "d10" comes before
				// "d2". It then rebuilds the list by matching each sorted identifier back to its
				// node. The domain nodes enter nodeOrder ahead of the protein-side nodes added
				// later.
				if (domainNodes.size() >0){
					snodes.clear();
					identifiers.clear();
					for (int u = 0; u < domainNodes.size(); u++){
						CyNode node = (CyNode)domainNodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					int counter = 0;
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < domainNodes.size(); u++){
							CyNode node = (CyNode) domainNodes.get(u);
							if (s.equals(node.getIdentifier())){
								
								nodeOrder.add(node);
								snodes.add(node);
								nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
							}
						}
						
					}	
					domainNodes = snodes;
				}
				
				// The spliced, affected, supp_domain and domain-combination lists are sorted the
				// same way but kept out of nodeOrder; only sortNodes places them.
				if (splicedNodes.size() > 0){
					identifiers.clear();
					snodes3.clear();
					for (int u = 0; u < splicedNodes.size(); u++){
						CyNode node = (CyNode)splicedNodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < splicedNodes.size(); u++){
							CyNode node = (CyNode) splicedNodes.get(u);
							if (s.equals(node.getIdentifier())){
								
								snodes3.add(node);
							}else{}
						}
					}	
					splicedNodes = snodes3;
				}
				if (affectedNodes.size() >0){
					snodes2.clear();
					identifiers.clear();
					for (int u = 0; u < affectedNodes.size(); u++){
						CyNode node = (CyNode)affectedNodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < affectedNodes.size(); u++){
							CyNode node = (CyNode) affectedNodes.get(u);
							if (s.equals(node.getIdentifier())){
								
								snodes2.add(node);
							}else{}
						}
					}	
					affectedNodes = snodes2;
				}
				if (suppDomainNodes.size() >0){
					snodes4.clear();
					identifiers.clear();
					for (int u = 0; u < suppDomainNodes.size(); u++){
						CyNode node = (CyNode)suppDomainNodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < suppDomainNodes.size(); u++){
							CyNode node = (CyNode) suppDomainNodes.get(u);
							if (s.equals(node.getIdentifier())){
								
								snodes4.add(node);
							}
						}
					}	
					suppDomainNodes = snodes4;
				}
				if (domainCombiNodes.size() >0){
					snodes5.clear();
					identifiers.clear();
					for (int u = 0; u < domainCombiNodes.size(); u++){
						CyNode node = (CyNode)domainCombiNodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < domainCombiNodes.size(); u++){
							CyNode node = (CyNode) domainCombiNodes.get(u);
							if (s.equals(node.getIdentifier())){
								
								snodes5.add(node);
							}else{}
						}
					}	
					domainCombiNodes = snodes5;
				}
				if (affectedNodes.size() >0){
					snodes6.clear();
					identifiers.clear();
					for (int u = 0; u < affectedNodes.size(); u++){
						CyNode node = (CyNode)affectedNodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < affectedNodes.size(); u++){
							CyNode node = (CyNode) affectedNodes.get(u);
							if (s.equals(node.getIdentifier())){
								
								snodes6.add(node);
							}else{}
						}
					}	
					affectedNodes = snodes6;
				}
				
				// The non-isolated protein-side nodes of all three types are sorted together by
				// identifier and appended to nodeOrder after the domain nodes. Their _nodeIndex is
				// numbered from 0, e.g. identifiers P2, P1 give P1=0, P2=1. sortNodes writes the
				// same attribute again for the nodes it places.
				if (pnodes.size() >0){
					pnodes2.clear();
					identifiers.clear();
					int counter = 0;
					for (int u = 0; u < pnodes.size(); u++){
						CyNode node = (CyNode)pnodes.get(u);
						String s = node.getIdentifier();
						identifiers.add(s);
					}
					Collections.sort(identifiers);
					for (Iterator i = identifiers.iterator(); i.hasNext();){
						String s = (String) i.next();
						for (int u = 0; u < pnodes.size(); u++){
							CyNode node = (CyNode) pnodes.get(u);
							if (s.equals(node.getIdentifier())){	
								nodeOrder.add(node);
								pnodes2.add(node);
								nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
								counter++;
							}
						}
					}	
					pnodes = pnodes2;
				}
				ArrayList singleProteins2 = new ArrayList();
				singleProteins2.clear();
				// Reads the list stored by the last edgeCollection call, so that call must come
				// first for the same view.
				ArrayList pdEdges = getPdEdges();
				ArrayList finalOrder;
				// The iterative two-layer search runs only when the spliced, affected, supp_domain
				// and domain-combination lists are all empty. Otherwise control goes to the
				// ten-round pass in the else branch.
				if((splicedNodes.size()==0)&&(affectedNodes.size()==0)&&(suppDomainNodes.size()==0)&&(domainCombiNodes.size() == 0)&&(affectedNodes.size()==0)){

				//cycle up and down till best values get obtained
				int lastVal=0;
				ArrayList[] orderPD = new ArrayList[2];
				ArrayList[] lastOrder = new ArrayList[2];
				ArrayList[] almostFinal = new ArrayList[2];

				int i = 0;
				int j = 0;
				ArrayList proteins;
				ArrayList domains;
				int u =-1;
				int sum1 =0;
				int lastBest = Integer.MAX_VALUE;
				
				// partitions[0] is used as the protein layer and partitions[1] as the domain layer
				// from here on, in place of the sorted lists.
				ArrayList[] partitions = PdComponents.getComponents(nodeOrder);
				proteins = partitions[0];
				domains = partitions[1];
				// With equal layer sizes both argument orders are scored first. If the
				// domains-first score sum1 is larger, the search below runs domains-first,
				// otherwise proteins-first.
				if (domains.size() == proteins.size()){
					sum1 = AccumulatorTree.insertionSortPlus(domains, proteins, pdEdges);
					int sum2 = AccumulatorTree.insertionSortPlus(proteins, domains, pdEdges);
					if (sum1 > sum2){
						int last2 = AccumulatorTree.insertionSortPlus(domains, proteins, pdEdges);
						int cycles = 0;
						// Each round reorders both layers by barycenter and rescores, remembering
						// the best-scoring pair. A round whose score does not drop counts toward
						// cycles, so the loop stops at score 0 or after the fifth such round. E.g.
						// scores 7, 5, 5, 6, 6, 6, 6 stop after the last 6, and the order that
						// first scored 5 is kept.
						while ((last2 >0)&&(cycles <=4)){
							i++;
			
							domains = BaryCenter.crossingMinimization (domains, pdEdges);
							proteins = BaryCenter.crossingMinimization (proteins, pdEdges);

							lastVal = last2;
							last2 = AccumulatorTree.insertionSortPlus(domains, proteins, pdEdges);
							if (last2 < lastBest){
								lastBest = last2;
								lastOrder[0]=proteins;
								lastOrder[1]=domains;
							}
							if ((lastVal == last2)||(lastVal < last2)){cycles++;}
						}
						// A zero score keeps the current layers and passes the proteins to
						// BaryCenter.preparationAccu; otherwise the best-scoring pair from the
						// loop is restored.
						if (last2 == 0){almostFinal[0]=proteins;
						almostFinal[1]=domains;
						BaryCenter.preparationAccu(proteins);}
						else {proteins = lastOrder[0]; domains=lastOrder[1];}
					}else{
						int last2 = AccumulatorTree.insertionSortPlus(proteins, domains, pdEdges);
						int cycles = 0;
						int time =0;
						while ((last2 >0)&&(cycles <=4)){
							// Here the starting order is recorded as best before the first round,
							// so it is restored if no round scores lower.
							if (time == 0){lastBest = last2;
							lastOrder[0]=proteins;
							lastOrder[1]=domains;
							}
							
							time++;
							proteins = BaryCenter.crossingMinimization (proteins, pdEdges);
							domains = BaryCenter.crossingMinimization (domains, pdEdges);

							lastVal = last2;
							last2 = AccumulatorTree.insertionSortPlus(proteins, domains, pdEdges);
							if (last2 < lastBest){
								lastBest = last2;
								lastOrder[0]=proteins;
								lastOrder[1]=domains;
							}
							if ((lastVal == last2)||(lastVal < last2)){cycles++;}
						}
						if (last2 == 0){almostFinal[0]=proteins;
						almostFinal[1]=domains;
						BaryCenter.preparationAccu(proteins);}
						else {proteins = lastOrder[0]; domains=lastOrder[1];}
					}
					
					
					setAllProteinNodes(proteins);
					setAllDomainNodes(domains);
			
				}else{
					// Unequal sizes: the larger layer goes first in every scoring call, with
					// proteins first when they are at least as many. i is still 0 on the first
					// round, so the starting order is recorded as best.
					if (domains.size() > proteins.size()){
					sum1 = AccumulatorTree.insertionSortPlus(domains, proteins, pdEdges);
					int last2 = sum1;
					int cycles =0;
					while ((last2 >0)&&(cycles <=4)){
						
						if (i ==0){lastBest = last2;
						lastOrder[0]=proteins;
						lastOrder[1]=domains;
					}
						i++;
						domains = BaryCenter.crossingMinimization (domains, pdEdges);
						proteins = BaryCenter.crossingMinimization (proteins, pdEdges);

						lastVal = last2;
						last2 = AccumulatorTree.insertionSortPlus(domains, proteins, pdEdges);
						if (last2 < lastBest){
							lastBest = last2;
							lastOrder[0]=proteins;
							lastOrder[1]=domains;
						}
						if ((lastVal == last2)||(lastVal < last2)){cycles++;}
					}
					if (last2 == 0){almostFinal[0]=proteins;
					almostFinal[1]=domains;
					BaryCenter.preparationAccu(proteins);}
					else {orderPD=lastOrder;
					proteins = lastOrder[0];
					domains=lastOrder[1];}
				}else{
					sum1 = AccumulatorTree.insertionSortPlus(proteins, domains, pdEdges);
					int last2 = sum1;
					int cycles =0;
					while ((last2 >0)&&(cycles <=4)){
						if (i ==0){lastBest = last2;
						lastOrder[0]=proteins;
						lastOrder[1]=domains;
						}
						i++;
						proteins = BaryCenter.crossingMinimization (proteins, pdEdges);
						domains = BaryCenter.crossingMinimization (domains, pdEdges);
						lastVal = last2;
						last2 = AccumulatorTree.insertionSortPlus(proteins, domains, pdEdges);
						if (last2 < lastBest){
							lastBest = last2;
							lastOrder[0]=proteins;
							lastOrder[1]=domains;
						}
						if ((lastVal == last2)||(lastVal < last2)){cycles++;}
					}
					if (last2 == 0){almostFinal[0]=proteins;
					almostFinal[1]=domains;
					BaryCenter.preparationAccu(proteins);}
					else {orderPD=lastOrder;
					proteins = lastOrder[0];
					domains=lastOrder[1];}
				}
				

					setAllProteinNodes(proteins);
					setAllDomainNodes(domains);
				
				
				}
				// singleProteins2 is empty, so this call yields only the domain-side categories,
				// and setAllDomainNodes rewrites their _Index values from this list.
				ArrayList allDomainNodes2 = sortNodes(domains, splicedNodes, affectedNodes, suppDomainNodes, domainCombiNodes, singleProteins2) ;
				setAllDomainNodes(allDomainNodes2);
				ArrayList finalOrderDom=allDomainNodes2;
				
				// Proteins follow the domain-side nodes, so they are numbered after them, e.g. 3
				// domains and 2 proteins give _nodeIndex 0 to 2 and 3 to 4.
				finalOrder = sortNodes(finalOrderDom, splicedNodes, affectedNodes, suppDomainNodes, domainCombiNodes, proteins);
				setNodes(finalOrder);
				}else{
			// writes <net>_compSize on the protein-side nodes, which secondRoundColors reads
			PdComponents.getComponents(nodeOrder);
			// Domain-side order built from the sorted category lists, with an empty protein part.
			finalOrder = sortNodes(domainNodes, splicedNodes, affectedNodes, suppDomainNodes, domainCombiNodes, singleProteins2) ;
			// Ten fixed rounds: pnodes are reordered against finalOrder by
			// BaryCenter.crossingMinimizationColors. Each non-empty domain-side category is then
			// reordered by the barycenter of its neighbours in the new pnodes.
			for (int r = 0; r <10; r++){
				AccumulatorTree.insertionSortPlus(finalOrder, pnodes, pdEdges);
				pnodes = BaryCenter.crossingMinimizationColors(finalOrder, pnodes, pdEdges);
				if (domainNodes.size()>0){
					domainNodes= crossingMinimizationDomains(domainNodes, pnodes, pdEdges);
				}
				if (splicedNodes.size()>0){
					splicedNodes= crossingMinimizationDomains(splicedNodes, pnodes, pdEdges);
				}
				if (affectedNodes.size()>0){
					affectedNodes= crossingMinimizationDomains(affectedNodes, pnodes, pdEdges);
				}
				if (suppDomainNodes.size()>0){
					suppDomainNodes= crossingMinimizationDomains(suppDomainNodes, pnodes, pdEdges);
				}
				if (domainCombiNodes.size()>0){
					domainCombiNodes= crossingMinimizationDomains(domainCombiNodes, pnodes, pdEdges);
				}
			} 
			// After the rounds the categories are joined again and the final order is stored with
			// setNodes last. Only this branch replaces the per-category static lists; the first
			// branch leaves those from an earlier run.
			ArrayList allDomainNodes2 = sortNodes(domainNodes, splicedNodes, affectedNodes, suppDomainNodes, domainCombiNodes, singleProteins2) ;
			setAllDomainNodes(allDomainNodes2);
			finalOrder = sortNodes(domainNodes, splicedNodes, affectedNodes, suppDomainNodes, domainCombiNodes, pnodes);
			setDomainNodes (domainNodes);
			setAffectedNodes(affectedNodes);
			setSplicedNodes(splicedNodes);
			setDomainCombiNodes(domainCombiNodes);
			setSuppDomainNodes (suppDomainNodes);
			setProteinCombiNodes(proteinCombiNodes);
			setSuppProteinNodes(suppProteinNodes);
			setProteinNodes(proteinNodes);
			setNodes(finalOrder);
			}		
			
		return finalOrder;
	}
	/**
	 * Joins the six lists in the fixed order domain, spliced, affected, supp_domain,
	 * domain-combination, then pnodes. It writes each node's position as "<current network
	 * id>_nodeIndex", e.g. two domain nodes, one spliced node and three pnodes get 0 to 1, 2 and 3
	 * to 5. The w loop is the same as six passes in sequence; size() is called on every list each
	 * time, so none may be null.
	 */
	public static ArrayList sortNodes(ArrayList domainNodes, ArrayList splicedNodes, ArrayList affectedNodes, ArrayList suppDomainNodes, ArrayList domainCombiNodes, ArrayList pnodes){
		ArrayList nodesSorted = new ArrayList();
		CyAttributes nodeAttributes = Cytoscape.getNodeAttributes();
		CyNetwork network = Cytoscape.getCurrentNetwork();
		int counter = 0;
		for (int w = 1; w <=6; w++){
			//append the categories one after another and number the nodes
		if ((w == 1)&(domainNodes.size()>0)){
		Iterator it = domainNodes.iterator();
		while (it.hasNext()){
			
			CyNode node = (CyNode) it.next();
			nodesSorted.add(node);
			nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
			counter++;
		}
		}
		if((w == 2)&(splicedNodes.size()>0)){
			Iterator it = splicedNodes.iterator();
			while (it.hasNext()){
				
				CyNode node = (CyNode) it.next();
				nodesSorted.add(node);
				nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
				counter++;
			}
		}
		if((w == 3)&(affectedNodes.size()>0)){
			Iterator it = affectedNodes.iterator();
			while (it.hasNext()){
				
				CyNode node = (CyNode) it.next();
				nodesSorted.add(node);
				nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
				counter++;
			}
		}
		if((w == 4)&(suppDomainNodes.size()>0)){
			Iterator it = suppDomainNodes.iterator();
			while (it.hasNext()){
			
				CyNode node = (CyNode) it.next();
				nodesSorted.add(node);
				nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
				counter++;
			}
		}
		if((w == 5)&(domainCombiNodes.size()>0)){
			Iterator it = domainCombiNodes.iterator();
			while (it.hasNext()){
				
				CyNode node = (CyNode) it.next();
				nodesSorted.add(node);
				nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
				counter++;
			}
		}
		if((w == 6)&(pnodes.size()>0)){
		Iterator it = pnodes.iterator();
		while (it.hasNext()){
			
			CyNode node = (CyNode) it.next();
			nodesSorted.add(node);
			nodeAttributes.setAttribute(node.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (counter));
			counter++;
		}
		}
		}
		return nodesSorted;		
	}
	
	/**
	 * Barycenter step for one domain-side layer: each domain's value is the mean 1-based position
	 * in pll of the sources of its edges in prolDomEdges, and the layer is returned sorted by that
	 * value. Only the edge target is matched against dll and only the source against pll, so edge
	 * direction matters. A domain with no counted edge scores 0 and moves to the front. An empty
	 * dll gives an empty list.
	 */
	public static ArrayList crossingMinimizationDomains (ArrayList dll , ArrayList pll, ArrayList prolDomEdges){
		ArrayList dllToReturn = new ArrayList();
		double orderDomain [][]= new double [dll.size()][2];
		for(int i =0; i < dll.size(); i++){
			for (int j=0; j<2; j++){
				orderDomain[i][j] = 0;
			}
		}
		int t = 0;
		//for each prol-domain-edge
		for (Iterator it = prolDomEdges.iterator(); it.hasNext();){
			//take domain part
			//for each domain, get all edges
			CyEdge ed = (CyEdge) it.next();
			CyNode s = (CyNode) ed.getSource();
			CyNode dom = (CyNode) ed.getTarget();
			// h runs one ahead of i, so row h-1 belongs to dll.get(i).
			int h = 1;
			for (int i = 0; i < dll.size(); i++){
				CyNode dom2 = (CyNode) dll.get(i);
				if (dom2.getIdentifier().equals(dom.getIdentifier())){
					double times = orderDomain [h-1][0];
					double summe = orderDomain [h-1][1];
					int k = 1;
					// k is the 1-based position of p2, e.g. a source at index 2 of pll adds 3 to
					// the sum.
					for (int l = 0; l < pll.size(); l++){
						CyNode p2 = (CyNode) pll.get(l);
						if (p2.getIdentifier().equals(s.getIdentifier())){
							orderDomain [h-1][0] = times +1;
							orderDomain [h-1][1] = summe + k;
						}
						k++;
					}
				}
				h++;
			}
			t++;
		}
		
		double[][] orderDom = new double [dll.size()][2];
		for (int i = 0; i < dll.size(); i++){
			double barycenter =0;
			// E.g. edges from pll positions 1 and 3 give count 2, sum 4 and barycenter 2.
			if (orderDomain[i][0]==0){barycenter = 0;}else{barycenter = (1/orderDomain[i][0])*orderDomain[i][1];}
			// Column 0 keeps the original index so the sorted rows can be mapped back to nodes.
			orderDom[i][0] = i;
			orderDom[i][1] = barycenter;
		}
		// Domains with equal barycenters may come out in any order, since this quicksort is not
		// stable.
		orderDom = qsort(orderDom, 0, dll.size() -1);
		
		for (int i = 0; i < dll.size(); i++){
		
			dllToReturn.add(dll.get((int)orderDom[i][0]));
		}
		return dllToReturn;
	}
	
	/**
	 * Swaps whole rows so each original index stays paired with its barycenter.
	 */
	public static void exchange (double[][] a, int i, int j){
		double t0 = a[i][0];
		double t1 = a[i][1];
		a[i][0] = a[j][0];
		a[i][1] = a[j][1];
		a[j][0] = t0;
		a[j][1] = t1;
	}
	
	/**
	 * Hoare partition on column 1 with the first row's value as pivot. It returns j so that every
	 * row in lo..j is at most the pivot and every row in j+1..hi at least it. E.g. values 3, 1, 2
	 * become 2, 1, 3 with j=1.
	 */
	public static int partition (double[][] a, int lo, int hi) {
	    //Partitions a[lo, hi].
		int i = lo - 1;
	    int j = hi + 1;
	    double pivot = a[lo][1];
	    while (true) {
	      do {
	        j--;
	      } while (a[j][1] > pivot);
	      do {
	        i++;
	      } while (a[i][1] < pivot);
	      if (i < j){
	        exchange (a, i, j);
	      } else {
	        return j;
	      }
	    }
	  }
	
	/**
	 * Sorts rows lo..hi ascending by column 1 in place and returns the same array; a range with lo
	 * >= hi, including an empty one, is left as is.
	 */
	public static double[][] qsort (double[][] a, int lo, int hi){
		if (lo < hi){
			int p = partition (a, lo, hi);
			qsort (a, lo, p);
			qsort (a, p+1, hi);
		}
		return a;
	}
	
	/**
	 * Checks the node against the perspective of Cytoscape's current view, not a view passed by
	 * the caller. The flags choose which kinds of adjacent edge are counted, and any hit makes the
	 * node non-isolated.
	 */
	public static boolean findIsolated (CyNode node){
		//a node is isolated if it has no adjacent edges in the current view

		CyNetworkView cy = Cytoscape.getCurrentNetworkView();
	
		//get rootGraph index of node
		int rootIndex = node.getRootGraphIndex();
	
		//get the indices of all adjacent edges
		int [] edgeIndices = cy.getGraphPerspective().getAdjacentEdgeIndicesArray(rootIndex, false, true, true);
		if (edgeIndices.length == 0){
			return true;
		}
		return false;
	}
	
/**
 * Keeps only edges whose interaction is exactly "pd" and stamps each with the integer "component"
 * i. The comb and ne edges that edgeCollection put into the pd list are dropped here. The result
 * is a new list; the argument list itself is not modified.
 */
public static ArrayList getPdEdges(ArrayList pdEdges, int i){
		
		ArrayList giveBackPdp = new ArrayList();
		CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
		for (int h = 0; h < pdEdges.size(); h++){
			CyEdge e = (CyEdge) pdEdges.get(h);
			if (edgeAttributes.getStringAttribute(e.getIdentifier(), "interaction").equals("pd")){
				edgeAttributes.setAttribute(e.getIdentifier(), "component", new Integer (i));
				edgeAttributes.setUserVisible("component", false);
				giveBackPdp.add(e);
			}
		}
		return giveBackPdp;
		
	}

/**
 * Same filter for interaction "pp", stamping "component" i on each kept edge.
 */
public static ArrayList getPpEdges(ArrayList ppEdges, int i){
	
	ArrayList giveBackPPp = new ArrayList();
	
	CyAttributes edgeAttributes = Cytoscape.getEdgeAttributes();
	for (int h = 0; h < ppEdges.size(); h++){
		CyEdge e = (CyEdge) ppEdges.get(h);
		if (edgeAttributes.getStringAttribute(e.getIdentifier(), "interaction").equals("pp")){
			edgeAttributes.setAttribute(e.getIdentifier(), "component", new Integer (i));
			edgeAttributes.setUserVisible("component", false);
			giveBackPPp.add(e);
		}
	}
	return giveBackPPp;
	
}
	
/**
 * Called by justTheNodes with the value it has just written to the field.
 */
public static void setTwoTypes(boolean tw){
	twoTypes = tw;
}

public static boolean getTwoTypes (){
	return twoTypes;
}

}
