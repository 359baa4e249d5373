// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.calculators;

import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.mappings.ObjectMapping;

public class BasicCalculator implements Calculator {
	private final String name;
	private final ObjectMapping mapping;
	private final VisualPropertyType type;

	public BasicCalculator(String name, ObjectMapping mapping, VisualPropertyType type) {
		this.name = name;
		this.mapping = mapping;
		this.type = type;
	}

	public VisualPropertyType getVisualPropertyType() {
		return type;
	}

	/**
	 * The index is ignored; host calculators hold a list of mappings.
	 */
	public ObjectMapping getMapping(int index) {
		return mapping;
	}

	public String toString() {
		return name;
	}
}
