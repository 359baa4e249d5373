/*
 * Builds the domain graph legend as two titled columns of icon labels, one for node kinds and one
 * for edge kinds. Each public instance method reduces its arguments to three flags, gene, single
 * and altAnalyze, and fill rebuilds the shared panel from them. Every call returns the same scroll
 * pane, whatever the arguments.
 */
package brataRa;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Polygon;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The west "Legend" tab: the node colours and shapes and the edge colours of CreateView.visStyle
 * that the current kind of domain graph uses. One panel is reused and refilled, so the tab is
 * never added twice.
 */
public class Legend {

	private static final Color PROTEIN = new Color(153, 204, 255);
	private static final Color MISSING = new Color(230, 215, 200);
	private static final Color SUPP = new Color(204, 204, 204);
	private static final Color AFFECTED = new Color(255, 152, 48);

	private static JPanel panel = new JPanel();
	private static JScrollPane scroll = new JScrollPane(panel);

	/** Protein network with expression and p-value data. */
	public static Component instance() {
		return fill(false, true, false);
	}

	/** Protein network with an AltAnalyze table. */
	public static Component instance(String aa) {
		// The string is not read; any value selects the AltAnalyze legend for protein networks.
		return fill(false, false, true);
	}

	/** (1,2) protein network, (3,4) gene network, (6,6) gene network with expression data, (5,5) gene network with an AltAnalyze table. */
	public static Component instance(int nodes, int edges) {
		// Only nodes decides the flags: 6 sets gene and single, 5 sets gene and altAnalyze, and 3
		// sets gene alone. Any other value, such as 1, gives the plain protein legend, and edges
		// is not read.
		return fill(nodes == 3 || nodes == 5 || nodes == 6, nodes == 6, nodes == 5);
	}

	private static Component fill(boolean gene, boolean single, boolean altAnalyze) {
		// Old rows are removed first, so refilling the panel does not stack legends.
		panel.removeAll();
		JPanel nodes = section("Nodes");
		if (gene) {
			nodes.add(row('o', Color.cyan, "gene"));
		}
		nodes.add(row('r', PROTEIN, "protein"));
		nodes.add(row('d', Color.green, "domain"));
		if (single) {
			nodes.add(row('r', SUPP, "protein not expressed"));
			nodes.add(row('d', SUPP, "domain not expressed"));
			nodes.add(row('d', Color.magenta, "spliced domain"));
			nodes.add(row('d', AFFECTED, "domain affected by splicing"));
		}
		if (altAnalyze) {
			nodes.add(row('r', Color.yellow, "protein with regulated probesets"));
			nodes.add(row('d', Color.yellow, "domain with regulated probesets"));
		}
		// The white row appears with either kind of expression data.
		if (single || altAnalyze) {
			nodes.add(row('r', Color.white, "no expression information"));
		}
		nodes.add(row('r', MISSING, "missing annotation in database"));
		JPanel edges = section("Edges");
		if (gene) {
			edges.add(row('-', Color.cyan, "gene-gene interaction"));
			edges.add(row('-', Color.black, "gene-protein"));
		} else {
			edges.add(row('-', PROTEIN, "protein-protein interaction"));
		}
		edges.add(row('-', Color.black, "protein-domain"));
		edges.add(row('-', Color.green, "domain-domain interaction"));
		if (single) {
			edges.add(row('-', Color.magenta, "protein-spliced domain"));
			edges.add(row('-', Color.gray, "protein-domain not expressed"));
		}
		// Two equal grid rows give both sections the same height.
		panel.setLayout(new GridLayout(2, 1));
		panel.add(nodes);
		panel.add(edges);
		panel.revalidate();
		panel.repaint();
		return scroll;
	}

	private static JPanel section(String title) {
		JPanel p = new JPanel(new GridLayout(0, 1));
		p.setBorder(BorderFactory.createTitledBorder(title));
		return p;
	}

	/**
	 * Shape codes: '-' is a 3-pixel bar, 'd' a diamond, 'o' an octagon, and any other character a
	 * rounded rectangle. All shapes except the bar get a black outline, inside a 30 by 16 icon.
	 */
	private static JLabel row(final char shape, final Color colour, String text) {
		return new JLabel(text, new Icon() {
			public int getIconWidth() {
				return 30;
			}

			public int getIconHeight() {
				return 16;
			}

			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(colour);
				if (shape == '-') {
					g.fillRect(x, y + 7, 28, 3);
					return;
				}
				Polygon p = new Polygon();
				if (shape == 'd') {
					p.addPoint(x + 14, y);
					p.addPoint(x + 28, y + 8);
					p.addPoint(x + 14, y + 15);
					p.addPoint(x, y + 8);
				} else if (shape == 'o') {
					// The octagon's corners are cut 5 pixels into the 28 by 15 box, with points
					// listed clockwise from the top left.
					int[] xs = { 5, 23, 28, 28, 23, 5, 0, 0 };
					int[] ys = { 0, 0, 5, 10, 15, 15, 10, 5 };
					for (int i = 0; i < xs.length; i++) {
						p.addPoint(x + xs[i], y + ys[i]);
					}
				} else {
					g.fillRoundRect(x, y, 28, 15, 8, 8);
					g.setColor(Color.black);
					g.drawRoundRect(x, y, 28, 15, 8, 8);
					return;
				}
				g.fillPolygon(p);
				g.setColor(Color.black);
				g.drawPolygon(p);
			}
		}, JLabel.LEFT);
	}
}
