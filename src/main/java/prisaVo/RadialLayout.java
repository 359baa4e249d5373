/*
 * Lays out the current network view. When CollectData reports two node types, it fetches the
 * components, orders them by node count and gives each component with nodes in both partitions a
 * layout computed by LayoutCalculation. Components with nodes in only one partition are stacked in
 * a column at x = 0. Otherwise the whole node list goes to LayoutCalculation.oneCircle. The static
 * oY and oRp hold the running stacking position from one stacked component to the next, and state
 * holds the domains flag behind getDomains and setDomains.
 */
package prisaVo;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;

import giny.view.NodeView;

import java.util.ArrayList;

public class RadialLayout {


    /**
     * Domains preference, false until setDomains is called.
     */
    public static boolean state = false;
    
    /**
     * oY and oRp are static; each run starts them at 0, and the stacking position carries over
     * between the components of a run.
     */
    public static double oRp,oY;
 
    /**
     *  Performs Circular layout in multiple components if that's the case
     */
    public void performLayout()
    {
        ArrayList rootGraphNodeTF = new ArrayList();
        ArrayList rootGraphNodeDNA = new ArrayList();
        ArrayList displayNodeTF = new ArrayList();
        ArrayList displayNodeDNA = new ArrayList();
        
        double xch[] = new double[4];
        int cnt = 0;

        CyNetwork net = Cytoscape.getCurrentNetwork();
        CyNetworkView currentView = Cytoscape.getCurrentNetworkView();
        CyAttributes cyAtn = Cytoscape.getNodeAttributes();
        CyAttributes cyAtE = Cytoscape.getEdgeAttributes();
        // Resetting both values makes every run stack from the same origin instead of below the
        // previous run's nodes.
        setY(0);
        setOldRp(0);
        ArrayList totalEdges = CollectData.edgeCollection(currentView, net);
        ArrayList north = CollectData.justTheNodes();

        if(CollectData.getTwoTypes()) {

                ArrayList components[][] = Component.getComponents(north);  // get all components

                // The prefixed edge "traversed" attribute is cleared both before and after the
                // layout loop, so no marks are left from an earlier run or this one.
                cyAtE.deleteAttribute(net.getIdentifier()+"_traversed");

                int sizeComponents = Component.numberOfComponents();

                // Each row pairs a component's row index with its node count, so column 0 still
                // names the component after sorting; node counts 4, 9 and 2 give rows {0,4},
                // {1,9}, {2,2}.
                double sizeOfComponents[][] = new double[sizeComponents][2];

                for (int i=0; i<sizeComponents; i++){
                        double addnodes = components[i][0].size() + components[i][1].size();
                        sizeOfComponents[i][0] = i;
                        sizeOfComponents[i][1] = addnodes;
                }

                double sorted[][] = CollectData.qsort(sizeOfComponents, 0, sizeComponents-1);
               
                // walk the components from the largest to the smallest
                for (int t=1; t<=sizeComponents; t++) {

                    // sorted[sizeComponents-t] with t running from 1 to n reads the sorted rows
                    // from last to first; with n = 3, t = 1 reads row 2.
                    if(components[(int)sorted[sizeComponents-t][0]][0].size() > 0 && components[(int)sorted[sizeComponents-t][0]][1].size() > 0)
                    {
                        ArrayList rootNodes = CollectData.nodeCollection(net, currentView, components[(int)sorted[sizeComponents-t][0]][0], components[(int)sorted[sizeComponents-t][0]][1]);

                        // The rank t is passed in, so each component's centre depends on its place
                        // in this order.
                        double[] corresult = LayoutCalculation.layoutCenterCoordinates(currentView,t);
                        double common = corresult[0];
                        double add = corresult[1];
                        double orgc = corresult[2];
                        double orgs = corresult[3];

                        currentView = LayoutCalculation.calculateNodePositions(currentView, rootNodes, common, add, orgc, orgs); 
                        
                        currentView = LayoutCalculation.optimizeView(currentView,net,rootNodes, totalEdges,common,add,orgc,orgs);  // Node positions

                        ArrayList redraw = LayoutCalculation.edgesToRedraw(currentView, CollectData.getPdEdges(components[(int)sorted[sizeComponents-t][0]][2],sizeComponents), common, add, orgc);
                        currentView = LayoutCalculation.setBends(currentView, redraw, common, add, orgc, orgs);
                        
                        LayoutCalculation.redrawPpEdges(currentView, common, add, orgc,orgs);                    
                    }

                    // Case of a component with protein nodes only

                   else if(components[(int)sorted[sizeComponents-t][0]][1].size() == 0)
                   {
                        // Only the north column is placed here, since this branch is reached only
                        // when the south column is empty.
                        for(int k=0;k<components[(int)sorted[sizeComponents-t][0]][0].size(); k++)
                        {
                            CyNode rootGraphNode = (CyNode) components[(int)sorted[sizeComponents-t][0]][0].get(k);
                            NodeView nodeView = currentView.getNodeView(rootGraphNode);
                            nodeView.setXPosition(0);

                            // Each node sits below the previous one by the prior gap plus twice
                            // its own height: with height 30, the first node gets y = 0+0+60 = 60
                            // and the next 60+60+60 = 180.
                            double y_add = getY() + getOldRp() + nodeView.getHeight() + nodeView.getHeight();
                            nodeView.setYPosition(y_add);

                            cyAtn.setAttribute(rootGraphNode.getIdentifier() , "x", new Double(0));
                            cyAtn.setAttribute(rootGraphNode.getIdentifier() , "y", new Double(y_add));

                            setY(y_add);
                            setOldRp(nodeView.getHeight() + nodeView.getHeight());
                           
                            // The x and y attributes are written only for protein-only components
                            // and hidden from the user.
                            cyAtn.setUserVisible("x", false);
                            cyAtn.setUserVisible("y", false);
                       }
                       cnt++;
                   }

                   // Case of a component without protein nodes
                   
                   else {

                        for(int l=0;l<components[(int)sorted[sizeComponents-t][0]][1].size();l++)
                        {
                                 CyNode rootGraphNode = (CyNode) components[(int)sorted[sizeComponents-t][0]][1].get(l);
                                 NodeView nodeView = currentView.getNodeView(rootGraphNode);
                                 nodeView.setXPosition(0);
                                 // South-only components use the same stacking arithmetic but
                                 // write no x or y attribute.
                                 nodeView.setYPosition(getY() + getOldRp() + nodeView.getHeight() + nodeView.getHeight());

                                 setY(getY() + getOldRp() + nodeView.getHeight() + nodeView.getHeight());
                                 setOldRp(nodeView.getHeight() + nodeView.getHeight());
                        }
                      cnt++;
                    }
                }

             cyAtE.deleteAttribute(net.getIdentifier()+"_traversed");
             // Fitting the content comes before the update, so the redrawn view shows every placed
             // component.
             currentView.fitContent();
             currentView.updateView();
        }
            else {
                // With a single node type, no component split is made and all nodes go to one
                // circle.
                LayoutCalculation.oneCircle(north);
        }
           
    }

    public static void setOldRp(double willSet) {
        oRp = willSet;
    }

    public static double getOldRp() {
        return oRp;
    }

     public static void setY(double willSet) {
        oY = willSet;
    }

    public static double getY() {
        return oY;
    }

    public static boolean getDomains() {
        return state;
    }
    /*
     * Sets the domains preference
     * 
     * @param clk Takes a boolean value as argument
     *
     */
    public static void setDomains(boolean clk) {
        state = clk;
    }


}
