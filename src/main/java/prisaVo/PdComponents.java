/*
 * Splits a list of nodes of the current Cytoscape network into components joined by edges whose
 * "interaction" attribute is "pd", and splits each component into a north partition (protein
 * types) and a south partition (every other type). getComponents starts from each connected node
 * not yet visited and grows a component level by level through repeated getNeighbors calls. Those
 * calls mark nodes with a "traversed" node attribute so that no node joins two components.
 * sortNodes then orders each partition by identifier. Results go into node attributes prefixed
 * with the network identifier and are also returned as two lists. getNeighbors reads the static
 * view that getComponents sets, so getComponents must run first.
 */
package prisaVo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;

import giny.model.RootGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PdComponents {

    
    /**
     * Set at the start of every getComponents call to the current network and view; getNeighbors
     * uses view without setting it.
     */
    public static CyNetwork network;
    public static CyNetworkView view;
    /**
     * Attribute stores fetched once, when the class loads, and shared by every method here.
     */
    public static CyAttributes cyAtn = Cytoscape.getNodeAttributes();
    public static CyAttributes cyAtE = Cytoscape.getEdgeAttributes();
    public static int compCount[][];
    public static int componentCount;

    public static ArrayList singlecomponents[][];

    /**
     *  Returns an array of two elements. The first one contains the nodes of the north
     *      partition, the second one the nodes of the south partition, ordered by component.
     *  @param north An ArrayList containing the nodes to split into components
     * 
     */
    public static ArrayList[] getComponents(ArrayList north) {

        ArrayList temp = new ArrayList();
        ArrayList result[] = new ArrayList[2];
        // One row per input node is enough, because each component starts at a distinct seed node;
        // column 0 holds north nodes and column 1 south nodes, and column 2 is never filled here.
        ArrayList components[][] = new ArrayList[north.size()][3];
        view = Cytoscape.getCurrentNetworkView();
        network = Cytoscape.getCurrentNetwork();
        // This local counter hides the static array of the same name; it counts components found
        // so far and doubles as the 1-based component number.
        int compCount = 0;
        ArrayList arrange = new ArrayList();
        ArrayList dna = new ArrayList();
        ArrayList isolatedNorth = new ArrayList();
        ArrayList isolatedSouth = new ArrayList();

        /*
         *  Check each node
         */
        for (int k=0; k<north.size(); k++) {
            CyNode rootGraphNode = (CyNode) north.get(k);
            // Nodes with degree 0 in the view skip traversal entirely and are appended after all
            // components at the end.
            if (view.getNodeView(rootGraphNode).getDegree() != 0) {
              // A node already reached from an earlier seed belongs to that component, so only an
              // untraversed node can open a new one.
              if ( ! cyAtn.hasAttribute(rootGraphNode.getIdentifier(),"traversed")) {
                        temp.add(rootGraphNode);
                        compCount++;

                        int tf_count = 0;
                        int dna_count = 0;

                        ArrayList tempNorth = new ArrayList();
                        ArrayList tempSouth = new ArrayList();

                        // Each pass labels the current frontier, then getNeighbors marks it
                        // traversed and returns the next frontier; the loop stops on an empty
                        // frontier, which also leaves temp empty for the next seed. Example: seed
                        // A with pd edges A-B and B-C gives frontiers [A], [B], [C], [].
                        while (temp.size() != 0) {
                                    for (int j=0; j<temp.size(); j++) {
                                        CyNode root = (CyNode) temp.get(j);

                                        // A node whose Type is "protein", "supp_protein" or
                                        // "protein-combination" goes to the north partition; any
                                        // other Type goes to the south partition.
                                        String type = cyAtn.getStringAttribute(root.getIdentifier(),"DG_Type");
                                        if (type.equals("protein") || type.equals("supp_protein") || type.equals("protein-combination")) {
                                            tempNorth.add(root);
                                            cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_component", new Integer(compCount));
                                            cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_partition", "north");
                                            tf_count++;
                                            
                                        }
                                        else {
                                            tempSouth.add(root);
                                            cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_component", new Integer(compCount));
                                            cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_partition", "south");
                                            dna_count++;
                                        }
                                    }

                                  temp = getNeighbors(temp, compCount);
                           }

                        // The size counts both partitions but is stored only on north nodes; 3
                        // north and 2 south nodes give 5.
                        int ndCompSize = tempNorth.size() + tempSouth.size();
                        for(int i=0;i<tempNorth.size();i++) {
                            CyNode root = (CyNode) (tempNorth.get(i));
                            cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_compSize", new Integer (ndCompSize));
                           
                        }


                        // compCount is 1-based, so subtracting 1 gives the row; each partition is
                        // stored already sorted by identifier.
                        components[compCount-1][0] = sortNodes(tempNorth);
                        components[compCount-1][1] = sortNodes(tempSouth);
                    }
            }
           else {
                String type = cyAtn.getStringAttribute(rootGraphNode.getIdentifier(),"DG_Type");
                if (type.equals("protein") || type.equals("supp_protein") || type.equals("protein-combination"))
                        isolatedNorth.add(rootGraphNode);
                else
                        isolatedSouth.add(rootGraphNode);
                }
        }

         // North and south nodes are numbered separately, each from 0, through all components in
         // order and then through isolated nodes, so a node's nodeIndex equals its position in the
         // list returned for its partition.
         int indexCount =0;
         int indexCount2 = 0;
         
        for(int j=0; j<compCount;j++) {
            if(components[j][0].size() > 0)
            {
             for(int i=0;i<components[j][0].size();i++) {
                CyNode root = (CyNode) (components[j][0].get(i));
                cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (indexCount));               
                arrange.add(root);
                indexCount++;
                }
            }
          
              if(components[j][1].size() > 0)
            {
            for(int i=0;i<components[j][1].size();i++) {
                CyNode root = (CyNode) (components[j][1].get(i));
                cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (indexCount2));
                dna.add(root);
                indexCount2++;
                }
            }
    	}
            // Isolated nodes get a nodeIndex but no component, partition or compSize attribute.
            if(isolatedNorth.size() > 0)
        {
                for (int i=0;i<isolatedNorth.size();i++) {
                    CyNode root = (CyNode) (isolatedNorth.get(i));
                    cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (indexCount));
                    arrange.add(root);
                    indexCount++;
                }
        }
        
        if(isolatedSouth.size() > 0)
        {
                for (int i=0;i<isolatedSouth.size();i++) {
                    CyNode root = (CyNode) (isolatedSouth.get(i));
                    cyAtn.setAttribute(root.getIdentifier(), network.getIdentifier()+"_nodeIndex", new Integer (indexCount2));
                    dna.add(root);
                    indexCount2++;
                }
        }
        

        result[0] = arrange;
        result[1] = dna;
        // Only these three prefixed names are hidden; compSize stays visible.
        cyAtn.setUserVisible(network.getIdentifier()+"_component", false);
        cyAtn.setUserVisible(network.getIdentifier()+"_partition", false);
        cyAtn.setUserVisible(network.getIdentifier()+"_nodeIndex", false);

        // Removing "traversed" clears the visit marks, so a later call can traverse the same nodes
        // again instead of treating them all as already assigned.
        cyAtn.deleteAttribute("partition");
        cyAtn.deleteAttribute("nodeIndex");
        cyAtn.deleteAttribute("component");
        cyAtn.deleteAttribute("traversed");

        return result;
    }

    /*
     *  Returns the not yet traversed neighbours (over "pd" edges) of the given nodes.
     *      Takes an ArrayList containing the current nodes and the current component number
     */
    public static ArrayList getNeighbors(ArrayList firstOrder, int num) {

        ArrayList result = new ArrayList();
        
        for (int i=0; i<firstOrder.size(); i++) {
            CyNode rNode = (CyNode) firstOrder.get(i);

            RootGraph rootGraph = Cytoscape.getRootGraph();
            int index = rNode.getRootGraphIndex(); // get root graph index of node

            // The frontier node is marked as well, so an edge leading back to it from the next
            // frontier does not add it again.
            cyAtn.setAttribute(rNode.getIdentifier(), "traversed", new Boolean(true));

            // Edges are taken from the view's graph perspective; only those whose interaction is
            // "pd" lead to neighbours.
            int []edgeIndices = view.getGraphPerspective().getAdjacentEdgeIndicesArray(index, false, true, true);
            for (int j=0; j<edgeIndices.length; j++) {
                int edgeRootIndex = edgeIndices[j];
                CyEdge rootGraphEdge = (CyEdge) rootGraph.getEdge(edgeRootIndex);
                if (cyAtE.getStringAttribute(rootGraphEdge.getIdentifier(),"interaction").equals("pd")) {
                    // get the source_index and target_index of the edge
                    int sourceIndex = view.getGraphPerspective().getEdgeSourceIndex(edgeRootIndex);
                    int targetIndex = view.getGraphPerspective().getEdgeTargetIndex(edgeRootIndex);

                        CyNode sourceNode = (CyNode)rootGraph.getNode(sourceIndex);
                        CyNode targetNode = (CyNode)rootGraph.getNode(targetIndex);

                        // Self-loops are skipped; otherwise the neighbour is the target when this
                        // node is the source, else the source.
                        if (sourceIndex != targetIndex) {
                            if (sourceIndex == index) {
                                if ( ! cyAtn.hasAttribute(targetNode.getIdentifier(), "traversed")) {
                                    result.add(targetNode);
                                    // Marking at discovery keeps a node that two frontier nodes
                                    // reach in the same pass from being returned twice.
                                    cyAtn.setAttribute(targetNode.getIdentifier(), "traversed", new Boolean(true));
                                }
                            }
                            else {
                                if ( ! cyAtn.hasAttribute(sourceNode.getIdentifier(), "traversed")) {
                                    result.add(sourceNode);
                                    cyAtn.setAttribute(sourceNode.getIdentifier(), "traversed", new Boolean(true));
                                }
                            }
                    }
                }
            }
        }
        return result;
    }

    /*
     *  Returns an ArrayList and takes an ArrayList containing nodes in an unsorted way
     */
    public static ArrayList sortNodes(ArrayList unorderedList) {

        ArrayList result = new ArrayList();
        List sorting = new ArrayList();
        // Lists of size 0 or 1 are returned as the same object; larger lists come back as a new
        // list, and the input is not reordered.
        if (unorderedList.size() > 1) {

            result.clear();
            sorting.clear();

            for (int j=0; j<unorderedList.size(); j++)
                sorting.add(((CyNode)unorderedList.get(j)).getIdentifier());

                // Identifiers sort as strings, so "n10" comes before "n2".
                Collections.sort(sorting);

            Iterator it = sorting.iterator();

            while (it.hasNext()) {
                String id = (String) it.next();
                // Every sorted identifier is matched by a full scan of the input, which takes n×n
                // comparisons.
                for (int j=0; j<unorderedList.size(); j++) {
                    CyNode nd = (CyNode) unorderedList.get(j);
                    if (id.equals(nd.getIdentifier()))
                            result.add(nd);
                }
            }
            unorderedList = result;
            }

        return unorderedList;
    }
}
