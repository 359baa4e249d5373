package brataRa;

import cytoscape.Cytoscape;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JScrollPane;

/**
 * Structure panel after the expression integration: each probeset is coloured by its p-value in
 * the network's p-value table (DG_AffyTablePVAL) against the threshold of AffyOptions.
 */
public class InfoPanel extends StructurePanel {

	static final Color PRESENT = new Color(0, 170, 0);
	static final Color ABSENT = Color.RED;

	/**
	 * There is one shared panel and scroll pane, created on first use.
	 */
	private static InfoPanel panel;
	private static JScrollPane scroll;

	public static InfoPanel getPanel() {
		if (panel == null) {
			panel = new InfoPanel();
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
		// A table name cannot be a bound parameter, so it is concatenated. Only the probeset id is
		// bound.
		String table = Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_AffyTablePVAL");
		double th = AffyOptions.getThresExpr();
		try {
			Database db2 = new Database(1);
			// With auto-commit on, Database.commit skips its explicit commit.
			db2.conn.setAutoCommit(true);
			for (int i = 0; i != probes.size(); i++) {
				Feature p = (Feature) probes.get(i);
				// The label must parse as an int. A NumberFormatException ends the loop in the
				// catch below, and the remaining probesets stay uncoloured.
				ArrayList v = db2.query("SELECT PVALUE FROM USERDATA." + table + " WHERE PROBESET_ID = ?", Integer.valueOf(p.label));
				if (v.size() > 0) {
					// as in AffySubmit, a p-value above the threshold means absent
					p.color = Double.parseDouble((String) v.get(0)) > th ? ABSENT : PRESENT;
					p.label = p.label + " p=" + v.get(0);
				}
			}
			db2.conn.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "  (probesets: green present, red absent at p-value threshold " + th + ", grey no data)";
	}
}
