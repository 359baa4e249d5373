// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.mappings;

import cytoscape.CyNetwork;

import java.util.HashMap;
import java.util.Map;

/** Attribute value to visual value, by table. */
public class DiscreteMapping implements ObjectMapping {
	private final Object defaultObject;
	private final Map<Object, Object> values = new HashMap<Object, Object>();
	private String attributeName;

	public DiscreteMapping(Object defaultObject, byte mappingType) {
		this.defaultObject = defaultObject;
	}

	public void setControllingAttributeName(String name, CyNetwork network, boolean preserveMapping) {
		attributeName = name;
	}

	public String getControllingAttributeName() {
		return attributeName;
	}

	public void putMapValue(Object key, Object value) {
		values.put(key, value);
	}

	public Object calculateRangeValue(Object attributeValue) {
		Object value = attributeValue == null ? null : values.get(attributeValue);
		return value == null ? defaultObject : value;
	}
}
