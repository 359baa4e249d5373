// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

import cytoscape.visual.calculators.Calculator;

import java.util.ArrayList;
import java.util.List;

/** The node or edge calculators of a style, at most one per visual property. */
class AppearanceCalculator {
	private final List<Calculator> calculators = new ArrayList<Calculator>();

	/** Replaces the calculator of the same property; null is ignored. */
	public synchronized void setCalculator(Calculator calculator) {
		if (calculator == null)
			return;
		calculators.remove(getCalculator(calculator.getVisualPropertyType()));
		calculators.add(calculator);
	}

	/** Null when there is none for this property. */
	public synchronized Calculator getCalculator(VisualPropertyType type) {
		for (Calculator c : calculators)
			if (c.getVisualPropertyType() == type)
				return c;
		return null;
	}

	/** A copy; its toString lists the calculator names. */
	public synchronized List getCalculators() {
		return new ArrayList<Calculator>(calculators);
	}
}
