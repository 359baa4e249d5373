package brataRa;

import static brataRa.DatabaseJobsTest.menu;

import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import giny.view.NodeView;

public class RadialLayoutTest {

	@BeforeClass
	public static void setUp() throws Exception {
		DomainGraphTest.setUp();
	}

	@Test
	public void explore() throws Exception {
		CyNetwork net = DomainGraphTest.create("uniprot.sif", null, 0, "COMBINED", 0);
		DatabaseJobsTest.close(DatabaseJobsTest.waitFor("Information on Network"), "Close");
		menu("Radial Layout");
		Thread.sleep(2000);
		SwingUtilities.invokeAndWait(() -> {});
		Iterator it = net.nodesIterator();
		while (it.hasNext()) {
			CyNode n = (CyNode) it.next();
			NodeView v = Cytoscape.getCurrentNetworkView().getNodeView(n);
			System.out.println("POS " + n.getIdentifier() + " " + Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Type") + " " + v.getXPosition() + " " + v.getYPosition());
		}
	}
}
