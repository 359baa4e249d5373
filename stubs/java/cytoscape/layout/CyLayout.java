// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.layout;

import cytoscape.view.CyNetworkView;

public interface CyLayout {
	/** Sets the positions of the view's node views. */
	void doLayout(CyNetworkView view);
}
