// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape;

import java.io.File;

public class CytoscapeInit {

	/** The folder named by the system property host.configDir, else ~/.hostconfig/2.6; made if absent. */
	public static File getConfigVersionDirectory() {
		String dir = System.getProperty("host.configDir");
		File f = dir != null ? new File(dir) : new File(new File(System.getProperty("user.home"), ".hostconfig"), "2.6");
		f.mkdirs();
		return f;
	}
}
