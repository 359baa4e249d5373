/*
 * Each time the menu opens, counts the networks whose DG_DomainGraph network attribute is true and
 * enables or disables the given menu item from that count; closing or cancelling the menu changes
 * nothing.
 */
package brataRa;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;

/**
 * Enables Analysis when at least two domain graphs are loaded, since it joins two of them.
 */
public class AnalysisSelection implements MenuListener {

	private JMenuItem analysis;

	public AnalysisSelection(JMenuItem analysis) {
		this.analysis = analysis;
	}

	public void menuSelected(MenuEvent e) {
		int count = 0;
		Iterator it = Cytoscape.getNetworkSet().iterator();
		while (it.hasNext()) {
			// A network without this attribute yields null and is skipped, the same as one set to
			// false.
			Boolean dg = Cytoscape.getNetworkAttributes().getBooleanAttribute(
					((CyNetwork) it.next()).getIdentifier(), "DG_DomainGraph");
			if (dg != null && dg.booleanValue()) {
				count++;
			}
		}
		analysis.setEnabled(count >= 2);
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
