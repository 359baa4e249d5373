// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

/** The edge calculators of a style, at most one per visual property. */
public class EdgeAppearanceCalculator extends AppearanceCalculator {
}
