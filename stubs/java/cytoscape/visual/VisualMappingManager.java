// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;

/** Holds the catalog and the current (live) style; applying gives a view the current style and repaints it. */
public class VisualMappingManager {
	private final CalculatorCatalog catalog = new CalculatorCatalog();
	private VisualStyle style;

	public VisualMappingManager() {
		style = new VisualStyle("default", new NodeAppearanceCalculator(), new EdgeAppearanceCalculator(),
				new GlobalAppearanceCalculator());
		catalog.addVisualStyle(style);
	}

	public CalculatorCatalog getCalculatorCatalog() {
		return catalog;
	}

	public synchronized VisualStyle getVisualStyle() {
		return style;
	}

	public synchronized VisualStyle setVisualStyle(VisualStyle style) {
		VisualStyle old = this.style;
		this.style = style;
		return old;
	}

	/** The current network view. */
	public CyNetworkView getNetworkView() {
		return Cytoscape.getCurrentNetworkView();
	}

	public void applyNodeAppearances() {
		apply(getNetworkView());
	}

	public void applyEdgeAppearances() {
		apply(getNetworkView());
	}

	public void applyGlobalAppearances() {
		apply(getNetworkView());
	}

	public void applyNodeAppearances(CyNetwork network, CyNetworkView view) {
		apply(view);
	}

	public void applyEdgeAppearances(CyNetwork network, CyNetworkView view) {
		apply(view);
	}

	public void applyGlobalAppearances(CyNetwork network, CyNetworkView view) {
		apply(view);
	}

	/**
	 * All six apply methods hand over the whole style, not only the node, edge or global values as
	 * the host does.
	 */
	private void apply(CyNetworkView view) {
		if (view != null)
			view.applyVizmapper(getVisualStyle());
	}
}
