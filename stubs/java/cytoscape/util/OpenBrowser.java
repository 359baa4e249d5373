// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.util;

public class OpenBrowser {

	/** Hands the URL to xdg-open; failures are ignored. */
	public static void openURL(String url) {
		try {
			new ProcessBuilder("xdg-open", url).start();
		} catch (Exception e) {
		}
	}
}
