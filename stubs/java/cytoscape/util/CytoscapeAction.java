// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.util;

import javax.swing.AbstractAction;

public abstract class CytoscapeAction extends AbstractAction {
	public CytoscapeAction() {
	}

	public CytoscapeAction(String name) {
		super(name);
	}
}
