// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view.cytopanels;

import java.awt.Component;

import javax.swing.Icon;

/** A side panel of the desktop holding tabs. */
public interface CytoPanel {
	Component add(String title, Component component);

	void add(String title, Icon icon, Component component, String tip);

	/** The index of the tab with this title; -1 when absent. */
	int indexOfComponent(String title);

	void remove(int index);

	void remove(Component component);

	Component getComponentAt(int index);

	int getCytoPanelComponentCount();

	void setSelectedIndex(int index);

	/** HIDE hides the panel, DOCK (or FLOAT) shows it. */
	void setState(CytoPanelState state);
}
