// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.layout;

import cytoscape.view.CyNetworkView;
import giny.view.NodeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Layouts by name: "force-directed" places the nodes on a circle, the default layout on a grid. */
public class CyLayouts {
	/**
	 * Cytoscape's force-directed layout simulates forces between nodes; here they only sit on a
	 * circle.
	 */
	private static final CyLayoutAlgorithm circle = new PlainLayout("force-directed", true);
	private static final CyLayoutAlgorithm grid = new PlainLayout("grid", false);

	/** Null for an unknown name. */
	public static CyLayoutAlgorithm getLayout(String name) {
		if (circle.getName().equals(name))
			return circle;
		if (grid.getName().equals(name))
			return grid;
		return null;
	}

	public static CyLayoutAlgorithm getDefaultLayout() {
		return grid;
	}
}

class PlainLayout implements CyLayoutAlgorithm {
	private static final double SPACING = 100;
	private final String name;
	private final boolean circle;

	PlainLayout(String name, boolean circle) {
		this.name = name;
		this.circle = circle;
	}

	public String getName() {
		return name;
	}

	public void doLayout(CyNetworkView view) {
		List<NodeView> nodeViews = new ArrayList<NodeView>();
		for (Iterator it = view.getNodeViewsIterator(); it.hasNext();)
			nodeViews.add((NodeView) it.next());
		int n = nodeViews.size();
		int columns = (int) Math.ceil(Math.sqrt(n));
		double radius = Math.max(SPACING, n * SPACING / (2 * Math.PI));
		for (int i = 0; i < n; i++) {
			NodeView nv = nodeViews.get(i);
			if (circle) {
				nv.setXPosition(radius * Math.cos(2 * Math.PI * i / n));
				nv.setYPosition(radius * Math.sin(2 * Math.PI * i / n));
			} else {
				nv.setXPosition(SPACING * (i % columns));
				nv.setYPosition(SPACING * (i / columns));
			}
		}
		view.updateView();
	}
}
