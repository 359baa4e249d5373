// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.visual;

import java.awt.Color;

public class GlobalAppearanceCalculator {
	private Color background = Color.white;

	public GlobalAppearanceCalculator() {
	}

	public void setDefaultBackgroundColor(Color color) {
		background = color;
	}

	public Color getDefaultBackgroundColor() {
		return background;
	}
}
