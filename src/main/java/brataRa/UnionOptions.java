package brataRa;

import java.awt.Color;

import cytoscape.Cytoscape;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.DiscreteMapping;

/**
 * Colour calculators for union networks (Options, "Union Graph" tab). They map the hidden
 * DG_graphNode / DG_graphEdge attributes that Analysis2 writes ("first", "second" or "both").
 * A single choice shows the selected part turquoise; combinations show the intersection rose,
 * graph1-only turquoise and graph2-only dark green. Everything not selected is grey.
 */
public class UnionOptions {

	static final Color TURQUOISE = new Color(64, 224, 208);
	static final Color ROSE = new Color(255, 153, 204);
	static final Color DARKGREEN = new Color(0, 100, 0);
	static final Color GREY = new Color(204, 204, 204);

	public BasicCalculator union(boolean g1, boolean g2, boolean is) {
		return new BasicCalculator(name(g1, g2, is), mapping("DG_graphNode", (byte) 1, g1, g2, is),
				VisualPropertyType.NODE_FILL_COLOR);
	}

	public BasicCalculator edgeUnion(boolean g1, boolean g2, boolean is) {
		// The "E" prefix keeps edge calculator names apart from node ones.
		return new BasicCalculator("E" + name(g1, g2, is), mapping("DG_graphEdge", (byte) 0, g1, g2, is),
				VisualPropertyType.EDGE_COLOR);
	}

	/**
	 * Options reads the chosen boxes back from these names; it has no case for both graphs
	 * together, so "g12Colour" and "allColour" match none of its tests.
	 */
	private String name(boolean g1, boolean g2, boolean is) {
		if (g1 && g2 && is)
			return "allColour";
		if (g1 && g2)
			return "g12Colour";
		if (g1 && is)
			return "g1isColour";
		if (g2 && is)
			return "g2isColour";
		if (g1)
			return "g1Colour";
		if (g2)
			return "g2Colour";
		return "isColour";
	}

	/** Every part gets its colour in the mapping, the unselected ones grey. */
	private DiscreteMapping mapping(String attribute, byte type, boolean g1, boolean g2, boolean is) {
		Color first = GREY;
		Color second = GREY;
		// The intersection stays rose for every combination, also with no box ticked; everything
		// else is then grey.
		Color both = ROSE;
		// Only one box ticked: that part turquoise; the intersection belongs to either graph.
		if ((g1 ? 1 : 0) + (g2 ? 1 : 0) + (is ? 1 : 0) == 1) {
			both = TURQUOISE;
			if (g1)
				first = TURQUOISE;
			if (g2)
				second = TURQUOISE;
		} else {
			if (g1)
				first = TURQUOISE;
			if (g2)
				second = DARKGREEN;
		}
		// Any value other than first, second and both is drawn grey.
		DiscreteMapping dm = new DiscreteMapping(GREY, type);
		dm.setControllingAttributeName(attribute, Cytoscape.getCurrentNetwork(), false);
		dm.putMapValue("first", first);
		dm.putMapValue("second", second);
		dm.putMapValue("both", both);
		return dm;
	}
}
