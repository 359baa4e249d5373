package brataRa;

import cytoscape.Cytoscape;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JScrollPane;

/**
 * Structure panel after the AltAnalyze integration: the probesets flagged REGULATED in the
 * network's AltAnalyze table (DG_AffyTableAA) are marked with their splicing index.
 */
public class AltAnalyzeInfoPanel2 extends StructurePanel {

	static final Color REGULATED = Color.YELLOW;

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

	protected String probesets(ArrayList probes) {
		String table = Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_AffyTableAA");
		String marked = "";
		try {
			Database db2 = new Database(1);
			db2.conn.setAutoCommit(true);
			for (int i = 0; i != probes.size(); i++) {
				Feature p = (Feature) probes.get(i);
				ArrayList v = rows(db2.conn, "SELECT SPLICING_INDEX FROM USERDATA." + table + " WHERE PROBESET_ID = ? AND REGULATED = 1", Integer.valueOf(p.label));
				if (v.size() > 0) {
					p.color = REGULATED;
					p.label = p.label + " SI " + v.get(0);
					marked = marked + " " + p.label + ";";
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
