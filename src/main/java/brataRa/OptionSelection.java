package brataRa;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import cytoscape.Cytoscape;

/**
 * Enables Options, the radial layout, Change View and the exon-array integration only for
 * domain graphs; Change View and the integration need a domain graph the plug-in created.
 */
public class OptionSelection implements MenuListener {

	private JMenuItem options;
	private JMenuItem changeView;
	private JMenuItem affy;
	private JMenuItem radial;

	public OptionSelection(JMenuItem options, JMenuItem changeView, JMenuItem affy, JMenuItem radial) {
		this.options = options;
		this.radial = radial;
		this.changeView = changeView;
		this.affy = affy;
	}

	public void menuSelected(MenuEvent e) {
		boolean dg = false;
		boolean created = false;
		if (Cytoscape.getCurrentNetwork() != null) {
			String id = Cytoscape.getCurrentNetwork().getIdentifier();
			Boolean isDG = Cytoscape.getNetworkAttributes().getBooleanAttribute(id, "DG_DomainGraph");
			// A missing attribute counts as false.
			dg = isDG != null && isDG.booleanValue();
			// DG_GeneNetwork only has to exist; its value is not read here.
			created = dg && "created".equals(Cytoscape.getNetworkAttributes().getStringAttribute(id, "DG_NetType"))
					&& Cytoscape.getNetworkAttributes().getBooleanAttribute(id, "DG_GeneNetwork") != null;
		}
		options.setEnabled(dg);
		radial.setEnabled(dg);
		changeView.setEnabled(created);
		affy.setEnabled(created);
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
