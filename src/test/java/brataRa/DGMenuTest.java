/*
 * Starts a host desktop with its own temporary config folder, one sample network and the plug-in
 * loaded, then checks the plug-in's menu, licence handling, path change, help documents and About
 * box. Steps go through DatabaseJobsTest's menu and window helpers. regLine reads the first line
 * of the gzip-compressed RegDG.dat, which licenceGate compares before and after each answer to the
 * licence dialog.
 */
package brataRa;

import static brataRa.DatabaseJobsTest.all;
import static brataRa.DatabaseJobsTest.changePath;
import static brataRa.DatabaseJobsTest.click;
import static brataRa.DatabaseJobsTest.close;
import static brataRa.DatabaseJobsTest.menu;
import static brataRa.DatabaseJobsTest.message;
import static brataRa.DatabaseJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;
import cytoscape.HostLauncher;

/**
 * The plug-in's start, its licence gate and the jobs that need no database, run from its menu in
 * the host stand-in.
 */
public class DGMenuTest {

	static File config;

	@BeforeClass
	public static void startHost() throws Exception {
		// The config folder is set before the desktop is created so that the plug-in's files are
		// written under it.
		config = Files.createTempDirectory("dgmenu").toFile();
		System.setProperty("host.configDir", config.getPath());
		HostLauncher.createDesktop();
		HostLauncher.loadSif(new File("stubs/example.sif"));
		HostLauncher.loadPlugin("brataRa.DGMenu");
		HostLauncher.showDesktop();
	}

	static String regLine() throws Exception {
		// RegDG.dat is gzip-compressed text, so it is decompressed before the first line is read.
		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(
				new FileInputStream(new File(CytoscapeInit.getConfigVersionDirectory(), "RegDG.dat")))));
		String line = in.readLine();
		in.close();
		return line;
	}

	@Test
	public void startAddsMenuAndRegistrationFile() throws Exception {
		JMenu plugins = Cytoscape.getDesktop().getCyMenus().getOperationsMenu();
		JMenu dg = (JMenu) DatabaseJobsTest.find(plugins.getMenuComponents(), "DomainGraph");
		assertNotNull(dg);
		ArrayList<String> items = new ArrayList<String>();
		// JMenu extends JMenuItem, so the cast is valid for both kinds; separators are skipped.
		for (Component c : dg.getMenuComponents())
			if (c instanceof JMenu || c instanceof javax.swing.JMenuItem)
				items.add(((javax.swing.JMenuItem) c).getText());
		assertEquals("[Manage DomainGraph database, Start DomainGraph, Integrate Affymetrix exon expression data, Analysis, "
				+ "Options, Radial Layout, Change View, Help, Tutorial, About]", items.toString());
		assertTrue(new File(config, "RegDG.dat").exists());
	}

	/**
	 * The placeholder line and a missing file open the licence; Cancel drops the command, "I agree"
	 * stores the acceptance, and an accepted licence lets the commands go on.
	 */
	@Test
	public void licenceGate() throws Exception {
		// The line written at start must be unchanged after Cancel, so declining does not record
		// an acceptance.
		assertEquals("67235890\t672490\t62489", regLine());
		// Without the props file, no database folder is chosen.
		new File(config, "DGDatabase3.01.props").delete();
		menu("Start DomainGraph");
		click(waitFor("License Agreement"), "Cancel");
		assertEquals("Without accepting the license agreement you cannot use the DomainGraph plugin.",
				message(close(waitFor("Information"), "OK")));
		assertEquals("67235890\t672490\t62489", regLine());

		// Removing RegDG.dat makes the licence dialog show again.
		new File(config, "RegDG.dat").delete();
		menu("Import complete data into database");
		click(waitFor("License Agreement"), "I agree");
		close(waitFor("Optional Registration"), "Skip");
		assertEquals("Accepted", regLine());
		close(waitFor("Choose database folder"), "Continue");
		final JFileChooser chooser = (JFileChooser) all(waitFor("Database Folder Selection"), JFileChooser.class).get(0);
		// The chooser is cancelled on the event thread, because this test runs off it.
		SwingUtilities.invokeLater(() -> chooser.cancelSelection());
		assertEquals("You have to choose a database folder first!", message(close(waitFor("Information"), "OK")));

		menu("Start DomainGraph");
		close(waitFor("Optional Registration"), "Skip");
		// An accepted licence passes the gate, so the command runs on and stops at the missing
		// database.
		assertTrue(message(close(waitFor("Error"), "OK")).startsWith("Before using DomainGraph, you have to create the database!"));
	}

	@Test
	public void changePathToDatabase() throws Exception {
		final File dir = Files.createTempDirectory("dgpath").toFile();
		assertEquals("The database path was successfully changed.", changePath(dir));
		// The props file holds nothing but the absolute path.
		assertEquals(dir.getAbsolutePath(), new String(Files.readAllBytes(new File(config, "DGDatabase3.01.props").toPath())));
		assertEquals(dir.getAbsolutePath(), DGMenu.getDatabaseDir());
	}

	/** The PDF branches copy the documents out of the class path for the system's viewer. */
	@Test
	public void helpAndTutorialAsPdf() throws Exception {
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		String[][] cases = { { "Help", "help", "doc/DomainGraph-Documentation.pdf", "Help" },
				{ "Tutorial", "tutorial", "doc/DomainGraph-Tutorials.pdf", "Tutorials" } };
		for (String[] c : cases) {
			// Files stamped from one second before the click count as new, allowing for coarse
			// file timestamps.
			long since = System.currentTimeMillis() - 1000;
			menu(c[0]);
			close(waitFor(c[3]), "PDF Viewer");
			File copy = null;
			// Polls up to 100 times at 50 ms, about five seconds, for a file with the expected
			// name prefix and the .pdf suffix in java.io.tmpdir.
			for (int i = 0; i != 100 && copy == null; i++) {
				for (File f : tmp.listFiles())
					if (f.getName().startsWith(c[1]) && f.getName().endsWith(".pdf") && f.lastModified() >= since)
						copy = f;
				Thread.sleep(50);
			}
			assertNotNull(c[0], copy);
			// The copy must match the class path resource byte for byte.
			assertArrayEquals(getClass().getClassLoader().getResourceAsStream(c[2]).readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
	}

	@Test
	public void aboutShowsImage() throws Exception {
		menu("About");
		Window w = waitFor("About DomainGraph");
		ImageIcon icon = (ImageIcon) ((JLabel) all(w, JLabel.class).get(0)).getIcon();
		assertTrue(icon.getIconWidth() > 0);
		// The About window has no button to close it, so it is disposed on the event thread.
		SwingUtilities.invokeLater(() -> w.dispose());
	}
}
