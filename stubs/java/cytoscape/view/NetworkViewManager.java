// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.view;

import cytoscape.CyNetwork;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The centre of the desktop: the current network's title and view. */
public class NetworkViewManager extends JPanel {
	private final JLabel title = new JLabel(" ");
	/**
	 * Holds one view; the host keeps each view in its own window.
	 */
	private CyNetworkView shown;

	NetworkViewManager() {
		super(new BorderLayout());
		add(title, BorderLayout.NORTH);
	}

	/** Shows the view's canvas (nothing for null). */
	public void showView(final CyNetworkView view) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (shown != null)
					remove(shown.getComponent());
				shown = view;
				if (view != null)
					add(view.getComponent(), BorderLayout.CENTER);
				updateNetworkTitle(view == null ? null : view.getNetwork());
				revalidate();
				repaint();
			}
		});
	}

	public void updateNetworkTitle(final CyNetwork net) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (shown != null && (net == null || net == shown.getNetwork()))
					title.setText(" " + shown.getNetwork().getTitle());
				else if (shown == null)
					title.setText(" ");
			}
		});
	}
}
