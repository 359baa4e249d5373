package brataRa;

import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.menu;
import static brataRa.DatabaseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import giny.view.NodeView;

/**
 * The radial layout, started from the plug-in's menu on domain graphs the plug-in built: proteins
 * on the outer ring, domains on the inner ring.
 */
public class RadialLayoutTest {

	@BeforeClass
	public static void setUp() throws Exception {
		CreateGraphTest.setUp();
	}

	/** Runs the menu item and returns the radius of each node kind, -1 where the radii differ. */
	static double[] layout(CyNetwork net) throws Exception {
		menu("Radial Layout");
		// Lets the events the menu action already queued run before any position is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		double[] radius = { 0, 0 };
		Iterator it = net.nodesIterator();
		while (it.hasNext()) {
			CyNode n = (CyNode) it.next();
			NodeView v = Cytoscape.getCurrentNetworkView().getNodeView(n);
			// Any DG_Type containing "protein", "supp_protein" included, counts as the outer ring;
			// every other type counts as the inner ring.
			int kind = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Type").contains("protein") ? 0 : 1;
			// Rounding to whole units makes nodes on one ring compare equal despite floating
			// error. The radius is measured from (0,0), so the rings are taken to be centred
			// there.
			double r = Math.round(Math.hypot(v.getXPosition(), v.getYPosition()));
			// The first node of a kind sets its radius, and any later mismatch leaves -1 for good.
			// A stored 0 reads as unset, so a node at the centre is never a mismatch.
			radius[kind] = radius[kind] == 0 || radius[kind] == r ? r : -1;
		}
		return radius;
	}

	@Test
	public void proteinsOutsideDomainsInsideWithBends() throws Exception {
		CyNetwork net = CreateGraphTest.create("uniprot.sif", null, 0, "COMBINED", 0);
		close(waitFor("Information on Network"), "Close");
		double[] radius = layout(net);
		assertTrue(radius[1] > 0 && radius[0] > radius[1]);
		assertTrue(bent(net) > 0);
	}

	/**
	 * Counts edges whose bend has at least one handle.
	 */
	static int bent(CyNetwork net) {
		int bent = 0;
		Iterator it = net.edgesIterator();
		while (it.hasNext())
			if (!Cytoscape.getCurrentNetworkView().getEdgeView((CyEdge) it.next()).getBend().getHandles().isEmpty())
				bent++;
		return bent;
	}

	/**
	 * After expression integration the layout takes its colour-aware branch, which needs the
	 * component sizes; no layout has run on the network before.
	 */
	@Test
	public void afterIntegrationKeepsTheRings() throws Exception {
		CyNetwork net = CreateGraphTest.create("uniprot.sif", null, 0, "COMBINED", 0);
		close(waitFor("Information on Network"), "Close");
		AffymetrixTest.integrateExpression();
		assertEquals("supp_protein", Cytoscape.getNodeAttributes().getStringAttribute(net.getIdentifier() + "_P00002", "DG_Type"));
		double[] radius = layout(net);
		assertTrue(radius[1] > 0 && radius[0] > radius[1]);
		assertTrue(bent(net) > 0);
	}

	/**
	 * Five proteins and the domains of three of them: fewer domains than proteins. PF00018 belongs
	 * to P00001 alone and PF00017 to P00001 and P00003, so the refined inner ring puts PF00018
	 * before PF00017.
	 */
	@Test
	public void moreProteinsThanDomainsKeepsTheRefinedDomainOrder() throws Exception {
		CreateGraphTest.sif("five.sif", "P00001 pp P00002", "P00002 pp P00003", "P00003 pp P00004", "P00004 pp P00005", "P00005 pp P00001", "Q99999");
		CyNetwork net = CreateGraphTest.create("five.sif", null, 0, "COMBINED", 2);
		close(waitFor("Information on Network"), "Close");
		String n = net.getIdentifier();
		// Selects three of the five proteins, so only their domains appear.
		for (String p : new String[] { "P00001", "P00003", "P00004" })
			net.setSelectedNodeState(Cytoscape.getCyNode(n + "_" + p), true);
		Window w = CreateGraphTest.options();
		CreateGraphTest.button(w, "Show domains for selected proteins").setSelected(true);
		close(w, "Ok");
		layout(net);
		assertTrue(angle(n + "com_PF00018") < angle(n + "com_PF00017"));
	}

	/**
	 * atan2 gives the angle from the positive x axis, in the range -π to π.
	 */
	static double angle(String node) {
		NodeView v = Cytoscape.getCurrentNetworkView().getNodeView(Cytoscape.getCyNode(node));
		return Math.atan2(v.getYPosition(), v.getXPosition());
	}

	@Test
	public void oneKindOfNodeOnOneCircle() throws Exception {
		CyNetwork net = CreateGraphTest.create("uniprot.sif", null, 0, "COMBINED", 2);
		close(waitFor("Information on Network"), "Close");
		assertEquals(5, net.getNodeCount());
		double[] radius = layout(net);
		// One ring of 5 nodes at 35 units of circumference each: 5·35/π ≈ 55.7, which rounds to
		// 56.
		assertEquals(Math.round(5 * 35 / Math.PI), radius[0], 0);
	}
}
