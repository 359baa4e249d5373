// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.mappings;

/** Maps the value of one attribute to a visual value. */
public interface ObjectMapping {
	String getControllingAttributeName();

	/** The visual value for an attribute value; null when the mapping gives none. */
	Object calculateRangeValue(Object attributeValue);
}
