// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.mappings;

import cytoscape.CyNetwork;

import java.util.Map;
import java.util.TreeMap;

/** Numeric attribute value to visual value, by points (no interpolation: the value of the nearest point below is kept). */
public class ContinuousMapping implements ObjectMapping {
	private final TreeMap<Double, BoundaryRangeValues> points = new TreeMap<Double, BoundaryRangeValues>();
	private String attributeName;

	public ContinuousMapping(Object defaultObject, byte mappingType) {
	}

	public void setControllingAttributeName(String name, CyNetwork network, boolean preserveMapping) {
		attributeName = name;
	}

	public String getControllingAttributeName() {
		return attributeName;
	}

	public void addPoint(double value, BoundaryRangeValues brv) {
		points.put(value, brv);
	}

	public Object calculateRangeValue(Object attributeValue) {
		if (!(attributeValue instanceof Number) || points.isEmpty())
			return null;
		double value = ((Number) attributeValue).doubleValue();
		Map.Entry<Double, BoundaryRangeValues> below = points.floorEntry(value);
		if (below == null)
			return points.firstEntry().getValue().lesserValue;
		if (below.getKey() == value)
			return below.getValue().equalValue;
		return below.getValue().greaterValue;
	}
}
