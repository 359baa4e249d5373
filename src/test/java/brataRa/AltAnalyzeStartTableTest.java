/*
 * Installs the human species once from a local data server into a new database, then imports
 * AltAnalyze results through the start window and checks the gene table it opens, the domain graph
 * and pathway networks built from it, and the cleanup when the table window closes. window holds
 * the current test's table window, and closeTable shuts it after each test. imported waits for a
 * network by title and attribute flags, pathwayTable reads the pathway tab in the east panel, and
 * row is shared with AffymetrixTest.
 */
package brataRa;

import static brataRa.DatabaseJobsTest.all;
import static brataRa.DatabaseJobsTest.click;
import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.menu;
import static brataRa.DatabaseJobsTest.message;
import static brataRa.DatabaseJobsTest.query;
import static brataRa.DatabaseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.HostLauncher;
import cytoscape.data.CyAttributes;
import cytoscape.view.cytopanels.CytoPanel;
import dataserver.DataServer;

/**
 * Start window, "Import AltAnalyze results for further analysis", run the way a user runs it on
 * the sample data (human, ENS_54) and src/test/resources/altanalyze.
 */
public class AltAnalyzeStartTableTest {

	/**
	 * Title of the gene table window that importFile waits for.
	 */
	static final String TABLE = "AltAnalyze: genes with regulated probesets";
	/**
	 * Title of the pathway tab in the east CytoPanel.
	 */
	static final String PATHWAYS = "Pathway nodes with regulated probesets";
	/**
	 * Table window of the running test, or null before an import; closeTable closes it afterwards.
	 */
	Window window;

	@BeforeClass
	public static void installHuman() throws Exception {
		File tmp = java.nio.file.Files.createTempDirectory("dgaa").toFile();
		// The config directory is set before the desktop is created.
		System.setProperty("host.configDir", new File(tmp, "config").getPath());
		// The local server's address is handed on as dg.url.
		System.setProperty("dg.url", DataServer.start(0, new File("stubs/data")));
		HostLauncher.createDesktop();
		HostLauncher.loadPlugin("brataRa.DGMenu");
		HostLauncher.showDesktop();
		DatabaseJobsTest user = new DatabaseJobsTest();
		// dbDir must be set before start() opens the import dialog.
		user.dbDir = new File(tmp, "db");
		user.dbDir.mkdirs();
		Window w = user.start("Import data for selected species into database");
		DatabaseJobsTest.select(w, "ENS_54");
		DatabaseJobsTest.box(w, "Homo sapiens").setSelected(true);
		click(w, "Import");
		close(waitFor("Completed"), "OK");
	}

	@After
	public void closeTable() throws Exception {
		// Only a window still showing is closed, since closingTheWindowCleansUp closes its own.
		if (window != null && window.isShowing())
			close(window, "Close");
	}

	@Test
	public void importListsAffectedGenes() throws Exception {
		JTable t = importFile("aa_results.txt");
		assertEquals(3, t.getRowCount());
		// Several probesets of one gene share a row, their ids and values joined by ", ".
		assertEquals(Arrays.asList("ENSG00000000001", "SMPA1", "2301031, 2301041", "-2.31, 1.87"), row(t, 0));
		assertEquals(Arrays.asList("ENSG00000000004", "ENSG00000000005"), Arrays.asList(t.getValueAt(1, 0), t.getValueAt(2, 0)));
		// The working table, found through jtable2db, holds 6 rows, more than the 3 shown.
		assertEquals(Arrays.asList("6"), query("SELECT COUNT(*) FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(t)));
	}

	@Test
	public void domainGraphOfSelectedGenesMarksRegulatedDomains() throws Exception {
		JTable t = importFile("aa_results.txt");
		t.setRowSelectionInterval(0, 0);
		click(window, "Create domain graph of selected genes");
		CyNetwork net = imported("AltAnalyze_extended_gene");
		String n = net.getIdentifier();
		assertEquals("AltAnalyze", Cytoscape.getNetworkAttributes().getStringAttribute(n, "DG_AffyMethod"));
		assertTrue(Cytoscape.getNetworkAttributes().getBooleanAttribute(n, "DG_AffyIntegration"));
		CyAttributes no = Cytoscape.getNodeAttributes();
		// The gene, its protein and three domains all carry 170.0.
		for (String id : new String[] { "_ENSG00000000001", "_ENSP00000000011", "_PF00017_ENSP00000000011#1", "_PF00069_ENSP00000000011#1", "_PF00069_ENSP00000000012#1" })
			assertEquals(id, 170.0, no.getDoubleAttribute(n + id, "DG_Ratio"), 0);
		assertEquals(2.0, no.getDoubleAttribute(n + "_PF00018_ENSP00000000011#1", "DG_Ratio"), 0);
		// Each entry is a domain node id, "*", a probeset id, a space and its value, ended by "$".
		assertEquals(n + "_PF00017_ENSP00000000011#1*2301031 -2.31$" + n + "_PF00069_ENSP00000000011#1*2301041 1.87$",
				no.getStringAttribute(n + "_ENSP00000000011", "DG_absent_domains"));
		assertTrue(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend") != -1);
	}

	@Test
	public void pathwayTableSelectsPathwayNode() throws Exception {
		importFile("aa_results.txt");
		click(window, "Reactome pathways");
		imported("AltAnalyze Reactome pathways");
		JTable t = pathwayTable();
		// Two rows in an order the test does not fix, so each row is checked against both expected
		// ones.
		assertEquals(2, t.getRowCount());
		for (int i = 0; i != 2; i++)
			assertTrue(Arrays.asList(Arrays.asList("Signaling by sample kinases", "P00001", "SMPA1"),
					Arrays.asList("Signaling by sample kinases", "P00004", "SMPD4")).contains(row(t, i)));
		final JTable table = t;
		// Both rows name the same pathway, so selecting either one must select that single node.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
		assertEquals(Arrays.asList(Cytoscape.getCyNode("Signaling by sample kinases")), Arrays.asList(Cytoscape.getCurrentNetwork().getSelectedNodes().toArray()));
	}

	@Test
	public void closingTheWindowCleansUp() throws Exception {
		JTable t = importFile("aa_results.txt");
		// The table name is taken before the close, which drops the table.
		String table = AltAnalyzeStartTable.jtable2db.get(t);
		t.setRowSelectionInterval(0, 1);
		click(window, "Create domain graph of selected genes");
		imported("AltAnalyze_extended_gene");
		click(window, "WikiPathways");
		imported("AltAnalyze WikiPathways pathways");
		pathwayTable();
		close(window, "Close");
		// The empty task runs after the events the close queued.
		SwingUtilities.invokeAndWait(() -> {
		}); // after FrameListener.windowClosed
		try {
			// The query must throw SQLException, as the working table no longer exists.
			query("SELECT COUNT(*) FROM DOMAINGRAPH." + table);
			fail("working table not dropped");
		} catch (java.sql.SQLException e) {
		}
		// No network may keep the DG_AltAnalyzeImport flag.
		for (Iterator it = Cytoscape.getNetworkSet().iterator(); it.hasNext();)
			assertNull(Cytoscape.getNetworkAttributes().getBooleanAttribute(((CyNetwork) it.next()).getIdentifier(), "DG_AltAnalyzeImport"));
		assertEquals(-1, Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
		assertEquals(-1, Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST).indexOfComponent(PATHWAYS));
	}

	@Test
	public void fileWithoutTheColumnsShowsMessage() throws Exception {
		// The file lacks the expected columns, so the import ends with a message and no table
		// window.
		open("no_columns.txt");
		Window w = waitFor("AltAnalyze import");
		assertTrue(message(w).startsWith("This is not an AltAnalyze results file"));
		close(w, "OK");
	}

	// ---- the user's steps ----

	/** Start DomainGraph -> Start (AltAnalyze import is the default) -> choose the file. */
	void open(String file) throws Exception {
		// The registration prompt has to be skipped before the start window shows.
		menu("Start DomainGraph");
		close(waitFor("Optional Registration"), "Skip");
		click(waitFor("Start"), "Start");
		final JFileChooser chooser = (JFileChooser) all(waitFor("Import AltAnalyze results"), JFileChooser.class).get(0);
		final File f = new File("src/test/resources/altanalyze/" + file).getAbsoluteFile();
		// invokeLater, so the chooser is handled while this thread returns to the test.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	JTable importFile(String file) throws Exception {
		open(file);
		window = waitFor(TABLE);
		return (JTable) all(window, JTable.class).get(0);
	}

	/** Waits (60 s at most) for the network with this title that the import made current and built. */
	static CyNetwork imported(String title) throws Exception {
		// Polls the current network up to 1200 × 50 ms = 60 s.
		for (int i = 0; i != 1200; i++) {
			CyNetwork net = Cytoscape.getCurrentNetwork();
			// A domain graph counts only once DG_AffyMethod is set; a pathway network, whose title
			// contains "pathways", needs only the import flag.
			if (net != null && title.equals(net.getTitle())
					&& Boolean.TRUE.equals(Cytoscape.getNetworkAttributes().getBooleanAttribute(net.getIdentifier(), "DG_AltAnalyzeImport"))
					&& (title.contains("pathways") || Cytoscape.getNetworkAttributes().getStringAttribute(net.getIdentifier(), "DG_AffyMethod") != null)) {
				// Then waits for each Progress window to close.
				for (Window w : Window.getWindows())
					while (w.isShowing() && "Progress".equals(DatabaseJobsTest.title(w)))
						Thread.sleep(50);
				// Lets the events already queued run before the network is returned.
				SwingUtilities.invokeAndWait(() -> {
				});
				return net;
			}
			Thread.sleep(50);
		}
		fail("no network " + title);
		// Never reached, since fail throws; the compiler still needs a return.
		return null;
	}

	static JTable pathwayTable() {
		CytoPanel east = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		// Fails at once if the pathway tab is missing.
		assertTrue(east.indexOfComponent(PATHWAYS) != -1);
		return (JTable) all((java.awt.Container) east.getComponentAt(east.indexOfComponent(PATHWAYS)), JTable.class).get(0);
	}

	/**
	 * Cell values of one row, in column order, for list comparisons.
	 */
	static java.util.List<Object> row(JTable t, int r) {
		Object[] v = new Object[t.getColumnCount()];
		for (int c = 0; c != v.length; c++)
			v[c] = t.getValueAt(r, c);
		return Arrays.asList(v);
	}
}
