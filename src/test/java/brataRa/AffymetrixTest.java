/*
 * Runs the exon-array integration through its dialogs on a domain graph built once for the class,
 * then checks the DG_Type and DG_Ratio node attributes it writes, the results table in the east
 * CytoPanel and the export of multiply mapped ids. The static helpers at the end repeat a user's
 * steps: open shows the dialog from the menu, importFile loads one file into one combo box,
 * options sets the four thresholds, and integrate chains them; information and results read what
 * the run shows afterwards. The tests share the network id n and the one database, so the test
 * that renames database ids puts them back in a finally block.
 */
package brataRa;

import static brataRa.AltAnalyzeStartTableTest.row;
import static brataRa.DatabaseJobsTest.all;
import static brataRa.DatabaseJobsTest.click;
import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.menu;
import static brataRa.DatabaseJobsTest.message;
import static brataRa.DatabaseJobsTest.title;
import static brataRa.DatabaseJobsTest.waitFor;
import static brataRa.DatabaseJobsTest.waitForAnother;
import static brataRa.CreateGraphTest.button;
import static brataRa.CreateGraphTest.legend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.HostLauncher;
import cytoscape.data.CyAttributes;
import cytoscape.view.cytopanels.CytoPanel;

/**
 * "Integrate Affymetrix exon expression data" on the domain graph of stubs/example.sif (human,
 * ENS_54, UniProt, COMBINED DDIs), with the files in src/test/resources/affy, run the way a user
 * runs it.
 */
public class AffymetrixTest {

	/**
	 * Dialog title that open() waits for.
	 */
	static final String DIALOG = "Affymetrix Exon Array Data";
	/**
	 * Title of the results tab in the east CytoPanel, looked up with indexOfComponent.
	 */
	static final String RESULTS = "Domains Affected by Alternative Splicing";
	/**
	 * Identifier of the example network; node ids in the assertions are built from it, as n + "_"
	 * + protein or n + "ext_" + domain and protein.
	 */
	static String n;
	/**
	 * Node attributes that the assertions read.
	 */
	CyAttributes no = Cytoscape.getNodeAttributes();

	@BeforeClass
	public static void domainGraph() throws Exception {
		CreateGraphTest.setUp();
		// P00003's exons carry no probesets here, so one protein has no exon-array information.
		Database d = new Database("test");
		d.update("DELETE FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID = 31");
		d.conn.close();
		// The sif is loaded on the event thread; the checked exception is wrapped because a
		// Runnable cannot throw it, and invokeAndWait then passes it on, which fails the class
		// setup.
		SwingUtilities.invokeAndWait(() -> {
			try {
				HostLauncher.loadSif(new File("stubs/example.sif"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Builds the domain graph from the loaded sif and keeps only its identifier.
		n = CreateGraphTest.create("example.sif", null, 0, "COMBINED", 0).getIdentifier();
	}

	@Test
	public void expressionAndPValuesMarkProteinsAndDomains() throws Exception {
		Window w = open();
		// OK stays disabled until a data file has been imported.
		assertFalse(button(w, "OK").isEnabled());
		// The index selects both the combo box and the matching "Import file..." button: 0 for
		// expression values, 1 for p-values.
		importFile(w, 0, "expression.txt");
		importFile(w, 1, "pvalues.txt");
		// Values go to the fields in the order options() maps them; the third is the gene
		// threshold, the one integrate() varies.
		options(w, "50.0", "75.0", "50.0", "0.05");
		click(w, "OK");
		// The results hint must be waited for and closed before the attributes are read, since it
		// shows once the integration has written them.
		assertTrue(information().startsWith("Click on a row"));

		assertEquals("supp_protein", no.getStringAttribute(n + "_P00002", "DG_Type"));
		assertEquals("supp_domain", no.getStringAttribute(n + "ext_PF00169_P00002#1", "DG_Type"));
		assertEquals("spliced", no.getStringAttribute(n + "ext_PF00017_P00001#1", "DG_Type"));
		assertEquals("spliced", no.getStringAttribute(n + "ext_PF00595_P00004#1", "DG_Type"));
		assertEquals(3.0, no.getDoubleAttribute(n + "ext_PF00595_P00004#1", "DG_Ratio"), 0);
		assertEquals("affected", no.getStringAttribute(n + "ext_PF00069_P00004#1", "DG_Type"));
		assertEquals("affected", no.getStringAttribute(n + "ext_PF00069_P00001#1", "DG_Type"));
		assertEquals("domain", no.getStringAttribute(n + "ext_PF00018_P00001#1", "DG_Type"));
		// -1.0 marks a node without exon-array information: the setup deleted the probesets of
		// transcript 31, which belong to P00003.
		assertEquals(-1.0, no.getDoubleAttribute(n + "_P00003", "DG_Ratio"), 0);
		assertEquals(-1.0, no.getDoubleAttribute(n + "ext_PF00017_P00003#1", "DG_Ratio"), 0);

		JTable t = results();
		assertEquals(Arrays.asList("Protein", "Domain", "Probeset ID", "P-Value"), Arrays.asList(t.getColumnName(0), t.getColumnName(1), t.getColumnName(2), t.getColumnName(3)));
		// Rows are gathered into a set, so the check holds in any row order, sorted or not.
		HashSet rows = new HashSet();
		for (int i = 0; i != t.getRowCount(); i++)
			rows.add(row(t, i));
		assertEquals(new HashSet(Arrays.asList(Arrays.asList("P00001", "PF00017", "2301031", "0.62"), Arrays.asList("P00001", "PF00017", "2301032", "0.81"),
				Arrays.asList("P00004", "PF00595", "2304041", "0.7"), Arrays.asList("P00004", "PF00595", "2304042", "0.74"),
				Arrays.asList("P00004", "PF00595", "2304043", "0.7"))), rows);
		// Also checks that a row click selects exactly that row's protein node.
		selects(t, 0);
		assertTrue(legend().contains("spliced domain"));

		// the UniProt ids mapped to two Ensembl proteins, exported
		Window multi = waitFor("Information");
		assertTrue(message(multi).contains("\nP00001") && message(multi).contains("\nP00004"));
		click(multi, "Export");
		File out = new File(DatabaseJobsTest.tmp, "multi.txt");
		save(out);
		// Comparing as sets ignores line order and any blank or repeated line.
		assertEquals(new HashSet(Arrays.asList("UniProt ID(s) mapped to multiple Ensembl IDs:", "P00001", "P00004")), new HashSet(Files.readAllLines(out.toPath())));
	}

	@Test
	public void altAnalyzeTableMarksRegulatedDomainsAfterVersionWarning() throws Exception {
		Window w = open();
		// Switches to the second tab, where the AltAnalyze file and the Ensembl version are
		// entered.
		SwingUtilities.invokeAndWait(() -> ((JTabbedPane) all(w, JTabbedPane.class).get(0)).setSelectedIndex(1));
		assertFalse(button(w, "OK").isEnabled());
		((JTextField) all(w, JTextField.class).get(0)).setText("53");
		// The AltAnalyze table uses the third combo box and import button.
		importFile(w, 2, "altanalyze.txt");
		click(w, "OK");
		Window warning = waitFor("Database Inconsistency");
		assertTrue(message(warning).contains("<b>ENS_53</b>"));
		click(warning, "Ignore and continue");
		assertTrue(information().startsWith("Click on a row"));

		assertEquals(170.0, no.getDoubleAttribute(n + "ext_PF00017_P00001#1", "DG_Ratio"), 0);
		assertEquals(170.0, no.getDoubleAttribute(n + "ext_PF00595_P00004#1", "DG_Ratio"), 0);
		assertEquals(170.0, no.getDoubleAttribute(n + "_P00001", "DG_Ratio"), 0);
		assertEquals(5.0, no.getDoubleAttribute(n + "_P00002", "DG_Ratio"), 0);
		assertEquals(2.0, no.getDoubleAttribute(n + "ext_PF00069_P00001#1", "DG_Ratio"), 0);
		JTable t = results();
		assertEquals("Splicing Index", t.getColumnName(3));
		// Two rows in a sort order the test does not fix, so each expected row is searched in
		// both.
		assertEquals(2, t.getRowCount());
		assertTrue(Arrays.asList(row(t, 0), row(t, 1)).contains(Arrays.asList("P00001", "PF00017", "2301031", "-2.31")));
		assertTrue(Arrays.asList(row(t, 0), row(t, 1)).contains(Arrays.asList("P00004", "PF00595", "2304042", "1.85")));
		assertTrue(legend().contains("protein with regulated probesets"));
		// Closes the multiple-mapping dialog so that a later waitFor("Information") does not find
		// it.
		close(waitFor("Information"), "Close");
	}

	@Test
	public void removeOwnExonArrayDatabaseRemovesTheTables() throws Exception {
		Window w = open();
		importFile(w, 0, "expression.txt");
		// Cancel closes the dialog but keeps the imported table, so the removal below has
		// something to drop.
		close(w, "Cancel");
		menu("Remove own Exon Array database");
		click(waitFor("Remove Database"), "Yes");
		assertEquals("Own Exon Chip database removed.", message(close(waitFor("Completed"), "OK")));
		w = open();
		// After the removal the expression combo box lists no tables.
		assertEquals(0, ((JComboBox) all(w, JComboBox.class).get(0)).getItemCount());
		close(w, "Cancel");
	}

	@Test
	public void fileThatDoesNotParseImportsNothing() throws Exception {
		Window w = open();
		// Item count before the import; a failed import must leave it unchanged.
		int before = ((JComboBox) all(w, JComboBox.class).get(0)).getItemCount();
		// importFile returns as soon as an Error window shows, so the test goes on straight to
		// that window.
		importFile(w, 0, "bad_values.txt");
		Window error = waitFor("Error");
		assertTrue(message(error).contains("Line 3 cannot be read"));
		close(error, "OK");
		assertEquals(before, ((JComboBox) all(w, JComboBox.class).get(0)).getItemCount());
		Database d = new Database(1);
		// No table whose name starts with BAD_VALUES exists in schema USERDATA, so the failed
		// import left no partial table.
		assertFalse(d.conn.getMetaData().getTables(null, "USERDATA", "BAD_VALUES%", null).next());
		d.conn.rollback();
		d.conn.close();
		close(w, "Cancel");
	}

	@Test
	public void geneThresholdDecidesSuppression() throws Exception {
		// P00001 has 11 of 13 probesets expressed (85 %), below a threshold of 90 %
		integrate("90.0");
		// Closes the multiple-mapping dialog; no results hint is awaited here.
		close(waitFor("Information"), "Close");
		assertEquals("supp_protein", no.getStringAttribute(n + "_P00001", "DG_Type"));
		assertEquals("supp_domain", no.getStringAttribute(n + "ext_PF00017_P00001#1", "DG_Type"));
		// indexOfComponent returns -1 when no tab has this title: this run shows no results tab.
		assertEquals(-1, Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST).indexOfComponent(RESULTS));
	}

	@Test
	public void twoOptionsDialogsKeepTheirOwnValues() throws Exception {
		Window w = open();
		click(w, "Options");
		final Window first = waitFor("Options");
		// A second Options dialog from the same window, told apart from the first by
		// waitForAnother.
		click(w, "Options");
		Window second = waitForAnother(first, "Options");
		((JFormattedTextField) all(first, JFormattedTextField.class).get(3)).setText("0.01");
		((JFormattedTextField) all(second, JFormattedTextField.class).get(3)).setText("0.05");
		click(first, "Ok");
		// Waits at most 100 × 50 ms = 5 s for the first dialog to hide.
		for (int i = 0; i != 100 && first.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		// After the first Ok the value is the first dialog's 0.01; after the second Ok it is 0.05,
		// so each dialog commits its own field and not the other's.
		assertEquals(0.01, AffyOptions.getThresExpr(), 0);
		close(second, "Ok");
		assertEquals(0.05, AffyOptions.getThresExpr(), 0);
		close(w, "Cancel");
	}

	@Test
	public void ensemblIdsMissingFromTheDatabaseEndTheIntegration() throws Exception {
		// A second network, built from ensembl.sif, becomes the one the integration runs on.
		final CyNetwork net = CreateGraphTest.create("ensembl.sif", null, 1, "COMBINED", 0);
		String e = net.getIdentifier();
		// the database no longer knows the graph's transcript ENST00000000031 and protein ENSP00000000021
		Database d = new Database("test");
		// Renaming the stable ids makes the graph's transcript and protein unknown to the
		// database.
		d.update("UPDATE DOMAINGRAPH.ENSTRANSCRIPT SET STABLEID = 'ENST00000000039' WHERE STABLEID = 'ENST00000000031'");
		d.update("UPDATE DOMAINGRAPH.ENSTRANSLATION SET STABLEID = 'ENSP00000000029' WHERE STABLEID = 'ENSP00000000021'");
		// Whatever fails, the finally block restores both ids, closes the connection, destroys
		// this network and makes the example network current again for later tests.
		try {
			integrate("50.0");
			assertTrue(information().startsWith("Click on a row"));
			// The unknown transcript and protein keep their plain "protein" type, though the run
			// still reaches its results hint.
			assertEquals("protein", no.getStringAttribute(e + "_ENST00000000031", "DG_Type"));
			assertEquals("protein", no.getStringAttribute(e + "_ENSP00000000021", "DG_Type"));
			Window w = open();
			// The AltAnalyze path is run on the same network and must leave the unknown protein
			// unmarked too.
			SwingUtilities.invokeAndWait(() -> ((JTabbedPane) all(w, JTabbedPane.class).get(0)).setSelectedIndex(1));
			importFile(w, 2, "altanalyze.txt");
			click(w, "OK");
			assertTrue(information().startsWith("Click on a row"));
			assertEquals("protein", no.getStringAttribute(e + "_ENSP00000000021", "DG_Type"));
		} finally {
			d.update("UPDATE DOMAINGRAPH.ENSTRANSCRIPT SET STABLEID = 'ENST00000000031' WHERE STABLEID = 'ENST00000000039'");
			d.update("UPDATE DOMAINGRAPH.ENSTRANSLATION SET STABLEID = 'ENSP00000000021' WHERE STABLEID = 'ENSP00000000029'");
			d.conn.close();
			// Network changes are made on the event thread.
			SwingUtilities.invokeAndWait(() -> {
				Cytoscape.destroyNetwork(net);
				Cytoscape.setCurrentNetworkView(n);
			});
		}
	}

	@Test
	public void noInformationReachesDomainsOnBothEdgeEnds() {
		// A network built by hand: one protein and two domains with ratio 2.0.
		CyNetwork net = Cytoscape.createNetwork("noinfo", false);
		CyNode p = Cytoscape.getCyNode("noinfo_P", true);
		CyNode[] d = { Cytoscape.getCyNode("noinfo_D1", true), Cytoscape.getCyNode("noinfo_D2", true) };
		no.setAttribute(p.getIdentifier(), "DG_Type", "protein");
		for (CyNode x : d) {
			no.setAttribute(x.getIdentifier(), "DG_Type", "domain");
			no.setAttribute(x.getIdentifier(), "DG_Ratio", 2.0);
		}
		// One edge leads from the protein and one to it, so both edge directions are covered.
		net.addEdge(Cytoscape.getCyEdge(p, d[0], "interaction", "pd", true));
		net.addEdge(Cytoscape.getCyEdge(d[1], p, "interaction", "pd", true));
		// ColorNoInfo must set -1.0 on the domains at either end of the protein's edges.
		AffySubmit.ColorNoInfo(p);
		assertEquals(-1.0, no.getDoubleAttribute("noinfo_D1", "DG_Ratio"), 0);
		assertEquals(-1.0, no.getDoubleAttribute("noinfo_D2", "DG_Ratio"), 0);
		Cytoscape.destroyNetwork(net);
	}

	// ---- the user's steps ----

	static Window open() throws Exception {
		menu("Integrate Affymetrix exon expression data");
		return waitFor(DIALOG);
	}

	/** Imports the example expression and p-value files and integrates them with the given gene threshold. */
	static void integrate(String geneThreshold) throws Exception {
		Window w = open();
		importFile(w, 0, "expression.txt");
		importFile(w, 1, "pvalues.txt");
		options(w, "50.0", "75.0", geneThreshold, "0.05");
		click(w, "OK");
	}

	/** The integration with the usual thresholds, its results hint and its multiple-mapping dialog closed. */
	static void integrateExpression() throws Exception {
		// Closes the results hint first, then the multiple-mapping dialog with Close.
		integrate("50.0");
		information();
		close(waitFor("Information"), "Close");
	}

	/** Clicks the i-th "Import file..." button, chooses the file and waits for the import to end. */
	static void importFile(Window w, int i, String file) throws Exception {
		JComboBox box = (JComboBox) all(w, JComboBox.class).get(i);
		int before = box.getItemCount();
		// Picks the i-th "Import file..." button in the order all() returns them, which must match
		// the combo boxes' order.
		final AbstractButton b = (AbstractButton) all(w, AbstractButton.class).stream()
				.filter(c -> "Import file...".equals(((AbstractButton) c).getText())).toArray()[i];
		// invokeLater rather than invokeAndWait, so this thread goes on to find the chooser while
		// the click's handler is still running.
		SwingUtilities.invokeLater(() -> b.doClick());
		final JFileChooser chooser = (JFileChooser) all(waitFor("Open"), JFileChooser.class).get(0);
		final File f = new File("src/test/resources/affy/" + file).getAbsoluteFile();
		// Choosing and approving the file is done on the event thread.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		// Waits at most 1200 × 50 ms = 60 s for a new combo box item, and returns at once when an
		// Error window shows; after the timeout it returns without failing.
		for (int k = 0; k != 1200 && box.getItemCount() == before; k++) {
			for (Window e : Window.getWindows())
				if (e.isShowing() && "Error".equals(title(e)))
					return;
			Thread.sleep(50);
		}
	}

	static void options(Window w, String... values) throws Exception {
		click(w, "Options");
		Window o = waitFor("Options");
		// the fields in the order the layout adds them: domain, exon, gene, p-value
		int[] order = { 1, 0, 2, 3 };
		// values[i] goes to the field at order[i].
		for (int i = 0; i != 4; i++)
			((JFormattedTextField) all(o, JFormattedTextField.class).get(order[i])).setText(values[i]);
		close(o, "Ok");
	}

	/** Waits for the results hint and closes it. */
	static String information() throws Exception {
		// Returns the message of the Information dialog after closing it with OK.
		return message(close(waitFor("Information"), "OK"));
	}

	static JTable results() {
		CytoPanel east = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		// The first JTable inside the results tab.
		return (JTable) all((Container) east.getComponentAt(east.indexOfComponent(RESULTS)), JTable.class).get(0);
	}

	/** A click on the row selects the row's protein node. */
	void selects(final JTable t, final int r) throws Exception {
		// The protein is read from the row before selecting it; the selection must then hold
		// exactly the node n + "_" + protein.
		String protein = t.getValueAt(r, 0).toString();
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(r, r));
		assertEquals(Arrays.asList(Cytoscape.getCyNode(n + "_" + protein)), Arrays.asList(Cytoscape.getCurrentNetwork().getSelectedNodes().toArray()));
	}

	/**
	 * Opens the folder in the save dialog, types the file name and clicks Save, on the event
	 * thread once the dialog is settled, and waits for the export.
	 */
	static void save(final File out) throws Exception {
		// The export opens an AWT FileDialog, found under either of the two titles.
		final java.awt.FileDialog d = (java.awt.FileDialog) waitFor("Export...", "Export UniProt IDs with multiple mappings...");
		SwingUtilities.invokeAndWait(() -> {
			// Directory and file name are set before Save is pressed.
			d.setDirectory(out.getParent());
			((TextField) all(d, TextField.class).get(2)).setText(out.getName());
			java.awt.Button save = (java.awt.Button) all(d, java.awt.Button.class).stream()
					.filter(c -> "Save".equals(((java.awt.Button) c).getLabel())).findFirst().get();
			// The action event is sent straight to the Save button.
			save.dispatchEvent(new ActionEvent(save, ActionEvent.ACTION_PERFORMED, "Save"));
		});
		// both exports write their whole text when they close the file
		for (int i = 0; out.length() == 0 && i != 1200; i++)
			Thread.sleep(50);
	}
}
