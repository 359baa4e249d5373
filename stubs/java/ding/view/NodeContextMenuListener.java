// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package ding.view;

import giny.view.NodeView;

import javax.swing.JPopupMenu;

/** Called when the user right-clicks a node; adds items to the menu that is then shown. */
public interface NodeContextMenuListener {
	void addNodeContextMenuItems(NodeView nodeView, JPopupMenu menu);
}
