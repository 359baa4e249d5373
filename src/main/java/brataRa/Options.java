/*
 * Builds and runs a non-modal options dialog for the current Cytoscape network view, then applies
 * the chosen settings to the view's graph perspective, to node and edge attributes and to the
 * visual style. actionPerformed reads the network and its "DG_NetType" attribute. initComponents
 * then lays out three tabs and pre-sets their controls from network attributes such as "DG_View",
 * "DG_AllNodes" and "DG_AllEdges", and from names found in the current style's calculators. Ok and
 * Apply both run submit, which copies the controls into the shared boolean fields, shows or hides
 * nodes and edges by identifier prefix while writing "DG_ViewNode" and "DG_ViewEdge" flags, swaps
 * width, colour and label calculators, and lays the view out again. Networks flagged
 * "DG_GeneNetwork" get most controls disabled and skip most of submit's graph changes.
 */
package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayouts;
import cytoscape.visual.EdgeAppearanceCalculator;
import cytoscape.visual.NodeAppearanceCalculator;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.calculators.Calculator;
import cytoscape.visual.mappings.BoundaryRangeValues;
import cytoscape.visual.mappings.ContinuousMapping;

import giny.model.GraphPerspective;
import giny.model.RootGraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

/**
 * One instance serves as the listener that opens the dialog. Its fields carry state between
 * actionPerformed, initComponents and the nested listeners, so each opening overwrites the net,
 * CyNet, uni and frame values left by the previous one.
 */
public class Options implements ActionListener{

	/**
	 * Network of the view that was current when the dialog opened. submit builds its identifier
	 * prefixes and attribute keys from this, although several of its calls re-read the current
	 * view instead.
	 */
	CyNetwork net;
	/**
	 * Network attribute table, fetched at each opening. submit reads "DG_View" from it and writes
	 * "DG_AllNodes" and "DG_AllEdges" to it.
	 */
	CyAttributes CyNet;
	/**
	 * Node and edge attribute tables, assigned at the start of each submit and used there for the
	 * "DG_ViewNode", "DG_Degree", "DG_ViewEdge", "interaction" and "DG_ConfidenceScore" lookups.
	 */
	CyAttributes CyNo;
	CyAttributes CyEd;
	/**
	 * Mirror of jCheckBox2 after each submit. True takes the path that shows every prefixed node;
	 * false hides nodes whose "DG_Degree" is 1.
	 */
	boolean allNodes = true;
	/**
	 * True when the network's "DG_NetType" is "union". While it is false, initComponents disables
	 * the three union colour boxes.
	 */
	boolean uni;
	/**
	 * Union colouring choices copied from jCheckBox5, jCheckBox6 and jCheckBox7. If any of them is
	 * true, submit installs UnionOptions calculators; if all are false, it installs the catalog's
	 * "NColour" and "EColour" calculators.
	 */
	boolean g1;
	boolean g2;
	boolean is;
	/**
	 * Inverse of the hide-label boxes: nodeLabels is false when jCheckBox1 is ticked, and eLabel
	 * is false when jCheckBox4 is ticked.
	 */
	boolean nodeLabels = true;
	boolean eLabel = true;
	/**
	 * Copied from jCheckBox8. It chooses between the EWidth calculator and a flat edge width of
	 * 1.0.
	 */
	boolean edgeWidth = true;
	boolean domains = true;
	/**
	 * Set at each opening, and cleared only for the "ppionly" view. While false, submit takes the
	 * "domains for selected proteins" branch instead of the "all domain nodes" branch.
	 */
	boolean notPpiOnly= true;

	/**
	 * Dialog of the current opening. Ok and Cancel dispose it and set the field to null; Apply
	 * leaves it open.
	 */
	JDialog frame;
	CreateView cv = new CreateView();

	/**
	 * Entry point for opening the dialog. It captures the current network and its attribute table
	 * first, because initComponents reads both through net and CyNet. notPpiOnly is reset here so
	 * that a value cleared for a "ppionly" network does not carry over to the next network opened.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		net = Cytoscape.getCurrentNetworkView().getNetwork();
		CyNet = Cytoscape.getNetworkAttributes();
		// The union tab depends on this result; any other network type leaves that tab disabled.
		if(CyNet.getStringAttribute(net.getIdentifier(), "DG_NetType").equals("union"))
			uni = true;
		else
			uni = false;

		notPpiOnly= true;
		initComponents();
	}


	/**
	 * Creates every widget fresh on each call, then sets each control's starting state from
	 * network attributes and from the current visual style before showing the dialog, so the
	 * controls show what the last submit applied. Gene networks, marked by "DG_GeneNetwork", get
	 * their domain and edge-score controls disabled.
	 */
	private void initComponents() {

		// Non-modal (the false argument), so the network view stays usable while the dialog is
		// open and Apply can be pressed repeatedly.
		frame = new JDialog(Cytoscape.getDesktop(), "Options", false);
		frame.setLocation(200,200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jTabbedPane1 = new javax.swing.JTabbedPane();
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jCheckBox1 = new javax.swing.JCheckBox();
		jCheckBox2 = new javax.swing.JCheckBox();
		jCheckBox3 = new javax.swing.JCheckBox();
		jButton4 = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jCheckBox4 = new javax.swing.JCheckBox();
		jCheckBox8 = new javax.swing.JCheckBox();
		jRadioButton1 = new javax.swing.JRadioButton();
		jRadioButton2 = new javax.swing.JRadioButton();
		jFormattedTextField1 = new javax.swing.JFormattedTextField();
		jButton5 = new javax.swing.JButton();
		jPanel3 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jCheckBox5 = new javax.swing.JCheckBox();
		jCheckBox6 = new javax.swing.JCheckBox();
		jCheckBox7 = new javax.swing.JCheckBox();
		jButton6 = new javax.swing.JButton();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jButton3 = new javax.swing.JButton();


		jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Node Options</p></b></html>");

		jCheckBox1.setText("Hide node labels");
		jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox1.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jCheckBox2.setText("Show all domain nodes (incl. unconnected domains)");
		jCheckBox2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox2.setMargin(new java.awt.Insets(0, 0, 0, 0));

		// Disabled for gene networks. The extended/compact branch further down can enable
		// jCheckBox2 again when "DG_AllNodes" is false.
		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jCheckBox2.setEnabled(false);

		jCheckBox3.setText("Show domains for selected proteins");
		jCheckBox3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox3.setMargin(new java.awt.Insets(0, 0, 0, 0));

		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jCheckBox3.setEnabled(false);

		jButton4.setText("Help");
		jButton4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String help = "<html>"+"<p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'>"+"<b>Node Options&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br><br></b>"+
						"<table>"+"<tr> <td> <b> Node Labels: </b></td> <td>By default, node labels are shown. The node labels for <br>protein and gene nodes show the gene names, <br>for domain nodes they show their Pfam names.<br></td></tr>" +
						"<tr> <td><b> Showing/hiding <br>unconnected domains: </b> </td> <td>In the <font color='#FF0000'>extended</font> and <font color='#FF0000'>compact</font> protein network view, domain nodes, <br>which do not form any interaction may be hidden <br>from the graph perspective</td></tr>" +
						"<tr> <td><b> Showing domains for <br>selected proteins: </b> </td> <td>In the <font color='#FF0000'>protein network</font> view, the user can select protein <br>nodes and show the underlying domains and domain <br>interactions for them.</td></tr></table>";

				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), help, "Help", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		// The hide box is ticked when the string form of the node calculators contains
		// "noNodeLabel". Reopening the dialog therefore shows the label setting that is actually
		// in the style, not a separately stored flag.
		if(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("noNodeLabel"))
			jCheckBox1.setSelected(true);
		else
			jCheckBox1.setSelected(false);

		// Extended and compact views offer the all-domain-nodes toggle and never the per-protein
		// one. "ppionly" does the opposite and clears notPpiOnly, so submit takes its
		// selected-protein branch. Any other view leaves both boxes at their defaults.
		if(CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("extended") || CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("compact")){
			// When "DG_AllNodes" is true the box is ticked but keeps whatever enabled state the
			// gene-network check gave it. Only the false case enables it explicitly.
			if(CyNet.getBooleanAttribute(net.getIdentifier(), "DG_AllNodes"))
				jCheckBox2.setSelected(true);
			else{
				jCheckBox2.setEnabled(true);
				jCheckBox2.setSelected(false);
			}
			jCheckBox3.setSelected(false);
			jCheckBox3.setEnabled(false);
		}
		else if(CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("ppionly")){

			jCheckBox3.setEnabled(true);
			jCheckBox3.setSelected(false);
			jCheckBox2.setSelected(false);
			jCheckBox2.setEnabled(false);
			notPpiOnly= false;
		}

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jPanel1Layout.createSequentialGroup()
										.add(66, 66, 66)
										.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
												.add(jCheckBox1)
												.add(jPanel1Layout.createSequentialGroup()
														.add(jCheckBox2)
														.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
														.add(jButton4))
														.add(jCheckBox3)))
														.add(jPanel1Layout.createSequentialGroup()
																.add(126, 126, 126)
																.add(jLabel1)))
																.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
								.add(jButton4)
								.add(jPanel1Layout.createSequentialGroup()
										.add(jLabel1)
										.add(27, 27, 27)
										.add(jCheckBox1)
										.add(14, 14, 14)
										.add(jCheckBox2)))
										.add(15, 15, 15)
										.add(jCheckBox3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(40, 40, 40))
		);

		jTabbedPane1.addTab("Nodes", jPanel1);

		jLabel2.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Edge Options</p></b></html>");

		jCheckBox4.setText("Hide edge labels");
		jCheckBox4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox4.setMargin(new java.awt.Insets(0, 0, 0, 0));

		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jCheckBox8.setEnabled(false);

		jCheckBox8.setText("Correlate edge width with conf. score");
		jCheckBox8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox8.setMargin(new java.awt.Insets(0, 0, 0, 0));

		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jCheckBox8.setEnabled(false);

		jRadioButton1.setText("Show all ddi edges");
		jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));

		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jRadioButton1.setEnabled(false);

		jRadioButton2.setText("Show all ddi edges with conf. score above:");
		jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));

		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jRadioButton2.setEnabled(false);

		// Default threshold. submit parses this text, accepts a comma as the decimal separator,
		// and writes "0.0" back here when parsing fails.
		jFormattedTextField1.setText("0.0");

		if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))
			jFormattedTextField1.setEnabled(false);

		jButton5.setText("Help");
		jButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String help = "<html>"+"<p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'>"+"<b>Edge Options for Protein Networks<br><br></b>"+
						"<table>"+"<tr> <td> <b> Edge Labels: </b></td> <td>By default, edge labels are shown. The edge labels represent the confidence scores of the respective interaction edges<br></td></tr>" +
						"<tr> <td> </td> <td><ul><li>pp: max. confidence score of the underlying dd-edges</li><li>pd: no score</li><li>dd: confidence score as provided by the respective ddi dataset</li></ul></td></tr></table>" +
						"<table><tr> <td> <b> Adjusting edges<br>to confidence score: </b></td> <td>The line width of the edges is adjusted to the confidence scores<br>The higher the confidence score, the wider the edge.</td></tr></table>" +
						"<table><tr> <td> <b> Showing/hiding <br>dd-edges: </b></td> <td>By default, all domain interactions reported by the <br>user-selected dataset are shown.<br>Predicted datasets provide confidence scores for <br>each domain interaction.<br>The user has thus the opportunity of defining a threshold <br>for the reliability of domain-domain interactions.</td></tr></table>" +
						"<br><hr>";

				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), help, "Help", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		// As with node labels, the hide box reflects whether the string form of the edge
		// calculators contains "noEdgeLabel".
		if(Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculators().toString().contains("noEdgeLabel"))
			jCheckBox4.setSelected(true);
		else
			jCheckBox4.setSelected(false);

		// Ticked only when a line-width calculator exists and its string form is exactly "EWidth".
		// A null calculator unticks the box explicitly; any other calculator leaves the newly
		// created box at its unticked default.
		if(Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH) != null){
			if(Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH).toString().equals("EWidth"))
				jCheckBox8.setSelected(true);
		}
		else
			jCheckBox8.setSelected(false);

		// Both radio buttons share one listener class, which enables the threshold field only
		// while the second button is selected. The ButtonGroup keeps exactly one of them selected
		// once the branch below has run.
		jRadioButton1.addActionListener(new enable());
		jRadioButton2.addActionListener(new enable());
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioButton1);
		group.add(jRadioButton2);

		// The stored "DG_AllEdges" flag picks the radio button. The field's enabled state is set
		// directly here because setSelected does not fire the buttons' action listeners.
		if(CyNet.getBooleanAttribute(net.getIdentifier(), "DG_AllEdges")){
			jRadioButton1.setSelected(true);
			jFormattedTextField1.setEnabled(false);
		}
		else{
			jRadioButton2.setSelected(true);
			jFormattedTextField1.setEnabled(true);
		}


		org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jPanel2Layout.createSequentialGroup()
										.add(126, 126, 126)
										.add(jLabel2))
										.add(jPanel2Layout.createSequentialGroup()
												.add(64, 64, 64)
												.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
														.add(jPanel2Layout.createSequentialGroup()
																.add(jRadioButton2)
																.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																.add(jFormattedTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
																.add(jPanel2Layout.createSequentialGroup()
																		.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
																				.add(jRadioButton1)
																				.add(jCheckBox8)
																				.add(jCheckBox4))
																				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 78, Short.MAX_VALUE)
																				.add(jButton5)))))
																				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.add(jLabel2)
						.add(21, 21, 21)
						.add(jCheckBox4)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jPanel2Layout.createSequentialGroup()
										.add(jCheckBox8)
										.add(9, 9, 9)
										.add(jRadioButton1))
										.add(jButton5))
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(jRadioButton2)
										.add(jFormattedTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jTabbedPane1.addTab("Edges", jPanel2);

		jLabel3.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Union Graph Options</p></b></html>");

		jCheckBox5.setText("Color first graph");
		jCheckBox5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox5.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jCheckBox6.setText("Color second graph");
		jCheckBox6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox6.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jCheckBox7.setText("Color intersection");
		jCheckBox7.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox7.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jButton6.setText("Help");
		jButton6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String help = "<html>"+"<p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'>"+"<b>Union Graph Options&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br><br></b>"+
						"<table>" +"<tr> <td> <b> Select graph1, graph2 <br>or intersection only: </b></td> <td>The appropriate nodes and edges for the selection are shown in turquoise, <br>all other nodes and edges are shown in grey.</td></tr>" +
						"<tr> <td> <b>Select combinations of <br>the above:</b></td> <td>Intersecting nodes and edges are shown in rose, those belonging to <br>one graph only are shown in turquoise/grey (graph1) and dark <br>green/grey (graph2).</td></tr></table>";

				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), help, "Help", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
						.add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jPanel3Layout.createSequentialGroup()
										.add(106, 106, 106)
										.add(jLabel3))
										.add(jPanel3Layout.createSequentialGroup()
												.add(63, 63, 63)
												.add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
														.add(jCheckBox7)
														.add(jCheckBox5)
														.add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
																.add(jCheckBox6)
																.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 163, Short.MAX_VALUE)
																.add(jButton6)))))
																.addContainerGap())
		);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
						.addContainerGap()
						.add(jLabel3)
						.add(27, 27, 27)
						.add(jCheckBox5)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
						.add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
								.add(jButton6)
								.add(jCheckBox6))
								.add(15, 15, 15)
								.add(jCheckBox7)
								.addContainerGap())
		);

		jTabbedPane1.addTab("Union Graph", jPanel3);

		// Rebuilds the union tab from the node calculator names. "NColour" means default
		// colouring, so all three boxes are cleared. Otherwise the tests run in a fixed order:
		// "g1isColour" and "g2isColour" both contain "isColour", so testing "isColour" first would
		// read a graph1-plus-intersection style as intersection only. If nothing matches, the
		// boxes stay unticked.
		if(!Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("NColour")){

			if(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g1Colour")){
				jCheckBox5.setSelected(true);
				jCheckBox6.setSelected(false);
				jCheckBox7.setSelected(false);
			}
			else if(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g2Colour")){
				jCheckBox5.setSelected(false);
				jCheckBox6.setSelected(true);
				jCheckBox7.setSelected(false);
			}
			else if(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g1isColour")){
				jCheckBox5.setSelected(true);
				jCheckBox6.setSelected(false);
				jCheckBox7.setSelected(true);
			}
			else if(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g2isColour")){
				jCheckBox5.setSelected(false);
				jCheckBox6.setSelected(true);
				jCheckBox7.setSelected(true);
			}
			else if(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("isColour")){
				jCheckBox5.setSelected(false);
				jCheckBox6.setSelected(false);
				jCheckBox7.setSelected(true);
			}

		}
		else{
			jCheckBox5.setSelected(false);
			jCheckBox6.setSelected(false);
			jCheckBox7.setSelected(false);
		}

		// For non-union networks the tab stays visible but greyed out. The selections made above
		// still stand, and submit reads them.
		if(uni == false){

			jCheckBox5.setEnabled(false);
			jCheckBox6.setEnabled(false);
			jCheckBox7.setEnabled(false);
		}
		jTabbedPane1.setBorder(new EtchedBorder(EtchedBorder.RAISED));

		// Ok and Apply share the submit logic and differ only in their action command, which
		// submit checks to decide whether to close the dialog.
		jButton1.setText("Ok");
		jButton2.setText("Apply");
		jButton1.setActionCommand("ok");
		jButton1.addActionListener(new submit());
		jButton2.setActionCommand("apply");
		jButton2.addActionListener(new submit());
		jButton3.setText("Cancel");
		// Cancel discards the current choices. Nothing in the network changes, because only submit
		// writes attributes or the style.
		jButton3.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt) {
				frame.dispose();
				frame = null;
			}
		});

		org.jdesktop.layout.GroupLayout jDialog1Layout = new org.jdesktop.layout.GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(jDialog1Layout);
		jDialog1Layout.setHorizontalGroup(
				jDialog1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
				.add(org.jdesktop.layout.GroupLayout.TRAILING, jDialog1Layout.createSequentialGroup()
						.addContainerGap(220, Short.MAX_VALUE)
						.add(jButton1)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jButton2)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jButton3))
		);
		jDialog1Layout.setVerticalGroup(
				jDialog1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jDialog1Layout.createSequentialGroup()
						.add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 169, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(13, 13, 13)
						.add(jDialog1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(jButton3)
								.add(jButton2)
								.add(jButton1))
								.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// pack sizes the dialog from the group layouts before it is shown at the fixed position
		// set earlier.
		frame.pack();
		frame.setVisible(true);
	}


	/**
	 * Listener on both radio buttons. It checks the second button's state rather than the event
	 * source, so a click on either button leaves the threshold field in the right enabled state.
	 */
	private class enable implements  ActionListener{
		public void actionPerformed(ActionEvent evt) {

			if(jRadioButton2.isSelected()){
				jFormattedTextField1.setEnabled(true);
			}
			else
				jFormattedTextField1.setEnabled(false);
		}
	}

	/**
	 * Applies every tab in a fixed order: copy control states into fields, show or hide domain
	 * nodes, set edge width, filter domain edges by score, set union colours, set node and edge
	 * labels, run a layout, close on Ok, then reapply appearances and redraw. Later steps rely on
	 * earlier ones; for example, the edge filters use the view prefix segment worked out before
	 * the node step.
	 */
	private class submit implements  ActionListener{

		public void actionPerformed(ActionEvent evt) {

			// Fetched on every submit. They are assigned only here, so code that runs before the
			// first submit cannot use them.
			CyNo = Cytoscape.getNodeAttributes();
			CyEd = Cytoscape.getEdgeAttributes();

			// Snapshot of the controls. The later steps read these fields rather than the widgets,
			// except for jCheckBox3 and the two radio buttons, which are read directly.
			if(jCheckBox5.isSelected())
				g1 = true;
			else
				g1 = false;

			if(jCheckBox6.isSelected())
				g2 = true;
			else
				g2 = false;

			if(jCheckBox7.isSelected())
				is = true;
			else
				is=false;

			if(jCheckBox2.isSelected())
				allNodes = true;
			else
				allNodes = false;

			if(jCheckBox1.isSelected())
				nodeLabels = false;
			else
				nodeLabels = true;

			if(jCheckBox4.isSelected())
				eLabel = false;
			else
				eLabel = true;

			if(jCheckBox8.isSelected())
				edgeWidth = true;
			else
				edgeWidth = false;

			// Builds the identifier prefix segment: "ext" for extended, "com" for compact, empty
			// otherwise. For network id N, domain edges of an extended view must start with N +
			// "ext_"; with an empty segment the test falls back to N + "_".
			String view = "";

			if(CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("extended"))
				view = "ext";
			else if(CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("compact"))
				view = "com";

			// The protein-only view and gene networks take this branch; all other non-gene
			// networks take the else branch. Both inner blocks also exclude gene networks, so a
			// gene network gets no node changes here.
			if((notPpiOnly == false) || (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork"))){

				// Domain nodes here are those whose identifier starts with network id + "com_".
				// The steps are: hide every domain node currently flagged viewable; restore each
				// selected protein's outgoing edges that lead to a domain node, together with that
				// node; flag every domain node now in the perspective as viewable; then restore
				// the "dd" edges among them.
				if(jCheckBox3.isSelected() && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

					GraphPerspective perspectiveHide = Cytoscape.getCurrentNetworkView().getGraphPerspective();

					int[] hideNode = new int[perspectiveHide.getNodeCount()];

					Iterator nodeIt = net.nodesIterator();
					int c1 = 0;
					while(nodeIt.hasNext()){

						CyNode node = (CyNode)nodeIt.next();

						if(node.getIdentifier().startsWith(net.getIdentifier()+"com_")){
							if(CyNo.getBooleanAttribute(node.getIdentifier(), "DG_ViewNode")){
								// Clearing the flag here lets the pass below set it again only for
								// the domain nodes that end up visible.
								CyNo.setAttribute(node.getIdentifier(), "DG_ViewNode", false);
								hideNode[c1] = node.getRootGraphIndex();
								c1 ++;
							}
						}
					}

					perspectiveHide.hideNodes(hideNode);

					RootGraph rootG = Cytoscape.getRootGraph();

					Iterator selectIt = net.getSelectedNodes().iterator();
					GraphPerspective perspectiveEd = Cytoscape.getCurrentNetworkView().getGraphPerspective();

					while (selectIt.hasNext()){

						CyNode node = (CyNode)selectIt.next();

						// The flags ask for outgoing directed edges only, with no undirected and
						// no incoming edges, so a domain is reached only through an edge that runs
						// from the selected protein to it.
						int[]edges = node.getRootGraph().getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), false, false,true);
						for(int i=0; i!=edges.length; i++){
							// Only edges whose target carries the domain prefix are restored, each
							// together with its target node.
							if(((CyNode)rootG.getNode(rootG.getEdgeTargetIndex(edges[i]))).getIdentifier().startsWith(net.getIdentifier()+"com_")){
								perspectiveEd.restoreEdge(edges[i]);
								perspectiveEd.restoreNode(rootG.getEdgeTargetIndex(edges[i]));
							}
						}
					}

					GraphPerspective perspectiveRestore = Cytoscape.getCurrentNetworkView().getGraphPerspective();

					// Walks the perspective after the restores, so every domain node now visible
					// is flagged viewable and collected for pairing.
					Iterator nodeIt2 = perspectiveRestore.nodesIterator();
					ArrayList<CyNode> nodeList = new ArrayList<CyNode>();

					while(nodeIt2.hasNext()){

						CyNode node = (CyNode)nodeIt2.next();
						if(node.getIdentifier().startsWith(net.getIdentifier()+"com_")){
							nodeList.add(node);
							CyNo.setAttribute(node.getIdentifier(), "DG_ViewNode", true);
						}
					}

					// k starts at j, so each unordered pair is tested once and each node is also
					// paired with itself, which lets a self-interacting domain keep its loop. For
					// three domain nodes A, B and C, the pairs are AA, AB, AC, BB, BC and CC.
					for(int j=0; j!= nodeList.size(); j++){

						CyNode node1 = nodeList.get(j);

						for(int k=j; k!= nodeList.size();k++){

							CyNode node2 = nodeList.get(k);

							// getCyEdge is called with its create and directed arguments both
							// false, and a null result skips the pair. The same lookup is repeated
							// for the flag, the identifier and the restore.
							if(Cytoscape.getCyEdge(node1, node2, "interaction", "dd", false, false) != null){

								if(CyNo.getBooleanAttribute(node1.getIdentifier(), "DG_ViewNode") && CyNo.getBooleanAttribute(node2.getIdentifier(),"DG_ViewNode")){

									CyEd.setAttribute(Cytoscape.getCyEdge(node1, node2, "interaction", "dd", false, false).getIdentifier(), "DG_ViewEdge", true);
									perspectiveRestore.restoreNode(node1.getRootGraphIndex());
									perspectiveRestore.restoreNode(node2.getRootGraphIndex());
									perspectiveRestore.restoreEdge(Cytoscape.getCyEdge(node1, node2, "interaction", "dd", false, false));
								}
							}
						}
					}

					Cytoscape.getCurrentNetworkView().updateView();
					// Records all-edges mode on the current network, so the first radio button is
					// preselected at the next opening.
					Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetwork().getIdentifier(),"DG_AllEdges",true);

					// Networks with fewer than 1000 nodes get a force-directed layout, looked up
					// first by the lower-case name and, if that throws, by the capitalised one.
					// Larger networks use the default layout. A failure in the last attempt is
					// swallowed, and node positions stay as they were.
					if(Cytoscape.getCurrentNetwork().getNodeCount()<1000){
						try {
							CyLayouts.getLayout("force-directed").doLayout(Cytoscape.getCurrentNetworkView());
						}
						catch (Exception e) {
							try {
								CyLayouts.getLayout("Force-Directed").doLayout(Cytoscape.getCurrentNetworkView());
							} catch (Exception e2) {
							}
						}
					}
					else{
						try {
							CyLayouts.getDefaultLayout().doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {

						}
					}
					Cytoscape.getCurrentNetworkView().redrawGraph(true,true);
				}

				// With the box cleared, every node with the "com_" prefix is hidden and flagged
				// not viewable, and only the other nodes remain in the view.
				if(!jCheckBox3.isSelected() && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

					GraphPerspective perspectiveHide = Cytoscape.getCurrentNetworkView().getGraphPerspective();

					int[] hideNode = new int[perspectiveHide.getNodeCount()];

					Iterator nodeIt = net.nodesIterator();
					int c1 = 0;
					while(nodeIt.hasNext()){

						CyNode node = (CyNode)nodeIt.next();

						if(node.getIdentifier().startsWith(net.getIdentifier()+"com_")){
							CyNo.setAttribute(node.getIdentifier(), "DG_ViewNode", false);
							hideNode[c1] = node.getRootGraphIndex();
							c1 ++;
						}
					}

					perspectiveHide.hideNodes(hideNode);
					Cytoscape.getCurrentNetworkView().updateView();

					// Same size-based layout choice as in the block above.
					if(Cytoscape.getCurrentNetwork().getNodeCount()<1000){

						try {
							CyLayouts.getLayout("force-directed").doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {
							try {
								CyLayouts.getLayout("Force-Directed").doLayout(Cytoscape.getCurrentNetworkView());
							} catch (Exception e2) {
							}
						}
					}
					else{
						try {
							CyLayouts.getDefaultLayout().doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {

						}
					}
					Cytoscape.getCurrentNetworkView().redrawGraph(true,true);
				}
			}

			else{

				// Shows every node of the current view prefix across the whole root graph and
				// restores each edge that starts with prefix + "_" or is a "pd" edge leading to
				// such a node. Each one is flagged viewable.
				if(allNodes){
					RootGraph rootGraph = net.getRootGraph();
					Iterator nodes = rootGraph.nodesIterator();
					// Stored so that the next opening ticks jCheckBox2 again.
					CyNet.setAttribute(net.getIdentifier(), "DG_AllNodes", new Boolean(true));

					// The arrays are sized to the whole root graph because the scans cover nodes
					// and edges beyond this view's perspective. Only the first count, or count2,
					// entries hold indices.
					int[] showNode = new int[rootGraph.getNodeCount()];
					int count = 0;

					while(nodes.hasNext()){

						CyNode node = (CyNode)nodes.next();
						if(node.getIdentifier().startsWith(net.getIdentifier()+view)){
							CyNo.setAttribute(node.getIdentifier(), "DG_ViewNode", true);
							showNode[count] = node.getRootGraphIndex();
							count++;
						}
					}

					int count2 = 0;
					int[] restoreEdges = new int[rootGraph.getEdgeCount()];

					Iterator edges = rootGraph.edgesIterator();

					while (edges.hasNext()){
						CyEdge edge = (CyEdge)edges.next();
						// The second test catches "pd" edges that name a node of this view after
						// their marker. For id N and segment "ext", an identifier containing "
						// (pd) Next_" matches even though it does not start with the prefix.
						if(edge.getIdentifier().startsWith(net.getIdentifier()+view+"_") || edge.getIdentifier().contains(" (pd) "+net.getIdentifier()+view+"_")){
							CyEd.setAttribute(edge.getIdentifier(),"DG_ViewEdge",true);
							restoreEdges[count2] = edge.getRootGraphIndex();
							count2++;
						}
					}

					GraphPerspective perspective = Cytoscape.getCurrentNetworkView().getGraphPerspective();
					perspective.restoreNodes(showNode);
					perspective.restoreEdges(restoreEdges);

					// Same size-based layout choice as in the other branches.
					if(Cytoscape.getCurrentNetwork().getNodeCount()<1000){
						try {
							CyLayouts.getLayout("force-directed").doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {
							try {
								CyLayouts.getLayout("Force-Directed").doLayout(Cytoscape.getCurrentNetworkView());
							} catch (Exception e2) {

							}
						}
					}
					else{
						try {
							CyLayouts.getDefaultLayout().doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {

						}
					}
					Cytoscape.getCurrentNetworkView().redrawGraph(true, true);
				}

				// Hides every network node whose "DG_Degree" attribute is 1 and flags it not
				// viewable. The choice is recorded in "DG_AllNodes" first, so the next opening
				// leaves jCheckBox2 unticked and enabled for extended and compact views.
				if (!allNodes && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

					Iterator nodes = net.nodesIterator();
					CyNet.setAttribute(net.getIdentifier(), "DG_AllNodes",new Boolean(false));
					int[] hideNodes = new int[net.getNodeCount()];
					int count = 0;


					while(nodes.hasNext()){

						CyNode node = (CyNode)nodes.next();
						if(CyNo.getIntegerAttribute(node.getIdentifier(), "DG_Degree")==1){
							CyNo.setAttribute(node.getIdentifier(),"DG_ViewNode",false);
							hideNodes[count] = node.getRootGraphIndex();
							count++;
						}
					}

					Cytoscape.getCurrentNetworkView().getGraphPerspective().hideNodes(hideNodes);
					Cytoscape.getCurrentNetworkView().updateView();
					Cytoscape.getCurrentNetworkView().redrawGraph(true,true);

				}
			}

			// EWidth is built by NodeEdgeOptions and installed on the current style's edge
			// calculator, after which edges are re-rendered. Gene networks keep their existing
			// width.
			if(edgeWidth && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

				NodeEdgeOptions neo = new NodeEdgeOptions();

				BasicCalculator bc2 = neo.EWidth();

				Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().setCalculator(bc2);
				Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
			}

			if((edgeWidth == false) && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

				VisualStyle VS2 = Cytoscape.getVisualMappingManager().getVisualStyle(); 

				// Builds a width mapping that ignores the score. Both control points, at 1.0 and
				// 5.0, map lesser, equal and greater values to 1.0, so an edge with
				// "DG_ConfScoreWidth" 3.0 interpolates between 1.0 and 1.0 and gets width 1.0, as
				// do values outside that range.
				ContinuousMapping eWidthCM = new ContinuousMapping(new Double(1.0), (byte) 0);
				eWidthCM.setControllingAttributeName("DG_ConfScoreWidth", Cytoscape.getCurrentNetwork(), true);

				BoundaryRangeValues brvW1_s = new BoundaryRangeValues(); 
				brvW1_s.lesserValue = new Double(1.0); 
				brvW1_s.equalValue = new Double(1.0); 
				brvW1_s.greaterValue = new Double(1.0); 
				eWidthCM.addPoint(1.0, brvW1_s);

				BoundaryRangeValues brvW2_s = new BoundaryRangeValues(); 
				brvW2_s.lesserValue = new Double(1.0); 
				brvW2_s.equalValue = new Double(1.0); 
				brvW2_s.greaterValue = new Double(1.0); 
				eWidthCM.addPoint(5.0, brvW2_s);

				// Named "NoEWidth", which differs from "EWidth", the exact string the dialog
				// compares against when it decides whether to tick jCheckBox8.
				BasicCalculator edgeWidthNoConfScore = new BasicCalculator("NoEWidth", eWidthCM, VisualPropertyType.EDGE_LINE_WIDTH);

				VS2.getEdgeAppearanceCalculator().setCalculator(edgeWidthNoConfScore);
				Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
			}

			// Restores every non-"pd" edge with this view's prefix that is flagged not viewable,
			// and flags it viewable; edges already flagged viewable are left as they are.
			// "DG_AllEdges" is set to true for the next opening.
			if(jRadioButton1.isSelected() && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

				CyNet.setAttribute(net.getIdentifier(),"DG_AllEdges",new Boolean(true));
				RootGraph rootGraph = Cytoscape.getRootGraph();
				int[] selectEdges = new int[rootGraph.getEdgeCount()];
				int count = 0;

				Iterator edgeIt = rootGraph.edgesIterator();

				while (edgeIt.hasNext()){

					CyEdge edge = (CyEdge)edgeIt.next();
					if(edge.getIdentifier().startsWith(net.getIdentifier()+view+"_")){
						// "pd" edges carry no score, according to the help text, so both edge
						// filters leave them untouched.
						if(CyEd.getStringAttribute(edge.getIdentifier(),"interaction").equals("pd")){
						}
						else{
							if(!CyEd.getBooleanAttribute(edge.getIdentifier(), "DG_ViewEdge")){
								selectEdges[count] = edge.getRootGraphIndex();
								CyEd.setAttribute(edge.getIdentifier(), "DG_ViewEdge", true);
								count++;
							}
						}
					}
				}

				GraphPerspective restoreSelectedEdges = Cytoscape.getCurrentNetworkView().getGraphPerspective();
				restoreSelectedEdges.restoreEdges(selectEdges);
			}

			// Threshold mode. "DG_AllEdges" is cleared before parsing, so it stays false even when
			// the text is rejected.
			if(jRadioButton2.isSelected() && !Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){

				CyNet.setAttribute(net.getIdentifier(),"DG_AllEdges",new Boolean(false));
				String conf = jFormattedTextField1.getText();

				// Accepts a decimal comma: "0,75" becomes "0.75" before parsing. Text with several
				// separators, such as "1,000.5", becomes "1.000.5" and fails to parse.
				if(conf.contains(",")){
					conf = conf.replace(",",".");
				}

				try{
					double confScore = new Double(conf);

					RootGraph rootGraph = Cytoscape.getRootGraph();
					int[] hideEdges = new int[rootGraph.getEdgeCount()];
					int[] showEdges = new int[rootGraph.getEdgeCount()];

					int count1 = 0;
					int count2 = 0;

					Iterator edgeIt = rootGraph.edgesIterator();

					while (edgeIt.hasNext()){

						CyEdge edge = (CyEdge)edgeIt.next();

						if(edge.getIdentifier().startsWith(net.getIdentifier()+view+"_")){

							if(CyEd.getStringAttribute(edge.getIdentifier(),"interaction").equals("pd")){
							}
							else{
								// Scores equal to the threshold are hidden. With a threshold of
								// 0.5, an edge scored 0.5 is hidden and flagged false, while one
								// scored 0.51 is shown and flagged true. With the default 0.0,
								// only edges scored above zero remain.
								if(CyEd.getDoubleAttribute(edge.getIdentifier(), "DG_ConfidenceScore")<=confScore){
									CyEd.setAttribute(edge.getIdentifier(), "DG_ViewEdge", false);
									hideEdges[count1] = edge.getRootGraphIndex();
									count1++;
								}
								else{
									CyEd.setAttribute(edge.getIdentifier(), "DG_ViewEdge", true);
									showEdges[count2] = edge.getRootGraphIndex();
									count2++;
								}
							}
						}
					}

					(Cytoscape.getCurrentNetwork()).restoreEdges(showEdges);
					(Cytoscape.getCurrentNetwork()).hideEdges(hideEdges);

				}catch (NumberFormatException e2) {

					// On bad input only the message and the reset happen. The parse throws before
					// the scan starts, so no edge visibility or flag changes.
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"The confidence score threshold is no valid number!","Error",JOptionPane.ERROR_MESSAGE);
					jFormattedTextField1.setText("0.0");
				}
			}

			// Union colouring is skipped for networks whose "DG_NetType" is "created". All other
			// networks, union or not, get a colour calculator on every submit.
			if(!(Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_NetType").equals("created"))){

				// With no box ticked, the catalog's "NColour" and "EColour" calculators are
				// installed. The presence of "NColour" is what the next opening reads as no union
				// colouring.
				if(g1 == false && g2 == false && is == false){

					BasicCalculator bc = (BasicCalculator)Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "NColour");

					NodeAppearanceCalculator NAC = Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator();
					NAC.setCalculator(bc);

					BasicCalculator bc1 = (BasicCalculator)Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "EColour");
					EdgeAppearanceCalculator EAC = Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator();
					EAC.setCalculator(bc1);

					Cytoscape.getVisualMappingManager().getVisualStyle().setEdgeAppearanceCalculator(EAC);
					Cytoscape.getVisualMappingManager().getVisualStyle().setNodeAppearanceCalculator(NAC);
					Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
					Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
				}
				else{
					VisualStyle visualStyle = Cytoscape.getVisualMappingManager().getVisualStyle();
					NodeAppearanceCalculator NAC = visualStyle.getNodeAppearanceCalculator();
					EdgeAppearanceCalculator EAC = visualStyle.getEdgeAppearanceCalculator();

					UnionOptions unionOptions = new UnionOptions();

					// UnionOptions turns the same three flags into one node colour calculator and
					// one edge colour calculator.
					BasicCalculator bc = unionOptions.union(g1,g2,is);
					BasicCalculator bc1 = unionOptions.edgeUnion(g1,g2,is);

					NAC.setCalculator(bc);
					EAC.setCalculator(bc1);

					visualStyle.setEdgeAppearanceCalculator(EAC);
					visualStyle.setNodeAppearanceCalculator(NAC);

					Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
					Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
				}
			}

			// Node labels come from the catalog's "NName" calculator, while hiding them uses
			// NodeEdgeOptions.HSNode. Exactly one of the two blocks runs.
			if(nodeLabels){

				VisualStyle vs = Cytoscape.getVisualMappingManager().getVisualStyle();

				Calculator nodeLabelC = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_LABEL, "NName");
				vs.getNodeAppearanceCalculator().setCalculator(nodeLabelC);
				Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(),Cytoscape.getCurrentNetworkView());
			}

			if(nodeLabels == false){

				VisualStyle vs = Cytoscape.getVisualMappingManager().getVisualStyle();

				NodeEdgeOptions neo = new NodeEdgeOptions();

				BasicCalculator bc = neo.HSNode();

				vs.getNodeAppearanceCalculator().setCalculator(bc);

				Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(),Cytoscape.getCurrentNetworkView());

			}

			// Showing edge labels installs and applies HSEdge first, then installs the catalog's
			// "EInteraction" label calculator and applies again; hiding installs only HSEdge. If
			// both calculators target the same property, the later setCalculator takes effect.
			if(eLabel){

				NodeEdgeOptions neo2 = new NodeEdgeOptions();
				BasicCalculator bc2 = neo2.HSEdge();

				VisualStyle vs2 = Cytoscape.getVisualMappingManager().getVisualStyle(); 
				vs2.getEdgeAppearanceCalculator().setCalculator(bc2);

				Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());

				Calculator edgeLabelC = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_LABEL, "EInteraction");
				vs2.getEdgeAppearanceCalculator().setCalculator(edgeLabelC);

				Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());

			}
			if(!eLabel){
				NodeEdgeOptions neo = new NodeEdgeOptions();

				BasicCalculator bc = neo.HSEdge();

				Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().setCalculator(bc);

				Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
			}

			// Runs after all the style changes, so a layout is attempted on every submit, even
			// when a node branch above has already laid out the view.
			if(Cytoscape.getCurrentNetwork().getNodeCount()<1000){

				try {
					CyLayouts.getLayout("force-directed").doLayout(Cytoscape.getCurrentNetworkView());
				} catch (Exception e) {
					try {
						CyLayouts.getLayout("Force-Directed").doLayout(Cytoscape.getCurrentNetworkView());
					} catch (Exception e2) {

					}
				}
			}
			else{
				try {
					CyLayouts.getDefaultLayout().doLayout(Cytoscape.getCurrentNetworkView());
				} catch (Exception e) {

				}
			}

			// Only Ok closes the dialog; Apply leaves it open for further changes. The refresh
			// below runs in both cases because it does not touch the dialog.
			if(evt.getActionCommand().equals("ok")){
				frame.dispose();
				frame =null;
			}

			// Final reapply and redraw, so every calculator swap above becomes visible whichever
			// branches ran.
			Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
			Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());

			Cytoscape.getCurrentNetworkView().redrawGraph(false,true);
			Cytoscape.getCurrentNetworkView().updateView();
		}
	}

	// Variables declaration - do not modify

	private javax.swing.JButton jButton1;
	/**
	 * jButton1 to jButton3 are Ok, Apply and Cancel; jButton4 to jButton6 are the Help buttons of
	 * the Nodes, Edges and Union Graph tabs.
	 */
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JButton jButton4;
	private javax.swing.JButton jButton5;
	private javax.swing.JButton jButton6;
	/**
	 * jCheckBox1 and jCheckBox4 hide node and edge labels, jCheckBox2 and jCheckBox3 control
	 * domain nodes, jCheckBox5 to jCheckBox7 pick the union colouring, and jCheckBox8 ties edge
	 * width to the confidence score.
	 */
	private javax.swing.JCheckBox jCheckBox1;
	private javax.swing.JCheckBox jCheckBox2;
	private javax.swing.JCheckBox jCheckBox3;
	private javax.swing.JCheckBox jCheckBox4;
	private javax.swing.JCheckBox jCheckBox5;
	private javax.swing.JCheckBox jCheckBox6;
	private javax.swing.JCheckBox jCheckBox7;
	private javax.swing.JCheckBox jCheckBox8;
	private javax.swing.JFormattedTextField jFormattedTextField1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	/**
	 * jRadioButton1 shows all domain edges; jRadioButton2 filters them by the threshold in
	 * jFormattedTextField1.
	 */
	private javax.swing.JRadioButton jRadioButton1;
	private javax.swing.JRadioButton jRadioButton2;
	private javax.swing.JTabbedPane jTabbedPane1;

}
