/*
 * Builds domain graphs from a.sif (P00001–P00003) and b.sif (P00002–P00004), which share the
 * P00002–P00003 interaction, then makes their union through the Analysis dialog. Nodes and edges
 * are matched across networks by stripping the network identifier prefix, so union key "_P00001"
 * is looked up as a.getIdentifier()+"_P00001". Each union node and edge carries DG_graphNode or
 * DG_graphEdge of "first", "second" or "both". The Options colour boxes are checked through the
 * discrete mappings the installed calculators apply to those values. a and b are static and
 * replaced by every union() call, which first removes all domain graphs.
 */
package brataRa;

import static brataRa.DatabaseJobsTest.all;
import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.find;
import static brataRa.DatabaseJobsTest.waitFor;
import static brataRa.CreateGraphTest.button;
import static brataRa.CreateGraphTest.create;
import static brataRa.CreateGraphTest.dgMenu;
import static brataRa.CreateGraphTest.options;
import static brataRa.UnionOptions.DARKGREEN;
import static brataRa.UnionOptions.GREY;
import static brataRa.UnionOptions.ROSE;
import static brataRa.UnionOptions.TURQUOISE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.DiscreteMapping;

/**
 * Analysis (the union of two domain graphs) and its colouring in Options, run from the plug-in's
 * menus on domain graphs of two overlapping networks built from the sample data.
 */
public class UnionTest {

	static CyAttributes no = Cytoscape.getNodeAttributes();
	static CyAttributes ed = Cytoscape.getEdgeAttributes();
	/**
	 * Set by union(); has() looks edges up in them.
	 */
	static CyNetwork a, b;

	@BeforeClass
	public static void setUp() throws Exception {
		CreateGraphTest.setUp();
		CreateGraphTest.sif("a.sif", "P00001 pp P00002", "P00002 pp P00003");
		CreateGraphTest.sif("b.sif", "P00002 pp P00003", "P00003 pp P00004");
	}

	@Test
	public void analysisNeedsTwoDomainGraphs() throws Exception {
		// Starts from no domain graphs so the menu state depends only on the graphs created here.
		removeDomainGraphs();
		assertFalse(analysis().isEnabled());
		create("a.sif", null, 0, "COMBINED", 0);
		assertFalse(analysis().isEnabled());
		create("b.sif", null, 0, "COMBINED", 0);
		assertTrue(analysis().isEnabled());
	}

	@Test
	public void unionHoldsBothGraphsOnceWithTheirOrigin() throws Exception {
		CyNetwork u = union();
		assertEquals("union", Cytoscape.getNetworkAttributes().getStringAttribute(u.getIdentifier(), "DG_NetType"));
		assertEquals("a.sif+b.sif_extended", u.getTitle());
		int common = 0;
		for (Iterator it = u.nodesIterator(); it.hasNext();) {
			// The key is the identifier after the union's prefix, such as "_P00002".
			String key = ((CyNode) it.next()).getIdentifier().substring(u.getIdentifier().length());
			boolean inA = a.containsNode(Cytoscape.getCyNode(a.getIdentifier() + key));
			boolean inB = b.containsNode(Cytoscape.getCyNode(b.getIdentifier() + key));
			common += inA && inB ? 1 : 0;
			// The expected origin is derived from membership: in both gives "both", only a gives
			// "first", otherwise "second".
			assertEquals(key, inA && inB ? "both" : inA ? "first" : "second", no.getStringAttribute(u.getIdentifier() + key, "DG_graphNode"));
		}
		// Shared nodes appear once: |a| + |b| - common.
		assertEquals(a.getNodeCount() + b.getNodeCount() - common, u.getNodeCount());
		assertEquals("SMPA1", no.getStringAttribute(u.getIdentifier() + "_P00001", "DG_NodeName"));
		assertEquals("second", no.getStringAttribute(u.getIdentifier() + "_P00004", "DG_graphNode"));
		for (Iterator it = u.edgesIterator(); it.hasNext();) {
			CyEdge e = (CyEdge) it.next();
			boolean inA = has(a, e, u), inB = has(b, e, u);
			// Every union edge must exist in at least one source graph.
			assertTrue(e.getIdentifier(), inA || inB);
			assertEquals(e.getIdentifier(), inA && inB ? "both" : inA ? "first" : "second", ed.getStringAttribute(e.getIdentifier(), "DG_graphEdge"));
		}
		// Edge identifiers take the form "<source> (pp) <target>".
		String pp = u.getIdentifier() + "_P00002 (pp) " + u.getIdentifier() + "_P00003";
		assertEquals("both", ed.getStringAttribute(pp, "DG_graphEdge"));
		// The shared edge keeps the confidence score of the first graph's edge.
		assertEquals(ed.getDoubleAttribute(a.getIdentifier() + "_P00002 (pp) " + a.getIdentifier() + "_P00003", "DG_ConfidenceScore"),
				ed.getDoubleAttribute(pp, "DG_ConfidenceScore"));
	}

	@Test
	public void unionBoxesColourTheUnionAndReopenTicked() throws Exception {
		CyNetwork u = union();
		// Nodes chosen as one of each origin: P00001 only in a, P00004 only in b, P00002 in both.
		String first = u.getIdentifier() + "_P00001", second = u.getIdentifier() + "_P00004", both = u.getIdentifier() + "_P00002";
		// boxes (graph1, graph2, intersection) -> colours of first-only, second-only, both
		boolean[][] boxes = { { true, false, false }, { false, true, false }, { false, false, true }, { true, false, true },
				{ false, true, true }, { true, true, false }, { true, true, true } };
		// Row i gives the colours for boxes row i; for example graph1 plus intersection gives
		// first TURQUOISE, second GREY and both ROSE, while ticking both graphs turns second-only
		// nodes DARKGREEN.
		Color[][] colours = { { TURQUOISE, GREY, TURQUOISE }, { GREY, TURQUOISE, TURQUOISE }, { GREY, GREY, TURQUOISE },
				{ TURQUOISE, GREY, ROSE }, { GREY, DARKGREEN, ROSE }, { TURQUOISE, DARKGREEN, ROSE }, { TURQUOISE, DARKGREEN, ROSE } };
		for (int i = 0; i != boxes.length; i++) {
			Window w = options();
			tick(w, boxes[i]);
			close(w, "Ok");
			assertEquals(colours[i][0], colour(first));
			assertEquals(colours[i][1], colour(second));
			assertEquals(colours[i][2], colour(both));
			// The shared edge takes the same colour as nodes in both graphs.
			assertEquals(colours[i][2], edgeColour(u.getIdentifier() + "_P00002 (pp) " + u.getIdentifier() + "_P00003"));
			w = options();
			if (i < 5) // Options reads back single boxes and one graph with the intersection
				for (int j = 0; j != 3; j++)
					assertEquals(i + "/" + j, boxes[i][j], button(w, BOXES[j]).isSelected());
			close(w, "Cancel");
		}
		Window w = options();
		// With no box ticked the union colouring is replaced by the NColour calculator.
		tick(w, new boolean[3]);
		close(w, "Ok");
		assertEquals("NColour", calculator(VisualPropertyType.NODE_FILL_COLOR).toString());
	}

	// ---- helpers ----

	static final String[] BOXES = { "Color first graph", "Color second graph", "Color intersection" };

	/** Builds the domain graphs of a.sif and b.sif and, through Analysis, their union. */
	static CyNetwork union() throws Exception {
		removeDomainGraphs();
		a = create("a.sif", null, 0, "COMBINED", 0);
		b = create("b.sif", null, 0, "COMBINED", 0);
		// The menu item is clicked on the event thread; the Analysis dialog then picks the first
		// graph in its first combo box and the second graph in its second.
		SwingUtilities.invokeAndWait(() -> analysis().doClick());
		Window w = waitFor("Analysis");
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) all(w, JComboBox.class).get(0)).setSelectedItem(a.getTitle());
			((JComboBox) all(w, JComboBox.class).get(1)).setSelectedItem(b.getTitle());
		});
		close(w, "Ok");
		// The union is built asynchronously; the loop waits until the current network is marked as
		// a union.
		while (!"union".equals(Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_NetType")))
			Thread.sleep(50);
		// Lets the event thread finish switching views before the network is returned.
		SwingUtilities.invokeAndWait(() -> {
		});
		return Cytoscape.getCurrentNetwork();
	}

	static JMenuItem analysis() {
		return (JMenuItem) find(dgMenu().getMenuComponents(), "Analysis");
	}

	static void removeDomainGraphs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A non-null DG_DomainGraph attribute marks a network as a domain graph.
			for (Object n : Cytoscape.getNetworkSet())
				if (Cytoscape.getNetworkAttributes().getBooleanAttribute(((CyNetwork) n).getIdentifier(), "DG_DomainGraph") != null)
					Cytoscape.destroyNetwork((CyNetwork) n);
		});
	}

	/** Whether net has the union edge e (by the ids after the network identifiers), either way. */
	static boolean has(CyNetwork net, CyEdge e, CyNetwork u) {
		int n = u.getIdentifier().length();
		// The union's prefix length is cut from each endpoint and net's prefix put in its place; a
		// null node means net lacks that endpoint.
		CyNode s = Cytoscape.getCyNode(net.getIdentifier() + e.getSource().getIdentifier().substring(n));
		CyNode t = Cytoscape.getCyNode(net.getIdentifier() + e.getTarget().getIdentifier().substring(n));
		// With create false, getCyEdge only looks up the edge, matched on the union edge's
		// interaction value.
		return s != null && t != null
				&& net.containsEdge(Cytoscape.getCyEdge(s, t, "interaction", ed.getStringAttribute(e.getIdentifier(), "interaction"), false));
	}

	static void tick(final Window w, final boolean[] boxes) throws Exception {
		// Boxes are set on the event thread, in BOXES order: first, second, intersection.
		SwingUtilities.invokeAndWait(() -> {
			for (int j = 0; j != 3; j++)
				button(w, BOXES[j]).setSelected(boxes[j]);
		});
	}

	static BasicCalculator calculator(VisualPropertyType type) {
		// Edge colour comes from the edge calculator, every other type from the node calculator.
		if (type == VisualPropertyType.EDGE_COLOR)
			return (BasicCalculator) Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculator(type);
		return (BasicCalculator) Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculator(type);
	}

	/** The fill colour the installed calculator gives the node. */
	static Object colour(String node) {
		// The first mapping is discrete, so the node's DG_graphNode value picks its colour
		// directly.
		return ((DiscreteMapping) calculator(VisualPropertyType.NODE_FILL_COLOR).getMapping(0))
				.calculateRangeValue(no.getAttribute(node, "DG_graphNode"));
	}

	static Object edgeColour(String edge) {
		return ((DiscreteMapping) calculator(VisualPropertyType.EDGE_COLOR).getMapping(0))
				.calculateRangeValue(ed.getAttribute(edge, "DG_graphEdge"));
	}
}
