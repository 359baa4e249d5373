package brataRa;

import cytoscape.Cytoscape;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JScrollPane;

/**
 * Structure panel after the AltAnalyze integration (or on a network of the AltAnalyze import): the
 * probesets flagged REGULATED in the network's AltAnalyze table (DG_AffyTableAA) are marked with
 * their splicing index.
 */
public class AltAnalyzeInfoPanel2 extends StructurePanel {

	static final Color REGULATED = Color.YELLOW;

	/**
	 * One shared panel and scroll pane, created lazily on first use.
	 */
	private static AltAnalyzeInfoPanel2 panel;
	private static JScrollPane scroll;

	public static AltAnalyzeInfoPanel2 getPanel() {
		if (panel == null) {
			panel = new AltAnalyzeInfoPanel2();
		}
		return panel;
	}

	public static Component instance() {
		if (scroll == null) {
			scroll = new JScrollPane(getPanel());
		}
		return scroll;
	}

	/**
	 * Each probe's label must be a numeric probeset id. A regulated one is recoloured and gets its
	 * splicing index, e.g. "2315101" becomes "2315101 SI -1.8". Only the first matching row's
	 * index is shown.
	 */
	protected String probesets(ArrayList probes) {
		String net = Cytoscape.getCurrentNetwork().getIdentifier();
		String table = Cytoscape.getNetworkAttributes().getStringAttribute(net, "DG_AffyTableAA");
		// networks of the AltAnalyze import keep their table in DOMAINGRAPH, the integration's is in USERDATA
		boolean imported = Boolean.TRUE.equals(Cytoscape.getNetworkAttributes().getBooleanAttribute(net, "DG_AltAnalyzeImport"));
		String marked = "";
		try {
			Database db2 = imported ? new Database("aa") : new Database(1);
			// With auto-commit on, the lookups leave no open transaction when the connection is
			// closed.
			db2.conn.setAutoCommit(true);
			for (int i = 0; i != probes.size(); i++) {
				Feature p = (Feature) probes.get(i);
				ArrayList v = db2.query("SELECT SPLICING_INDEX FROM " + (imported ? "DOMAINGRAPH." : "USERDATA.") + table + " WHERE PROBESET_ID = ? AND REGULATED = 1", Integer.valueOf(p.label));
				if (v.size() > 0) {
					p.color = REGULATED;
					p.label = p.label + " SI " + v.get(0);
					marked = marked + (marked.equals("") ? " " : ", ") + p.label;
				}
			}
			db2.conn.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "  (yellow: regulated probesets:" + marked + ")";
	}
}
