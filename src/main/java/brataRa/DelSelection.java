/*
 * Each time the menu opens, reads the database folder and enables the three remove items according
 * to whether the DOMAINGRAPH and USERDATA folders exist under DomainGraphDB plus the version.
 */
package brataRa;

import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Enables the remove items of the database menu only when the database they remove exists.
 */
public class DelSelection implements MenuListener {

	private JMenuItem removeAll;
	private JMenuItem removeAffy;
	private JMenuItem removeSpecies;

	public DelSelection(JMenuItem removeAll, JMenuItem removeAffy, JMenuItem removeSpecies) {
		this.removeAll = removeAll;
		this.removeAffy = removeAffy;
		this.removeSpecies = removeSpecies;
	}

	public void menuSelected(MenuEvent e) {
		String dir = DGMenu.getDatabaseDir();
		String base = dir + File.separator + "DomainGraphDB" + DGMenu.version + File.separator;
		// With no database folder, base is still built (its text then starts with "null"), but the
		// null check keeps both flags false.
		boolean dg = dir != null && new File(base + "DOMAINGRAPH").exists();
		boolean affy = dir != null && new File(base + "USERDATA").exists();
		removeAll.setEnabled(dg);
		removeSpecies.setEnabled(dg);
		removeAffy.setEnabled(affy);
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
