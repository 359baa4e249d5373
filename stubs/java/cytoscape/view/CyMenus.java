// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/** The desktop's menu bar; plug-ins add their menus to the "Plugins" (operations) menu. */
public class CyMenus {
	private final JMenuBar menuBar = new JMenuBar();
	private final JMenu operationsMenu = new JMenu("Plugins");

	CyMenus() {
		menuBar.add(operationsMenu);
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	public JMenu getOperationsMenu() {
		return operationsMenu;
	}
}
