/*
 * Drives the Structure tab as a user would: doubleClick synthesises a click at a node's on-screen
 * position, shown polls until the panel's title names that node, and labels and colours read the
 * panel's features back by kind. Tests run in name order because each integration changes shared
 * state: the graph built once starts unintegrated (OriInfoPanel draws), b_ integrates expression
 * (InfoPanel), and c_ adds the AltAnalyze import (AltAnalyzeInfoPanel2). The two unprefixed tests
 * sort after e_ and call draw directly on nodes created on the fly.
 */
package brataRa;

import static brataRa.DatabaseJobsTest.all;
import static brataRa.DatabaseJobsTest.click;
import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.menu;
import static brataRa.DatabaseJobsTest.message;
import static brataRa.DatabaseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;
import ding.view.DGraphView;
import giny.view.NodeView;

/**
 * Double-click on a node of the domain graph of stubs/example.sif (built as AffymetrixTest builds
 * it): the "Structure" tab, before and after the exon-array integrations.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StructurePanelTest {

	/**
	 * Identifier of the network AffymetrixTest built; protein nodes are n + "_" + accession.
	 */
	static String n;

	@BeforeClass
	public static void domainGraph() throws Exception {
		AffymetrixTest.domainGraph();
		n = AffymetrixTest.n;
	}

	@Test
	public void a_freshGraphShowsExonsDomainsAndProbesets() throws Exception {
		doubleClick(n + "_P00001");
		StructurePanel p = OriInfoPanel.getPanel();
		// The panel class that draws depends on which integrations have run, so the tab's
		// component must be this exact instance.
		assertSame(shown(p, "P00001"), OriInfoPanel.instance());
		assertTrue(p.title, p.title.contains("ENSP00000000011, transcript ENST00000000011"));
		assertEquals(Arrays.asList("ENSE00000000101", "ENSE00000000102", "ENSE00000000103", "ENSE00000000104", "ENSE00000000105"), labels(p, "exon"));
		assertEquals(Arrays.asList("ENSP00000000011"), labels(p, "translation"));
		assertEquals(Arrays.asList("SH3_1", "SH2", "Pkinase"), labels(p, "domain"));
		assertEquals(13, labels(p, "probeset").size());
		assertTrue(colours(p).stream().allMatch(c -> c == StructurePanel.PROBESET));
	}

	@Test
	public void b_expressionIntegrationColoursProbesetsByPValue() throws Exception {
		AffymetrixTest.integrateExpression();
		doubleClick(n + "_P00001");
		StructurePanel p = InfoPanel.getPanel();
		assertSame(shown(p, "P00001"), InfoPanel.instance());
		List<Color> c = colours(p);
		// Of the 13 probesets, index 5 (2301031, p=0.62) and index 6 are ABSENT and the other 11
		// are PRESENT.
		assertEquals("2301031 p=0.62", labels(p, "probeset").get(5));
		assertEquals(Arrays.asList(InfoPanel.ABSENT, InfoPanel.ABSENT), c.subList(5, 7));
		assertEquals(11, c.stream().filter(x -> x == InfoPanel.PRESENT).count());
	}

	@Test
	public void c_altAnalyzeIntegrationMarksRegulatedProbesets() throws Exception {
		Window w = AffymetrixTest.open();
		// Switches the import window to its second tab before the AltAnalyze file is imported.
		SwingUtilities.invokeAndWait(() -> ((JTabbedPane) all(w, JTabbedPane.class).get(0)).setSelectedIndex(1));
		AffymetrixTest.importFile(w, 2, "altanalyze.txt");
		click(w, "OK");
		AffymetrixTest.information();
		close(waitFor("Information"), "Close");
		doubleClick(n + "_P00001");
		StructurePanel p = AltAnalyzeInfoPanel2.getPanel();
		assertSame(shown(p, "P00001"), AltAnalyzeInfoPanel2.instance());
		ArrayList<String> marked = new ArrayList<String>();
		for (Object f : p.features)
			if (((StructurePanel.Feature) f).color == AltAnalyzeInfoPanel2.REGULATED)
				marked.add(((StructurePanel.Feature) f).label);
		// Only 2301031 is marked, with its SI score in the label.
		assertEquals(Arrays.asList("2301031 SI -2.31"), marked);
	}

	@Test
	public void d_domainNodeGetsTheNotice() throws Exception {
		doubleClick(n + "ext_PF00069_P00001#1");
		// A domain node gets a message dialog instead of a drawing.
		assertTrue(message(close(waitFor("Information"), "OK")).startsWith("No further information available on domains."));
	}

	@Test
	public void e_altAnalyzeImportNetworkMarksRegulatedProbesets() throws Exception {
		AltAnalyzeStartTableTest aa = new AltAnalyzeStartTableTest();
		aa.importFile("aa_results.txt").setRowSelectionInterval(0, 0);
		click(aa.window, "Create domain graph of selected genes");
		// The imported network keys its nodes by Ensembl gene id.
		doubleClick(AltAnalyzeStartTableTest.imported("AltAnalyze_extended_gene").getIdentifier() + "_ENSG00000000001");
		StructurePanel p = AltAnalyzeInfoPanel2.getPanel();
		assertSame(shown(p, "ENSG00000000001"), AltAnalyzeInfoPanel2.instance());
		assertTrue(p.title, p.title.endsWith("(yellow: regulated probesets: 2301031 SI -2.31, 2301041 SI 1.87)"));
		close(aa.window, "Close");
	}

	@Test
	public void proteinWithoutEnsemblDataShowsItsPfamRegions() throws Exception {
		// getCyNode with true creates the node; draw is called directly, so the features are read
		// right after it without waiting.
		OriInfoPanel.getPanel().draw("P00005", Cytoscape.getCyNode("other_P00005", true));
		assertEquals(Arrays.asList("P00005"), labels(OriInfoPanel.getPanel(), "translation"));
		assertEquals(Arrays.asList("PH", "WW"), labels(OriInfoPanel.getPanel(), "domain"));
		// Without Ensembl data the protein accession labels the translation and no exons appear.
		assertEquals(0, labels(OriInfoPanel.getPanel(), "exon").size());
	}

	@Test
	public void geneNodeByEntrezIdShowsItsFirstIsoform() throws Exception {
		OriInfoPanel.getPanel().draw("10004", Cytoscape.getCyNode("other_10004", true));
		assertEquals(Arrays.asList("ENSP00000000041"), labels(OriInfoPanel.getPanel(), "translation"));
		assertEquals(Arrays.asList("Pkinase", "PDZ"), labels(OriInfoPanel.getPanel(), "domain"));
	}

	// ---- the user's steps ----


	/** Double-clicks the node in the current network view. */
	static void doubleClick(String id) throws Exception {
		// Node coordinates are turned into component pixels by mapping two known pixels, (0,0) and
		// (100,100), into node space and inverting that linear map.
		final DGraphView v = (DGraphView) Cytoscape.getCurrentNetworkView();
		NodeView nv = v.getNodeView(Cytoscape.getCyNode(id));
		double[] o = { 0, 0 };
		double[] u = { 100, 100 };
		v.xformComponentToNodeCoords(o);
		v.xformComponentToNodeCoords(u);
		// Example: o=(-50,-50), u=(150,150) and a node at x=50 gives (50+50)*100/200 = 50 pixels.
		final int x = (int) Math.round((nv.getXPosition() - o[0]) * 100 / (u[0] - o[0]));
		final int y = (int) Math.round((nv.getYPosition() - o[1]) * 100 / (u[1] - o[1]));
		// invokeLater rather than invokeAndWait, because the click may open a modal dialog (as in
		// d_) that would keep invokeAndWait from returning until it is closed; clickCount 2 makes
		// it a double-click.
		SwingUtilities.invokeLater(() -> v.getComponent().dispatchEvent(
				new MouseEvent(v.getComponent(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false, MouseEvent.BUTTON1)));
	}

	/** Waits until the panel shows the node; the south "Structure" tab. */
	static Component shown(StructurePanel p, String name) throws Exception {
		// Polls at most 1200 × 50 ms = 60 s; if the title never matches, the caller's assertions
		// see the old contents.
		for (int i = 0; i != 1200 && !p.title.startsWith(name); i++)
			Thread.sleep(50);
		// Lets pending Swing work finish so the tab has been updated.
		SwingUtilities.invokeAndWait(() -> {});
		CytoPanel south = Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
		return south.getComponentAt(south.indexOfComponent("Structure"));
	}

	static List<String> labels(StructurePanel p, String kind) {
		ArrayList<String> l = new ArrayList<String>();
		// Features keep their drawing order, which the list comparisons in the tests depend on.
		for (Object f : p.features)
			if (((StructurePanel.Feature) f).kind.equals(kind))
				l.add(((StructurePanel.Feature) f).label);
		return l;
	}

	static List<Color> colours(StructurePanel p) {
		ArrayList<Color> l = new ArrayList<Color>();
		for (Object f : p.features)
			if (((StructurePanel.Feature) f).kind.equals("probeset"))
				l.add(((StructurePanel.Feature) f).color);
		return l;
	}
}
