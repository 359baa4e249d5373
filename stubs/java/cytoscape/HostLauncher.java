// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape;

import cytoscape.view.CytoscapeDesktop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Starts the host: java cytoscape.HostLauncher [--plugin <class>] [file.sif ...]
 * creates the desktop, loads each SIF file as a network with a view, constructs the plug-in class
 * and shows the window. The static methods do the same steps for tests.
 */
public class HostLauncher {

	public static void main(String[] args) throws Exception {
		String plugin = null;
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--plugin"))
				plugin = args[++i];
			else
				files.add(new File(args[i]));
		}
		createDesktop();
		for (File f : files)
			loadSif(f);
		if (plugin != null)
			loadPlugin(plugin);
		showDesktop();
	}

	/** Creates the desktop (on the Swing thread) without showing it. */
	public static CytoscapeDesktop createDesktop() throws Exception {
		final CytoscapeDesktop[] desktop = new CytoscapeDesktop[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				desktop[0] = Cytoscape.getDesktop();
			}
		});
		return desktop[0];
	}

	/** Creates the desktop if needed and shows it. */
	public static CytoscapeDesktop showDesktop() throws Exception {
		final CytoscapeDesktop desktop = createDesktop();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				desktop.setVisible(true);
			}
		});
		return desktop;
	}

	/** Constructs the plug-in class (no-arg constructor) on the Swing thread. */
	public static Object loadPlugin(final String className) throws Exception {
		final Object[] plugin = new Object[1];
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					plugin[0] = Class.forName(className).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return plugin[0];
	}

	/**
	 * Loads a SIF file (lines "source interaction target..." separated by tabs or spaces; one
	 * token = a lone node) as a new network titled with the file name, with a view; it becomes current.
	 */
	public static CyNetwork loadSif(File file) throws IOException {
		CyNetwork net = Cytoscape.createNetwork(file.getName(), false);
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Always splits on any whitespace; Cytoscape splits only on tabs when a line has
				// one, so names may hold spaces.
				String[] t = line.trim().split("\\s+");
				if (t.length == 1 && t[0].length() > 0)
					net.addNode(Cytoscape.getCyNode(t[0], true));
				for (int i = 2; i < t.length; i++)
					net.addEdge(Cytoscape.getCyEdge(Cytoscape.getCyNode(t[0], true), Cytoscape.getCyNode(t[i], true),
							"interaction", t[1], true));
			}
		} finally {
			in.close();
		}
		Cytoscape.createNetworkView(net);
		return net;
	}
}
