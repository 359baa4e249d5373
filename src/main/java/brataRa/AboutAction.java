/*
 * Opens the modal About dialog, centred over the Cytoscape desktop, each time the action fires.
 */
package brataRa;

import cytoscape.Cytoscape;
import cytoscape.util.CytoscapeAction;

import java.awt.event.ActionEvent;

/**
 * Pop up the About DomainGraph dialog.
 * 
 */
public final class AboutAction extends CytoscapeAction {
	private static final long serialVersionUID = -6208980061184138790L;

	public void actionPerformed(ActionEvent e) {
    	AboutDialog about = new AboutDialog(Cytoscape.getDesktop());
    	about.setLocationRelativeTo(Cytoscape.getDesktop());
		// setVisible blocks here until the user closes it, because the dialog is created modal.
		about.setVisible(true);
    	
	}

}
