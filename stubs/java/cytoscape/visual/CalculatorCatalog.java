// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

import cytoscape.visual.calculators.Calculator;

import java.util.HashMap;
import java.util.Map;

/** The known visual styles and calculators, by name. */
public class CalculatorCatalog {
	private final Map<String, VisualStyle> styles = new HashMap<String, VisualStyle>();
	private final Map<VisualPropertyType, Map<String, Calculator>> calculators = new HashMap<VisualPropertyType, Map<String, Calculator>>();

	/** Null when absent. */
	public synchronized VisualStyle getVisualStyle(String name) {
		return styles.get(name);
	}

	/** Registers the style and its node and edge calculators. */
	public synchronized void addVisualStyle(VisualStyle style) {
		styles.put(style.getName(), style);
		for (Object c : style.getNodeAppearanceCalculator().getCalculators())
			addCalculator((Calculator) c);
		for (Object c : style.getEdgeAppearanceCalculator().getCalculators())
			addCalculator((Calculator) c);
	}

	public synchronized void addCalculator(Calculator calculator) {
		Map<String, Calculator> byName = calculators.get(calculator.getVisualPropertyType());
		if (byName == null)
			calculators.put(calculator.getVisualPropertyType(), byName = new HashMap<String, Calculator>());
		byName.put(calculator.toString(), calculator);
	}

	/** Null when no calculator of this property and name is registered. */
	public synchronized Calculator getCalculator(VisualPropertyType type, String name) {
		Map<String, Calculator> byName = calculators.get(type);
		return byName == null ? null : byName.get(name);
	}
}
