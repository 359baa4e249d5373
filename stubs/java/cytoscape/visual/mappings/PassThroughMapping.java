// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.mappings;

/** The attribute value itself. */
public class PassThroughMapping implements ObjectMapping {
	private final String attributeName;

	public PassThroughMapping(Object defaultObject, String attributeName) {
		this.attributeName = attributeName;
	}

	public String getControllingAttributeName() {
		return attributeName;
	}

	public Object calculateRangeValue(Object attributeValue) {
		return attributeValue;
	}
}
