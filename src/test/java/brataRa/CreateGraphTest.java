/*
 * Drives domain-graph creation through the plug-in's Swing dialogs and checks the resulting host
 * networks and their node, edge and network attributes. setUp starts the host through
 * DatabaseJobsTest, installs one human species set and loads three SIF networks. Each test then
 * calls create, which fills in the "Create domain graph" dialog through open and polls until a new
 * current network carrying a DG_DDI_Method attribute appears. Assertions read the three shared
 * attribute tables with keys built as the network identifier followed by "_", "ext_" or "com_" and
 * a name. Menu, popup and legend reads are posted to the event thread with invokeAndWait, and
 * dialogs are found and closed with DatabaseJobsTest's window helpers.
 */
package brataRa;

import static brataRa.DatabaseJobsTest.all;
import static brataRa.DatabaseJobsTest.click;
import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.find;
import static brataRa.DatabaseJobsTest.menu;
import static brataRa.DatabaseJobsTest.title;
import static brataRa.DatabaseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.HostLauncher;
import cytoscape.data.CyAttributes;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.visual.VisualPropertyType;
import ding.view.DGraphView;
import giny.view.NodeView;

/**
 * Creating domain graphs from loaded networks (Start DomainGraph), their views, options, node
 * menu and legend, run from the plug-in's menus on the sample data as a user runs them.
 */
public class CreateGraphTest {

	/**
	 * Fetched once when the class loads and shared by every test; the keys the assertions use
	 * prefix each node or edge name with the identifier of its network.
	 */
	static CyAttributes no = Cytoscape.getNodeAttributes();
	static CyAttributes ed = Cytoscape.getEdgeAttributes();
	static CyAttributes na = Cytoscape.getNetworkAttributes();

	@BeforeClass
	public static void setUp() throws Exception {
		// Set before the host starts, so that any AWT file dialog it opens afterwards does not use
		// the GTK implementation.
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		DatabaseJobsTest.startHost();
		// setUp is static, so it builds its own DatabaseJobsTest to reach the instance helpers;
		// newFolder must run first because it creates the dbDir that start hands to the folder
		// chooser.
		DatabaseJobsTest user = new DatabaseJobsTest();
		user.newFolder();
		user.importSpecies("ENS_54", "Homo sapiens");
		// Each sif call writes the lines into the shared temporary folder and loads the file as a
		// network named after it; Q99999 is the id the next tests expect to be reported as
		// unknown.
		sif("uniprot.sif", "P00001 pp P00002", "P00002 pp P00003", "P00003 pp P00004", "P00001 pp P00004", "Q99999 pp P00001");
		// Mixes protein and transcript ids, so the second combo index chosen in create has both
		// kinds to map.
		sif("ensembl.sif", "ENSP00000000011 pp ENSP00000000021", "ENSP00000000021 pp ENST00000000031", "ENSP00000000012 pp ENST00000000031");
		// Mixes gene ids with the numeric id 10003, which the assertions below still resolve to a
		// named node.
		sif("gene.sif", "ENSG00000000001 pp ENSG00000000002", "ENSG00000000002 pp 10003", "10003 pp ENSG00000000004", "ENSG00000000001 pp ENSG00000000004");
	}

	@Test
	public void createFromProteinAndGeneNetworks() throws Exception {
		// The arguments go, in order, to the input network, attribute, kind index, DDI method and
		// view index combo boxes that open fills in.
		CyNetwork net = create("uniprot.sif", null, 0, "COMBINED", 0);
		close(waitFor("Information on Network"), "Close");
		String n = net.getIdentifier();
		assertEquals("uniprot.sif_extended", net.getTitle());
		assertEquals(15, net.getNodeCount()); // 5 proteins, 10 domains
		assertEquals(25, net.getEdgeCount()); // 10 pd, 10 dd, 5 pp
		assertEquals("SMPA1", no.getStringAttribute(n + "_P00001", "DG_NodeName"));
		assertEquals(Double.valueOf(17.0), no.getDoubleAttribute(n + "_Q99999", "DG_Ratio"));
		assertEquals(Integer.valueOf(150), no.getIntegerAttribute(n + "ext_PF00595_P00003#2", "DG_Domainstart"));
		assertEquals("Pkinase", no.getStringAttribute(n + "com_PF00069", "DG_NodeName"));
		assertEquals("P00001 P00004", no.getStringAttribute(n + "com_PF00069", "DG_Protein"));
		assertFalse(no.getBooleanAttribute(n + "com_PF00069", "DG_ViewNode"));
		assertTrue(no.getListAttribute(n + "_P00001", "DG_ENSP_Mapping").containsAll(Arrays.asList(11, 12, 9606)));
		// Edge identifiers follow the "source (type) target" pattern, so a dd edge is named from
		// its two domain node ids.
		assertEquals(0.95, score(n + "ext_PF00018_P00001#1 (dd) " + n + "ext_PF00169_P00002#1"), 0);
		assertEquals(0.95, score(n + "_P00001 (pp) " + n + "_P00002"), 0); // the best of its dd edges
		assertEquals(0.0, score(n + "_Q99999 (pp) " + n + "_P00001"), 0);
		assertEquals(5.0, ed.getDoubleAttribute(n + "_P00001 (pp) " + n + "_P00002", "DG_ConfScoreWidth"), 0);
		assertEquals("SPECIES2PFAMREGION", na.getStringAttribute(n, "DG_UniEns"));
		assertEquals("COMBINED", na.getStringAttribute(n, "DG_DDI_Method"));

		n = create("ensembl.sif", null, 1, "COMBINED", 0).getIdentifier();
		assertEquals("SMPC3", no.getStringAttribute(n + "_ENST00000000031", "DG_NodeName"));
		assertEquals(Integer.valueOf(157), no.getIntegerAttribute(n + "ext_PF00069_ENSP00000000012#1", "DG_Domainstart"));
		assertNotNull(ed.getDoubleAttribute(n + "ext_PF00169_ENSP00000000021#1 (dd) " + n + "ext_PF00595_ENST00000000031#2", "DG_ConfidenceScore"));
		assertEquals("ENSTRANSLATIONDOMAIN", na.getStringAttribute(n, "DG_UniEns"));

		net = create("gene.sif", null, 2, "COMBINED", 0);
		n = net.getIdentifier();
		assertEquals(23, net.getNodeCount()); // 4 genes, 6 isoforms, 13 domains
		assertEquals("SMPC3", no.getStringAttribute(n + "_10003", "DG_NodeName"));
		assertEquals("SMPA1", no.getStringAttribute(n + "_ENSP00000000012", "DG_GeneName"));
		// The final false only looks up an existing gp edge between the gene and the protein and
		// does not create one.
		assertTrue(net.containsEdge(Cytoscape.getCyEdge(Cytoscape.getCyNode(n + "_ENSG00000000001"), Cytoscape.getCyNode(n + "_ENSP00000000012"), "interaction", "gp", false)));
		assertEquals("gg", ed.getStringAttribute(n + "_ENSG00000000002 (gg) " + n + "_10003", "interaction"));
		assertTrue(na.getBooleanAttribute(n, "DG_GeneNetwork"));
		assertTrue(legend().contains("gene"));
	}

	@Test
	public void idsNotFoundAreListedAndExported() throws Exception {
		create("uniprot.sif", null, 0, "STRUCTURES", 0);
		Window w = waitFor("Information on Network");
		// The first text area of the information dialog holds the unknown ids; here it holds only
		// Q99999.
		assertEquals("Q99999", ((JTextArea) all(w, JTextArea.class).get(0)).getText());
		click(w, "Export");
		File out = new File(DatabaseJobsTest.tmp, "missing.txt");
		AffymetrixTest.save(out);
		// The exported file is a header line followed by one unknown id per line.
		assertEquals(Arrays.asList("Unknown ID(s), not found in the database:", "Q99999"), Files.readAllLines(out.toPath()));
	}

	@Test
	public void cancelLeavesNoNetwork() throws Exception {
		// A 20000-node network is built on the event thread so that graph creation lasts long
		// enough for its Progress dialog to be cancelled.
		SwingUtilities.invokeAndWait(() -> {
			CyNetwork big = Cytoscape.createNetwork("big", false);
			for (int i = 0; i != 20000; i++)
				big.addNode(Cytoscape.getCyNode("X" + i, true));
		});
		Set before = Cytoscape.getNetworkSet();
		// open is used rather than create, because create would poll for a new network that never
		// appears after Cancel.
		open("big", null, 0, "COMBINED", 0);
		close(waitFor("Progress"), "Cancel");
		assertTrue(Progress.getInter());
		assertTrue(CreateNodesAndEdges.getNodeList().size() < 20000); // stopped early
		assertEquals(before, Cytoscape.getNetworkSet());
	}

	@Test
	public void changeView() throws Exception {
		CyNetwork net = create("uniprot.sif", null, 0, "COMBINED", 0);
		close(waitFor("Information on Network"), "Close");
		// changeView takes the menu item's action command, which need not match the stored view
		// name: "ppi" is stored as "ppionly" and "gene" as "geneonly".
		changeView("compact");
		assertEquals("compact", na.getStringAttribute(net.getIdentifier(), "DG_View"));
		assertEquals("uniprot.sif_compact", net.getTitle());
		assertEquals(10, net.getNodeCount());
		assertTrue(net.containsNode(Cytoscape.getCyNode(net.getIdentifier() + "com_PF00595")));
		changeView("ppi");
		assertEquals("ppionly", na.getStringAttribute(net.getIdentifier(), "DG_View"));
		// The ppi view keeps the five proteins and their five pp edges out of the extended view's
		// 25 edges.
		assertEquals(5, net.getNodeCount());
		assertEquals(5, net.getEdgeCount());
		changeView("extended");
		// Returning to the extended view restores the counts the graph was created with.
		assertEquals(15, net.getNodeCount());
		assertEquals(25, net.getEdgeCount());

		net = create("gene.sif", null, 2, "COMBINED", 0);
		changeView("gene");
		assertEquals("geneonly", na.getStringAttribute(net.getIdentifier(), "DG_View"));
		// The gene view keeps the four genes and four gg edges of gene.sif's four lines.
		assertEquals(4, net.getNodeCount());
		assertEquals(4, net.getEdgeCount());
		changeView("extended_gene");
		assertEquals(23, net.getNodeCount());
	}

	@Test
	public void optionsDialog() throws Exception {
		CyNetwork net = create("uniprot.sif", null, 0, "COMBINED", 0);
		close(waitFor("Information on Network"), "Close");
		String n = net.getIdentifier();
		Window w = options();
		button(w, "Hide node labels").setSelected(true);
		button(w, "Show all domain nodes (incl. unconnected domains)").setSelected(false);
		button(w, "Correlate edge width with conf. score").setSelected(true);
		button(w, "Show all ddi edges with conf. score above:").setSelected(true);
		((JTextField) all(w, JTextField.class).get(0)).setText("0,7");
		// The threshold was typed with a decimal comma, and the loop below checks each dd edge
		// against 0.7.
		close(w, "Ok");
		// The Ok click is posted with invokeLater, so this empty task waits until the events
		// queued before it have run.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("noNodeLabel"));
		assertEquals("EWidth", Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH).toString());
		// Every node left after the options must have a DG_Degree other than 1.
		for (Iterator it = net.nodesIterator(); it.hasNext();)
			assertTrue(no.getIntegerAttribute(((CyNode) it.next()).getIdentifier(), "DG_Degree") != 1);
		assertFalse(net.containsNode(Cytoscape.getCyNode(n + "_Q99999")));
		// Counts the dd edges that remain; each must score above the threshold, and their total
		// must be six.
		int dd = 0;
		for (Iterator it = net.edgesIterator(); it.hasNext();) {
			String e = ((CyEdge) it.next()).getIdentifier();
			if (e.contains("(dd)")) {
				assertTrue(e, score(e) > 0.7);
				dd++;
			}
		}
		assertEquals(6, dd); // PH-SH3 (0.95), PH-PDZ (0.85, twice), Pkinase-PDZ (0.8, three times)

		// View index 2 starts with the five protein nodes only.
		net = create("uniprot.sif", null, 0, "COMBINED", 2); // starts as protein network only
		close(waitFor("Information on Network"), "Close");
		n = net.getIdentifier();
		assertEquals(5, net.getNodeCount());
		// Selecting P00002 and then choosing "Show domains for selected proteins" raises the count
		// from 5 to 7 nodes.
		net.setSelectedNodeState(Cytoscape.getCyNode(n + "_P00002"), true);
		w = options();
		button(w, "Show domains for selected proteins").setSelected(true);
		close(w, "Ok");
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(7, net.getNodeCount());
		assertTrue(net.containsEdge(Cytoscape.getCyEdge(Cytoscape.getCyNode(n + "com_PF00018"), Cytoscape.getCyNode(n + "com_PF00169"), "interaction", "dd", false)));
	}

	@Test
	public void optionsAfterAProteinNetworkOnlyGraphKeepTheDomains() throws Exception {
		// A protein-only graph is built and its Options confirmed first; confirming Options on the
		// later view-1 graph must then leave that graph's node and edge counts unchanged.
		create("uniprot.sif", null, 0, "COMBINED", 2);
		close(waitFor("Information on Network"), "Close");
		close(options(), "Ok");
		CyNetwork net = create("uniprot.sif", null, 0, "COMBINED", 1);
		close(waitFor("Information on Network"), "Close");
		int nodes = net.getNodeCount(), edges = net.getEdgeCount();
		close(options(), "Ok");
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(nodes, net.getNodeCount());
		assertEquals(edges, net.getEdgeCount());
	}

	@Test
	public void nodeMenuAndDetailedInformation() throws Exception {
		CyNetwork net = create("uniprot.sif", null, 0, "COMBINED", 0);
		close(waitFor("Information on Network"), "Close");
		// A domain node's menu starts with the Pfam item and a protein node's with the UniProt
		// item; item 1 of the protein menu opens the detailed information.
		JMenu options = nodeMenu(Cytoscape.getCyNode(net.getIdentifier() + "ext_PF00069_P00001#1"));
		assertEquals("Pfam description", options.getItem(0).getText());
		options = nodeMenu(Cytoscape.getCyNode(net.getIdentifier() + "_P00001"));
		assertEquals("UniProt description", options.getItem(0).getText());
		String info = info(options.getItem(1));
		assertTrue(info, info.contains("SMPA1") && info.contains("Protein kinase domain (Pkinase; PF00069)"));
		assertTrue(info, info.contains("Sample syndrome, type 1"));

		// Without the OMIM table, the protein has no OMIM annotations (not its GO terms again)
		Database db = new Database("test");
		// The table is dropped through the same Database("test") connection type that query uses,
		// and the connection is closed before the menu is opened again.
		db.update("DROP TABLE DOMAINGRAPH.HUMAN2OMIM");
		db.conn.close();
		info = info(nodeMenu(Cytoscape.getCyNode(net.getIdentifier() + "_P00001")).getItem(1));
		// indexOf returns -1 if the heading is absent, and substring(-1) then throws, so the
		// heading must be present in the text.
		String omim = info.substring(info.indexOf("OMIM Annotations"));
		assertTrue(omim, omim.contains("No OMIM annotation available") && !omim.contains("GO:"));
	}

	@Test
	public void legendFollowsTheFocusedDomainGraph() throws Exception {
		// Two graphs of different kinds are built so that switching the current view must swap the
		// legend text between the gene and protein wording.
		final CyNetwork gene = create("gene.sif", null, 2, "COMBINED", 0);
		final CyNetwork protein = create("ensembl.sif", null, 1, "COMBINED", 1);
		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView(gene.getIdentifier()));
		assertTrue(legend().contains("gene-gene interaction"));
		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView(protein.getIdentifier()));
		assertTrue(legend().contains("protein-protein interaction"));
		assertFalse(legend().contains("gene"));
	}

	@Test
	public void idsFromANodeAttribute() throws Exception {
		// a1 and a2 get an acc attribute and a3 gets none, so a3 is the id listed as not found.
		sif("attribute.sif", "a1 pp a2", "a2 pp a3");
		no.setAttribute("a1", "acc", "P00001");
		no.setAttribute("a2", "acc", "P00002");
		CyNetwork net = create("attribute.sif", "acc", 0, "COMBINED", 1);
		Window w = waitFor("Information on Network");
		assertEquals("a3", ((JTextArea) all(w, JTextArea.class).get(0)).getText());
		close(w, "Close");
		String n = net.getIdentifier();
		assertEquals(6, net.getNodeCount()); // 2 proteins, 4 families
		assertTrue(net.containsNode(Cytoscape.getCyNode(n + "com_PF00169")));
		assertFalse(net.containsNode(Cytoscape.getCyNode(n + "ext_PF00169_P00002#1")));
		assertEquals(8, net.getEdgeCount()); // 5 pd, 2 dd, 1 pp (a2-a3 has no second protein)
	}

	// ---- helpers ----

	static void sif(final String name, String... lines) throws Exception {
		// The file is written line by line with a trailing newline on each line, then loaded on
		// the event thread.
		final File f = new File(DatabaseJobsTest.tmp, name);
		FileWriter w = new FileWriter(f);
		for (String l : lines)
			w.write(l + "\n");
		w.close();
		SwingUtilities.invokeAndWait(() -> {
			try {
				HostLauncher.loadSif(f);
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so the load failure is wrapped;
				// invokeAndWait then rethrows it to the caller as an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
	}

	/** Start DomainGraph, "Create domain graph", fills in the dialog and clicks Create. */
	static void open(final String input, final String att, final int kind, final String ddi, final int view) throws Exception {
		menu("Start DomainGraph");
		// The registration dialog may appear before the start dialog; if it does, it is skipped
		// and the start dialog is awaited next.
		Window w = waitFor("Optional Registration", "Start");
		if (title(w).equals("Optional Registration")) {
			click(w, "Skip");
			w = waitFor("Start");
		}
		((JRadioButton) button(w, "Create domain graph for gene or protein interaction network")).setSelected(true);
		close(w, "Start");
		Window d = waitFor("Create domain graph");
		// The combo boxes are taken in component-tree order: 0 input network, 1 attribute, 2
		// species, 3 kind, 4 DDI method, 5 view; a change in the dialog's layout order shifts
		// these indexes.
		final List<Component> c = all(d, JComboBox.class);
		// The selections run on the event thread because they fire the dialog's listeners.
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) c.get(0)).setSelectedItem(input);
			// With a null attribute, the attribute box keeps its default selection.
			if (att != null)
				((JComboBox) c.get(1)).setSelectedItem(att);
			((JComboBox) c.get(2)).setSelectedItem("Homo sapiens");
			((JComboBox) c.get(3)).setSelectedIndex(kind);
			((JComboBox) c.get(4)).setSelectedItem(ddi);
			((JComboBox) c.get(5)).setSelectedIndex(view);
		});
		close(d, "Create");
	}

	/** Creates a domain graph and waits until it is shown; returns it. */
	static CyNetwork create(String input, String att, int kind, String ddi, int view) throws Exception {
		// Snapshot of the networks that exist before creation, used to recognise the new one.
		Set before = Cytoscape.getNetworkSet();
		open(input, att, kind, ddi, view);
		// Polls every 50 ms with no time limit until a view exists, the current network is new and
		// its DG_DDI_Method attribute has been set.
		while (Cytoscape.getCurrentNetworkView() == null || before.contains(Cytoscape.getCurrentNetwork())
				|| na.getStringAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_DDI_Method") == null)
			Thread.sleep(50);
		// Two empty tasks are run in turn, so that events posted while the first queued batch runs
		// are also processed before the network is returned.
		SwingUtilities.invokeAndWait(() -> {
		});
		SwingUtilities.invokeAndWait(() -> {
		});
		return Cytoscape.getCurrentNetwork();
	}

	static double score(String edge) {
		// The attribute comes back as a Double and is unboxed, so a missing score throws a
		// NullPointerException.
		return ed.getDoubleAttribute(edge, "DG_ConfidenceScore");
	}

	/** The texts of the west "Legend" tab; null when there is none. */
	static String legend() throws Exception {
		// A one-element array lets the event-thread lambda hand the text back to the calling
		// thread.
		final String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			CytoPanel west = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
			// With no "Legend" tab the index is -1, text[0] stays null and the assertion below
			// fails.
			int i = west.indexOfComponent("Legend");
			if (i != -1) {
				text[0] = "";
				// Collects each JLabel of the tab in component-tree order, one per line.
				for (Component l : all((java.awt.Container) west.getComponentAt(i), JLabel.class))
					text[0] += ((JLabel) l).getText() + "\n";
			}
		});
		assertNotNull("no legend", text[0]);
		return text[0];
	}

	/** Opens DomainGraph > Change View and chooses the item with the action command. */
	static void changeView(final String command) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JMenu view = (JMenu) find(dgMenu().getMenuComponents(), "Change View");
			// Selecting the menu fires its menu listeners, which can update the items before they
			// are searched.
			view.setSelected(true);
			// Clicks every item with the matching action command, and each one must be enabled.
			for (Component c : view.getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getActionCommand().equals(command)) {
					assertTrue(command, c.isEnabled());
					((JMenuItem) c).doClick();
				}
			view.setSelected(false);
		});
	}

	static Window options() throws Exception {
		// The Options item is clicked on the event thread; the dialog it opens is then awaited
		// from the calling thread.
		SwingUtilities.invokeAndWait(() -> ((JMenuItem) find(dgMenu().getMenuComponents(), "Options")).doClick());
		return waitFor("Options");
	}

	static JMenu dgMenu() {
		// Selecting and deselecting the DomainGraph menu fires its menu listeners once before its
		// items are read.
		JMenu dg = (JMenu) find(Cytoscape.getDesktop().getCyMenus().getOperationsMenu().getMenuComponents(), "DomainGraph");
		dg.setSelected(true);
		dg.setSelected(false);
		return dg;
	}

	/**
	 * Returns the first button whose text matches exactly, or null when there is none.
	 */
	static AbstractButton button(Window w, String text) {
		for (Component c : all(w, AbstractButton.class))
			if (text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		return null;
	}

	/** Right-clicks the node in the current view; returns the "DomainGraph Options" menu shown. */
	static JMenu nodeMenu(final CyNode node) throws Exception {
		final JMenu[] found = new JMenu[1];
		SwingUtilities.invokeAndWait(() -> {
			DGraphView v = (DGraphView) Cytoscape.getCurrentNetworkView();
			NodeView nv = v.getNodeView(node);
			// a and b are the node-space images of component pixels (0,0) and (1,1), so b minus a
			// is node units per pixel; for a = (100,50), b = (102,52) and a node at (110,60), x =
			// (110-100)/2 = 5 and y = (60-50)/2 = 5.
			double[] a = { 0, 0 };
			double[] b = { 1, 1 };
			v.xformComponentToNodeCoords(a);
			v.xformComponentToNodeCoords(b);
			int x = (int) Math.round((nv.getXPosition() - a[0]) / (b[0] - a[0]));
			int y = (int) Math.round((nv.getYPosition() - a[1]) / (b[1] - a[1]));
			Component c = v.getComponent();
			// A right-button press with popupTrigger set to true is dispatched at the node's
			// pixel.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
		});
		// Runs after the press has been handled; it scans every window for a showing popup, takes
		// that popup's first component as the DomainGraph menu and hides the popup. If several
		// popups show, the last one found wins.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				for (Component p : all(w, JPopupMenu.class))
					if (p.isShowing()) {
						found[0] = (JMenu) ((JPopupMenu) p).getComponent(0);
						p.setVisible(false);
					}
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/** Clicks "Detailed Information" and returns the Info dialog's text, closing it. */
	static String info(final JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(() -> item.doClick());
		Window w = waitFor("Info");
		JEditorPane pane = (JEditorPane) all(w, JEditorPane.class).get(0);
		// Reads the document's content rather than getText, so the checks see the text without any
		// markup the pane holds.
		String text = pane.getDocument().getText(0, pane.getDocument().getLength());
		close(w, "Close");
		return text;
	}
}
