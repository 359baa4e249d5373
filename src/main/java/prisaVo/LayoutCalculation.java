/*
 * Lays out a domain–protein interaction graph as two concentric rings and routes the edges around
 * them. layoutCenterCoordinates sizes the inner domain ring and the outer protein ring, and
 * offsets each graph along y past the previous one. calculateNodePositions spaces the nodes
 * evenly; optimizeView then pulls each protein toward the mean angle of its domains, and
 * secondRound or secondRoundColors resolve crowding. Angles and coordinates are kept in node
 * attributes keyed by the network identifier plus "_Angle", "_x" and "_y". Edge routing reads
 * these back and shares the static bisector tables: setBends arcs protein–domain edges along
 * domain-ring gaps, and redrawPpEdges, calculateRing, edgesPushAway and positionforEdge nest
 * protein–protein bends outside the protein ring.
 */
package prisaVo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;

import giny.model.RootGraph;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LayoutCalculation {

    /**
     * Scratch values for the node size being read, plus running maxima over all domain and protein
     * views. Only layoutCenterCoordinates writes them, and it only ever raises a maximum. Because
     * they are static they persist across calls, so a later graph's radii are based on widths at
     * least as large as any seen for earlier graphs.
     */
    public static double heightDomain = 0.0;
    public static double maxHeightDomain = 0.0;
    public static double widthDomain = 0.0;
    public static double maxWidthDomain = 0.0;
    public static double heightProtein = 0.0;
    public static double maxHeightProtein = 0.0;
    public static double widthProtein = 0.0;
    public static double maxWidthProtein = 0.0;
    /**
     * Inner ring radius Rd of the most recent layoutCenterCoordinates call, stored through
     * setDomainRadius.
     */
    public static double domainRadius;
    public static ArrayList domainNodes;
    public static ArrayList proteinNodes;
    /**
     * One row per protein ring position, filled by calculateBisector. Column 0 is the angle
     * halfway between that protein and the next one in list order, wrapping at the end. Column 1
     * counts the protein–protein bends already routed through that gap; positionforEdge raises it
     * and uses it to push later bends outward.
     */
    public static double[][] bisector;
    /**
     * For each protein gap (same index as bisector), the edges whose bends pass through it.
     * setBisector recreates every list empty, and setEdgeBiSec appends to them.
     */
    public static ArrayList<CyEdge>[] edgePerBiSec;
    /**
     * Gap midpoint angles for the domain ring, built by calculateBisectorPD in domain-list order
     * and read by drawCurvedPdEdge to place bend handles. Unlike bisector, it has no counter
     * column.
     */
    public static double[] bisectorPD;

    public static void setDomainRadius(double radius) {
        domainRadius = radius;
    }

    public static double getDomainRadius() {
        return domainRadius;
    }

    /**
     * 
     * calculates the coordinates for domain and protein nodes
     * @param networkView
     * @param graphIndex
     * @return double [] coordinates of x and y plus radius of domains and radius
     *                   of proteins
     */
    public static double[] layoutCenterCoordinates(CyNetworkView networkView, int graphIndex){
        // The radii are derived only from the widest domain and widest protein, never from their
        // heights. The result is returned and also kept in shared state (RadialLayout's y and old
        // Rp, and domainRadius) so the next graph can be placed relative to this one.
        int domainCount = 0;
        int proteinCount = 0;
        double[]coordinates = new double[4];
        ArrayList aid = CollectData.getAllDomainNodes();
        ArrayList aip = CollectData.getAllProteinNodes();
        double x;
        double y;
        double Rd;
        double Rp;
        // Each view's height and width are compared against the stored maxima. The heights are
        // tracked but do not enter any formula below.
        for (int i =0; i<aid.size(); i++){
            NodeView view = networkView.getNodeView((CyNode)aid.get(i));
            heightDomain = view.getHeight();
            if (heightDomain>maxHeightDomain){
                maxHeightDomain=heightDomain;
            }
            widthDomain = view.getWidth();
            if (widthDomain > maxWidthDomain){
                maxWidthDomain = widthDomain;
            }
        }
        for (int i =0; i<aip.size(); i++){
            NodeView view = networkView.getNodeView((CyNode)aip.get(i));
            heightProtein = view.getHeight();
            if (heightProtein>maxHeightProtein){
                maxHeightProtein=heightProtein;
            }
            widthProtein = view.getWidth();
            if (widthProtein > maxWidthProtein){
                maxWidthProtein = widthProtein;
            }
        }
        domainCount = aid.size();
        proteinCount = aip.size();

        //calculate overall radius
        Rd = (2*(double)domainCount*maxWidthDomain)/(2*Math.PI);
        // Rd makes the domain ring's circumference equal to two widest-domain widths per domain:
        // 10 domains of width 30 give Rd = 600/(2π) ≈ 95.5. The protein ring starts six protein
        // widths further out, so a protein width of 40 gives Rp ≈ 95.5 + 240 = 335.5.
        Rp = Rd+6*maxWidthProtein;
        // If the protein ring is too short to give each protein two widths of arc, Rp is enlarged
        // to exactly that size. With Rp 335.5 and 30 proteins of width 40: 2108/2400 ≈ 0.88 < 1,
        // so Rp becomes 2400/(2π) ≈ 382.0. With no proteins the divisor is zero, the quotient is
        // not below 1, and Rp keeps its first value.
        if((2*Rp*Math.PI)/(2*(double)proteinCount*maxWidthProtein)<1){
            Rp = (2*(double)proteinCount*maxWidthProtein)/(2*Math.PI);
        }
        // Graph indices 0 and 1 both count as the first graph: it is centered at the origin and
        // the stored y is reset. The shared y and Rp are only meaningful when graphs are laid out
        // in index order.
        if (graphIndex<2){
             x=0;
             y=0;
             RadialLayout.setY(y);
        }
        else{
            x=0;
            // Every later graph is centered on the y axis, below the previous center by the
            // previous Rp plus a margin that grows with this graph's protein count. proteinCount/2
            // is integer division. Example: previous y 0, previous Rp 300, Rp 400, 11 proteins:
            // (11/2 − 1) + 1 = 5, 0.1·5 + 1 = 1.5, 1.25·400·1.5 = 750, so y = 1050.
            y=RadialLayout.getY() + RadialLayout.getOldRp() +
              (1.25*Rp)*(0.1*((proteinCount/2-1)+1.0)+1.0);
        }
        coordinates [0] = x;
        coordinates [1] = y;
        coordinates [2] = Rd;
        coordinates [3] = Rp;

        // The old Rp stored here can be raised later by positionforEdge to the outermost bend
        // radius. The next graph's offset therefore clears both this graph's protein ring and its
        // protein–protein bends.
        RadialLayout.setY(y);
        RadialLayout.setOldRp(Rp);
        setDomainRadius(Rd);
        return coordinates;
    }

    /**
     * 
     * calculates the angle positions of nodes in a interaction graph
     * @param networkView
     * @param rootNodes
     * @param x
     * @param y
     * @param Rd
     * @param Rp
     * @return CyNetworkView
     */
    public static CyNetworkView calculateNodePositions (CyNetworkView networkView,
            ArrayList rootNodes, double x, double y, double Rd, double Rp)
    {
        // Places domains, then proteins, at equal angular steps in their list order, starting at 0
        // degrees and increasing. The angles written here are the "slot" angles that optimizeView
        // later recomputes from list positions, so both must see the lists in the same order.
        ArrayList aid = CollectData.getAllDomainNodes();
        ArrayList aip = CollectData.getAllProteinNodes();
        CyNetwork network = Cytoscape.getCurrentNetwork();
        int domainCount = aid.size();
        int proteinCount = aip.size();
        int domainPosition = 0;
        int proteinPosition = 0;
        double epsDomain = 0.0;
        double epsProtein = 0.0;
        // The angular step is in degrees, e.g. 8 domains → 45°, so domain i sits at 45·i. A count
        // of zero makes the step infinite, but the matching loop then has no iterations.
        double angleDomain = 360/(double)domainCount;
        double angleProtein = 360/(double)proteinCount;
        double xx = 0.0;
        double yy = 0.0;
        //assign angle for domain and protein nodes
        for (int i =0; i< aid.size();i++){
            CyNode domainNode =   (CyNode)aid.get(i);
            CyAttributes attr = Cytoscape.getNodeAttributes();
            NodeView nodeView = networkView.getNodeView(domainNode);

            //set angle
            attr.setAttribute(domainNode.getIdentifier(),
                              network.getIdentifier()+"_Angle",new Double(angleDomain*domainPosition));
            // The angle is converted to radians because Math.cos and Math.sin expect radians.
            epsDomain=angleDomain*domainPosition*(Math.PI/180);

            //set coordinates
            xx = x + Rd*Math.cos(epsDomain);
            yy = y + Rd*Math.sin(epsDomain);
            nodeView.setXPosition(xx);
            nodeView.setYPosition(yy);
            domainPosition++;

            //save coordinates as attributes
             attr.setAttribute(
                         domainNode.getIdentifier(),
                         network.getIdentifier()+"_x",
                         new Double(xx));
             attr.setUserVisible(network.getIdentifier()+"_x", false);
             attr.setAttribute(
                         domainNode.getIdentifier(),
                         network.getIdentifier()+"_y",
                         new Double(yy));
             attr.setUserVisible(network.getIdentifier()+"_y", false);
        }
        // Same placement on the outer ring. Example: 4 proteins, Rp 200, center (0,0): the angles
        // are 0, 90, 180, 270, giving about (200,0), (0,200), (−200,0), (0,−200), with
        // floating-point residue on the zero coordinates.
        for (int i =0 ; i< aip.size(); i++){
             CyNode proteinNode =   (CyNode)aip.get(i);
             CyAttributes attr = Cytoscape.getNodeAttributes();
             NodeView nodeView = networkView.getNodeView(proteinNode);

             //set angle 
             attr.setAttribute(proteinNode.getIdentifier(),network.getIdentifier()+"_Angle",
                              new Double(angleProtein*proteinPosition));

             // Visibility is set per attribute name, not per node. Hiding "_Angle" here therefore
             // also hides the angles written for domains in the loop above.
             attr.setUserVisible(network.getIdentifier()+"_Angle", false);
             epsProtein=angleProtein*proteinPosition*(Math.PI/180);

             //set coordinates
             xx = x + Rp*Math.cos(epsProtein);
             yy = y + Rp*Math.sin(epsProtein);
             nodeView.setXPosition(xx);
             nodeView.setYPosition(yy);
             proteinPosition++;

             //save coordinates as attributes
             attr.setAttribute(proteinNode.getIdentifier(),network.getIdentifier()+"_x",
                               new Double(xx));
             attr.setUserVisible(network.getIdentifier()+"_x", false);
             attr.setAttribute(proteinNode.getIdentifier(),network.getIdentifier()+"_y",
                               new Double(yy));
             attr.setUserVisible(network.getIdentifier()+"_y", false);
        }
        return networkView;
    }

    /**
     * 
     * sets optimized positions for protein nodes
     * @param networkView
     * @param network
     * @param rootNodes
     * @param totalEdges
     * @param x
     * @param y
     * @param Rd
     * @param Rp
     * @return CyNetworkView
     */
    public static CyNetworkView optimizeView (CyNetworkView networkView, CyNetwork network,
             ArrayList rootNodes, ArrayList totalEdges, double x, double y, double Rd,
             double Rp){
        // Moves each protein toward the mean angle of its domain neighbours while keeping it
        // inside its own evenly spaced slot. It then hands the placed and wanted angles to a
        // second pass that settles crowding. Proteins are handled in list order, and the row index
        // of angles equals the list position.
        ArrayList aip =CollectData.getAllProteinNodes();
        ArrayList aid =CollectData.getAllDomainNodes();
        CyAttributes attr = Cytoscape.getNodeAttributes();
        CyAttributes networkAttr = Cytoscape.getNetworkAttributes();
        CyNetwork net = Cytoscape.getCurrentNetwork();
        double angleProtein = 360/(double)aip.size();
        double angleDomain = 360/(double)aid.size();
        // Per protein, column 0 holds the angle actually given in this pass and column 1 the angle
        // it wanted. Equal columns mean the protein already sits where it wants, and the second
        // pass leaves it alone.
        double[][] angles = new double[aip.size()][2];
        int proteinPosition = 0;

        //define angle range from domain to domain
        for (int i =0; i< angles.length;i++){
            angles[i][0] = -1.0;
            angles[i][1] = -1.0;
        }

        //loop over each protein node
        Iterator iter = aip.iterator();
        while (iter.hasNext()) {
            ArrayList domainNeighbours = new ArrayList();
            CyNode proteinNode = (CyNode) iter.next();
            NodeView proteinNodeView = networkView.getNodeView(proteinNode);
            List neighbours = new ArrayList();
            RootGraph rootGraph = Cytoscape.getRootGraph();
            int proteinNodeCyIndex = proteinNode.getRootGraphIndex();
            // The protein's adjacent edges are taken from the view's graph perspective. The loop
            // below keeps the endpoint at the other end of each edge.
            int[] adjacentEdgeIndices =
                networkView.getGraphPerspective().getAdjacentEdgeIndicesArray(
                        proteinNodeCyIndex, false, true, true);

            for (int i = 0; i < adjacentEdgeIndices.length; i++){
                int edge = adjacentEdgeIndices[i];
                int edgeSourceIndex =
                    networkView.getGraphPerspective().getEdgeSourceIndex(edge);
                int edgeTargetIndex =
                    networkView.getGraphPerspective().getEdgeTargetIndex(edge);
                CyNode source = (CyNode)rootGraph.getNode(edgeSourceIndex);
                CyNode target = (CyNode)rootGraph.getNode(edgeTargetIndex);
                // Self-loops are skipped. A node joined by two edges is added twice, and it is
                // then also counted twice in the domain mean below.
                if (!source.getIdentifier().equals(target.getIdentifier())){
                    if (source.getIdentifier().equals(proteinNode.getIdentifier())){
                        neighbours.add(target);
                    }
                    else {
                        neighbours.add(source);
                    }
                }
            }

            double[][] minMax = new double[neighbours.size()][2];

            for (int i=0; i<neighbours.size(); i++){
                minMax[i][0] = -1;
                minMax[i][1] = 0;
            }

            // This is the slot angle the protein received in calculateNodePositions, recomputed
            // from its list position.
            double proteinAngle = angleProtein*proteinPosition;
            double sumDomain = 0.0;
            int domainStart = -1;
            int inter = 0;
            int interchange = 0;

            //get all domain nodes which are neighbours of actual protein node
            for (int i =0; i<aid.size(); i++){
                CyNode domainNode = (CyNode)aid.get(i);
                String identifierDomain = domainNode.getIdentifier();
                for (int j=0; j<neighbours.size();j++){
                    CyNode neighbour = (CyNode)neighbours.get(j);
                    String identifierNeighbour = neighbour.getIdentifier();
                    if(identifierDomain.equals(identifierNeighbour)){
                        //neighbour found
                        domainNeighbours.add(neighbour);
                    }
                }
            }

            //loop over each domain neigbour of actual protein node
            for(int k=0; k<domainNeighbours.size(); k++){
                // For each domain neighbour, its index i in the domain list is found. Its ring
                // angle is taken as angleDomain·i, the even spacing, rather than read from its
                // stored attribute.
                String identifier = ((CyNode)domainNeighbours.get(k)).getIdentifier();
                for (int i =0; i<aid.size(); i++){
                    CyNode domainNode = (CyNode)aid.get(i);
                    String identifierDomain = domainNode.getIdentifier();
                    //domain neighbour 
                    if(identifier.equals(identifierDomain)){
                        //check if it is the first run of loop
                        if (interchange==0){
                            domainStart = i-1;
                            interchange++;
                        }

                        //check if this domain represent the next part of interval
                        //interval:occuring of domain nodes in angle order
                        //in circle
                        if (Math.abs(i-domainStart)==1){
                            domainStart = i;
                            minMax[inter][0] = i;
                            minMax[inter][1] = (minMax[inter][1])+1;
                        }
                        else {
                            domainStart++;
                            inter++;
                            minMax[inter][1]=(minMax[inter][1])+1;
                            interchange=0;
                        }
                        // The sum of neighbour angles, later divided by the neighbour count.
                        // Duplicated neighbours weigh more.
                        sumDomain = sumDomain+angleDomain*i;
                    }
                }
            }

            // snapPoint is the plain arithmetic mean of the neighbour angles, e.g. domains at 40°
            // and 80° give 60°. A protein with no domain neighbour keeps its slot angle.
            double snapPoint = 0;
            if (domainNeighbours.size()==0){
                snapPoint = proteinAngle;
            }
            else {
                snapPoint = sumDomain/domainNeighbours.size();
            }

            //check if the calculated middle position of all domain neighbours of a protein node is
            //the same as the ordered angle of protein node
            if (snapPoint==proteinAngle){
                attr.setAttribute(proteinNode.getIdentifier(), net.getIdentifier()+"_Angle",
                      new Double(proteinAngle));
                angles[proteinPosition][0] = proteinAngle;
                angles[proteinPosition][1] = proteinAngle;
            }
            else {
                //half of the angle occupied by the protein node on the circle
                double minCircleMeasureEps = (proteinNodeView.getWidth()*360)/(2*Math.PI*Rp)/2;
                // The allowed window is the slot ± (half the slot spacing − half the node width −
                // 2°). With 10 proteins (36° spacing), the values above and slot 72°, the
                // half-width is 18 − 2.86 − 2 = 13.14, so the window is [58.86, 85.14]. Adjacent
                // windows thus stay a node width plus 4° apart.
                double cLeft = proteinAngle-((angleProtein*0.5)-minCircleMeasureEps-2);
                double cRight = proteinAngle+((angleProtein*0.5)-minCircleMeasureEps-2);

                //the ordered positions of protein node and the calculated middle of domain neighbours are
                //intrinsically in a valid area
                if ((cLeft<=snapPoint&&snapPoint<=cRight)){
                    attr.setAttribute(proteinNode.getIdentifier(), net.getIdentifier()+"_Angle",
                    new Double(snapPoint));
                    double epsNodeNew = snapPoint*(Math.PI/180);
                    double x1 = x+Rp*Math.cos(epsNodeNew);
                    double y1 = y+Rp*Math.sin(epsNodeNew);
                    proteinNodeView.setXPosition(x1);
                    proteinNodeView.setYPosition(y1);
                    angles[proteinPosition][0] = snapPoint;
                    angles[proteinPosition][1] = snapPoint;
                }
                else if((cLeft<=snapPoint&&snapPoint<=cRight)){
                    double epsNode = snapPoint*(Math.PI/180);
                    double x1 = x+Rp*Math.cos(epsNode);
                    double y1 = y+Rp*Math.sin(epsNode);
                    proteinNodeView.setXPosition(x1);
                    proteinNodeView.setYPosition(y1);
                    attr.setAttribute(proteinNode.getIdentifier(), net.getIdentifier()+"_Angle",
                      new Double(snapPoint));
                    angles[proteinPosition][0] = snapPoint;
                    angles[proteinPosition][1] = snapPoint;
                }
                //move the node to the nearest border of its valid area
                else{
                    angles[proteinPosition][1] = snapPoint;
                    double minLeft = Math.abs(snapPoint-cLeft);
                    double minRight = Math.abs(snapPoint-cRight);

                    // On a tie both distances are equal, the test holds, and the left edge wins.
                    if (Math.min(minLeft, minRight)==minLeft){
                        double epsNode = cLeft*(Math.PI/180);
                        double x1 = x + Rp*Math.cos(epsNode);
                        double y1 = y + Rp*Math.sin(epsNode);
                        proteinNodeView.setXPosition(x1);
                        proteinNodeView.setYPosition(y1);
                        attr.setAttribute(proteinNode.getIdentifier(), net.getIdentifier()+"_Angle",
                           new Double(cLeft));
                        angles[proteinPosition][0] = cLeft;
                    }
                    else {
                        double epsNode = cRight*(Math.PI/180);
                        double x1 = x + Rp*Math.cos(epsNode);
                        double y1 = y + Rp*Math.sin(epsNode);
                        proteinNodeView.setXPosition(x1);
                        proteinNodeView.setYPosition(y1);
                        attr.setAttribute(proteinNode.getIdentifier(), net.getIdentifier()+"_Angle",
                           new Double(cRight));
                        angles[proteinPosition][0] = cRight;
                    }
                }
            }
          // Keeps the row index of angles in step with the protein's list position.
          proteinPosition++;
        }

        // The view is refreshed before the second pass reads node view widths.
        networkView.updateView();
        CyNetworkView newNetworkView;

          //cycle through proteinNodes and set optmal position in circle
          if (!networkAttr.getBooleanAttribute(
                    network.getIdentifier(),"DG_AffyIntegration")){
            newNetworkView = secondRound(networkView,angles, aip, Rp, x, y);
          }
          else {
            newNetworkView =  secondRoundColors(networkView,angles, aip, Rp, x, y);
          }

        return newNetworkView;

    }

    public static CyNetworkView secondRound(CyNetworkView networkView,
                                                   double[][] angleVector, ArrayList aip,double Rp
                                                   , double x, double y){
            // Revisits only the proteins whose placed and wanted angles differ. It tries the
            // wanted angle between the current angles of the list neighbours, and otherwise packs
            // the protein against a neighbour. angleVector column 0 is updated in place, so later
            // proteins see earlier moves. It finishes by rebuilding the bisector table from the
            // final "_Angle" values.
            double widthProteinNode = 0.0;
            double eps = 0.0;
            double angleRad = 0.0;
            double degEps = 0.0;
            double x1;
            double y1;
            CyAttributes attr = Cytoscape.getNodeAttributes();
            CyNetwork network = Cytoscape.getCurrentNetwork();
            int actualI = 0;

            for (int i = 0; i < aip.size(); i++){
                CyNode proteinNode = (CyNode)aip.get(i);
                //index for controlling purpose
                attr.setAttribute(proteinNode.getIdentifier(), "Index", new Integer(i));
                attr.setUserVisible("Index", false);
                NodeView proteinNodeView = networkView.getNodeView(proteinNode);

                double startAngle = angleVector[actualI][0];
                double endAngle = angleVector[actualI][1];
                //angle occupied by the protein node on the circle
                widthProteinNode = proteinNodeView.getWidth();
                // eps is the node's width as degrees of the protein ring, e.g. width 40 at Rp 400
                // → ≈ 5.73°.
                eps = (widthProteinNode*360)/(2*Math.PI*Rp);

                //set the minimal possible angle arc length, the protein node can have
                double epsPart = 2*Rp*Math.PI; //calculates circumference
                double circ2 = (2 * eps * epsPart)/360; // calculate the arc length with the angle epsNode
                double circ2Angle = (circ2*360)/(2*Math.PI*Rp); //get the angle for the calculated endPoint

                // A protein whose columns match was placed exactly in optimizeView and is skipped.
                if (startAngle!=endAngle){
                    //fit position into total circle
                    int k = actualI-1;
                    int m = actualI+1;
                    if (actualI == 0){
                        k =  aip.size()-1;
                    }
                    if (actualI+1 == aip.size()){
                        m = 0;
                    }

                    // startPt is the previous protein's current angle plus one node width. endPt
                    // is the next protein's angle minus one node width, wrapped into 0..360.
                    // Example: previous 60, next 110, eps 5.73 → startPt 65.73, endPt 104.27. The
                    // modulo in startPt applies to eps alone.
                    double startPt = angleVector[k][0]+eps%360;
                    double endPt = (angleVector[m][0]-eps+360)%360;

                    //check if a node jumps over the 0/360 degree mark
                    if ((k>m)&&(actualI==0)){
                        //node boundries are in valid range
                        if (startPt>endAngle&&endAngle<endPt){
                            degEps = endAngle;
                            angleRad=degEps*(Math.PI/180);
                            x1 = x + Rp*Math.cos(angleRad);
                            y1 = y + Rp*Math.sin(angleRad);
                            proteinNodeView.setXPosition(x1);
                            proteinNodeView.setYPosition(y1);
                            attr.setAttribute(proteinNode.getIdentifier(), network.getIdentifier()+"_Angle",
                              new Double(degEps));
                            attr.setUserVisible(network.getIdentifier()+"_Angle", false);
                            angleVector[actualI][0] = degEps;
                        }
                        //set node position in new subinterval
                        else if (endAngle>endPt){
                            //calculate new nodeangle in binning problem with radius x
                          if ((((2*Math.PI*Rp)*(360-endAngle))/360)
                                   /(aip.size()-actualI)>=circ2){
                              degEps = endAngle;
                              angleRad = degEps*(Math.PI/180);
                              x1 = x + Rp*Math.cos(angleRad);
                              y1 = y + Rp*Math.sin(angleRad);
                              proteinNodeView.setXPosition(x1);
                              proteinNodeView.setYPosition(y1);
                              attr.setAttribute(proteinNode.getIdentifier(), network.getIdentifier()+"_Angle",
                                  new Double(degEps));
                              angleVector[actualI][0] = degEps;
                              // Pushes the following entries forward so each is at least
                              // circ2Angle after the one before, stopping at the first gap that is
                              // already wide enough. The loop rewrites only angleVector entries
                              // and never touches the last one.
                              int r = actualI ;
                              while(angleVector[r][0]>angleVector[r+1][0]-circ2Angle&&
                                 r<aip.size()-2){
                                 angleVector[r+1][0] = angleVector[r][0]+circ2Angle;
                                 r++;
                              }
                          }
                          else {
                              //push node back into the endinterval
                              degEps = angleVector[actualI+1][0]-circ2Angle;
                              angleRad = degEps*(Math.PI/180);
                              x1 = x + Rp*Math.cos(angleRad);
                              y1 = y + Rp*Math.sin(angleRad);
                              proteinNodeView.setXPosition(x1);
                              proteinNodeView.setYPosition(y1);
                              attr.setAttribute(proteinNode.getIdentifier(),
                                                network.getIdentifier()+"_Angle",
                                                new Double(degEps));
                              angleVector[actualI][0] = degEps;
                          }
                        }
                        //negative angle for current protein node
                        else{
                            degEps = angleVector[actualI-1][0]+circ2Angle;
                            angleRad = degEps*(Math.PI/180);
                            x1 = x + Rp*Math.cos(angleRad);
                            y1 = y + Rp*Math.sin(angleRad);
                            proteinNodeView.setXPosition(x1);
                            proteinNodeView.setYPosition(y1);
                            attr.setAttribute(proteinNode.getIdentifier(),
                                              network.getIdentifier()+"_Angle",
                                              new Double(degEps));
                            angleVector[actualI][0] = degEps;
                        }
                    }
                    //case node is at the last position of protein node list
                    if ((k>m)&&(actualI+1==aip.size())){
                        //node boundries are in valid range
                        if (endAngle>startPt&&endAngle>endPt){
                            degEps = endAngle;
                            angleRad = degEps*(Math.PI/180);
                            x1 = x + Rp*Math.cos(angleRad);
                            y1 = y + Rp*Math.sin(angleRad);
                            proteinNodeView.setXPosition(x1);
                            proteinNodeView.setYPosition(y1);
                            attr.setAttribute(proteinNode.getIdentifier(),
                                              network.getIdentifier()+"_Angle",
                                              new Double(degEps));
                            angleVector[actualI][0] = degEps;
                        }
                        //set node position in new subinterval
                        else if (endAngle>endPt){
                            //calculate new nodeangle in binning problem with radius x
                            if ((((2*Math.PI*Rp)*(360-endAngle))/360)
                                   /(aip.size()-actualI)>=circ2){
                                degEps = endAngle;
                                angleRad = degEps*(Math.PI/180);
                                x1 = x + Rp*Math.cos(angleRad);
                                y1 = y + Rp*Math.sin(angleRad);
                                proteinNodeView.setXPosition(x1);
                                proteinNodeView.setYPosition(y1);
                                attr.setAttribute(proteinNode.getIdentifier(),
                                                  network.getIdentifier()+"_Angle",
                                                  new Double(degEps));
                                angleVector[actualI][0] = degEps;
                                int r = actualI ;
                                while(r<aip.size()-2
                                       &&angleVector[r][0]>angleVector[r+1][0]-circ2Angle){
                                      angleVector[r+1][0] = angleVector[r][0]+circ2Angle;
                                      r++;
                                }
                            }
                            else {
                                //push node back into the endinterval
                                degEps = angleVector[m][0]+360-circ2Angle;
                                angleRad = degEps*(Math.PI/180);
                                x1 = x + Rp*Math.cos(angleRad);
                                y1 = y + Rp*Math.sin(angleRad);
                                proteinNodeView.setXPosition(x1);
                                proteinNodeView.setYPosition(y1);
                                attr.setAttribute(proteinNode.getIdentifier(),
                                                  network.getIdentifier()+"_Angle",
                                                  new Double(degEps));
                                angleVector[actualI][0] = degEps;
                            }
                        }
                        else {
                            //negative angle for current protein node
                            degEps = angleVector[actualI-1][0]+circ2Angle;
                            angleRad = degEps*(Math.PI/180);
                            x1 = x + Rp*Math.cos(angleRad);
                            y1 = y + Rp*Math.sin(angleRad);
                            proteinNodeView.setXPosition(x1);
                            proteinNodeView.setYPosition(y1);
                            attr.setAttribute(proteinNode.getIdentifier(),
                                              network.getIdentifier()+"_Angle",
                                              new Double(degEps));
                            angleVector[actualI][0] = degEps;
                        }
                    }
                    //case protein node jumps not over 360 degree boundries
                    if (k<m){
                        //case node boundries are in valid range
                        if (startPt<endAngle&&endAngle<endPt){
                            degEps = endAngle;
                            angleRad = degEps*(Math.PI/180);
                            x1 = x + Rp*Math.cos(angleRad);
                            y1 = y + Rp*Math.sin(angleRad);
                            proteinNodeView.setXPosition(x1);
                            proteinNodeView.setYPosition(y1);
                            attr.setAttribute(proteinNode.getIdentifier(),
                                              network.getIdentifier()+"_Angle",
                                              new Double(degEps));
                            angleVector[actualI][0] = degEps;
                        }
                        //set node position in new subinterval
                        else if (endAngle>endPt){
                            //calculate new nodeangle in binning problem with radius x
                            if ((((2*Math.PI*Rp)*(360-endAngle))/360)
                                   /(aip.size()-actualI)>=circ2){
                                degEps = endAngle;
                                angleRad = degEps*(Math.PI/180);
                                x1 = x + Rp*Math.cos(angleRad);
                                y1 = y + Rp*Math.sin(angleRad);
                                proteinNodeView.setXPosition(x1);
                                proteinNodeView.setYPosition(y1);
                                attr.setAttribute(proteinNode.getIdentifier(),
                                                  network.getIdentifier()+"_Angle",
                                                  new Double(degEps));
                                angleVector[actualI][0] = degEps;
                                int r = actualI;
                                while(angleVector[r][0]>angleVector[r+1][0]-circ2Angle
                                       &&r<aip.size()-2){
                                      angleVector[r+1][0] = angleVector[r][0]+circ2Angle;
                                      r++;
                                }
                            }
                            else {
                              //push node back into the endinterval
                                degEps = angleVector[actualI+1][0]-circ2Angle;
                                angleRad = degEps*(Math.PI/180);
                                x1 = x + Rp*Math.cos(angleRad);
                                y1 = y + Rp*Math.sin(angleRad);
                                proteinNodeView.setXPosition(x1);
                                proteinNodeView.setYPosition(y1);
                                attr.setAttribute(proteinNode.getIdentifier(),
                                                  network.getIdentifier()+"_Angle",
                                                  new Double(degEps));
                                attr.setUserVisible(network.getIdentifier()+"_Angle", false);
                                angleVector[actualI][0] = degEps;
                            }
                        }
                        else {
                            //negative angle for current protein node
                            degEps = angleVector[actualI-1][0]+circ2Angle;
                            angleRad = degEps*(Math.PI/180);
                            x1 = x + Rp*Math.cos(angleRad);
                            y1 = y + Rp*Math.sin(angleRad);
                            proteinNodeView.setXPosition(x1);
                            proteinNodeView.setYPosition(y1);
                            attr.setAttribute(proteinNode.getIdentifier(),
                                              network.getIdentifier()+"_Angle",
                                              new Double(degEps));
                            attr.setUserVisible(network.getIdentifier()+"_Angle", false);
                            angleVector[actualI][0] = degEps;
                        }
                    }
                }
                actualI++;
            }
            // The bisector table must be built after every "_Angle" is final, because
            // positionforEdge and redoEdges route bends through these midpoints.
            networkView.updateView();
            calculateBisector(aip);
            return networkView;
    }

    /**
     * 
     * sets the optimal position of a protein node in relation to the associated domains
     * and therefore avoids crosses from the protein to the domain ring
     * @param networkView
     * @param angleVector
     * @param aip
     * @param Rp
     * @param x
     * @param y
     * @return CyNetworkView
     */
    public static CyNetworkView secondRoundColors
        (CyNetworkView networkView,double[][] angleVector,
          ArrayList aip,double Rp, double x, double y){

            // Places the proteins in an order set by component size. Larger components come later
            // and singletons come last. Each protein whose placed and wanted angles differ is
            // fitted between the nearest already-placed proteins before and after it in list
            // order, measured by list distance. Placed proteins get a "fix" attribute, and the
            // method ends by rebuilding the bisector table.
            double widthProteinNode = 0.0;
            double eps = 0.0;
            double angleRad = 0.0;
            double degEps = 0.0;
            CyAttributes attr = Cytoscape.getNodeAttributes();
            CyNetwork network = Cytoscape.getCurrentNetwork();
            double startAngle;
            double endAngle;
            // NachherFlag is declared outside the main loop and not reset per protein. When no
            // backward search runs (list position 0), whether the forward search runs depends on
            // the value left by the previous protein.
            int NachherFlag = 0;
            // indexTransform holds the visiting order. Its entries are "_NIndex" values used
            // directly as positions in aip and angleVector, so "_NIndex" must be each protein's
            // list position.
            int[] indexTransform = new int[aip.size()];
            int counter = 0;
            int counter2 = 1;
     
            //give all orphans first position assignment
            for (int i = aip.size()-1; i >=0; i--){
                CyNode sNode = (CyNode)aip.get(i);

                if((attr.getIntegerAttribute(sNode.getIdentifier(),
                   network.getIdentifier()+"_compSize")).intValue()==1){
                   indexTransform[aip.size()-counter2] =
                       (attr.getIntegerAttribute(sNode.getIdentifier(),
                       network.getIdentifier()+"_NIndex")).intValue();
                   //index for controlling purpose
                   attr.setAttribute(sNode.getIdentifier(), "Index",
                         new Integer((attr.getIntegerAttribute(sNode.getIdentifier(),
                         network.getIdentifier()+"_NIndex")).intValue()));
                   counter2++;
                }
            }

            //order the remaining nodes by the size of their component
            int cNum = 2;
            // counter2 ends as the number of singletons plus one, or is reset to 0 when there are
            // none. It bounds how many head slots the next loop fills.
            if (counter2==1) counter2=0;
            // Each pass appends every protein of component size cNum, in list order, then raises
            // cNum by one, so the head is ordered by ascending component size. Example with no
            // singletons and sizes [3,2,2] at positions 0..2: the cNum 2 pass gives [1,2], the
            // cNum 3 pass adds 0, and the order is [1,2,0].
            for(int j =0; counter<aip.size()-counter2; j++){
               for (int i = 0; i<aip.size(); i++){
                    CyNode sNode = (CyNode)aip.get(i);
                    if((attr.getIntegerAttribute(sNode.getIdentifier(),
                       network.getIdentifier()+"_compSize")).intValue()==cNum){
                       indexTransform[counter] =
                           (attr.getIntegerAttribute(sNode.getIdentifier(),
                            network.getIdentifier()+"_NIndex")).intValue();
                           //index for controlling purpose
                           attr.setAttribute(sNode.getIdentifier(), "Index",
                             new Integer((attr.getIntegerAttribute(sNode.getIdentifier(),
                             network.getIdentifier()+"_NIndex")).intValue()));
                       counter++;
                    }
                }
               cNum++;
            }

            //set domain's position for fix positioned domain ring
            for (int b = 0; b< indexTransform.length;b++){
                CyNode sNode = (CyNode)aip.get(indexTransform[b]);
                int ind =indexTransform[b];
                startAngle = angleVector[indexTransform[b]][0];
                endAngle = angleVector[indexTransform[b]][1];
                NodeView proteinNodeView = networkView.getNodeView(sNode);
                //calculate minimal possible arc length of nodeangle
                widthProteinNode = proteinNodeView.getWidth();
                eps = ((widthProteinNode*360)/(2*Math.PI*Rp));
                double epsPart = 2*Rp*Math.PI;
                double circ2 = (2 * eps * epsPart)/360;
                double circ2Angle = (circ2*360)/(2*Math.PI*Rp);
                int beforeFlag = 0;

                //set direct domain position
                if (startAngle==endAngle){
                   attr.setAttribute(sNode.getIdentifier(), "fix", new Boolean(true));
                }
                else
                {
                     //search the next fixed node before the current one
                     for (int i = ind-1; i>=0&&beforeFlag==0; i--){
                          CyNode sNodeBefore = (CyNode)aip.get(i);
                          if (attr.hasAttribute(sNodeBefore.getIdentifier(), "fix")||
                               i==0){
                               int nodeAngleDist = ind-i;
                               double  valF = (2*Math.PI*Rp*(endAngle-angleVector[i][0]))/360;
                               beforeFlag++;

                               // If each step gets at least circ2 of arc, there is room on this
                               // side and the forward check decides. Otherwise the protein is
                               // packed nodeAngleDist minimum gaps after the anchor. Example:
                               // anchor 30°, 2 steps, Rp 400, wanted 45°: 104.7/2 ≈ 52.4 < 80, so
                               // the angle becomes 30 + 2·11.46 = 52.92.
                               if (valF / (double)nodeAngleDist>=circ2){
                                   NachherFlag = 1;
                               }
                               else {
                                     double  degEpsBef = angleVector[i][0]+nodeAngleDist*circ2Angle;
                                     degEps = degEpsBef;
                                     angleRad = degEps*(Math.PI/180);

                                     double x1 = x + Rp*Math.cos(angleRad);
                                     double y1 = y + Rp*Math.sin(angleRad);
                                     proteinNodeView.setXPosition(x1);
                                     proteinNodeView.setYPosition(y1);
                                     attr.setAttribute(
                                                sNode.getIdentifier(),
                                                network.getIdentifier()+"_Angle",
                                                new Double(degEps));
                                     attr.setUserVisible(network.getIdentifier()+"_Angle", false);
                                     angleVector[indexTransform[b]][0] = degEps;
                                     attr.setAttribute(sNode.getIdentifier(), "fix", new Boolean(true));
                                     NachherFlag=0;
                               }
                          }
                     }

                    int afterFlag = 0;
                    if (NachherFlag!=0){
                        //search the next fixed node after the current one
                        //and fit the node into a fix order
                        for (int k = ind+1; k<aip.size() && afterFlag==0;k++){
                              CyNode sNodeAfter = (CyNode)aip.get(k);
                              if (attr.hasAttribute(sNodeAfter.getIdentifier(), "fix")||
                                  k==aip.size()-1){
                                  int nodeAngleDist2 = k-ind;
                                  double   valF = (2*Math.PI*Rp*(angleVector[k][0]-endAngle))/360;
                                  afterFlag++;

                                  if (valF / (double)nodeAngleDist2>=circ2){
                                     degEps = endAngle;
                                     angleRad = degEps*(Math.PI/180);

                                     double x1 = x + Rp*Math.cos(angleRad);
                                     double y1 = y + Rp*Math.sin(angleRad);
                                     proteinNodeView.setXPosition(x1);
                                     proteinNodeView.setYPosition(y1);
                                     attr.setAttribute(
                                               sNode.getIdentifier(),
                                               network.getIdentifier()+"_Angle",
                                               new Double(degEps));
                                     attr.setUserVisible(network.getIdentifier()+"_Angle", false);
                                     angleVector[indexTransform[b]][0] = endAngle;
                                     attr.setAttribute(sNode.getIdentifier(), "fix", new Boolean(true));
                                 }
                                 else {
                                      double degBefor =  angleVector[k][0]-nodeAngleDist2*circ2Angle;
                                      degEps = degBefor;
                                      angleRad = degEps*(Math.PI/180);

                                      double x1 = x + Rp*Math.cos(angleRad);
                                      double y1 = y + Rp*Math.sin(angleRad);
                                      proteinNodeView.setXPosition(x1);
                                      proteinNodeView.setYPosition(y1);
                                      attr.setAttribute(
                                                sNode.getIdentifier(),
                                                network.getIdentifier()+"_Angle",
                                                new Double(degEps));
                                      attr.setUserVisible(network.getIdentifier()+"_Angle", false);
                                      angleVector[indexTransform[b]][0] = degBefor;
                                      attr.setAttribute(sNode.getIdentifier(), "fix", new Boolean(true));
                                  }
                            }
                        }
                    }
                }
            }
            networkView.updateView();
            // As in secondRound, the bisector table is rebuilt from the final angles.
            calculateBisector(aip);
            return networkView;
    }

    /**
     * 
     * calculate the edge which are crossing the domain ring anytime
     * @param networkView
     * @param pdEdges
     * @param x
     * @param y
     * @param R
     * @return ArrayList all edge which are really crossing the domain ring
     */
    public static ArrayList edgesToRedraw(CyNetworkView networkView,
                            ArrayList<CyEdge> pdEdges,double x, double y, double R){
           // Intersects the infinite line through each edge's endpoints with the circle of radius
           // R about (x, y), and takes the intersection nearer the source. The edge is dropped
           // when that point's x lies within 0.5 of the target's x, i.e. when the line first meets
           // the ring at the target itself. Every other edge is returned.
           ArrayList result = new ArrayList();
           double y1;
           double y2;
           double x1;
           double x2;
           double[] dots;
           double deltax;
           double deltay;
           double deltar;
           double top;

           for (int i=0; i<pdEdges.size(); i++){
                  CyEdge edge = pdEdges.get(i);
                  CyNode n1 = (CyNode)edge.getSource();
                  CyNode n2 = (CyNode)edge.getTarget();
                  NodeView sourceNodeView = networkView.getNodeView(n1);
                  double sourceNodeViewX = sourceNodeView.getXPosition();
                  double sourceNodeViewY = sourceNodeView.getYPosition();
                  NodeView targetNodeView  = networkView.getNodeView(n2);
                  double targetNodeViewX = targetNodeView.getXPosition();
                  double targetNodeViewY = targetNodeView.getYPosition();
                  // Before the branch, m holds only the y difference. The branch turns it into a
                  // slope only when neither difference is zero.
                  double m = targetNodeViewY - sourceNodeViewY;

                  // Substituting y = m(X − sx) + sy into (X − x)² + (Y − y)² = R² gives a
                  // quadratic in X, normalised to X² + pX + q = 0. Example: center (0,0), R 5,
                  // source (−10,−10), target (1,1): m 1, c 0, p 0, q −12.5, X = ±3.536. The nearer
                  // root −3.536 is not within (0.5, 1.5), so the edge is kept.
                  if (m!=0&&(targetNodeViewX - sourceNodeViewX)!=0){
                     //intersect the line through both nodes with the circle
                     m = (targetNodeViewY - sourceNodeViewY)/
                                   (targetNodeViewX - sourceNodeViewX);
                     double m2 = Math.pow (m, 2);
                     double c = ((m*(-sourceNodeViewX))+sourceNodeViewY) -y;
                     double partA = m2+1;
                     double partB = -2*x + 2*c*m;
                     double partC = Math.pow(x,2)+Math.pow(c,2)-Math.pow(R,2);

                     double p = partB/partA;
                     double q = partC/partA;
                     // If the line misses the circle the square root is NaN, every range test
                     // fails, and the edge is kept.
                     x1 = -(p/2)+Math.sqrt(Math.pow((p/2),2)-q);
                     x2 = -(p/2)-Math.sqrt(Math.pow((p/2),2)-q);
                     y1 = m*(x1-sourceNodeViewX)+sourceNodeViewY;
                     y2 = m*(x2-sourceNodeViewX)+sourceNodeViewY;
                  }
                  else{
                      //horizontal or vertical line
                      deltax = x;
                      deltay = y;
                      deltar = R;
                      if (m==0){
                          top = sourceNodeViewY;
                          int zeros = 0;
                          dots = calculatePoints(top,deltax,deltay,deltar,zeros);
                          x1 = dots[0];
                          y1 = dots[1];
                          x2 = dots[2];
                          y2 = dots[3];
                      }
                      else{
                          top = sourceNodeViewX;
                          int zeros = 1;
                          dots = calculatePoints(top,deltax,deltay,deltar,zeros);
                          x1 = dots[0];
                          y1 = dots[1];
                          x2 = dots[2];
                          y2 = dots[3];
                      }
                  }
                  double edgeXX;
                  double edgeYY;
                  double dist1 = Math.sqrt(Math.pow((x1-sourceNodeViewX),2) +
                                 Math.pow((y1 - sourceNodeViewY),2));
                  double dist2 = Math.sqrt(Math.pow((x2-sourceNodeViewX),2) +
                            Math.pow((y2-sourceNodeViewY),2));

                  // Taking the intersection nearer the source decides which crossing is compared
                  // with the target.
                  double minimum = Math.min(dist1,dist2);
                  if (minimum==dist1){
                       edgeXX = Math.min((targetNodeViewX-0.5),
                                      (targetNodeViewX+0.5));
                       double xMin = edgeXX;
                       double xMax = xMin + 1;
                       edgeYY = (Math.min((targetNodeViewY-0.5),
                                         (targetNodeViewY+0.5)))+1;
                       if ((xMin<x1)&&(x1<xMax)){}
                       else {
                           result.add(edge);
                       }
                  }
                  if (minimum==dist2){
                       edgeXX = Math.min((targetNodeViewX-0.5),
                                      (targetNodeViewX+0.5));
                       double xMin = edgeXX;
                       double xMax = xMin + 1;
                       edgeYY = (Math.min((targetNodeViewY-0.5),
                                      (targetNodeViewY+0.5)))+1;
                       if ((xMin<x2)&&(x2<xMax)){}
                       else {
                           result.add(edge);
                       }
                  }
           }
           return result;
    }

    /**
     * calculate the angle points on the domain ring 
     * @param top
     * @param deltax
     * @param deltay
     * @param deltar
     * @param zeros
     * @return double[]
     */
    public static double[] calculatePoints (double top,double deltax,double deltay,
                                     double deltar, int zeros){
              // Intersects the circle centered at (deltax, deltay) with radius deltar with a
              // vertical line X = top (zeros 1) or a horizontal line Y = top (zeros 0). It returns
              // {x1, y1, x2, y2} with the smaller varying coordinate first. Example: center (0,0),
              // R 5, horizontal top 3: root 16, giving {−4, 3, 4, 3}. Any other zeros value
              // returns all zeros, and a line missing the circle yields NaN entries.
              double y1 = 0.0;
              double y2 =0.0;
              double x1 = 0.0;
              double x2 = 0.0;
              double[] calcDots = new double[4];
              if(zeros==1){
                 double root = Math.pow(deltar, 2)-Math.pow((top-deltax),2);
                 y1 = -Math.sqrt(root)+deltay;
                 y2 = Math.sqrt(root)+deltay;
                 calcDots[0] = top;
                 calcDots[1] = y1;
                 calcDots[2] = top;
                 calcDots[3] = y2;
              }
              if(zeros==0){
                 double root = Math.pow(deltar, 2)-Math.pow((top-deltay),2);
                 x1 = -Math.sqrt(root)+deltax;
                 x2 = Math.sqrt(root)+deltax;
                 calcDots[0] = x1;
                 calcDots[1] = top;
                 calcDots[2] = x2;
                 calcDots[3] = top;
              }
              return calcDots;
    }

    /**
     * calculates a position of a edge bend of the arc ring
     * @param networkView
     * @param edges
     * @param x
     * @param y
     * @param eps
     * @param R
     * @return CyNetworkView
     */
    public static CyNetworkView setBends(CyNetworkView networkView,
                                ArrayList edges,double x, double y,double eps, double R){

        // The domain-gap table is rebuilt before any edge is bent, so it reflects the current
        // domain "_Angle" values. Each edge is then handed to drawCurvedPdEdge with its target as
        // n2 and its source as n1.
        ArrayList aid = CollectData.getAllDomainNodes();
        calculateBisectorPD(aid);
        CyAttributes attr = Cytoscape.getNodeAttributes();
        CyNetwork network = Cytoscape.getCurrentNetwork();
        for (int i =0; i<edges.size();i++){
              CyEdge edge = (CyEdge)edges.get(i);
              CyNode n1 = (CyNode)edge.getSource();
              CyNode n2 = (CyNode)edge.getTarget();

              //get the angle position in the domain ring
              double epsSourceDeg 
                   = attr.getDoubleAttribute(
                          n1.getIdentifier(), network.getIdentifier()+"_Angle");
              double epsTargetDeg 
                  = attr.getDoubleAttribute(
                          n2.getIdentifier(), network.getIdentifier()+"_Angle");

              //determine the path for the egde
              int pathNumber = -1;
              // Picks the shorter way round; strict < sends ties the wrapping way (path 1 or 3).
              // Example: source 350, target 10 gives 340 against 20, so pathNumber = 1.
              if (epsSourceDeg>epsTargetDeg){
                  // Path 0 runs from the larger source angle down to the target without crossing
                  // 0°. Path 1 goes the other way through 360°. Paths 2 and 3 are the same pair
                  // for a target angle above the source angle.
                  if (epsSourceDeg-epsTargetDeg
                          <((360+epsTargetDeg)-epsSourceDeg)){
                      pathNumber=0;
                  }
                  else
                  {
                      pathNumber=1;
                  }
              }
              else{
                  if (epsTargetDeg-epsSourceDeg<
                          ((360+epsSourceDeg)-epsTargetDeg)){
                      pathNumber=2;
                  }
                  else
                  {
                      pathNumber=3;
                  }
              }

              //set the new bend for the edge
              drawCurvedPdEdge(networkView, edge,n2,n1,R,x,y, pathNumber);
        }
        // Refreshes the view once, after all edges have their handles.
        networkView.updateView();
        return networkView;
    }

    /**
     * 
     * draws a circular bend of given radius between two domains
     * @param networkView
     * @param edge
     * @param n2
     * @param n1
     * @param Rp
     * @param x
     * @param y
     * @param pathNumber
     */
    public static void drawCurvedPdEdge (CyNetworkView networkView,
                                        CyEdge edge,
                                        CyNode n2,
                                        CyNode n1,
                                        double Rp,
                                        double x, double y, int pathNumber){
        // Collects the domain-gap angles lying between target and source in the direction given by
        // pathNumber. A bend handle is placed at each one, or at every step-th when there are more
        // than 100, at a radius that grows from Rp toward the middle of the run and shrinks again.
        // The edge thus arcs outside the circle of radius Rp.
        ArrayList angles = new ArrayList();
        List ptList = new ArrayList();
        ArrayList aid = CollectData.getAllDomainNodes();
        calculateBisectorPD(aid);
        CyAttributes attr = Cytoscape.getNodeAttributes();
        CyAttributes edgeAttr = Cytoscape.getEdgeAttributes();
        CyNetwork network = Cytoscape.getCurrentNetwork();
        Point2D actualPoint2;

        // The returned array is the one calculateBisectorPD just built, in domain-list order.
        double[] bisectorAngles = getBisectorPD();
        double sourceAngle;
        int startIndex;
        int step;
        int div;
        double index;
        double beforeIndex;
        double actRadius = 0;

        sourceAngle = attr.getDoubleAttribute(
                                            n1.getIdentifier(),
                                            network.getIdentifier()+"_Angle");

        EdgeView edgeView = networkView.getEdgeView(edge);
        switch (pathNumber){
            case 0:
                  // The target's "_Index" attribute is used as its position in the domain gap
                  // table.
                  startIndex = attr.getIntegerAttribute(
                                n2.getIdentifier(),
                                network.getIdentifier()+"_Index");
                  // Path 0 walks the gaps upward from the target's position while their angles
                  // stay below the source angle.
                  for (int i = startIndex;i<bisectorAngles.length&&bisectorAngles[i]<sourceAngle;
                             i++){
                      angles.add(new Double (bisectorAngles[i]));
                  }
                  // More than 100 gaps are thinned: with 250 gaps, step becomes 250/100 = 2 in
                  // integer division, and div is capped at 100 for the radius profile.
                  div = angles.size();
                  step = 1;
                  if (div>100){
                      step = div/100;
                      div=100;
                  }
                  // For an even count, the radius rises by 5% of Rp per handle until the midpoint,
                  // then falls. Trace with div 4 and Rp 100: the radii are 110, 115, 110, 110, the
                  // last reusing the previous value because beforeIndex has dropped below 1.
                  if (div%2==0){
                      index = 1.0;
                      beforeIndex = index-1;
                      for (int m1 = angles.size()-1; m1>=0; m1-=step)
                      {
                          if (index<=div/2)
                          {
                               actRadius = Rp*(0.05*(index+1)+1.0);
                               index = index+1.0;
                               beforeIndex = index-1.0;
                          }

                          if (index>div/2&&beforeIndex>=1)
                          {
                               actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                               beforeIndex=beforeIndex-1.0;
                          }

                          // Radii are capped at 10000 so that long runs stay bounded.
                          if (actRadius>10000)
                          {
                             actRadius = 10000;
                          }
                          double eps = ((Double)angles.get(m1))*(Math.PI/180);
                          double x1 = x + actRadius*Math.cos(eps);
                          double y1 = y + actRadius*Math.sin(eps);
                          // Point stores integer coordinates, so setLocation rounds each handle to
                          // whole units.
                          actualPoint2 = new Point();
                          actualPoint2.setLocation(x1,y1);
                          ptList.add(actualPoint2);
                      }
                  }
                  else
                  {
                      // For an odd count the peak comes one handle later. Trace with div 3 and Rp
                      // 100: the radii are 110, 110, 105.
                      index = 1.0;
                      beforeIndex = index-1;
                      for (int m1 = angles.size()-1; m1>=0; m1-=step)
                         {
                             if (index<=div/2+1)
                             {
                                 actRadius = Rp*(0.05*(index+1)+1.0);
                                 index = index+1.0;
                                 beforeIndex = index-2.0;
                             }
                             if (index>div/2+1)
                             {
                                 actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                 beforeIndex=beforeIndex-1.0;
                             }
                             if (actRadius>10000)
                             {
                                actRadius = 10000;
                             }
                             double eps = ((Double)angles.get(m1))*(Math.PI/180);
                             double x1 = x + actRadius*Math.cos(eps);
                             double y1 = y + actRadius*Math.sin(eps);
                             actualPoint2 = new Point();
                             actualPoint2.setLocation(x1,y1);
                             ptList.add(actualPoint2);
                        }
                  }

                  //curved line type
                  edgeView.setLineType(1);
                  edgeView.getBend().setHandles(ptList);
                  // Marks the edge as bent with a hidden edge attribute.
                  edgeAttr.setAttribute(edge.getIdentifier(), "hasBend",
                             new Boolean(true));
                  edgeAttr.setUserVisible("hasBend",false);
                  edgeView.updateEdgeView();

                  angles.clear();
                  ptList.clear();
            break;

        case 1:

                  startIndex = attr.getIntegerAttribute(
                                n2.getIdentifier(),
                                network.getIdentifier()+"_Index");
                  // Path 1 takes the gaps from just below the target down to index 0, then from
                  // the last domain down while the angle is above the source angle. The second
                  // loop stops only on a gap not above sourceAngle. The handles are emitted in
                  // collection order.
                  for (int i = startIndex-1;i>=0&&bisectorAngles[i]>=0;i--){
                           angles.add(new Double(bisectorAngles[i]));
                  }
                  for (int i =aid.size()-1; bisectorAngles[i]>sourceAngle;i--){
                        angles.add(new Double(bisectorAngles[i]));
                  }

                  div = angles.size();
                  step = 1;
                  if (div>100){
                      step = div/100;
                      div=100;
                  }

                  // This profile drops beforeIndex by two and has no lower guard. Trace with div 4
                  // and Rp 100: the radii are 110, 110, 105, 100.
                  if (div%2==0){
                          index = 1;
                          beforeIndex = index-1;
                          for (int m12 = 0; m12<angles.size();m12+=step){
                              if (index<=div/2)
                              {
                                  actRadius = Rp*(0.05*(index+1)+1.0);
                                  index = index+1.0;
                                  beforeIndex = index-2;
                              }
                              if (index>div/2){
                                  actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                  beforeIndex=beforeIndex-1;
                              }
                              if (actRadius>10000) {
                                  actRadius = 10000;
                              }
                              double eps = ((Double)angles.get(m12))*(Math.PI/180);
                              double x1 = x + actRadius*Math.cos(eps);
                              double y1 = y + actRadius*Math.sin(eps);
                              actualPoint2 = new Point();
                              actualPoint2.setLocation(x1,y1);
                              ptList.add(actualPoint2);
                        }
                  }
                  else{
                        index = 1;
                        beforeIndex = index-1;
                        for (int m12 = 0; m12<angles.size();m12+=step){
                            if (index<=div/2+1){
                                actRadius = Rp*(0.05*(index+1)+1.0);
                                index = index+1.0;
                                beforeIndex = index-2.0;
                            }
                            if (index>div/2+1){
                                actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                beforeIndex=beforeIndex-1;
                            }
                            if (actRadius>10000){
                                actRadius = 10000;
                            }
                            double eps = ((Double)angles.get(m12))*(Math.PI/180);
                            double x1 = x + actRadius*Math.cos(eps);
                            double y1 = y + actRadius*Math.sin(eps);
                            actualPoint2 = new Point();
                            actualPoint2.setLocation(x1,y1);
                            ptList.add(actualPoint2);
                        }
                  }
                  edgeView.setLineType(1);
                  edgeView.getBend().setHandles(ptList);
                  edgeAttr.setAttribute(edge.getIdentifier(), "hasBend",
                              new Boolean(true));
                  edgeAttr.setUserVisible("hasBend",false);
                  edgeView.updateEdgeView();

                  angles.clear();
                  ptList.clear();

                  break;

         case 2:

                  // Path 2 starts one position below the target and walks down while the gap
                  // angles exceed the source angle.
                  startIndex = attr.getIntegerAttribute(
                                              n2.getIdentifier(),
                                              network.getIdentifier()+"_Index").intValue()-1;
                  for (int i = startIndex;i>=0&&bisectorAngles[i]>sourceAngle;i--){
                           angles.add(new Double(bisectorAngles[i]));
                  }

                  div = angles.size();
                  step = 1;
                  if (div>100){
                      step = div/100;
                      div=100;
                  }
                  // Even profile without the beforeIndex guard. Trace with div 4 and Rp 100: the
                  // radii are 110, 115, 110, 105.
                  if (div%2==0){
                            index = 1;
                            beforeIndex = index-1;
                            for (int m12 = angles.size()-1; m12>=0; m12-=step)
                             {
                                 if (index<=div/2)
                                 {
                                     actRadius = Rp*(0.05*(index+1)+1.0);
                                     index = index+1.0;
                                     beforeIndex = index-1.0;
                                 }
                                 if (index>div/2)
                                 {
                                     actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                     beforeIndex=beforeIndex-1.0;
                                 }
                                 if (actRadius>10000)
                                 {
                                     actRadius = 10000;
                                 }
                                 double eps = ((Double)angles.get(m12))*(Math.PI/180);
                                 double x1 = x + actRadius*Math.cos(eps);
                                 double y1 = y + actRadius*Math.sin(eps);
                                 actualPoint2 = new Point();
                                 actualPoint2.setLocation(x1,y1);
                                 ptList.add(actualPoint2);
                             }
                  }
                  else{
                            index = 1;
                            beforeIndex = index-1;
                            for (int m12 = angles.size()-1; m12>=0; m12-=step)
                            {
                                  if (index<=div/2+1)
                                  {
                                      actRadius = Rp*(0.05*(index+1)+1.0);
                                      index = index+1.0;
                                      beforeIndex = index-2.0;
                                  }
                                  if (index>div/2+1)
                                  {
                                      actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                      beforeIndex=beforeIndex-1;
                                  }
                                  if (actRadius>10000)
                                  {
                                      actRadius = 10000;
                                  }
                                  double eps = ((Double)angles.get(m12))*(Math.PI/180);
                                  double x1 = x + actRadius*Math.cos(eps);
                                  double y1 = y + actRadius*Math.sin(eps);
                                  actualPoint2 = new Point();
                                  actualPoint2.setLocation(x1,y1);
                                  ptList.add(actualPoint2);
                            }
                  }
                  edgeView.setLineType(1);
                  edgeView.getBend().setHandles(ptList);
                  edgeAttr.setAttribute(edge.getIdentifier(), "hasBend",
                                           new Boolean(true));
                  edgeAttr.setUserVisible("hasBend",false);
                  edgeView.updateEdgeView();

                  angles.clear();
                  ptList.clear();
                  break;
         case 3:

                  // Path 3 walks up from the target's position to the end of the table while the
                  // angles stay below 360, then from index 0 while they are below the source
                  // angle.
                  startIndex = attr.getIntegerAttribute(
                                              n2.getIdentifier(),
                                              network.getIdentifier()+"_Index");
                  for (int i = startIndex;i<bisectorAngles.length&&bisectorAngles[i]<360;i++){
                        angles.add(new Double(bisectorAngles[i]));
                  }
                  for (int i =0; bisectorAngles[i]<sourceAngle;i++){
                        angles.add(new Double(bisectorAngles[i]));
                  }
                  div = angles.size();
                  step = 1;
                  if (div>100){
                          step = div/100;
                          div=100;
                  }
                  // The even profile here matches path 0, including the beforeIndex ≥ 1 guard.
                  if (div%2==0)
                  {
                            index = 1;
                            beforeIndex = index-1;
                            for (int m12 = angles.size()-1; m12>=0; m12-=step)
                            {
                                 if (index<=div/2)
                                 {
                                     actRadius = Rp*(0.05*(index+1)+1.0);
                                     index = index+1.0;
                                     beforeIndex = index-1.0;
                                 }
                                 if (index>div/2&&beforeIndex>=1)
                                 {
                                     actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                     beforeIndex=beforeIndex-1.0;
                                 }
                                 if (actRadius>10000)
                                 {
                                     actRadius = 10000;
                                 }
                                 double eps = ((Double)angles.get(m12))*(Math.PI/180);
                                 double x1 = x + actRadius*Math.cos(eps);
                                 double y1 = y + actRadius*Math.sin(eps);
                                 actualPoint2 = new Point();
                                 actualPoint2.setLocation(x1,y1);
                                 ptList.add(actualPoint2);
                            }
                  }
                  else
                  {
                            index = 1;
                            beforeIndex = index-1;
                            for (int m12 = angles.size()-1; m12>=0; m12-=step)
                            {
                                  if (index<=div/2+1){
                                      actRadius = Rp*(0.05*(index+1)+1.0);
                                      index = index+1.0;
                                      beforeIndex = index-2.0;
                                  }
                                  if (index>div/2+1){
                                      actRadius = Rp*(0.05*(beforeIndex+1)+1.0);
                                      beforeIndex=beforeIndex-1.0;
                                  }
                                  if (actRadius>10000){
                                      actRadius = 10000;
                                  }
                                  double eps = ((Double)angles.get(m12))*(Math.PI/180);
                                  double x1 = x + actRadius*Math.cos(eps);
                                  double y1 = y + actRadius*Math.sin(eps);
                                  actualPoint2 = new Point();
                                  actualPoint2.setLocation(x1,y1);
                                  ptList.add(actualPoint2);
                            }
                  }
                  edgeView.setLineType(1);
                  edgeView.getBend().setHandles(ptList);
                  edgeAttr.setAttribute(edge.getIdentifier(), "hasBend",
                                                        new Boolean(true));
                  edgeAttr.setUserVisible("hasBend",false);
                  edgeView.updateEdgeView();

                  angles.clear();
                  ptList.clear();
                  break;

         default:
                  break;
        }
        networkView.updateView();
    }

    /**
     * draws a circular bend between protein nodes
     * @param networkView
     * @param x coordinate domain ring
     * @param y coordinate domain ring
     * @param eps angle
     * @param Rd domain ring radius
     */
    public static void redrawPpEdges(CyNetworkView networkView,
                                     double x, double y, double eps, double Rd){
        // Scans each protein's protein–protein edges from the source side. Edges to proteins that
        // are not ring neighbours are collected for nested routing and tagged with both ring
        // positions. Edges to ring neighbours that span more than 120° are collected for
        // single-handle bends. Only one of the two groups is routed, and the long edges take
        // priority.
        ArrayList arrInt = new ArrayList();
        ArrayList arrayBisecAngle = new ArrayList();
        CyNetwork network =Cytoscape.getCurrentNetwork();
        ArrayList aip = CollectData.getAllProteinNodes();
        CyAttributes attr = Cytoscape.getEdgeAttributes();
        CyAttributes nodeAttr = Cytoscape.getNodeAttributes();
        RootGraph rootGraph = Cytoscape.getRootGraph();
        double angle = 0;
        int ex = 0;
        for (int i=0; i<aip.size();i++){
                CyNode pNode = (CyNode)aip.get(i);
                NodeView pNView = networkView.getNodeView(pNode);
                int indSc = pNode.getRootGraphIndex();
                int last;
                int next;
                // last and next are the root-graph indices of the ring neighbours in list order,
                // wrapping at both ends. With one protein, both are the protein itself.
                if (i==0){
                  last
                      = ((CyNode)aip.get(aip.size()-1)).getRootGraphIndex();
                }
                else{
                  last = ((CyNode)aip.get(i-1)).getRootGraphIndex();
                }
                if (i==aip.size()-1){
                    next
                         = ((CyNode)aip.get(0)).getRootGraphIndex();
                }
                else{
                    next = ((CyNode)aip.get(i+1)).getRootGraphIndex();
                }

                //get all adjacent nodes of the protein node
               int[] adjacentEdgeIndices =
                   networkView.getGraphPerspective().
                       getAdjacentEdgeIndicesArray(indSc, false, false, true);
                for (int j = 0; j < adjacentEdgeIndices.length; j++){
                           int edge = adjacentEdgeIndices[j];
                           int edgeSourceIndex = networkView.getGraphPerspective().
                                                 getEdgeSourceIndex(edge);
                           int edgeTargetIndex = networkView.getGraphPerspective().
                                                 getEdgeTargetIndex(edge);
                           CyEdge  e = (CyEdge)networkView.getGraphPerspective().
                                         getEdge(edge);

                           //edge source must be the protein node
                           if (attr.getStringAttribute(e.getIdentifier(),
                                "interaction").equals("pp")&&indSc==edgeSourceIndex){
                              int rel = edgeTargetIndex;
                              //target is not a neighbour on the protein ring
                              if (rel!=last&&rel!=next){
                                   // The target's ring position comes from the "Index" attribute
                                   // written by the second-round methods. The source's position is
                                   // the loop index, and calculateRing uses both.
                                   int opend = (nodeAttr. getIntegerAttribute(
                                                 ((CyNode)e.getTarget()).getIdentifier(),
                                                   "Index")).intValue();
                                   NodeView newEnd =
                                       networkView.getNodeView((CyNode)e.getTarget());
                                   attr.setAttribute(
                                                 e.getIdentifier(),
                                                 "targetInd",
                                                 new Integer(opend));
                                   attr.setAttribute(
                                                 e.getIdentifier(),
                                                 "sourceInd",
                                                 new Integer(i));
                                   attr.setUserVisible("targetInd",false);
                                   attr.setUserVisible("sourceInd",false);
                                   arrInt.add(e);
                              }
                              else
                              {
                                   double epsSourceNode
                                       = nodeAttr.getDoubleAttribute(
                                           pNode.getIdentifier(),
                                           network.getIdentifier()+"_Angle");
                                   double epsTargetNode
                                       = nodeAttr.getDoubleAttribute(
                                           ((CyNode)rootGraph.getNode(rel)).getIdentifier(),
                                           network.getIdentifier()+"_Angle");
                                   // abs is the shorter angular gap between the two neighbours:
                                   // source 350°, target 10° gives 360 + 10 − 350 = 20, which is
                                   // less than 340, so abs = 20.
                                   double abs;
                                   if (epsSourceNode>epsTargetNode)
                                   {
                                       if ((360+epsTargetNode-epsSourceNode)
                                       >(epsSourceNode-epsTargetNode))
                                       {
                                           abs = epsSourceNode-epsTargetNode;
                                       }
                                       else
                                       {
                                           abs = 360+epsTargetNode-epsSourceNode;
                                       }
                                   }
                                   else
                                   {
                                       if ((360+epsSourceNode-epsTargetNode)
                                                    >(epsTargetNode-epsSourceNode)){
                                           abs = epsTargetNode-epsSourceNode;
                                       }
                                       else
                                       {
                                           abs = 360+epsSourceNode-epsTargetNode;
                                       }
                                   }

                                   //set bend for the edge if counter angle > 120
                                   if (abs>120){
                                       ex = 1 ;
                                       arrayBisecAngle.add(e);
                                   }
                              }
                          }
                }
        }
        // Long edges present means only calculateRing runs. Neighbour bends are drawn only when
        // there are no long edges and fewer than four proteins.
        if (arrInt.size()>0){
            calculateRing(arrInt,aip, x,y,Rd);
        }
        else
        {
            if (arrayBisecAngle.size()>0&&
                                           aip.size()<4&&ex==1){
                redoEdges(arrayBisecAngle,x,y,Rd);
            }
        }
    }

    /**
     * handels to correct draw a bend according to the placement of a rgb protein node
     * @param arr
     * @param ares
     * @param x
     * @param y
     * @param eps
     */
    public static void calculateRing(ArrayList arr,
                        ArrayList ares,double x, double y,double eps){
            // Assigns each long protein–protein edge a nesting level so that bends spanning fewer
            // positions sit inside longer ones. The "length" of an edge is its shorter index
            // distance around the ring. The edge is ranked among edges sharing its start point and
            // among those sharing its end point, and the higher rank becomes "maxInd". Edges whose
            // two ring positions coincide are filed nowhere.
            ArrayList[] arrayRight = new ArrayList[ares.size()];
            ArrayList[] arrayLeft = new ArrayList[ares.size()];
            int intervalEnd = -1;

           //cycle through all protein nodes
           for (int i =0; i<ares.size();i++){
               arrayRight[i]= new ArrayList();
               arrayLeft[i] = new ArrayList();

           }
           CyAttributes attr = Cytoscape.getEdgeAttributes();
           for (int j =0; j<arr.size();j++){
               CyEdge edge = (CyEdge)arr.get(j);

               int start = attr.getIntegerAttribute(
                                         edge.getIdentifier(), "sourceInd");
               int end = attr.getIntegerAttribute(
                                         edge.getIdentifier(), "targetInd");

               //check if start index is lower than directed end of edge
               if (start<end){
                  if (end-start<(start+ares.size())-end)
                  {
                     attr.setAttribute(edge.getIdentifier(),
                                     "length", new Integer(end-start));
                     attr.setUserVisible("length",false);
                     arrayRight[start].add(edge);
                  }
                  else
                  {
                      attr.setAttribute(
                                      edge.getIdentifier(),
                                      "length",
                          new Integer(start+ares.size()-end));
                      attr.setUserVisible("length", false);
                      arrayRight[end].add(edge);
                  }
               }

               //check if directed start node index is higher as the end node index
               if (end<start){
                  if (start-end<(end+ares.size())-start){
                      attr.setAttribute(
                                      edge.getIdentifier(),
                                      "length", new Integer(start-end));
                      attr.setUserVisible("length",false);
                      arrayRight[end].add(edge);
                  }
                  else
                  {
                      attr.setAttribute(
                                    edge.getIdentifier(),
                                    "length", new Integer(end+ares.size()-start));
                      attr.setUserVisible("length",false);
                      arrayRight[start].add(edge);
                  }
               }
           }

           //set for each node the index for each sector
           for (int k = 0;k<arrayRight.length;k++){
                ArrayList arrInter = arrayRight[k];
                ArrayList arrBack = new ArrayList();
                double[][] topLevelCut = new double[arrInter.size()][2];
                for (int ll =0; ll<arrInter.size();ll++){
                   CyEdge edge    = (CyEdge)arrInter.get(ll);
                   topLevelCut[ll][0] = (double)ll;
                   topLevelCut[ll][1] =
                      (double)attr.getIntegerAttribute(edge.getIdentifier(),"length").
                               intValue();
                }
                double[][] tTEdge2 = CollectData.qsort(topLevelCut, 0,arrInter.size()-1);
                for (int ll =0; ll<arrInter.size();ll++){
                   arrBack.add(arrInter.get((int)tTEdge2[ll][0]));
                   attr.setAttribute((((CyEdge)arrInter.get((int)tTEdge2[ll][0]))).getIdentifier(),
                               "maxInd", new Integer (ll));
                   attr.setUserVisible("maxInd",false);
                   arrayRight[k]=arrBack;
                }
           }

           //loop over all arrays and search for the landmarks in each sector
           for (int j =0; j<arr.size();j++){
                CyEdge edge = (CyEdge)arr.get(j);
                  int start = attr.getIntegerAttribute(
                                            edge.getIdentifier(), "sourceInd").intValue();
                  int end = attr.getIntegerAttribute(
                                            edge.getIdentifier(), "targetInd").intValue();
                  //case is for maximum of arc length for each sector
                  if (start<end){
                      if (end-start<(start+ares.size())-end){
                           attr.setAttribute(
                                           edge.getIdentifier(), "length",
                               new Integer(end-start));
                           attr.setUserVisible("length",false);
                           arrayLeft[end].add(edge);
                      }

                      else{
                          attr.setAttribute(
                                         edge.getIdentifier(), "length",
                              new Integer(start+ares.size()-end));
                          attr.setUserVisible("length",false);
                          arrayLeft[start].add(edge);
                      }
                  }
                  if (end<start){
                      if (start-end<(end+ares.size())-start){
                           attr.setAttribute(edge.getIdentifier(),
                                        "length", new Integer(start-end));
                           attr.setUserVisible("length",false);
                           arrayLeft[start].add(edge);
                      }
                      else
                      {
                          attr.setAttribute(edge.getIdentifier(),
                                        "length", new Integer(end+ares.size()-start));
                          attr.setUserVisible("length",false);
                          arrayLeft[end].add(edge);
                      }
                  }
           }

           //set for each cycle from start the index for the bend position
           for (int k = 0;k<arrayRight.length;k++){
                ArrayList arrInter = arrayLeft[k];
                ArrayList arrBack = new ArrayList();
                double[][] topLevelCut = new double[arrInter.size()][2];
                for (int ll =0; ll<arrInter.size();ll++){
                   CyEdge edge    = (CyEdge)arrInter.get(ll);
                   topLevelCut[ll][0]=(double)ll;
                   topLevelCut[ll][1] =
                      (double)attr.getIntegerAttribute(edge.getIdentifier(),"length").
                      intValue();
                }
                double[][] tTEdge2 = CollectData.qsort(topLevelCut, 0,arrInter.size()-1);
                for (int ll =0; ll<arrInter.size();ll++){
                   arrBack.add(arrInter.get((int)tTEdge2[ll][0]));
                   int level =
                           attr.getIntegerAttribute(
                                 (((CyEdge)arrInter.get((int)tTEdge2[ll][0]))).getIdentifier(),
                                 "maxInd").intValue();

                   //keep the larger of both sector indices
                   if (ll>level){
                      attr.setAttribute(
                                    (((CyEdge)arrInter.get((int)tTEdge2[ll][0]))).getIdentifier(),
                                        "maxInd", new Integer(ll));
                      if (ll>intervalEnd){
                           intervalEnd = ll;
                      }
                   }
                   else
                   {
                      attr.setAttribute(
                                    (((CyEdge)arrInter.get((int)tTEdge2[ll][0]))).getIdentifier(),
                               "maxInd", new Integer(level));

                      if (level>intervalEnd){
                           intervalEnd = level;
                      }
                   }
                   arrayLeft[k]=arrBack;
                }
           }
           // The radius argument eps is passed on as the base radius for every bend, and the
           // protein count bounds the gap indices.
           edgesPushAway(arr,intervalEnd, x,y,eps,ares.size());
    }

    public static void positionforEdge
              (int number,
               CyEdge edge,
               double x,
               double y,
               double Rp,
               int proteinCount){
       // Draws one protein–protein edge as a bend outside the ring. The radius is
       // baseRadius·(0.1·(number+1) + 1), with baseRadius 1.25 times the given radius: 100 and
       // level 0 give 137.5, level 2 gives 162.5. Short spans get one handle per gap crossed and
       // move further out when those gaps already carry bends. Long spans get 50 evenly spaced
       // handles.
       CyAttributes attr = Cytoscape.getNodeAttributes();
       CyAttributes edgeAttr = Cytoscape.getEdgeAttributes();
       CyNetworkView networkView = Cytoscape.getCurrentNetworkView();
       CyNetwork network = Cytoscape.getCurrentNetwork();
       EdgeView edgeView = networkView.getEdgeView(edge);
       List ptList = new ArrayList();

       double epsTarget = -1;
       double epsSource = -1;
       double epsSourceNew = -1;
       double myCount = 0;
       double angleRad2 = 0;
       double angleRad2New = 0;
       double angleRadNew = 0;
       int eDS;
       int eDT;
       // maxBendRadius starts at the stored old Rp and is raised to any larger bend radius, so the
       // next graph's offset clears the outermost bend.
       double maxBendRadius = RadialLayout.getOldRp();

       // The shared table is mutated below. calculateBisector must already have run over the same
       // protein list so that rows and edge lists exist for every position.
       double[][] table = getBisector();


       double angleProtein = 360/(double)proteinCount;
       CyNode source1 = (CyNode)edge.getSource();
       CyNode target1 = (CyNode)edge.getTarget();
       epsSource =
           attr.getDoubleAttribute(source1.getIdentifier(),
                                 network.getIdentifier()+"_Angle");
       epsTarget =
           attr.getDoubleAttribute(target1.getIdentifier(),
                                  network.getIdentifier()+"_Angle");

       // eDS and eDT are the ring positions from "Index" and select which gap rows the bend
       // passes.
       eDS = attr.getIntegerAttribute(source1.getIdentifier(),"Index");
       eDT = attr.getIntegerAttribute(target1.getIdentifier(),"Index");
       double baseRadius = Rp*1.25;
       int side ;
       // Side 0 goes up from source to a larger target angle. Side 1 has the larger target reached
       // more quickly through 0°. Sides 2 and 3 mirror these for a larger source angle. Example:
       // source 30, target 300: 270 < |300 − 390| = 90 fails, so side 1.
       if (epsSource<epsTarget){
           if (epsTarget-epsSource<
               Math.abs(epsTarget-(epsSource+360))){
               side = 0;
           }
           else{
               side = 1;
           }
       }
       else{
           if (epsSource-epsTarget<
                       Math.abs(epsSource-(epsTarget+360))) {
               side = 2;
           }
           else{
               side = 3;
           }
       }
       switch (side){
            case 0:

                 Rp = baseRadius*(0.1*(number+1)+1.0);
                 if (Rp>10000){
                    Rp = 10000;
                 }
                 if (Rp> maxBendRadius){
                      maxBendRadius = Rp;
                 }

                 // Spans of more than 50 positions take 50 handles at the odd hundredths of the
                 // index-based sweep. Example: 200 proteins (1.8° each), eDS 10, eDT 70: the sweep
                 // is 108°, the step 1.08°, and handles sit at source + 1.08, + 3.24, …
                 if (Math.abs(eDT-eDS)*2.0>100){
                       myCount =  100;
                       double actEps2 = (angleProtein*eDT - angleProtein*eDS )/myCount;
                       for (int i= 1; i<myCount; i+=2){
                           angleRad2=(epsSource+actEps2*i)*(Math.PI/180);
                           double x1 = x + Rp*Math.cos(angleRad2);
                           double y1 = y + Rp*Math.sin(angleRad2);
                           Point2D handle = new Point();
                           handle.setLocation(x1, y1);
                           ptList.add(handle);
                       }
                  }
                  else {
                      // temp is the largest bend count on any gap the edge will cross. Each five
                      // such bends add one extra level of radius: level 0, temp 5 and base 125
                      // give 125·(0.1·2 + 1) = 150.
                      double temp = 0;
                      for (int i=eDS; i<eDT ;i++){
                          if (table[i][1]>temp){
                              temp = table[i][1];
                          }
                      }
                      if (temp>0){
                         Rp=baseRadius
                           *(0.1*(number+1+1*temp/5)+1.0);
                         if (Rp>10000){Rp = 10000;}
                         if (Rp>maxBendRadius){maxBendRadius = Rp;}
                      }
                      // Each crossed gap gets a handle at its midpoint angle, its counter raised
                      // and the edge recorded. "start" and "end" record the first and last gap,
                      // and are rewritten with the same values on every iteration.
                      for (int i=eDS; i<eDT ;i++){
                           epsSourceNew = table[i][0];
                           table[i][1]++;
                           setEdgeBiSec(i,edge);
                           angleRad2New = epsSourceNew*(Math.PI/180);
                           double x1 = x + Rp*Math.cos(angleRad2New);
                           double y1 = y + Rp*Math.sin(angleRad2New);
                           Point2D handle = new Point();
                           handle.setLocation(x1, y1);
                           ptList.add(handle);
                           edgeAttr.setAttribute(
                                        edge.getIdentifier(),
                                        "start",
                                        new Integer(eDS));
                           edgeAttr.setAttribute(
                                        edge.getIdentifier(),
                                        "end",
                                        new Integer(eDT-1));
                       }
                  }

                 //curved line type
                 edgeView.setLineType(1);
                 edgeView.getBend().setHandles(ptList);
                 edgeAttr.setAttribute(
                             edge.getIdentifier(),
                             "hasBend",
                             new Boolean(true));
                 edgeAttr.setUserVisible("hasBend",false);
                 edgeView.updateEdgeView();
                 break;

           case 1:
                 Rp = baseRadius*(0.1*(number+1)+1.0);
                 if (Rp>10000){
                    Rp = 10000;
                 }
                 if (Rp> maxBendRadius){
                      maxBendRadius = Rp;
                 }
                 // For side 1 the span counts positions through the wrap.
                 if (Math.abs((eDS+proteinCount-eDT))*2.0>100){
                       myCount =  100;
                       double actEps2 = Math.abs(
                                        eDT*angleProtein
                                        - (eDS*angleProtein+360))/myCount;
                       for (int i= 1; i<myCount; i+=2){
                             angleRad2 =
                                  ((epsSource-actEps2*i)%360)*(Math.PI/180);
                             double x1 = x + Rp*Math.cos(angleRad2);
                             double y1 = y + Rp*Math.sin(angleRad2);
                             Point2D handle = new Point();
                             handle.setLocation(x1, y1);
                             ptList.add(handle);
                        }
                  }
                  else
                  {
                        double temp = 0;
                        // The gaps are crossed from just below the source down to 0, then from the
                        // last gap down to the target's.
                        for (int i=eDS-1; i>=0;i--){
                            if (table[i][1]>temp){
                                temp = table[i][1];
                            }
                        }
                        for (int i=proteinCount-1; i>=eDT;i--){
                            if (table[i][1]>temp){
                                temp = table[i][1];
                            }
                        }

                        if (temp>0){
                           Rp = baseRadius
                              *(0.1*(number+1+1*temp/5)+1.0);
                           if (Rp>10000){Rp = 10000;}
                           if (Rp>maxBendRadius){maxBendRadius = Rp;}
                        }

                        for (int i=eDS-1; i>=0;i--){
                              epsSourceNew = table[i][0];
                              table[i][1]++;
                              setEdgeBiSec(i,edge);
                              angleRadNew = epsSourceNew*(Math.PI/180);
                              double x1 = x + Rp*Math.cos(angleRadNew);
                              double y1 = y + Rp*Math.sin(angleRadNew);
                              Point2D handle = new Point();
                              handle.setLocation(x1, y1);
                              ptList.add(handle);
                        }
                        for (int i=proteinCount-1; i>=eDT;i--){
                              epsSourceNew = table[i][0];
                              table[i][1]++;
                              setEdgeBiSec(i,edge);
                              angleRadNew = epsSourceNew*(Math.PI/180);
                              double x1 = x + Rp*Math.cos(angleRadNew);
                              double y1 = y + Rp*Math.sin(angleRadNew);
                              Point2D handle = new Point();
                              handle.setLocation(x1, y1);
                              ptList.add(handle);
                        }

                        // "start" and "end" record the lowest gap before the wrap and the gap
                        // reached after it.
                        edgeAttr.setAttribute(
                                      edge.getIdentifier(),
                                      "start",
                                      new Integer(eDS-1));
                        edgeAttr.setAttribute(
                                      edge.getIdentifier(),
                                      "end",
                                      new Integer(eDT));
                  }

                 edgeView.setLineType(1);
                 edgeView.getBend().setHandles(ptList);
                 edgeAttr.setAttribute(
                         edge.getIdentifier(),
                         "hasBend",
                         new Boolean(true));
                 edgeAttr.setUserVisible("hasBend",false);
                 break;

           case 2:
                 Rp = baseRadius*(0.1*(number+1)+1.0);
                  if (Rp>10000){
                     Rp = 10000;
                  }
                  if (Rp> maxBendRadius){
                       maxBendRadius = Rp;
                  }
                  // Side 2 mirrors side 0, walking the gaps downward from just below the source to
                  // the target's.
                  if (Math.abs((eDS-eDT)*2.0)>100){
                       myCount =  100;
                       double actEps2 = Math.abs((eDT*angleProtein
                                        - eDS*angleProtein))/myCount;
                       for (int i= 1; i<myCount; i+=2){
                            angleRad2=(epsSource-actEps2*i)*(Math.PI/180);
                            double x1 = x + Rp*Math.cos(angleRad2);
                            double y1 = y + Rp*Math.sin(angleRad2);
                            Point2D handle = new Point();
                            handle.setLocation(x1, y1);
                            ptList.add(handle);
                        }
                   }
                   else {
                       double temp = 0;

                       // The crowding test uses the same gaps that receive handles below.
                       for (int i=eDS-1; i>=eDT;i--){
                            if (table[i][1]>temp){
                                temp = table[i][1];
                            }
                       }
                       if (temp>0){
                          Rp = baseRadius
                          *(0.1*(number+1+1*temp/5.0)+1.0);
                          if (Rp>10000){Rp = 10000;}
                          if (Rp>maxBendRadius){maxBendRadius = Rp;}
                       }
                       for (int i=eDS-1; i>=eDT;i--){
                             epsSourceNew = table[i][0];
                             table[i][1]++;
                             setEdgeBiSec(i,edge);
                             angleRadNew = epsSourceNew*(Math.PI/180);
                             double x1 = x + Rp*Math.cos(angleRadNew);
                             double y1 = y + Rp*Math.sin(angleRadNew);
                             Point2D handle = new Point();
                             handle.setLocation(x1, y1);
                             ptList.add(handle);
                             edgeAttr.setAttribute(
                                         edge.getIdentifier(),
                                         "start",
                                         new Integer(eDS-1));
                             edgeAttr.setAttribute(
                                         edge.getIdentifier(),
                                         "end",
                                         new Integer(eDT));
                       }
                   }

                 edgeView.setLineType(1);
                 edgeView.getBend().setHandles(ptList);
                 edgeAttr.setAttribute(
                   edge.getIdentifier(),"hasBend",new Boolean(true));
                 edgeAttr.setUserVisible("hasBend",false);
                 break;

           case 3:
                  Rp = baseRadius*(0.1*(number+1)+1.0);
                  if (Rp>10000){
                     Rp = 10000;
                  }
                  if (Rp> maxBendRadius){
                       maxBendRadius = Rp;
                  }
                  // Side 3 crosses 360° going upward: from the source's gap to the last gap, then
                  // from 0 up to just before the target's.
                  if (Math.abs((eDT+proteinCount-eDS)*2.0)>100){
                       myCount =  100;
                       double actEps2 =
                              Math.abs((eDS*angleProtein
                                        - (eDT*angleProtein+360)))/myCount;
                       for (int i= 1; i<myCount; i+=2){
                            angleRad2 =
                                  ((epsSource+actEps2*i)%360)*(Math.PI/180);
                            double x1 = x + Rp*Math.cos(angleRad2);
                            double y1 = y + Rp*Math.sin(angleRad2);
                            Point2D handle = new Point();
                            handle.setLocation(x1, y1);
                            ptList.add(handle);
                       }
                  }
                  else {
                        double temp = 0;

                        for (int i=eDS; i<proteinCount; i++){
                             if (table[i][1]>temp){
                                 temp = table[i][1];
                             }
                        }
                        for (int i=0; i<eDT; i++){
                            if (table[i][1]>temp){
                               temp = table[i][1];
                            }
                        }
                        if (temp>0){
                           Rp = baseRadius
                               *(0.1*(number+1+temp/5.0)+1.0);
                           if (Rp>10000){Rp = 10000;}
                           if (Rp>maxBendRadius){maxBendRadius = Rp;}
                        }

                        for (int i=eDS; i<proteinCount; i++){
                              epsSourceNew = table[i][0];
                              table[i][1]++;
                              setEdgeBiSec(i,edge);
                              angleRadNew =
                                 epsSourceNew*(Math.PI/180);
                              double x1 = x + Rp*Math.cos(angleRadNew);
                              double y1 = y + Rp*Math.sin(angleRadNew);
                              Point2D handle = new Point();
                              handle.setLocation(x1, y1);
                              ptList.add(handle);
                        }
                        for (int i=0; i<eDT; i++){
                              epsSourceNew =
                                      table[i][0];
                              table[i][1]++;
                              setEdgeBiSec(i,edge);
                              angleRadNew =
                                      epsSourceNew*(Math.PI/180);
                              double x1 = x + Rp*Math.cos(angleRadNew);
                              double y1 = y + Rp*Math.sin(angleRadNew);
                              Point2D handle = new Point();
                              handle.setLocation(x1, y1);
                              ptList.add(handle);
                        }

                        edgeAttr.setAttribute(
                                       edge.getIdentifier(),"start",new Integer(eDS));
                        edgeAttr.setAttribute(
                                       edge.getIdentifier(),"end",new Integer(eDT-1));
                  }

                 edgeView.setLineType(1);
                 edgeView.getBend().setHandles(ptList);
                 edgeAttr.setAttribute(
                    edge.getIdentifier(),"hasBend",new Boolean(true));
                 edgeAttr.setUserVisible("hasBend",false);
            break;

           default:
            break;
       }
       // The widest bend of this edge is stored for the next graph's vertical offset.
       RadialLayout.setOldRp(maxBendRadius);
       networkView.updateView();
   }

   public static void edgesPushAway(
                      ArrayList edges,
                      int number,
                      double x,
                      double y,
                      double Rp,
                      int proteinCount){
       // Groups the edges by the "maxInd" level from calculateRing and draws level 0 first, then
       // level 1 and so on. Lower levels therefore fill the gap counters before outer bends
       // measure them. Within a level, the edges are reordered by BaryCenter.qsort over [position,
       // length] rows. Afterwards the temporary "maxInd" and "length" attributes are removed from
       // all edges.
       CyAttributes attr = Cytoscape.getEdgeAttributes();
       ArrayList[] arrayZahler = new ArrayList[number+1];
       for (int i =0; i<number+1;i++){
             arrayZahler[i] = new ArrayList();
       }
       // Every edge is compared against every level, so this step costs levels times edges.
       for (int i =0; i<=number;i++){
           for (int j =0; j<edges.size();j++){
                CyEdge edge = (CyEdge)edges.get(j);
                int level
                    = attr.getIntegerAttribute(edge.getIdentifier(), "maxInd").intValue();
                if (level==i){
                   arrayZahler[i].add(edge);
                }
           }
       }
       for (int i =0; i<=number;i++){
          ArrayList arrInter = arrayZahler[i];
          ArrayList arrBack = new ArrayList();
          double[][] topLevelCut
                     = new double[arrInter.size()][2];
          for (int ll =0; ll<arrInter.size();ll++){
                CyEdge edge    = (CyEdge)arrInter.get(ll);
                topLevelCut[ll][0] = (double)ll;
                topLevelCut[ll][1]
                        = (double)attr.getIntegerAttribute(
                                        edge.getIdentifier(),
                                        "length").intValue();
          }
          double[][] tTEdge2
                      = BaryCenter.qsort(topLevelCut, 0,arrInter.size()-1) ;
          for (int ll =0; ll<arrInter.size();ll++){
                int pos = (int)tTEdge2[ll][0];
                arrBack.add((CyEdge)arrInter.get(pos));
                CyEdge edge
                       = (CyEdge)arrInter.get(pos);
                // The level is passed as number, and with it sets each bend's base radius step.
                positionforEdge(
                      attr.getIntegerAttribute(edge.getIdentifier(), "maxInd"),edge,x,y,Rp,proteinCount);
           }
          arrayZahler[i] = arrBack;
       }
       // Deleting the attribute names means calculateRing must run again before this method can
       // regroup edges.
       attr.deleteAttribute("maxInd");
       attr.deleteAttribute("length");
   }

   public static void setEdgeBiSec(int biSecNumber,CyEdge edge){
              // The gap index must lie within the table last given to setBisector, which created
              // these lists.
              edgePerBiSec[biSecNumber].add(edge);
   }

   /**
    * Used for rings of fewer than four proteins: each edge gets one handle at 1.375 times eps, on
    * the bisector after its lower-indexed end (after position 2 for an edge joining 0 and 2).
    * Example: eps 100 gives radius 137.5. Reads the _nodeIndex written by calculateBisector.
    */
   public static void redoEdges(ArrayList arr, double x, double y, double eps){
        CyNetworkView networkView = Cytoscape.getCurrentNetworkView();
        CyNetwork network = Cytoscape.getCurrentNetwork();
        CyAttributes attr = Cytoscape.getNodeAttributes();
        CyAttributes edgeAttr = Cytoscape.getEdgeAttributes();
        List ptList = new ArrayList();
        double actRadius = eps*1.25*1.1;
        for (int i =0; i < arr.size();i++){
               CyEdge edge = (CyEdge)arr.get(i);
               CyNode n1 = (CyNode)edge.getSource();
               CyNode n2 = (CyNode)edge.getTarget();
               int indx1 = attr.getIntegerAttribute(n1.getIdentifier(),
                       network.getIdentifier()+"_nodeIndex");
               int indx2 = attr.getIntegerAttribute(n2.getIdentifier(),
                       network.getIdentifier()+"_nodeIndex");
               if (Math.abs(indx1-indx2)==2)
               {
                   double epsTargetNodeRad = getBisector()[Math.max(indx1,indx2)][0]*(Math.PI/180);
                   double x1 = x + actRadius*Math.cos(epsTargetNodeRad);
                   double y1 = y + actRadius*Math.sin(epsTargetNodeRad);
                   Point2D actualPoint2 = new Point();
                   actualPoint2.setLocation(x1,y1);
                   ptList.add(actualPoint2);
               }
               else if (indx1>indx2)
               {
                   double epsTargetNodeRad = getBisector()[indx2][0]*(Math.PI/180);
                   double x1 = x + actRadius*Math.cos(epsTargetNodeRad);
                   double y1 = y + actRadius*Math.sin(epsTargetNodeRad);
                   Point2D actualPoint2 = new Point();
                   actualPoint2.setLocation(x1,y1);
                   ptList.add(actualPoint2);
               }
               else
               {
                   double epsSourceNodeRad = getBisector()[indx1][0]*(Math.PI/180);
                   double x1 = x + actRadius*Math.cos(epsSourceNodeRad);
                   double y1 = y + actRadius*Math.sin(epsSourceNodeRad);
                   Point2D actualPoint2 = new Point();
                   actualPoint2.setLocation(x1,y1);
                   ptList.add(actualPoint2);
               }
               // Each edge gets exactly one handle, because the shared point list is cleared after
               // every edge. Handles are rounded to whole units by Point.
               EdgeView edgeView = networkView.getEdgeView(edge);
               //curved line type
               edgeView.setLineType(1);
               edgeView.getBend().setHandles(ptList);
               edgeAttr.setAttribute(edge.getIdentifier(), "hasBend",
                          new Boolean(true));
               edgeAttr.setUserVisible("hasBend",false);
               ptList.clear();
        }
        networkView.updateView();
   }

   public static double[][] checkValueAndLength
            (double[][] tTEdge2,ArrayList arrInter){
       // Walks a table of [position, value] rows looking for runs of equal values in column 1. For
       // each closed run, the values are replaced by each edge's "length" attribute and that slice
       // is re-sorted with CollectData.qsort. A run closes when the value changes, or at the final
       // pair if that pair is equal. The returned array replaces the argument.
       int anf = 0;
       int end = 0;
       CyAttributes attr = Cytoscape.getEdgeAttributes();
       for (int ll=0;ll<tTEdge2.length-1;ll++){
            if (tTEdge2[ll][1]
                        == tTEdge2[ll+1][1]){
               if (ll+1==tTEdge2.length-1){
                  end = ll+1;
                  for (int m = anf;m<=end;m++){
                        CyEdge edge
                          = (CyEdge)arrInter.get((int)tTEdge2[m][0]);
                        tTEdge2[m][1]
                               = attr.getDoubleAttribute(edge.getIdentifier(),"length");
                  }
                  tTEdge2 = CollectData.qsort(tTEdge2,anf,end);
              }
          }
          else
          {
                  end = ll;
                  for (int m = anf;m<=end;m++){
                       CyEdge edge
                              = (CyEdge)arrInter.get((int)tTEdge2[m][0]);
                       tTEdge2[m][1]
                              = attr.getDoubleAttribute(
                                     edge.getIdentifier(),"length");
                  }
                  tTEdge2 = CollectData.qsort(tTEdge2,anf,end);
                  anf = ll+1;
              }
        }
        return tTEdge2;
   }

   public static void oneCircle(ArrayList arr){
      // Places the given nodes on one circle about the origin, ordered by identifier string, with
      // Rp = 35n/π so each node gets 70 units of circumference: 12 nodes give about 133.7. The
      // sort is lexicographic, so "node10" comes before "node2". The view is fitted and refreshed
      // afterwards.
      CyNetworkView networkView = Cytoscape.getCurrentNetworkView();
      ArrayList arrK = new ArrayList();
      List arrG = new ArrayList();
      double epsNode = 0.0;
      double x = 0.0;
      double y = 0.0;
      double angleUnit = 360.0/(double)arr.size();
      double Rp = (2*(double)arr.size()*35)/(2*Math.PI);
      for (int i=0; i<arr.size();i++){
          CyNode nn = (CyNode)arr.get(i);
          arrG.add(nn.getIdentifier());
      }
      Collections.sort(arrG);
      Iterator it = arrG.iterator();
      while(it.hasNext())
      {
          String str = (String)it.next();
          // Each sorted identifier is matched against every node, so this costs n² comparisons.
          for (int i=0; i<arr.size();i++)
          {
              CyNode nn = (CyNode)arr.get(i);
              if (str.equals(nn.getIdentifier())){
                  arrK.add(nn);
              }
          }
      }

      for (int i =0; i<arrK.size();i++){
          NodeView nodeView = networkView.getNodeView((CyNode)arrK.get(i));
          epsNode = angleUnit*i*(Math.PI/180);
          x = Rp*Math.cos(epsNode);
          y = Rp*Math.sin(epsNode);
          nodeView.setXPosition(x);
          nodeView.setYPosition(y);
      }
      networkView.fitContent();
      networkView.updateView();
   }

   public static void setOldPosition(int[] actNodes){
      // Reapplies the current visual style by name, then restores each listed node to the "_x" and
      // "_y" saved for the current network. Restoring after the style call keeps the saved layout.
      // Indices with no node, and nodes without a saved "_x", are left as they are. "_y" is
      // assumed present whenever "_x" is, since both are written together.
      CyAttributes attr = Cytoscape.getNodeAttributes();
      CyNetworkView networkView = Cytoscape.getCurrentNetworkView();
      CyNetwork network = Cytoscape.getCurrentNetwork();
      RootGraph rootGraph = Cytoscape.getRootGraph();

      //apply layout
      if (networkView.getVisualStyle() != null) {
            networkView.setVisualStyle(networkView.getVisualStyle().getName());
            networkView.updateView();
      }

      for (int i= 0; i< actNodes.length; i++){
           CyNode newP = (CyNode)rootGraph.getNode(actNodes[i]);
           if (newP != null) {
                   if (attr.hasAttribute(
                             newP.getIdentifier(),
                             network.getIdentifier()+"_x")){
                        double newx =
                          attr.getDoubleAttribute(newP.getIdentifier(),
                          network.getIdentifier()+"_x");
                        double newy =
                          attr.getDoubleAttribute(newP.getIdentifier(),
                          network.getIdentifier()+"_y");
                        NodeView nodeView = networkView.getNodeView(newP);
                        nodeView.setXPosition(newx);
                        nodeView.setYPosition(newy);
                    }
           }

      }
  }

   /**
    * Builds the protein gap table in list order. Each entry is the midpoint between a node's
    * "_Angle" and the next node's, with the last one wrapping to the first. Example: last at 300°
    * and first at 40° give 300 + 50 = 350. All counters start at 0, and setBisector also empties
    * the per-gap edge lists.
    */
   public static void calculateBisector(ArrayList adNodes){
           double[][] bisec = new double[adNodes.size()][2];
           double actAngle = 0.0;
           double nextAngle = 0.0;
           double finalAngle = 0.0;
           CyAttributes attr = Cytoscape.getNodeAttributes();
           CyNetwork network = Cytoscape.getCurrentNetwork();
           for (int i=0; i<adNodes.size()-1; i++){
                CyNode actNode = (CyNode)adNodes.get(i);
                CyNode nextNode = (CyNode)adNodes.get(i+1);
                // The list position is recorded as "_nodeIndex", which redoEdges and indexSort
                // read back. With a single node this loop does not run, so no "_nodeIndex" is
                // written.
                attr.setAttribute(actNode.getIdentifier(),
                              network.getIdentifier()+"_nodeIndex",new Integer(i));
                attr.setAttribute(nextNode.getIdentifier(),
                              network.getIdentifier()+"_nodeIndex",new Integer(i+1));
                actAngle = attr.getDoubleAttribute(
                               actNode.getIdentifier(),
                               network.getIdentifier()+"_Angle");
                nextAngle = attr.getDoubleAttribute(
                               nextNode.getIdentifier(),
                               network.getIdentifier()+"_Angle");

                // The plain midpoint assumes the angles increase along the list.
                bisec[i][0] = (actAngle+nextAngle)/2;
                bisec[i][1] = 0;
           }
           // An empty list fails here, because get(−1) throws IndexOutOfBoundsException.
           CyNode actNode = (CyNode)adNodes.get(adNodes.size()-1);
           CyNode nextNode = (CyNode)adNodes.get(0);
           actAngle = attr.getDoubleAttribute(
                           actNode.getIdentifier(),
                           network.getIdentifier()+"_Angle");
           nextAngle = attr.getDoubleAttribute(
                           nextNode.getIdentifier(),
                           network.getIdentifier()+"_Angle");
           // The wrap case measures forward through 360° and reduces the result modulo 360: last
           // 340° and first 20° give 340 + 20 = 360, which becomes 0.
           if (actAngle>nextAngle){
               finalAngle = (actAngle+((360+nextAngle)-actAngle)/2)%360;
               bisec[adNodes.size()-1][0] = finalAngle;
               bisec[adNodes.size()-1][1] = 0;
           }
           else
           {
               finalAngle = (actAngle+nextAngle)/2;
               bisec[adNodes.size()-1][0] = finalAngle;
               bisec[adNodes.size()-1][1] = 0;
           }
           setBisector(bisec);
    }
    
   /**
    * Same midpoint calculation as calculateBisector, applied to the domain list. There are no
    * counters and no "_nodeIndex" writes, and the result is stored in bisectorPD.
    */
   public static void calculateBisectorPD(ArrayList adNodes){
           double[] bisec = new double[adNodes.size()];
           double actAngle = 0.0;
           double nextAngle = 0.0;
           double finalAngle = 0.0;
           CyAttributes attr = Cytoscape.getNodeAttributes();
           CyNetwork network = Cytoscape.getCurrentNetwork();
           for (int i=0; i<adNodes.size()-1; i++){
                CyNode actNode = (CyNode)adNodes.get(i);
                CyNode nextNode = (CyNode)adNodes.get(i+1);
                actAngle = attr.getDoubleAttribute(
                               actNode.getIdentifier(),
                               network.getIdentifier()+"_Angle");
                nextAngle = attr.getDoubleAttribute(
                               nextNode.getIdentifier(),
                               network.getIdentifier()+"_Angle");

                bisec[i] = (actAngle+nextAngle)/2;
           }
           CyNode actNode = (CyNode)adNodes.get(adNodes.size()-1);
           CyNode nextNode = (CyNode)adNodes.get(0);
           actAngle = attr.getDoubleAttribute(
                           actNode.getIdentifier(),
                           network.getIdentifier()+"_Angle");
           nextAngle = attr.getDoubleAttribute(
                           nextNode.getIdentifier(),
                           network.getIdentifier()+"_Angle");
           if (actAngle>nextAngle){
               finalAngle = (actAngle+((360+nextAngle)-actAngle)/2)%360;
               bisec[adNodes.size()-1] = finalAngle;
           }
           else
           {
               finalAngle = (actAngle+nextAngle)/2;
               bisec[adNodes.size()-1] = finalAngle;
           }
           setBisectorPD(bisec);
    }

    public static void setDomains(ArrayList adNodes){
       // Does for a list of nodes what setOldPosition does for root-graph indices: reapplies the
       // style, then moves each node with saved coordinates back to them.
       CyAttributes attr = Cytoscape.getNodeAttributes();
       CyNetworkView networkView = Cytoscape.getCurrentNetworkView();
       CyNetwork network = Cytoscape.getCurrentNetwork();
       CyNode newP;

       //apply layout
       if (networkView.getVisualStyle() != null) {
             networkView.setVisualStyle(networkView.getVisualStyle().getName());
             networkView.updateView();
       }

       for (int i =0; i< adNodes.size();i++){
            newP = (CyNode)adNodes.get(i);
            if (attr.hasAttribute(newP.getIdentifier(),
                      network.getIdentifier()+"_x")){
                 double newx =
                   attr.getDoubleAttribute(newP.getIdentifier(),
                   network.getIdentifier()+"_x");
                 double newy =
                   attr.getDoubleAttribute(newP.getIdentifier(),
                   network.getIdentifier()+"_y");
                 NodeView nodeView = networkView.getNodeView(newP);
                 nodeView.setXPosition(newx);
                 nodeView.setYPosition(newy);
            }
        }
   }

   public static void rearrangeAffyDomains(){
       // Splits the domain nodes into five groups by their "DG_Type" attribute and reads their
       // saved positions. Each non-empty group is then reordered by "_nodeIndex" through
       // indexSort. A node whose type matches none of the five strings joins no group.
       ArrayList adNodesType1 = new ArrayList();
       ArrayList adNodesType2 = new ArrayList();
       ArrayList adNodesType3 = new ArrayList();
       ArrayList adNodesType4 = new ArrayList();
       ArrayList adNodesTypeA = new ArrayList();

       ArrayList givenActualPositionNodes = CollectData.getAllDomainNodes();

       CyAttributes attr = Cytoscape.getNodeAttributes();
       CyNetwork network = Cytoscape.getCurrentNetwork();
       double XX= 0.0;
       double YY =0.0;
       Point2D deltaPoint2 = new Point();
       Point2D[] tmpOldPositionPoint =
               new Point2D[givenActualPositionNodes.size()];
       for (int i=0; i <givenActualPositionNodes.size();i++){
           CyNode oldP = (CyNode)givenActualPositionNodes.get(i);

            //handle with old positions
            if (attr.hasAttribute(oldP.getIdentifier(),
                               network.getIdentifier()+
                               "_x")){
               XX = attr.getDoubleAttribute(
                               oldP.getIdentifier(),
                               network.getIdentifier()+"_x");
               YY = attr.getDoubleAttribute(
                               oldP.getIdentifier(),
                               network.getIdentifier()+"_y");
               // Point stores integer coordinates, so the saved position is rounded to whole
               // units.
               deltaPoint2.setLocation(XX, YY);
               tmpOldPositionPoint[i] = deltaPoint2;
            }

            //type of the processed domain
            if (attr.getStringAttribute(oldP.getIdentifier(), "DG_Type").equals("domain")){
                    adNodesType1.add(oldP);
            }
            if (attr.getStringAttribute(oldP.getIdentifier(), "DG_Type").equals("affected")){
                    adNodesType2.add(oldP);
            }
            if (attr.getStringAttribute(oldP.getIdentifier(), "DG_Type").equals("spliced")){
                    adNodesType3.add(oldP);
            }
            if (attr.getStringAttribute(oldP.getIdentifier(), "DG_Type").equals("domain-combination")){
                    adNodesType4.add(oldP);
            }
            if (attr.getStringAttribute(oldP.getIdentifier(), "DG_Type").equals("supp_domain")){
                    adNodesTypeA.add(oldP);
            }
       }

       //get the index of each order
       if (adNodesType1.size()>0){
           adNodesType1 = indexSort(adNodesType1);
       }
       if (adNodesType2.size()>0){
           adNodesType2 = indexSort(adNodesType2);
       }
       if (adNodesType3.size()>0){
           adNodesType3 = indexSort(adNodesType3);
       }
       if (adNodesType4.size()>0){
           adNodesType4 = indexSort(adNodesType4);
       }
       if (adNodesTypeA.size()>0){
           adNodesTypeA = indexSort(adNodesTypeA);
       }
   }

   public static ArrayList<CyNode> indexSort(ArrayList<CyNode> adNodes){
       // Pairs each node's list position with its "_nodeIndex" and reorders the nodes by the row
       // order AccumulatorTree.qsort returns, read through column 0. Every node must already carry
       // "_nodeIndex", which calculateBisector writes.
       ArrayList result = new ArrayList();

       CyAttributes attr = Cytoscape.getNodeAttributes();
       CyNetwork network = Cytoscape.getCurrentNetwork();
       int[][] posInt = new int[adNodes.size()][2];
       for (int i=0;i<adNodes.size();i++){
            CyNode nextNode = adNodes.get(i);
            posInt[i][1] = attr.getIntegerAttribute(nextNode.getIdentifier(),
                                network.getIdentifier()+"_nodeIndex");
            posInt[i][0] = i;
       }
       int[][] posIntQSort = AccumulatorTree.qsort(posInt,0,adNodes.size()-1);
       for (int i=0;i<adNodes.size();i++){
            CyNode node = adNodes.get(posIntQSort[i][0]);
            result.add(node);
       }
       return result;
  }

  public static void setBisector(double[][] table){
        // Stores the table itself, so later increments through getBisector change the shared
        // state. Any edges recorded per gap from earlier routing are discarded.
        bisector = table;

        edgePerBiSec = new ArrayList[table.length];
        for (int i=0;i<table.length;i++){
            edgePerBiSec[i] = new ArrayList();
        }
  }

  /**
   * Returns the shared table, not a copy; positionforEdge raises its counters in place.
   */
  public static double[][] getBisector(){
        return bisector;
  }

  public static void setBisectorPD(double[] table){
        bisectorPD = table;
  }

  public static double[] getBisectorPD(){
        return bisectorPD;
  }
}
