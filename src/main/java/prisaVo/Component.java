package prisaVo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;

import giny.model.RootGraph;

import java.util.ArrayList;

/*
 * This class deals with calculating the components of the given graph.
 */
public class Component {

	public CyNetwork network;// the network
	public static CyNetworkView view;// networkview
	public static CyAttributes cyAtn = Cytoscape.getNodeAttributes();// nodeAttribute
	public static CyAttributes cyAte = Cytoscape.getEdgeAttributes();// edgeAttribute
	public static int number;// the number of components
	public static ArrayList componentEdges;
	
	/**
	 * Finds connected components by breadth-first search. Row c-1 holds the proteins, the other
	 * nodes, and the edges of component c; rows past the component count stay null.
	 */
	public static ArrayList[][] getComponents(ArrayList allNodes)
	{
		ArrayList queue = new ArrayList();
		//matrix with columns: proteins, other nodes and edges
		ArrayList[][] nodes = new ArrayList[allNodes.size()][3];
		int counter = 0;
		view = Cytoscape.getCurrentNetworkView();
		for(int k = 0; k < allNodes.size(); k++)
		{
			CyNode node = (CyNode)allNodes.get(k);
			
			// "traversed" marks nodes already placed in a component. It is deleted at the end so a
			// later call starts fresh.
			if(cyAtn.hasAttribute(node.getIdentifier(), "traversed"))
				continue;
			else
			{
				queue.add(node);
				counter++;
				cyAtn.setAttribute(node.getIdentifier(), "component", new Integer(counter));
				ArrayList nonEnPro = new ArrayList();
				ArrayList enPro = new ArrayList();
				ArrayList componentEdges = new ArrayList();
			
				while(queue.size() != 0)
				{
					for(int i = 0; i < queue.size(); i++)
					{
						CyNode n = (CyNode)queue.get(i);
						
						// A node without a "DG_Type" attribute would fail here, because the string
						// comparison runs on the returned value.
						if(cyAtn.getStringAttribute(n.getIdentifier(), "DG_Type").equals("protein") ||
								cyAtn.getStringAttribute(n.getIdentifier(), "DG_Type").equals("supp_protein") || 
								cyAtn.getStringAttribute(n.getIdentifier(), "DG_Type").equals("protein-combination"))
							enPro.add(n);
						else
							nonEnPro.add(n);
					}
					
					// Each pass replaces the queue with the next BFS layer; the loop ends when a
					// layer adds no new nodes.
					queue = getNeighbors(queue, counter, componentEdges);
				}
				nodes[counter -1][0] = enPro;
				nodes[counter -1][1] = nonEnPro;
				// This reads the static list that getNeighbors stores, which is the same list as
				// the local componentEdges for this component.
				nodes[counter -1][2] = getCEdges();
			}	
		}
		// The edge marks "<network id>_traversed" are not removed, so on a repeat call edges
		// already marked are not collected again.
		cyAtn.deleteAttribute("traversed");
		setNumberofComponents(counter);
		return nodes;	
	}
/**
 * Calculates the neighbors for a set of nodes.
 * They are put into a separate list (contained in the arraylist that is returned) after each traversal.
 * From there proteins and other nodes will be split apart.
 * @param nodes the nodes whose neighbors are searched
 * @param counter the number of the current component
 * @param componentEdges collects the edges of the current component
 * @return the neighbors that were not traversed yet
 */
	public static ArrayList getNeighbors(ArrayList nodes, int counter, ArrayList<CyEdge> componentEdges)
	{	
		ArrayList newHolder = new ArrayList();
		CyNetwork cyNet=Cytoscape.getCurrentNetwork();
	    for(int s = 0; s < nodes.size(); s++)
	      { 
	      		CyNode v = (CyNode)nodes.get(s);
	      		RootGraph rootGraph = Cytoscape.getRootGraph();
	      		int rootGraphIndex = v.getRootGraphIndex();
	      		// The start node is marked here, while neighbors are marked when queued, so no
	      		// node is queued twice.
	      		cyAtn.setAttribute(v.getIdentifier(), "traversed", new Boolean(true));
	      		
	      		int[] edges = view.getGraphPerspective().getAdjacentEdgeIndicesArray(rootGraphIndex, false, true, true);
	      		
	      		for(int i = 0; i < edges.length; i++)
					{
						int edge = edges[i];
						CyEdge ed = (CyEdge)rootGraph.getEdge(edge);
						
						// Each edge is added once across all components, on the first node that
						// reaches it.
						if(!cyAte.hasAttribute(ed.getIdentifier(),cyNet.getIdentifier() + "_traversed"))
						{
							componentEdges.add(ed);
							cyAte.setAttribute(ed.getIdentifier(), cyNet.getIdentifier() + "_traversed", Boolean.valueOf(true));
						}
							
						int sourceIndex = view.getGraphPerspective().getEdgeSourceIndex(edge);
						int targetIndex = view.getGraphPerspective().getEdgeTargetIndex(edge);
						CyNode source = (CyNode)rootGraph.getNode(sourceIndex);
						CyNode target = (CyNode)rootGraph.getNode(targetIndex);
						
						// Self-loops are recorded as edges but add no neighbor.
						if(sourceIndex != targetIndex)
						{
							if(sourceIndex == rootGraphIndex)
							{
								if(!cyAtn.hasAttribute(target.getIdentifier(), "traversed"))
								{
									newHolder.add(target);
									cyAtn.setAttribute(target.getIdentifier(),"component", new Integer(counter));
									cyAtn.setAttribute(target.getIdentifier(), "traversed", new Boolean(true));
								}
								else
									continue;
							}
							else
							{
								if(!cyAtn.hasAttribute(source.getIdentifier(), "traversed"))
								{
									newHolder.add(source);
									cyAtn.setAttribute(source.getIdentifier(),"component", new Integer(counter));
									cyAtn.setAttribute(source.getIdentifier(), "traversed", new Boolean(true));
								}
								else
									continue;
							}
						}
						else
							continue;
					}	      	
	      } 
	      setCEdges(componentEdges);
		return newHolder;
	}
	
	public static void setCEdges(ArrayList edges)
	{
		componentEdges = edges;
	}
	
	public static ArrayList getCEdges()
	{
		return componentEdges;
	}
	  
	public static void setNumberofComponents(int number)
	{
		Component.number = number;
	}

	public static int numberOfComponents()
	{
		return number;
	}
}
