package brataRa;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Drawing shared by the three structure panels: the exons, the translation, the Pfam domains and
 * the exon-array probesets of one isoform, as boxes on one coordinate axis. Subclasses colour the
 * probesets from the user's exon-array tables.
 */
public class StructurePanel extends JPanel {

	static final Color EXON = new Color(150, 180, 230);
	static final Color TRANSLATION = Color.DARK_GRAY;
	static final Color DOMAIN = new Color(120, 200, 120);
	static final Color PROBESET = Color.LIGHT_GRAY;

	/** One drawn box; kind is exon, translation, domain or probeset. */
	public static class Feature {
		public String kind;
		public String label;
		public int start;
		public int end;
		public Color color;
		int row;
		Rectangle box = new Rectangle();
	}

	/** The features drawn, in drawing order. */
	public ArrayList features = new ArrayList();
	public String title = "";

	public StructurePanel() {
		setBackground(Color.WHITE);
		// An empty tool tip text registers the panel with the tool tip manager, so
		// getToolTipText(MouseEvent) is asked on each hover.
		setToolTipText("");
	}

	/**
	 * Reads the structure of the node's isoform from the database and shows it. The isoform is the
	 * one the exon-array integration chose (DG_Affy_*), else the node's own.
	 */
	public void draw(String name, CyNode node) {
		// show() runs even when a read fails part way; f then holds the features added before the
		// failure, and t the title reached so far.
		ArrayList f = new ArrayList();
		String t = "No structure information in the database for " + name;
		try {
			Database c = new Database("s");
			// With auto-commit on, each read ends its own transaction, so closing the connection
			// leaves none open.
			c.conn.setAutoCommit(true);
			int[] iso = isoform(c, name, node);
			if (iso != null) {
				t = name;
				add(f, "exon", c.query("SELECT E.STABLEID, X.EXONSTART, X.EXONEND FROM DOMAINGRAPH.ENSTRANSCRIPTEXON X LEFT JOIN DOMAINGRAPH.ENSEXON E ON E.EXONID = X.EXONID AND E.SPECIES = X.SPECIES WHERE X.TRANSCRIPTID = ? AND X.SPECIES = ? ORDER BY X.EXONSTART", iso[1], iso[2]), 3);
				// One row of five values: label, start and end of the translation box, then the
				// transcript stable id and the length, which go into the title.
				ArrayList r = c.query("SELECT P.STABLEID, L.TRANSLATIONSTART, L.TRANSLATIONEND, T.STABLEID, L.LENGTH FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION L, DOMAINGRAPH.ENSTRANSLATION P, DOMAINGRAPH.ENSTRANSCRIPT T WHERE L.TRANSLATIONID = ? AND L.TRANSCRIPTID = ? AND L.SPECIES = ? AND P.TRANSLATIONID = L.TRANSLATIONID AND P.SPECIES = L.SPECIES AND T.TRANSCRIPTID = L.TRANSCRIPTID AND T.SPECIES = L.SPECIES", iso[0], iso[1], iso[2]);
				if (r.size() > 0) {
					t = name + ": translation " + r.get(0) + ", transcript " + r.get(3) + ", " + r.get(4) + " aa";
				}
				add(f, "translation", r, 5);
				add(f, "domain", c.query("SELECT COALESCE(F.PFAMNAME, D.PFAMACC), D.DOMAINSTART, D.DOMAINEND FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN D LEFT JOIN DOMAINGRAPH.PFAMDESCRIPTION F ON F.PFAMACC = D.PFAMACC WHERE D.TRANSLATIONID = ? AND D.SPECIES = ? ORDER BY D.DOMAINSTART", iso[0], iso[2]), 3);
				// Probesets are collected apart so probesets() sees only them; appended last, they
				// take the bottom rows.
				ArrayList probes = new ArrayList();
				add(probes, "probeset", c.query("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY PROBESETSTART", iso[1], iso[2]), 3);
				t = t + probesets(probes);
				f.addAll(probes);
			}
			else {
				// proteins without Ensembl data: the Pfam regions on the protein sequence
				ArrayList r = c.query("SELECT COALESCE(F.PFAMNAME, R.PFAMACC), R.PFAMSTART, R.PFAMEND, R.LENGTH FROM DOMAINGRAPH.SPECIES2PFAMREGION R LEFT JOIN DOMAINGRAPH.PFAMDESCRIPTION F ON F.PFAMACC = R.PFAMACC WHERE R.UNIPROTACC = ? ORDER BY R.PFAMSTART", name);
				if (r.size() > 0) {
					t = name + ": Pfam domains on the protein sequence (no Ensembl data)";
					ArrayList p = new ArrayList();
					p.add(name);
					p.add("1");
					// The translation box runs from 1 to the LENGTH given in the first Pfam row.
					p.add(r.get(3));
					add(f, "translation", p, 3);
					add(f, "domain", r, 4);
				}
			}
			c.conn.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		show(f, t);
	}

	/**
	 * Colours the probesets; returns a note for the title. The plain structure leaves them grey.
	 */
	protected String probesets(ArrayList probes) {
		return "";
	}

	public void removeMyListeners() {
	}

	/** (translation id, transcript id, species) of the isoform to draw, or null. */
	private int[] isoform(Database c, String name, CyNode node) throws Exception {
		// Lookup order: the exon-array choice, then DG_ENSP_Mapping, then the database; the first
		// hit wins.
		CyAttributes at = Cytoscape.getNodeAttributes();
		String id = node.getIdentifier();
		Integer ensp = at.getIntegerAttribute(id, "DG_Affy_ENSP");
		// A set, non-zero DG_Affy_ENSP needs DG_Affy_ENST and DG_Affy_Species set too, or intValue
		// throws.
		if (ensp != null && ensp.intValue() != 0) {
			return new int[] {ensp.intValue(), at.getIntegerAttribute(id, "DG_Affy_ENST").intValue(), at.getIntegerAttribute(id, "DG_Affy_Species").intValue()};
		}
		List m = at.getListAttribute(id, "DG_ENSP_Mapping");
		if (m != null && m.size() >= 3) {
			return new int[] {((Integer) m.get(0)).intValue(), ((Integer) m.get(1)).intValue(), ((Integer) m.get(2)).intValue()};
		}
		// Ensembl transcript, translation or gene (Ensembl or Entrez id); a gene shows its first isoform
		ArrayList r = c.query("SELECT L.TRANSLATIONID, L.TRANSCRIPTID, L.SPECIES FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION L, DOMAINGRAPH.ENSTRANSLATION P, DOMAINGRAPH.ENSTRANSCRIPT T WHERE P.TRANSLATIONID = L.TRANSLATIONID AND P.SPECIES = L.SPECIES AND T.TRANSCRIPTID = L.TRANSCRIPTID AND T.SPECIES = L.SPECIES AND (T.STABLEID = ? OR P.STABLEID = ? OR P.STABLEID IN (SELECT B.ENSP FROM DOMAINGRAPH.BIOMART B WHERE B.ENSG = ? OR B.ENSG IN (SELECT G.ENSG FROM DOMAINGRAPH.BIOMARTGENE G WHERE G.ENTREZ = ?))) ORDER BY P.STABLEID", name, name, name, name);
		if (r.size() == 0) {
			return null;
		}
		// Only the first match is drawn (lowest translation stable id); the values arrive as
		// strings.
		return new int[] {Integer.parseInt((String) r.get(0)), Integer.parseInt((String) r.get(1)), Integer.parseInt((String) r.get(2))};
	}

	/** Adds one feature per row of the flat list r; a row has w values, led by label, start and end. */
	private static void add(ArrayList f, String kind, ArrayList r, int w) {
		// A trailing row shorter than w is dropped; values past the third in a row are not read
		// here.
		for (int i = 0; i + w <= r.size(); i += w) {
			Feature x = new Feature();
			x.kind = kind;
			x.label = r.get(i) == null ? "" : (String) r.get(i);
			x.start = Integer.parseInt((String) r.get(i + 1));
			x.end = Integer.parseInt((String) r.get(i + 2));
			// Exons alternate light and dark by position in f; they go first into an empty list,
			// so the first exon is light.
			x.color = kind.equals("exon") ? (f.size() % 2 == 0 ? EXON : EXON.darker()) : kind.equals("translation") ? TRANSLATION : kind.equals("domain") ? DOMAIN : PROBESET;
			f.add(x);
		}
	}

	/** Hands the new features to the panel on the event thread and lays them out in rows. */
	private void show(final ArrayList f, final String t) {
		Runnable r = new Runnable() {
			public void run() {
				// overlapping features of one kind go to further rows
				int base = 0;
				int top = 0;
				String kind = "";
				ArrayList ends = new ArrayList();
				// Each kind opens a new band below all earlier rows, so one kind must be
				// contiguous in f. Within a kind a feature takes the first row whose last end is
				// below its start: 1-100, 50-150, 120-200 take rows 0, 1, 0.
				for (int i = 0; i != f.size(); i++) {
					Feature x = (Feature) f.get(i);
					if (!x.kind.equals(kind)) {
						kind = x.kind;
						base = top;
						ends.clear();
					}
					int l = 0;
					// Touching counts as overlap: a feature starting at a row's last end goes
					// further down.
					while (l < ends.size() && ((Integer) ends.get(l)).intValue() >= Math.min(x.start, x.end)) {
						l++;
					}
					if (l == ends.size()) {
						ends.add(null);
					}
					ends.set(l, Math.max(x.start, x.end));
					x.row = base + l;
					top = Math.max(top, x.row + 1);
				}
				// The fields change only on the event thread, so a paint never sees features with
				// stale rows.
				features = f;
				title = t;
				// 22 px per row plus 40 for the title; 3 rows give 106 px.
				setPreferredSize(new Dimension(700, 40 + top * 22));
				revalidate();
				repaint();
			}
		};
		// invokeAndWait throws on the event thread, so there the layout runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		}
		else {
			try {
				SwingUtilities.invokeAndWait(r);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.BLACK);
		g.drawString(title, 10, 15);
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i != features.size(); i++) {
			Feature x = (Feature) features.get(i);
			min = Math.min(min, Math.min(x.start, x.end));
			max = Math.max(max, Math.max(x.start, x.end));
		}
		int left = 90;
		// Pixels per position, end inclusive: width 700 over 1-600 gives (700-90-10)/600 = 1.0.
		// All kinds share this one axis.
		double scale = (getWidth() - left - 10) / (double) (max - min + 1);
		String kind = "";
		for (int i = 0; i != features.size(); i++) {
			Feature x = (Feature) features.get(i);
			int y = 30 + x.row * 22;
			int x1 = left + (int) ((Math.min(x.start, x.end) - min) * scale);
			int x2 = left + (int) ((Math.max(x.start, x.end) - min + 1) * scale);
			// The box is kept for getToolTipText; at least 1 px wide so short features stay
			// visible.
			x.box.setBounds(x1, y, Math.max(x2 - x1, 1), 16);
			g.setColor(x.color);
			g.fillRect(x.box.x, y, x.box.width, 16);
			g.setColor(Color.BLACK);
			g.drawRect(x.box.x, y, x.box.width, 16);
			if (!x.kind.equals(kind)) {
				kind = x.kind;
				g.drawString(kind, 10, y + 12);
			}
			if (g.getFontMetrics().stringWidth(x.label) < x.box.width - 3) {
				// Identity comparison works because add assigns the TRANSLATION constant itself.
				g.setColor(x.color == TRANSLATION ? Color.WHITE : Color.BLACK);
				g.drawString(x.label, x1 + 2, y + 12);
			}
		}
	}

	public String getToolTipText(MouseEvent e) {
		for (int i = 0; i != features.size(); i++) {
			Feature x = (Feature) features.get(i);
			// Boxes come from the last paint; before one they are empty and match nothing.
			if (x.box.contains(e.getPoint())) {
				return x.kind + " " + x.label + " (" + x.start + "-" + x.end + ")";
			}
		}
		return null;
	}
}
