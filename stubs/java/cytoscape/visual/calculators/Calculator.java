// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.calculators;

import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.mappings.ObjectMapping;

/** Maps an attribute to one visual property; toString() is the calculator's name. */
public interface Calculator {
	VisualPropertyType getVisualPropertyType();

	ObjectMapping getMapping(int index);
}
