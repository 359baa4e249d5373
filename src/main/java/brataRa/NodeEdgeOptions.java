package brataRa;

import cytoscape.Cytoscape;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.BoundaryRangeValues;
import cytoscape.visual.mappings.ContinuousMapping;
import cytoscape.visual.mappings.PassThroughMapping;

/**
 * Calculators for the Options dialog. Options recognises the active ones by their names
 * ("noNodeLabel", "noEdgeLabel", "EWidth").
 */
public class NodeEdgeOptions {

	/** Node labels from an attribute no node has, so no label is shown. */
	public BasicCalculator HSNode() {
		PassThroughMapping ptm = new PassThroughMapping(new String(), "DG_noNodeLabel");
		return new BasicCalculator("noNodeLabel", ptm, VisualPropertyType.NODE_LABEL);
	}

	/** Edge labels from an attribute no edge has, so no label is shown. */
	public BasicCalculator HSEdge() {
		PassThroughMapping ptm = new PassThroughMapping(new String(), "DG_noEdgeLabel");
		return new BasicCalculator("noEdgeLabel", ptm, VisualPropertyType.EDGE_LABEL);
	}

	/** Edge width grows with DG_ConfScoreWidth, from 1 at 1.0 to 5 at 5.0. */
	public BasicCalculator EWidth() {
		ContinuousMapping cm = new ContinuousMapping(new Double(1.0), (byte) 0);
		// The attribute is bound to the current network, so the calculator is built while that
		// network is current.
		cm.setControllingAttributeName("DG_ConfScoreWidth", Cytoscape.getCurrentNetwork(), true);
		BoundaryRangeValues low = new BoundaryRangeValues();
		low.lesserValue = new Double(1.0);
		low.equalValue = new Double(1.0);
		low.greaterValue = new Double(1.0);
		// Widths below 1.0 stay 1 and widths above 5.0 stay 5. Between them the width is
		// interpolated, so a score of 3.0 gives width 3.
		cm.addPoint(1.0, low);
		BoundaryRangeValues high = new BoundaryRangeValues();
		high.lesserValue = new Double(5.0);
		high.equalValue = new Double(5.0);
		high.greaterValue = new Double(5.0);
		cm.addPoint(5.0, high);
		return new BasicCalculator("EWidth", cm, VisualPropertyType.EDGE_LINE_WIDTH);
	}
}
