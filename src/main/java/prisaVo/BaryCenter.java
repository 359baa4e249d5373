/*
 * Orders the nodes of a layer by barycenter, where each node's value is the mean position of its
 * neighbours, and sorts the nodes ascending by that value with an in-place quicksort over
 * two-column rows of original index and value. The plain variant reads neighbour positions from
 * the current network's "_nodeIndex" attribute. The colour variant reads them from the order of a
 * holder list and also hands its result to CollectData. Both then record each node's final rank in
 * a hidden per-network attribute through preparationAccu, so the current network and view must be
 * set before a call.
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

public class BaryCenter{
	
	//barycenter ordering over the pd edges
	public static ArrayList crossingMinimization(ArrayList layerNodes, ArrayList pdEdges){
		CyNetwork cyNet = Cytoscape.getCurrentNetwork();
		CyNetworkView cyView = Cytoscape.getCurrentNetworkView();
		ArrayList sortedNodes = new ArrayList();
		double[][] ratios = new double[layerNodes.size()][2];
		double[][] ratios2 = new double[layerNodes.size()][2];
		CyAttributes cyAtn = Cytoscape.getNodeAttributes();
		CyAttributes cyAte = Cytoscape.getEdgeAttributes();
		for (int i = 0; i < layerNodes.size(); i++){
			int sum = 0;
			int depth = 0;
			CyNode v = (CyNode) layerNodes.get(i);
			RootGraph rootGraph = Cytoscape.getRootGraph();
			int rootGraphIndex = v.getRootGraphIndex();
			// Only edges whose "interaction" attribute is "pd" count. A self-loop matches both
			// tests below, so it adds the node's own index twice.
			int[] edges = cyView.getGraphPerspective().getAdjacentEdgeIndicesArray(rootGraphIndex,false, true, true);
			for (int j = 0; j < edges.length; j++){
				int edge = edges[j];
				CyEdge myedge = (CyEdge) rootGraph.getEdge(edge);
				String s1 = cyAte.getStringAttribute(myedge.getIdentifier(), "interaction");
				if (s1.equals("pd")){
					int sourceIndex = cyView.getGraphPerspective().getEdgeSourceIndex(edge);
					int targetIndex = cyView.getGraphPerspective().getEdgeTargetIndex(edge);
					CyNode source = (CyNode) rootGraph.getNode(sourceIndex);
					CyNode target = (CyNode) rootGraph.getNode(targetIndex);
					if (target.getIdentifier().equals(v.getIdentifier())){
						depth++;
						sum = sum + cyAtn.getIntegerAttribute(source.getIdentifier(), cyNet.getIdentifier() + "_nodeIndex").intValue();
					}
					if (source.getIdentifier().equals(v.getIdentifier())){
						depth++;
						sum = sum + cyAtn.getIntegerAttribute(target.getIdentifier(), cyNet.getIdentifier() + "_nodeIndex").intValue();
					}
				}
			}
			if (depth != 0){
				// for the sorting of the ratios
				ratios[i][0] = i;
				// Mean neighbour position; neighbours at indices 1, 4 and 7 give depth 3, sum 12
				// and ratio 4.0.
				ratios[i][1] = 1.0 / depth * sum;
			}
			else{
				ratios[i][0] = i;
				// Nodes without pd edges get 0, so they sort to the front.
				ratios[i][1] = 0;
			}
		}
		// Column 0 keeps the original list index, which the loop below uses to map each sorted row
		// back to its node.
		ratios = BaryCenter.qsort(ratios, 0, layerNodes.size()-1);
		// store the new order and the new node index of each node
		for (int i = 0; i < layerNodes.size(); i++){
			double d = ratios[i][0];
			sortedNodes.add(layerNodes.get((int) d));
			// Overwrites "_nodeIndex" with the new rank, so a later call reads the new order.
			cyAtn.setAttribute(((CyNode) layerNodes.get((int)d)).getIdentifier(), cyNet.getIdentifier() + "_nodeIndex", new Integer(i));
		}
		preparationAccu(sortedNodes);
		return sortedNodes;
	}
	
	//barycenter ordering with colors
	public static ArrayList crossingMinimizationColors(ArrayList<CyNode> holder, ArrayList<CyNode> baryNodes, ArrayList<CyEdge> baryEdges){
		ArrayList nodes = new ArrayList();
		//if the barycenter nodes ist empty
		if (baryNodes.size() == 0)
			nodes = new ArrayList();
		else{
			double[][] countSum = new double[baryNodes.size()][2];
			//initialize the first and second entries in countSum
			for (int k = 0; k < baryNodes.size(); k++){
				for (int l = 0; l < 2; l++){
					countSum[k][l] = 0;
				}
			}
			int counter = 0;
			if (baryEdges.size() != 0){
				for (CyEdge e : baryEdges){
					CyNode source = (CyNode) e.getSource();
					CyNode target = (CyNode) e.getTarget();
					int q = 1;
					for (CyNode n : baryNodes){
						String s1 = n.getIdentifier();
						String s2 = source.getIdentifier();
						String s3 = target.getIdentifier();
						if (s1.equals(s2)){
							// q counts baryNodes from 1, so row q-1 belongs to node n.
							double v1 = countSum[q - 1][0];
							double v2 = countSum[q - 1][1];
							int v3 = 1;
							// v3 is the 1-based position of each holder node; neighbours at
							// positions 2 and 5 give count 2, sum 7 and barycenter 3.5. Neighbours
							// absent from holder add nothing.
							for (CyNode n1 : holder){
								if (s3.equals(n1.getIdentifier())){
									countSum[q - 1][0] = v1 + 1;
									countSum[q - 1][1] = v2 + v3;
									double summe = v2+v3;
								}
								v3++;
							}
						}
						else if (s1.equals(s3)){
							double v1 = countSum[q - 1][0];
							double v2 = countSum[q - 1][1];
							int v3 = 1;
							for (CyNode n1 : holder){
								if (s2.equals(n1.getIdentifier())){
									countSum[q - 1][0] = v1 + 1;
									countSum[q - 1][1] = v2 + v3;
									double summe = v2+v3;
								}
								v3++;
							}
						}
						q++;
					}
					counter++;
				}
				double[][] barycenters = new double[baryNodes.size()][2];
				for (int k = 0; k < baryNodes.size(); k++){
					double di = 0;
					double temp;
					// A node with no neighbour in holder gets 0.
					if (countSum[k][0] == 0)
						temp = 0;
					else
						temp = (1.0/countSum[k][0])*countSum[k][1];
					barycenters[k][0] = k;
					barycenters[k][1] = temp;
				}
				double[][] sorted = qsort(barycenters, 0, baryNodes.size()-1);
				//index on ArrayList "nodes"
				for (int i = 0; i < baryNodes.size(); i++){
					double d = sorted[i][1];
					// Column 0 of each sorted row is the node's original index in baryNodes.
					nodes.add(baryNodes.get((int) sorted[i][0]));
					
				}
			}
			else
				nodes.addAll(baryNodes);
		}
		preparationAccu(nodes);
		CollectData.setAllProteinNodes(nodes);
		return nodes;
	}

	//stores the position of each node as a hidden attribute
	public static void preparationAccu(ArrayList nodes){
		CyAttributes cyAtn = Cytoscape.getNodeAttributes();
		CyNetwork cyNet = Cytoscape.getCurrentNetwork();
		//for the index for each node
		for (int m = 0; m < nodes.size(); m++){
			// Stores the 0-based rank of each node under "_NIndex".
			cyAtn.setAttribute(((CyNode) nodes.get(m)).getIdentifier(), cyNet.getIdentifier() + "_NIndex", new Integer(m));
			cyAtn.setUserVisible(cyNet.getIdentifier() + "_NIndex", false);
		}
	}
	
	//swaps two rows
	public static void exchange(double[][] dt, int i, int j){
		double hilf = dt[i][0];
		double hilf2 = dt[i][1];
		dt[i][0] = dt[j][0];
		dt[i][1] = dt[j][1];
		dt[j][0] = hilf;
		dt[j][1] = hilf2;
	}
	
	//partitions the rows by their second entry
	public static int partition(double[][] dt, int lo, int hi){
		// Hoare partition around the first row's value; rows are swapped whole, so index and value
		// stay paired.
		double p = dt[lo][1];
		int i = lo - 1;
		int j = hi + 1;
		while (i < j)
		{
			do{
				j--;
			}
			while (dt[j][1] > p);
			do{
				i++;
			}
			while (dt[i][1] < p);
			if (i < j)
				exchange(dt, i, j);
		}
		// After the loop, rows lo..j are no greater than the pivot and rows j+1..hi are no
		// smaller, so qsort recurses on lo..p including p.
		return j;
	}
	
	//sorts the rows by their second entry
	public static double[][] qsort(double [][] dt, int lo, int hi){
		// A range of fewer than two rows is already sorted, including an empty list, where hi is
		// -1.
		if (lo < hi){
			int p = partition(dt, lo, hi);
			qsort(dt, lo, p);
			qsort(dt, p+1, hi);
		}
		return dt;
	}
}
