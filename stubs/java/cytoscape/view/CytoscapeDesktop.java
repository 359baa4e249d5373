// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view;

import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.SwingPropertyChangeSupport;

/** The main window: menu bar, west/south/east CytoPanels and the current network view in the centre. */
public class CytoscapeDesktop extends JFrame {
	private final CyMenus cyMenus = new CyMenus();
	private final SwingPropertyChangeSupport changeSupport = new SwingPropertyChangeSupport(this);
	private final NetworkPanel networkPanel = new NetworkPanel();
	private final NetworkViewManager viewManager = new NetworkViewManager();
	private final TabbedCytoPanel west = new TabbedCytoPanel(new Dimension(250, 300));
	private final TabbedCytoPanel south = new TabbedCytoPanel(new Dimension(300, 200));
	private final TabbedCytoPanel east = new TabbedCytoPanel(new Dimension(350, 300));

	public CytoscapeDesktop() {
		super("Host");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setJMenuBar(cyMenus.getMenuBar());
		west.add("Network", networkPanel);
		east.setState(CytoPanelState.HIDE);
		getContentPane().add(viewManager, BorderLayout.CENTER);
		getContentPane().add(west, BorderLayout.WEST);
		getContentPane().add(south, BorderLayout.SOUTH);
		getContentPane().add(east, BorderLayout.EAST);
		setSize(1100, 750);
		networkPanel.refresh();
	}

	public CyMenus getCyMenus() {
		return cyMenus;
	}

	/** SwingConstants.WEST, SOUTH or EAST. */
	public CytoPanel getCytoPanel(int compassDirection) {
		if (compassDirection == SwingConstants.WEST)
			return west;
		if (compassDirection == SwingConstants.SOUTH)
			return south;
		if (compassDirection == SwingConstants.EAST)
			return east;
		throw new IllegalArgumentException("no CytoPanel at " + compassDirection);
	}

	/** Fires NETWORK_VIEW_FOCUSED after a view became current. */
	public SwingPropertyChangeSupport getSwingPropertyChangeSupport() {
		return changeSupport;
	}

	public NetworkViewManager getNetworkViewManager() {
		return viewManager;
	}

	public NetworkPanel getNetworkPanel() {
		return networkPanel;
	}
}

class TabbedCytoPanel extends JTabbedPane implements CytoPanel {
	TabbedCytoPanel(Dimension size) {
		setPreferredSize(size);
	}

	public void add(String title, Icon icon, Component component, String tip) {
		addTab(title, icon, component, tip);
	}

	public int indexOfComponent(String title) {
		return indexOfTab(title);
	}

	public int getCytoPanelComponentCount() {
		return getTabCount();
	}

	/**
	 * FLOAT only shows the panel where it is docked, unlike the host, which moves a floating
	 * CytoPanel into its own separate window.
	 */
	public void setState(CytoPanelState state) {
		setVisible(state != CytoPanelState.HIDE);
		if (getParent() != null)
			getParent().validate();
	}
}
