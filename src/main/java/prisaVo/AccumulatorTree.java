package prisaVo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;

import giny.model.RootGraph;

import java.util.ArrayList;

public class AccumulatorTree{
	
	public static int[] accuTree;//accumulator tree
	
	//counts the crossings of the pd edges between the given nodes and their sorted neighbors
	public static int insertionSortPlus(ArrayList allnodes, ArrayList loopNodeIndices, ArrayList loopEdgeIndices){
		// The insertionSortPlus parameter order is (allnodes, loopNodeIndices, loopEdgeIndices),
		// while sortingEdges declares (loopBaryCenterNodes, loopNodeIndices, loopEdgeIndices);
		// only the first argument is read there.
		ArrayList hilf = new ArrayList();
		ArrayList positions = sortingEdges(allnodes, loopNodeIndices, loopEdgeIndices);
		// The tree is sized from the node list here, not from the number of collected positions.
		initialization(loopNodeIndices);
		return crossCount(positions);
	}
	
	//initialization of an accumulator tree
	public static void initialization(ArrayList nodes){
		// Tree size is 2^(ceil(log2 n)+1) - 1, a full binary tree with at least n leaves; for n =
		// 5 leaves, ceil(log2 5) = 3, giving 15 cells. For n = 1 the log is 0, giving 1 cell. The
		// leaf count comes from the node list passed in, so every position in the crossCount input
		// must be below that leaf count.
		double hilf = Math.pow((double)2, ((int) Math.ceil(Math.log(nodes.size())/ Math.log(2)) + 1))- 1;
		int size = (int) hilf;
		accuTree = new int[size];
		for(int i = 0; i < accuTree.length; i++){
			accuTree[i] = 0;
		}
	}
	
	//inserts each position into the leaves of the accumulator tree and sums up the crossings on the way to the root
	public static int crossCount(ArrayList positions){
		int current;
		int swapcrossings = 0;
		// Leaves start at index length/2 in heap layout (children of c are 2c+1 and 2c+2); for 15
		// cells the leaves are cells 7 to 14.
		int treeWidth = accuTree.length / 2;
		int scale;
		// With zero or one position there is nothing to cross, so the result stays 0.
		if (positions.size() > 1){
			for (int i = 0; i < positions.size(); i++){
				scale = ((Integer) positions.get(i)).intValue();
				current = scale + treeWidth;
				accuTree[current] = accuTree[current] + 1;
				// Walk from leaf to root; at each left child (odd index), add the count in its
				// right sibling, that is, the earlier entries with a larger position. Each such
				// entry crosses the current edge.
				while (current > 0){
					if (current % 2 != 0)
						swapcrossings = swapcrossings + accuTree[current+1];
					// Parent of cell c in heap layout; this also bumps every ancestor so later
					// inserts see this entry.
					current = (current - 1) / 2;
					accuTree[current] = accuTree[current] + 1;
				}
			}
		}
		return swapcrossings;
	}
	
	//returns the node indices at the other end of the pd edges, sorted per node
	public static ArrayList sortingEdges(ArrayList loopBaryCenterNodes, ArrayList loopNodeIndices, ArrayList loopEdgeIndices){
		CyNetwork cyNet = Cytoscape.getCurrentNetwork();
		CyNetworkView cyView = Cytoscape.getCurrentNetworkView();
		CyAttributes cyAtn = Cytoscape.getNodeAttributes();
		CyAttributes cyAte = Cytoscape.getEdgeAttributes();
		RootGraph rootGraph = Cytoscape.getRootGraph();
		ArrayList pdEdges = new ArrayList();
		ArrayList positions = new ArrayList();
		for (int i = 0; i < loopBaryCenterNodes.size(); i++){
			CyNode v = (CyNode) loopBaryCenterNodes.get(i);
			int rootGraphIndex = v.getRootGraphIndex();
			// Adjacent edges in both directions, including undirected ones, taken from the current
			// view's perspective.
			int[] edges = cyView.getGraphPerspective().getAdjacentEdgeIndicesArray(rootGraphIndex, false, true, true);
			int[][] hilfArray = new int[edges.length][2];
			int count = 0;
			for (int j = 0; j < edges.length; j++){
				int edge = edges[j];
				int sourceIndex = cyView.getGraphPerspective().getEdgeSourceIndex(edge);
				int targetIndex = cyView.getGraphPerspective().getEdgeTargetIndex(edge);
				CyNode source = (CyNode) rootGraph.getNode(sourceIndex);
				CyNode target = (CyNode) rootGraph.getNode(targetIndex);

				// put the edge in hilfArray for the sorting of its adjacent edges
				hilfArray[count][0] = edge;
				// Keep the index of the opposite end; for a self-loop the source branch is taken
				// and the node's own index is used.
				if (sourceIndex == rootGraphIndex){
					hilfArray[count][1] = cyAtn.getIntegerAttribute(target.getIdentifier(), cyNet.getIdentifier() + "_nodeIndex").intValue();
					count++;
				}
				else{
					hilfArray[count][1] = cyAtn.getIntegerAttribute(source.getIdentifier(), cyNet.getIdentifier() + "_nodeIndex").intValue();
					count++;
				}
			}
			// Sorting by neighbor index makes each node's edges appear left to right, which is the
			// order the crossing count assumes.
			int [][] sorted = qsort(hilfArray, 0, hilfArray.length-1);
			// put the adjacent edges of a node into a list
			for (int k = 0; k < edges.length; k++){
				CyEdge e1 = (CyEdge) rootGraph.getEdge(sorted[k][0]);
				String s1 = cyAte.getStringAttribute(e1.getIdentifier(), "interaction");
				// only pd edges
				if (s1.equals("pd")){
					pdEdges.add(e1);
					positions.add(new Integer(sorted[k][1]));
				}
			}
		}
		return positions;
	}
	
	//swaps two rows
	public static void exchange(int[][] dt, int i, int j){
		int hilf = dt[i][0];
		int hilf2 = dt[i][1];
		dt[i][0] = dt[j][0];
		dt[i][1] = dt[j][1];
		dt[j][0] = hilf;
		dt[j][1] = hilf2;
	}
	
	//partitions the rows by their second entry
	public static int partition(int[][] dt, int lo, int hi){
		int p = dt[lo][1];
		int i = lo - 1;
		int j = hi + 1;
		// Hoare partition: the returned j splits the range into [lo..j] and [j+1..hi], each
		// holding at least one row, so the recursion always shrinks.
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
		return j;
	}
	
	//sorts the rows by their second entry
	public static int[][] qsort(int [][] dt, int lo, int hi){
		if (lo < hi){
			int p = partition(dt, lo, hi);
			// Recurse on lo..p, not p-1, because the pivot row is not fixed at p with the Hoare
			// scheme.
			qsort(dt, lo, p);
			qsort(dt, p+1, hi);
		}
		return dt;
	}
}
