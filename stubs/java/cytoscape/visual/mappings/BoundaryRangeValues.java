// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual.mappings;

/** The visual values below, at and above one point of a ContinuousMapping. */
public class BoundaryRangeValues {
	public Object lesserValue;
	public Object equalValue;
	public Object greaterValue;

	public BoundaryRangeValues() {
	}
}
