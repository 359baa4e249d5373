/*
 * Builds a Cytoscape network from the node and edge lists held by CreateNodesAndEdges, then shows
 * it with a layout, a visual style for that network and a legend, and hooks up the mouse, focus
 * and node context menu handlers. createNet runs the stages in order: add nodes and edges, tag
 * network attributes, create the view, attach listeners, hide nodes not flagged DG_ViewNode, lay
 * out, style through visStyle, then show the legend through createLegend. Static listener objects
 * are shared by every instance, and the changeStructureTo methods swap which of them listens for
 * mouse clicks on the current view. The context menu stores the clicked node view in nv, which the
 * inner link actions read when an item is chosen. errorProteins builds a dialog whose Close and
 * Export actions dispose the shared frame.
 */
package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayouts;
import cytoscape.view.CyNetworkView;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.visual.CalculatorCatalog;
import cytoscape.visual.EdgeAppearanceCalculator;
import cytoscape.visual.GlobalAppearanceCalculator;
import cytoscape.visual.NodeAppearanceCalculator;
import cytoscape.visual.NodeShape;
import cytoscape.visual.VisualMappingManager;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.BoundaryRangeValues;
import cytoscape.visual.mappings.ContinuousMapping;
import cytoscape.visual.mappings.DiscreteMapping;
import cytoscape.visual.mappings.PassThroughMapping;

import ding.view.NodeContextMenuListener;

import giny.view.NodeView;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Registered by createNet as the node context menu listener of each view it builds, so
 * addNodeContextMenuItems runs whenever a node's context menu opens there.
 */
public class CreateView implements NodeContextMenuListener {

	private JButton jButton1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea1;
	/**
	 * Node view of the most recently opened context menu; the link actions read it when clicked,
	 * so they act on that node.
	 */
	NodeView nv;
	/**
	 * Attribute tables for nodes, networks and edges, fetched as createNet runs.
	 */
	CyAttributes CyNo, CyNet, CyEd;
	/**
	 * Dialog built by errorProteins; Close and Export both dispose it and set it to null.
	 */
	JDialog frame;

	/**
	 * Static so that every instance and the static changeStructureTo methods add and remove the
	 * very same listener objects, since removeMouseListener only detaches the exact instance that
	 * was added.
	 */
	private static AddInfo structure = new AddInfo();
	private static InfoPanel infopanel = InfoPanel.getPanel();

	private static AddAltAnalyzeInfo alt_structure = new AddAltAnalyzeInfo();
	private static AltAnalyzeInfoPanel2 altpanel = AltAnalyzeInfoPanel2
			.getPanel();
	private static FListener focus = new FListener();

	private static AddOriInfo ori_structure = new AddOriInfo();
	private static OriInfoPanel oripanel = OriInfoPanel.getPanel();

	/**
	 * Returns the filled network, or null when the progress flag reports an interruption or an
	 * exception is thrown; in both cases the network and its view are destroyed first. netname is
	 * stored as DG_View and decides DG_GeneNetwork. An empty result is destroyed and reported to
	 * the user, yet the network object is still returned.
	 */
	public CyNetwork createNet(String netname, CyNetwork cyNetwork,
			Progress progressWin, String http) throws Exception {
		CyNo = Cytoscape.getNodeAttributes();
		CyEd = Cytoscape.getEdgeAttributes();

		try {
			// Every node and edge from the shared lists is added before the view exists, so the
			// view is built from the whole graph.
			for (int i = 0; i != CreateNodesAndEdges.getNodeList().size(); i++)// Add
																				// nodes
																				// to
																				// Cytoscape-network
			{
				cyNetwork.addNode(((CyNode) CreateNodesAndEdges.getNodeList()
						.get(i)));
			}
			for (int i = 0; i != CreateNodesAndEdges.getEdgeList().size(); i++)// Add
																				// edges
																				// to
																				// Cytoscape-network
			{
				cyNetwork.addEdge(((CyEdge) CreateNodesAndEdges.getEdgeList()
						.get(i)));
			}

			// Flags mark this as a created domain graph with all nodes and edges present and no
			// Affy or AltAnalyze data; createLegend reads DG_GeneNetwork, and the context menu
			// reads DG_DomainGraph and DG_GeneNetwork.
			CyNet = Cytoscape.getNetworkAttributes();
			CyNet.setAttribute(cyNetwork.getIdentifier(), "DG_DomainGraph",
					new Boolean(true));

			CyNet.setAttribute(cyNetwork.getIdentifier(), "DG_NetType",
					"created");
			CyNet.setAttribute(cyNetwork.getIdentifier(), "DG_View", netname);
			CyNet.setAttribute(cyNetwork.getIdentifier(), "DG_AllNodes",
					new Boolean(true));
			CyNet.setAttribute(cyNetwork.getIdentifier(), "DG_AllEdges",
					new Boolean(true));
			CyNet.setAttribute(cyNetwork.getIdentifier(),
					"DG_AffyIntegration", false);
			CyNet.setAttribute(cyNetwork.getIdentifier(),
					"DG_AltAnalyzeImport", new Boolean(false));

			// Only the names extended_gene and geneonly mark a gene network; any other name sets
			// the flag to false.
			if (netname.equals("extended_gene") || netname.equals("geneonly")) {
				CyNet.setAttribute(cyNetwork.getIdentifier(),
						"DG_GeneNetwork", true);
			} else {
				CyNet.setAttribute(cyNetwork.getIdentifier(),
						"DG_GeneNetwork", false);
			}

			// The view has to exist before the listeners, layout and style below can be attached
			// to it.
			CyNetworkView view = Cytoscape.createNetworkView(cyNetwork);

			// The context menu, click and motion listeners are attached to whatever view Cytoscape
			// reports as current.
			Cytoscape.getCurrentNetworkView().addNodeContextMenuListener(this);
			Cytoscape.getCurrentNetworkView().getComponent()
					.addMouseListener(ori_structure);
			Cytoscape.getCurrentNetworkView().getComponent()
					.addMouseMotionListener(new InfoMenuPPI());

			// one focus listener for all domain graphs, added once
			Cytoscape.getDesktop().getSwingPropertyChangeSupport()
					.removePropertyChangeListener(focus);
			Cytoscape.getDesktop().getSwingPropertyChangeSupport()
					.addPropertyChangeListener(focus);

			Iterator nodeIterator = cyNetwork.nodesIterator();

			// Progress.getInter is polled between stages; when it is true the partly built network
			// and view are destroyed and null is returned, so callers must expect null.
			if (Progress.getInter()) {
				Cytoscape.destroyNetworkView(cyNetwork);
				Cytoscape.destroyNetwork(cyNetwork);
				return null;
			} else {
				while (nodeIterator.hasNext()) {
					CyNode node = (CyNode) nodeIterator.next();
					// Degree is stored on each node before hiding, and nodes whose DG_ViewNode is
					// false are hidden rather than removed. A node with no DG_ViewNode value makes
					// the unboxing throw, which falls to the outer catch and discards the network.
					CyNo.setAttribute(node.getIdentifier(), "DG_Degree",
							Cytoscape.getCurrentNetwork().getDegree(node));
					if (!CyNo.getBooleanAttribute(node.getIdentifier(),
							"DG_ViewNode")) {
						cyNetwork.hideNode(node);
					}
				}
			}

			// Checked again after the node pass, before the layout work starts.
			if (Progress.getInter()) {
				Cytoscape.destroyNetworkView(cyNetwork);
				Cytoscape.destroyNetwork(cyNetwork);
				return null;
			} else {
				// Below 1000 nodes a force-directed layout is tried under two spellings of its
				// name; if both lookups fail the error is swallowed and nodes keep their
				// positions. Networks of 1000 nodes or more use the default layout, again ignoring
				// failure.
				if (Cytoscape.getCurrentNetwork().getNodeCount() < 1000) {
					try {
						CyLayouts.getLayout("force-directed").doLayout(
								Cytoscape.getCurrentNetworkView());
					} catch (Exception e0) {
						try {
							CyLayouts.getLayout("Force-Directed").doLayout(
									Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {
						}
					}
				} else {
					try {
						CyLayouts.getDefaultLayout().doLayout(
								Cytoscape.getCurrentNetworkView());
					} catch (Exception e) {
					}
				}

				// Style is applied after the layout, then the view is redrawn and the legend tab
				// shown.
				visStyle(cyNetwork);

				view.updateView();
				createLegend();

				// A third check after layout and styling, so an interruption during those steps
				// still discards the network.
				if (Progress.getInter()) {
					Cytoscape.destroyNetworkView(cyNetwork);
					Cytoscape.destroyNetwork(cyNetwork);
					return null;
				} else {

					// When no nodes remain, the view and network are destroyed and an information
					// dialog is shown.
					if (cyNetwork.getNodeCount() == 0) {
						try {
							Cytoscape.destroyNetworkView(cyNetwork);

						} catch (Exception e) {
						}
						Cytoscape.destroyNetworkView(cyNetwork);
						Cytoscape.destroyNetwork(cyNetwork);
						JOptionPane
								.showMessageDialog(
										Cytoscape.getDesktop(),
										"The resulting domain graph is empty and will thus not be created!",
										"Help", JOptionPane.INFORMATION_MESSAGE);
					}

					return cyNetwork;
				}
			}
		} catch (Exception e) {
			// Any failure is printed and the network and view are torn down, which leads to the
			// null return at the end.
			e.printStackTrace();
			Cytoscape.destroyNetworkView(cyNetwork);
			Cytoscape.destroyNetwork(cyNetwork);
		}
		return null;
	}
	
	/**
	 * Adds a Legend tab to the west panel of the desktop, choosing the legend variant by the
	 * DG_GeneNetwork flag of the current view's network.
	 */
	private void createLegend()
	{
		CytoPanel cytoPanel = Cytoscape.getDesktop().getCytoPanel( SwingConstants.WEST );
		if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork"))
		{
			cytoPanel.add("Legend", null, Legend.instance(3,4), "Legend");
		}
		else
		{
			cytoPanel.add("Legend", null, Legend.instance(1,2), "Legend");
		}
		// Looking the tab up by its title and selecting that index brings the legend to the front.
		cytoPanel.setSelectedIndex( cytoPanel.indexOfComponent("Legend"));
	}

	/**
	 * Shows a non-modal dialog listing identifiers that caused problems. noProt and minAtt are
	 * headings: when only noProt is non-empty it lists CreateNodesAndEdges.getNoProtein, when only
	 * minAtt it lists getMissingAtt, and otherwise (both empty or both set) a fixed heading is
	 * shown over both lists separated by a dashed line.
	 */
	public void errorProteins(String noProt, String minAtt) {

		frame = new JDialog(Cytoscape.getDesktop(),
				"Information on Network");
		frame.setLocation(300, 300);
		// DISPOSE_ON_CLOSE: closing the window frees the dialog just
		// as the Close button does.
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jLabel1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jScrollPane1
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jTextArea1 = new JTextArea();
		jTextArea1.setFont(new Font("Century Gothic", Font.PLAIN, 14));
		jButton1 = new JButton();
		jButton2 = new JButton();

		jTextArea1.setColumns(10);
		jTextArea1.setRows(20);
		jTextArea1.setCaretPosition(0);

		if (!noProt.equals("") && minAtt.equals("")) {
			jLabel1
					.setText("<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6;'><b>"
							+ noProt + "</p></b></html>");
			// trim drops leading and trailing whitespace, such as a final newline, so the text
			// area shows no blank line at the end.
			jTextArea1.setText(CreateNodesAndEdges.getNoProtein().trim());
		} else if (noProt.equals("") && !minAtt.equals("")) {
			jLabel1
					.setText("<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6;'><b>"
							+ minAtt + "</p></b></html>");
			jTextArea1.setText(CreateNodesAndEdges.getMissingAtt().trim());
		} else {
			jLabel1
					.setText("<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6;'><b> ID(s) not found in database/ no node attribute given:</p></b></html>");
			String text = "ID(s) not found in database:\n"
					+ CreateNodesAndEdges.getNoProtein()
					+ "---------------\n"
					+ "No node attribute given for these nodes:\n"
					+ CreateNodesAndEdges.getMissingAtt().trim();
			jTextArea1.setText(text);
		}

		jScrollPane1.setViewportView(jTextArea1);

		jButton1.setText("Close");
		// Close only disposes the dialog; Export writes the unknown-ID list to a file and then
		// disposes it too.
		jButton1.addActionListener(new okAction());

		jButton2.setText("Export");
		jButton2.addActionListener(new ExportMissing());

		// Horizontally the label, the right-aligned Export and Close buttons (16 pixels apart) and
		// the scroll pane share one column that prefers 250 pixels and can stretch. Vertically
		// they stack label, scroll pane and buttons with fixed 16 and 22 pixel gaps, and only the
		// scroll pane grows beyond its 122 pixel preference.
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(GroupLayout.LEADING)
														.add(
																jLabel1,
																GroupLayout.DEFAULT_SIZE,
																250,
																Short.MAX_VALUE)
														.add(
																org.jdesktop.layout.GroupLayout.TRAILING,
																layout
																		.createSequentialGroup()
																		.add(
																				jButton2)
																		.add(
																				16,
																				16,
																				16)
																		.add(
																				jButton1))
														.add(
																org.jdesktop.layout.GroupLayout.TRAILING,
																jScrollPane1,
																GroupLayout.DEFAULT_SIZE,
																250,
																Short.MAX_VALUE))
										.addContainerGap()));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(jLabel1)
										.add(16, 16, 16)
										.add(
												jScrollPane1,
												GroupLayout.DEFAULT_SIZE, 122,
												Short.MAX_VALUE)
										.add(22, 22, 22)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(jButton2).add(
																jButton1))
										.addContainerGap()));
		// pack sizes the dialog to these preferred sizes before it is shown.
		frame.pack();
		frame.setVisible(true);

	}

	/**
	 * Builds or reuses a visual style named DomainGraph plus the network identifier, so each
	 * network gets its own style; a network with identifier 12 would get DomainGraph12. Each
	 * calculator is taken from the catalog when one of that name and property type exists,
	 * otherwise built here. The style is then made current and edge, node and global appearances
	 * are applied.
	 */
	public static void visStyle(CyNetwork cyNetwork) {

		// Get the VisualMappingManager, CalculatorCatalog, and VisualStyle
		// if one has been defined:
		VisualMappingManager manager = Cytoscape.getVisualMappingManager();
		CalculatorCatalog catalog = manager.getCalculatorCatalog();

		VisualStyle vs = catalog.getVisualStyle("DomainGraph"
				+ cyNetwork.getIdentifier());

		// If not, we'll initialize one with some basic Node attributes:
		if (vs == null) {
			NodeAppearanceCalculator nodeAppCalc = new NodeAppearanceCalculator();
			EdgeAppearanceCalculator edgeAppCalc = new EdgeAppearanceCalculator();
			GlobalAppearanceCalculator globalAppCalc = new GlobalAppearanceCalculator();

			globalAppCalc.setDefaultBackgroundColor(Color.white);

			// Node Shape Calculator
			if (catalog.getCalculator(VisualPropertyType.NODE_SHAPE, "NShape") == null) {
				// Node shape comes from DG_Type: the listed domain-like types become diamonds, the
				// protein types rounded rectangles and gene an octagon; any other or missing value
				// keeps the ellipse default.
				DiscreteMapping ciShape = new DiscreteMapping(
						NodeShape.ELLIPSE,
						(byte) 1);
				ciShape.setControllingAttributeName("DG_Type", cyNetwork,
						false);
				ciShape.putMapValue("domain", NodeShape.DIAMOND);
				ciShape.putMapValue("spliced", NodeShape.DIAMOND);
				ciShape.putMapValue("affected", NodeShape.DIAMOND);
				ciShape.putMapValue("domain-combination", NodeShape.DIAMOND);
				ciShape.putMapValue("protein-combination", NodeShape.ROUND_RECT);
				ciShape.putMapValue("protein", NodeShape.ROUND_RECT);
				ciShape.putMapValue("supp_protein", NodeShape.ROUND_RECT);
				ciShape.putMapValue("supp_domain", NodeShape.DIAMOND);
				ciShape.putMapValue("gene", NodeShape.OCTAGON);
				BasicCalculator bcShape = new BasicCalculator("NShape",
						ciShape, VisualPropertyType.NODE_SHAPE);
				nodeAppCalc.setCalculator(bcShape);
			} else {
				nodeAppCalc.setCalculator(catalog.getCalculator(
						VisualPropertyType.NODE_SHAPE, "NShape"));
			}

			// Node Colour Calculator
			if (catalog.getCalculator(VisualPropertyType.NODE_FILL_COLOR,
					"NColour") == null) {
				
				// Fill colour follows the numeric DG_Ratio attribute through fixed points at -1,
				// 0, 1 to 6, 10, 17, 111 and 170, each giving one colour on all three sides.
				// Between two points the colour blends from one to the next, so a ratio of 0.5
				// lies between (150,0,150) at 0 and (255,0,255) at 1. Below -1 the colour is white
				// and above 170 it is yellow.
				ContinuousMapping cm = new ContinuousMapping(new Color(0,255,0),
						(byte) 1);
				cm.setControllingAttributeName("DG_Ratio", cyNetwork, true);
			
				BoundaryRangeValues brlower = new BoundaryRangeValues();
				brlower.lesserValue = Color.white;
				brlower.equalValue = Color.white;
				brlower.greaterValue = Color.white;				
				cm.addPoint(-1.0, brlower);

				BoundaryRangeValues brborder = new BoundaryRangeValues();
				brborder.lesserValue = new Color(150,0,150);
				brborder.equalValue = new Color(150,0,150);
				brborder.greaterValue = new Color(150,0,150);
				cm.addPoint(0.0, brborder);

				BoundaryRangeValues brhigher = new BoundaryRangeValues();
				brhigher.lesserValue = new Color(255,0,255);
				brhigher.equalValue = new Color(255,0,255);
				brhigher.greaterValue = new Color(255,0,255);
				cm.addPoint(1.0, brhigher);
				
				BoundaryRangeValues brborder2 = new BoundaryRangeValues();
				brborder2.lesserValue = new Color(0,255,0);
				brborder2.equalValue = new Color(0,255,0);
				brborder2.greaterValue = new Color(0,255,0);
				cm.addPoint(2.0, brborder2);
				
				BoundaryRangeValues brborder3 = new BoundaryRangeValues();
				brborder3.lesserValue = new Color(255,0,255);
				brborder3.equalValue = new Color(255,0,255);
				brborder3.greaterValue = new Color(255,0,255);
				cm.addPoint(3.0, brborder3);

				BoundaryRangeValues brborder4 = new BoundaryRangeValues();
				brborder4.lesserValue = new Color(0,0,255);
				brborder4.equalValue = new Color(0,0,255);
				brborder4.greaterValue = new Color(0,0,255);
				cm.addPoint(4.0, brborder4);
				
				BoundaryRangeValues brborder5 = new BoundaryRangeValues();
				brborder5.lesserValue = new Color(153,204,255);
				brborder5.equalValue = new Color(153,204,255);
				brborder5.greaterValue = new Color(153,204,255);
				cm.addPoint(5.0, brborder5);

				BoundaryRangeValues brborder6 = new BoundaryRangeValues();
				brborder6.lesserValue = new Color(204,204,204);
				brborder6.equalValue = new Color(204,204,204);
				brborder6.greaterValue = new Color(204,204,204);
				cm.addPoint(6.0, brborder6);
				
				BoundaryRangeValues brborder7 = new BoundaryRangeValues();
				brborder7.lesserValue = new Color(255,152,48);
				brborder7.equalValue = new Color(255,152,48);
				brborder7.greaterValue = new Color(255,152,48);
				cm.addPoint(10.0, brborder7);
				
				BoundaryRangeValues brborder8 = new BoundaryRangeValues();
				brborder8.lesserValue = new Color(230,215,200);
				brborder8.equalValue = new Color(230,215,200);
				brborder8.greaterValue = new Color(230,215,200);
				cm.addPoint(17.0, brborder8);
				
				BoundaryRangeValues brborder9 = new BoundaryRangeValues();
				brborder9.lesserValue = Color.CYAN; 
				brborder9.equalValue = Color.CYAN;
				brborder9.greaterValue = Color.CYAN;
				cm.addPoint(111.0, brborder9);
				
				BoundaryRangeValues brborder10 = new BoundaryRangeValues();
				brborder10.lesserValue = Color.YELLOW; 
				brborder10.equalValue = Color.YELLOW;
				brborder10.greaterValue = Color.YELLOW;
				cm.addPoint(170.0, brborder10);
				
				BasicCalculator bcNodeFillColor = new BasicCalculator(
						"NColour", cm, VisualPropertyType.NODE_FILL_COLOR);
				nodeAppCalc.setCalculator(bcNodeFillColor);
			} else {
				nodeAppCalc.setCalculator(catalog.getCalculator(
						VisualPropertyType.NODE_FILL_COLOR, "NColour"));
			}

			// Node Label Calculator
			if (catalog.getCalculator(VisualPropertyType.NODE_LABEL, "NName") == null) {
				// Node labels copy the DG_NodeName text as it is.
				PassThroughMapping ptm = new PassThroughMapping(new String(),
						"DG_NodeName");
				BasicCalculator bcNodeLabel = new BasicCalculator("NName", ptm,
						VisualPropertyType.NODE_LABEL);
				nodeAppCalc.setCalculator(bcNodeLabel);
			} else {
				nodeAppCalc.setCalculator(catalog.getCalculator(
						VisualPropertyType.NODE_LABEL, "NName"));
			}

			// Edge Colour Calculator
			if (catalog.getCalculator(VisualPropertyType.EDGE_COLOR, "EColour") == null) {
				// Edge colour is looked up from the interaction type string; any code not listed
				// stays black.
				DiscreteMapping ciEdgeColour = new DiscreteMapping(Color.BLACK, (byte) 0);
				ciEdgeColour.setControllingAttributeName("interaction", cyNetwork, false);
				ciEdgeColour.putMapValue("pd", Color.black);
				ciEdgeColour.putMapValue("sp", Color.magenta);
				ciEdgeColour.putMapValue("comb", Color.blue);
				ciEdgeColour.putMapValue("pp", new Color(153, 204, 255));
				ciEdgeColour.putMapValue("ne", Color.gray);
				ciEdgeColour.putMapValue("dd", Color.GREEN);
				ciEdgeColour.putMapValue("gg", Color.cyan);
				BasicCalculator bcEdgeColour = new BasicCalculator("EColour",
						ciEdgeColour, VisualPropertyType.EDGE_COLOR);
				edgeAppCalc.setCalculator(bcEdgeColour);
			} else {
				edgeAppCalc.setCalculator(catalog.getCalculator(
						VisualPropertyType.EDGE_COLOR, "EColour"));
			}

			// Edge Label Calculator
			if (catalog.getCalculator(VisualPropertyType.EDGE_LABEL,
					"EInteraction") == null) {
				// Edge labels show the DG_ConfidenceScore attribute unchanged.
				PassThroughMapping ptm = new PassThroughMapping(new String(),
						"DG_ConfidenceScore");
				BasicCalculator bcEdgeLabel = new BasicCalculator(
						"EInteraction", ptm, VisualPropertyType.EDGE_LABEL);
				edgeAppCalc.setCalculator(bcEdgeLabel);
			} else {
				edgeAppCalc.setCalculator(catalog.getCalculator(
						VisualPropertyType.EDGE_LABEL, "EInteraction"));
			}

			vs =  new VisualStyle("DomainGraph" + cyNetwork.getIdentifier(), nodeAppCalc, edgeAppCalc, globalAppCalc);

			// Registering the new style in the catalog lets a later call for the same network find
			// and reuse it instead of rebuilding it.
			catalog.addVisualStyle(vs);
		}

		// The style must be current before the apply calls, which recompute appearances from it.
		manager.setVisualStyle(vs);
		manager.applyEdgeAppearances();
		manager.applyNodeAppearances();
		manager.applyGlobalAppearances();
	}

	/**
	 * Adds a DomainGraph Options submenu only when the current network is flagged DG_DomainGraph.
	 * The text after the first underscore of the node identifier picks the link item; with no
	 * underscore indexOf gives -1, so the whole identifier is used. Each branch also adds a
	 * Detailed Information item bound to this node.
	 */
	public void addNodeContextMenuItems(NodeView nv, JPopupMenu menu) {
		this.nv = nv;
		if (Cytoscape.getNetworkAttributes().getBooleanAttribute(
				Cytoscape.getCurrentNetwork().getIdentifier(), "DG_DomainGraph")) {

			JMenu JMInfo = new JMenu("DomainGraph Options");
			// This first item is replaced in every branch below, so it is never added in this
			// form.
			JMenuItem item = new JMenuItem("Detailed Information");

			// For example an identifier x_PF00069 yields PF00069 and so the Pfam link.
			if (nv.getNode().getIdentifier().substring(
					nv.getNode().getIdentifier().indexOf("_") + 1)
					.startsWith("PF")) {
				item = new JMenuItem("Pfam description");
				item.addActionListener(new pfamLink());
				JMenuItem infoItem = new JMenuItem("Detailed Information");
				infoItem.addActionListener(new Info(nv.getNode()));
				JMInfo.add(item);
				JMInfo.add(infoItem);
				menu.add(JMInfo);
			} else if ((nv.getNode().getIdentifier().substring(
					nv.getNode().getIdentifier().indexOf("_") + 1)
					.startsWith("ENSP"))
					|| (nv.getNode().getIdentifier().substring(
							nv.getNode().getIdentifier().indexOf("_") + 1)
							.startsWith("ENSMUSP"))
					|| (nv.getNode().getIdentifier().substring(
							nv.getNode().getIdentifier().indexOf("_") + 1)
							.startsWith("ENSRNOP"))) {
				item = new JMenuItem("Ensembl peptide description");
				item.addActionListener(new ensgLink("ensp"));

				JMenuItem infoItem = new JMenuItem("Detailed Information");
				infoItem.addActionListener(new Info(nv.getNode()));
				JMInfo.add(item);
				JMInfo.add(infoItem);
				menu.add(JMInfo);
			} else if ((nv.getNode().getIdentifier().substring(
					nv.getNode().getIdentifier().indexOf("_") + 1)
					.startsWith("ENST"))
					|| (nv.getNode().getIdentifier().substring(
							nv.getNode().getIdentifier().indexOf("_") + 1)
							.startsWith("ENSMUST"))
					|| (nv.getNode().getIdentifier().substring(
							nv.getNode().getIdentifier().indexOf("_") + 1)
							.startsWith("ENSRNOT"))) {
				item = new JMenuItem("Ensembl transcript description");
				item.addActionListener(new ensgLink("enst"));
				JMenuItem infoItem = new JMenuItem("Detailed Information");
				infoItem.addActionListener(new Info(nv.getNode()));
				JMInfo.add(item);
				JMInfo.add(infoItem);
				menu.add(JMInfo);
			} else {
				// Identifiers with no recognised prefix get a UniProt link in non-gene networks;
				// in gene networks Ensembl gene prefixes get an Ensembl link and all others go to
				// Entrez.
				if (!Cytoscape.getNetworkAttributes().getBooleanAttribute(
						Cytoscape.getCurrentNetworkView().getNetwork()
								.getIdentifier(), "DG_GeneNetwork")) {
					item = new JMenuItem("UniProt description");
					item.addActionListener(new uniLink());
					JMenuItem infoItem = new JMenuItem("Detailed Information");
					infoItem.addActionListener(new Info(nv.getNode()));
					JMInfo.add(item);
					JMInfo.add(infoItem);
					menu.add(JMInfo);

				} else {
					if ((nv.getNode().getIdentifier().substring(
							nv.getNode().getIdentifier().indexOf("_") + 1)
							.startsWith("ENSG"))
							|| (nv.getNode().getIdentifier().substring(
									nv.getNode().getIdentifier()
											.indexOf("_") + 1).startsWith("ENSMUSG"))
							|| (nv.getNode().getIdentifier().substring(
									nv.getNode().getIdentifier().indexOf("_") + 1).startsWith("ENSRNOG"))) {
						item = new JMenuItem("Ensembl gene description");
						item.addActionListener(new ensgLink("ensg"));
						JMenuItem infoItem = new JMenuItem(
								"Detailed Information");
						infoItem.addActionListener(new Info(nv.getNode()));
						JMInfo.add(item);
						JMInfo.add(infoItem);
						menu.add(JMInfo);
					} else {
						item = new JMenuItem("Entrez gene description");
						item.addActionListener(new ensgLink("entrez"));
						JMenuItem infoItem = new JMenuItem(
								"Detailed Information");
						infoItem.addActionListener(new Info(nv.getNode()));
						JMInfo.add(item);
						JMInfo.add(infoItem);
						menu.add(JMInfo);
					}
				}
			}
		}
	}

	/**
	 * Removes all three shared click listeners from the current view and calls each panel's
	 * removeMyListeners, then adds structure back, so among these listeners only structure remains
	 * and repeated calls do not stack it.
	 */
	public static void changeStructureToSingleGroup() {

		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				ori_structure);
		oripanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				alt_structure);
		altpanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				structure);
		infopanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(
				structure);
	}

	/**
	 * Same removal sequence as changeStructureToSingleGroup, leaving only alt_structure attached
	 * of the three.
	 */
	public static void changeStructureToAltAnalyze() {

		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				ori_structure);
		oripanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				structure);
		infopanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				alt_structure);
		altpanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(
				alt_structure);
	}

	/**
	 * Detaches all three shared click listeners and adds none, so clicks on the view reach none of
	 * them.
	 */
	public static void changeStructureToTableView() {

		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				ori_structure);
		oripanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				structure);
		infopanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(
				alt_structure);
		altpanel.removeMyListeners();
	}

	/**
	 * Adds ori_structure without removing it first, so calling this twice registers it twice and
	 * each click then reaches it twice.
	 */
	public static void addMyListener() {
		Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(
				ori_structure);

	}

	/**
	 * Opens the UniProt entry for the text after the first underscore of the node held in nv at
	 * click time.
	 */
	private class uniLink implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			try {
				BrowserLauncher
						.openURL(
								"http://www.uniprot.org/uniprot/"
										+ nv.getNode().getIdentifier()
												.substring(
														nv.getNode()
																.getIdentifier()
																.indexOf("_") + 1),
								"mozilla");
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * ens selects the kind of page: enst, ensp, ensg or entrez. Within the Ensembl kinds the
	 * prefix picks the species page; human and mouse prefixes are tested and anything else goes to
	 * the rat page. An ens value outside this list opens nothing.
	 */
	private class ensgLink implements ActionListener {
		String ens;

		public ensgLink(String ens) {
			this.ens = ens;
		}

		public void actionPerformed(ActionEvent ev) {
			String txt = nv.getNode().getIdentifier().substring(
					nv.getNode().getIdentifier().indexOf("_") + 1);
			try {
				if (ens.equals("enst")) {
					if (txt.startsWith("ENST"))
						BrowserLauncher
								.openURL(
										"http://www.ensembl.org/Homo_sapiens/transview?db=core;transcript="
												+ txt, "mozilla");
					else if (txt.startsWith("ENSMUST"))
						BrowserLauncher
								.openURL(
										"http://www.ensembl.org/Mus_musculus/transview?db=core;transcript="
												+ txt, "mozilla");
					else
						BrowserLauncher
								.openURL(
										"http://www.ensembl.org/Rattus_norvegicus/transview?db=core;transcript="
												+ txt, "mozilla");
				} else if (ens.equals("ensp")) {
					if (txt.startsWith("ENSP"))
						BrowserLauncher
								.openURL(
										"http://www.ensembl.org/Homo_sapiens/protview?db=core;peptide="
												+ txt, "mozilla");
					else if (txt.startsWith("ENSMUSP"))
						BrowserLauncher
								.openURL(
										"http://www.ensembl.org/Mus_musculus/protview?db=core;peptide="
												+ txt, "mozilla");
					else
						BrowserLauncher
								.openURL(
										"http://www.ensembl.org/Rattus_norvegicus/protview?db=core;peptide="
												+ txt, "mozilla");
				} else if (ens.equals("ensg")) {
					if (txt.startsWith("ENSG"))
						BrowserLauncher.openURL(
								"http://www.ensembl.org/Homo_sapiens/geneview?gene="
										+ txt, "mozilla");
					else if (txt.startsWith("ENSMUSG"))
						BrowserLauncher.openURL(
								"http://www.ensembl.org/Mus_musculus/geneview?gene="
										+ txt, "mozilla");
					else
						BrowserLauncher.openURL(
								"http://www.ensembl.org/Rattus_norvegicus/geneview?gene="
										+ txt, "mozilla");
				} else if (ens.equals("entrez")) {
					// Entrez is searched with the text as a free term, with no species choice.
					BrowserLauncher
							.openURL(
									"http://www.ncbi.nlm.nih.gov/sites/entrez?db=gene&cmd=search&term="
											+ txt, "mozilla");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Opens the Pfam family page for the accession taken from the identifier of the node held in
	 * nv.
	 */
	private class pfamLink implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			try {

				// If the first and last underscores are the same one (or there is none), the
				// accession is everything after it. Otherwise it is the text between the first and
				// last underscore. For example, "a_PF00069_2" gives "PF00069".
				if (nv.getNode().getIdentifier().indexOf("_") == nv.getNode()
						.getIdentifier().lastIndexOf("_")) {
					BrowserLauncher
							.openURL(
									"http://pfam.sanger.ac.uk/family?acc="
											+ nv
													.getNode()
													.getIdentifier()
													.substring(
															nv.getNode()
																	.getIdentifier()
																	.indexOf(
																			"_") + 1),
									"mozilla");
				} else {
					BrowserLauncher.openURL("http://pfam.sanger.ac.uk/family?acc="
							+ nv.getNode().getIdentifier().substring(
									nv.getNode().getIdentifier().indexOf("_") + 1, nv.getNode().getIdentifier().lastIndexOf("_")), "mozilla");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Closes the error dialog and clears frame.
	 */
	private class okAction implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			frame.dispose();
			frame = null;
		}
	}

	/**
	 * Saves only the getNoProtein list, one identifier per line under a heading, to the chosen
	 * file and then closes the dialog.
	 */
	private class ExportMissing implements ActionListener {
		public void actionPerformed(ActionEvent ev) {

			FileDialog fd = new FileDialog(Cytoscape.getDesktop(), "Export...");
			fd.setFile("*.txt");
			fd.setMode(FileDialog.SAVE);
			fd.setAlwaysOnTop(true);
			fd.setVisible(true);

			String path1 = fd.getDirectory();
			String filen = fd.getFile();

			// dialog was cancelled
			if (path1 == null || filen == null) {
				return;
			}

			BufferedWriter writeout1 = null;
			try {
				// If the file cannot be opened the error is printed, nothing is written and the
				// dialog stays open.
				writeout1 = new BufferedWriter(new FileWriter(path1 + filen));
			} catch (IOException e2) {
				e2.printStackTrace();
				return;
			}
			try {
				writeout1.write("Unknown ID(s), not found in the database:\n");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// StringTokenizer skips empty tokens, so blank lines in the list are dropped; a failed
			// write is printed and the remaining lines are still tried.
			StringTokenizer st2 = new StringTokenizer(CreateNodesAndEdges
					.getNoProtein(), "\n");
			while (st2.hasMoreTokens()) {
				try {
					writeout1.write(st2.nextToken() + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				writeout1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached after any close failure is printed, so the dialog closes once the file was
			// opened, whatever happened while writing.
			frame.dispose();
			frame = null;
		}
	}

}
