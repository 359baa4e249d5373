package brataRa;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Structure panel of a fresh domain graph: exons, translation, domains and probesets of the
 * double-clicked node, with no exon-array data.
 */
public class OriInfoPanel extends StructurePanel {

	private static OriInfoPanel panel;
	private static JScrollPane scroll;

	/**
	 * It is created on the first call and reused, so the tab always shows the same component.
	 */
	public static OriInfoPanel getPanel() {
		if (panel == null) {
			panel = new OriInfoPanel();
		}
		return panel;
	}

	public static Component instance() {
		if (scroll == null) {
			scroll = new JScrollPane(getPanel());
		}
		return scroll;
	}
}
