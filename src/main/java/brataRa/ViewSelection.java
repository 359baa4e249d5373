/*
 * Turns menu items on or off each time the menu opens, going by the current network's
 * DG_GeneNetwork attribute: the three protein items only when it is false, the two gene items only
 * when it is true. With no current network, or a network without that attribute, all five items
 * are disabled.
 */
package brataRa;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import cytoscape.Cytoscape;

/**
 * Offers the three protein views on protein domain graphs and the two gene views on gene domain
 * graphs.
 */
public class ViewSelection implements MenuListener {

	private JMenuItem[] protein;
	private JMenuItem[] gene;

	public ViewSelection(JMenuItem sub1, JMenuItem sub2, JMenuItem sub3, JMenuItem sub4, JMenuItem sub5) {
		protein = new JMenuItem[] { sub1, sub2, sub3 };
		gene = new JMenuItem[] { sub4, sub5 };
	}

	public void menuSelected(MenuEvent e) {
		Boolean isGene = null;
		if (Cytoscape.getCurrentNetwork() != null) {
			isGene = Cytoscape.getNetworkAttributes().getBooleanAttribute(
					Cytoscape.getCurrentNetwork().getIdentifier(), "DG_GeneNetwork");
		}
		boolean g = isGene != null && isGene.booleanValue();
		for (int i = 0; i < protein.length; i++) {
			// Testing isGene != null as well as !g keeps the protein items off when the flag is
			// missing, not just when it is true.
			protein[i].setEnabled(isGene != null && !g);
		}
		for (int i = 0; i < gene.length; i++) {
			gene[i].setEnabled(g);
		}
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
