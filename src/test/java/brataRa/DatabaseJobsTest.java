/*
 * Runs each database job of the plug-in from its menu and checks the dialogs' messages and the
 * database contents. startHost starts a local data server, points dg.url at it and loads the
 * plug-in into a host desktop; newFolder gives every test an empty database folder and clears the
 * saved path. Static helpers post menu and button clicks to the event thread, poll for dialogs by
 * title and keep a closed option pane's message in the closed map; the other test classes import
 * these helpers. start answers the licence and folder dialogs that may come first, and query reads
 * the database through a new connection for each call.
 */
package brataRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;
import cytoscape.HostLauncher;
import dataserver.DataServer;

/**
 * The database jobs of the plug-in, run from its menu the way a user runs them, against the
 * data-server stand-in on loopback. Dialogs are answered by clicking their buttons.
 */
public class DatabaseJobsTest {

	/**
	 * Messages of option panes read just before their dialog closes, keyed weakly so that disposed
	 * windows can be collected.
	 */
	static final Map<Window, String> closed = new WeakHashMap<Window, String>();
	static File tmp;
	static String server;
	File dbDir;

	@BeforeClass
	public static void startHost() throws Exception {
		tmp = java.nio.file.Files.createTempDirectory("dgjobs").toFile();
		System.setProperty("host.configDir", new File(tmp, "config").getPath());
		// Port 0 lets the system choose a free port; the returned address becomes dg.url.
		server = DataServer.start(0, new File("stubs/data"));
		System.setProperty("dg.url", server);
		HostLauncher.createDesktop();
		HostLauncher.loadPlugin("brataRa.DGMenu");
		HostLauncher.showDesktop();
	}

	/** Every job starts without a chosen database folder, as on first use. */
	@Before
	public void newFolder() {
		// nanoTime makes the folder name differ for each test.
		dbDir = new File(tmp, "db" + System.nanoTime());
		dbDir.mkdirs();
		// Both the saved path file and the in-memory path are cleared, so start meets the folder
		// dialog again.
		new File(CytoscapeInit.getConfigVersionDirectory(), "DGDatabase3.01.props").delete();
		DGMenu.setDatabaseDir(null);
		// Restores the address after importsOfflineShowWarning has pointed dg.url at a closed
		// port.
		System.setProperty("dg.url", server);
	}

	@Test
	public void importCompleteData() throws Exception {
		Window w = start("Import complete data into database");
		assertEquals("Select Database Version", title(w));
		select(w, "ENS_54");
		click(w, "OK");
		click(waitFor("Create Database"), "Yes");
		String done = finished();
		assertTrue(done, done.contains("Arabidopsis thaliana") && done.contains("Homo sapiens") && done.contains("Schizosaccharomyces pombe"));
		assertEquals(13, query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all'").size());
		assertEquals(Arrays.asList("ENS_54"), query("SELECT VERSION FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'DB'"));
		assertEquals(Arrays.asList("P00001", "PF00069", "250", "480"),
				query("SELECT UNIPROTACC, PFAMACC, PFAMSTART, PFAMEND FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = 'P00001' AND PFAMACC = 'PF00069'"));
		assertEquals(Arrays.asList("2"), query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMART WHERE ENSP = 'ENSP00000000012'"));
		assertEquals(Arrays.asList("1"), query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'Pfam2go'"));
		// each species counts the lines of its own files only: human UniProt 5+5+12+12+2 (descr, gene,
		// go, pfamregion, omim), Ensembl the lines of the species' 15 Ensembl files
		assertEquals(Arrays.asList("253", "36", "114", "114"), query("SELECT ENTRIES FROM DOMAINGRAPH.INSTALLED"
				+ " WHERE DATASET = 'Ensembl' OR SPECIES = 'Homo sapiens' ORDER BY SPECIES, DATASET"));
		// The temporary download folder must be gone once the import has finished.
		assertFalse(new File(dbDir, "DG_tmp").exists());
	}

	@Test
	public void importCompleteDataWhileItsFilesChange() throws Exception {
		// the end of another import removes the downloaded index while the question shows
		Window w = start("Import complete data into database");
		click(w, "OK");
		Window question = waitFor("Create Database");
		// The downloaded index is deleted while the confirmation is still open, so the import that
		// follows Yes must fail.
		assertTrue(new File(dbDir, "DG_tmp/index.txt.gz").delete());
		click(question, "Yes");
		assertEquals("An error occurred. Please try again to ensure database integrity.", message(close(waitFor("Error"), "OK")));
		// No Progress dialog may be left showing after the failure.
		for (Window x : Window.getWindows())
			assertFalse(x.isShowing() && title(x).equals("Progress"));

		// the path changes to a new folder while the version is chosen
		w = start("Import complete data into database");
		final File moved = new File(tmp, "moved" + System.nanoTime());
		moved.mkdirs();
		// The path changes while the version dialog is open, and the import must still write into
		// the new folder.
		changePath(moved);
		click(w, "OK");
		click(waitFor("Create Database"), "Yes");
		assertTrue(finished().contains("Homo sapiens"));
		assertTrue(new File(moved, "DomainGraphDB3.01/DOMAINGRAPH").exists());
	}

	@Test
	public void importSelectedSpecies() throws Exception {
		importSpecies("ENS_54", "Homo sapiens");
		Window w = start("Import data for selected species into database");
		// An installed species is shown checked and disabled.
		assertFalse(box(w, "Homo sapiens").isEnabled());
		assertTrue(box(w, "Homo sapiens").isSelected());
		click(w, "Import");
		assertEquals("No species selected!\n", message(close(waitFor("Error"), "OK")));
		box(w, "Saccharomyces cerevisiae").setSelected(true);
		click(w, "Import");
		assertEquals("Saccharomyces cerevisiae\nimported into DomainGraph database", finished());
		assertEquals(Arrays.asList("Homo sapiens", "Saccharomyces cerevisiae"),
				query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB' ORDER BY SPECIES"));
		assertEquals(Arrays.asList("4"), query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = 4932"));
		assertEquals(Arrays.asList("5"), query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMARTGENE"));
	}

	@Test
	public void importSpeciesFromTwoOpenDialogs() throws Exception {
		Window first = start("Import data for selected species into database");
		box(first, "Homo sapiens").setSelected(true);
		menu("Import data for selected species into database");
		// The second dialog has the same title, so the first one is excluded from the search.
		Window second = waitForAnother(first, "Import Species");
		box(second, "Homo sapiens").setSelected(true);
		click(second, "Import");
		// The second dialog's import ends first; importing the same species from the first dialog
		// must then still succeed, and the row count stays at five.
		finished();
		click(first, "Import");
		assertEquals("Homo sapiens\nimported into DomainGraph database", finished());
		assertEquals(Arrays.asList("5"), query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMARTGENE"));
	}

	@Test
	public void informationOnInstalledDatabase() throws Exception {
		menu("Information on currently installed database");
		assertEquals("No DomainGraph database installed.", message(close(waitFor("Database Information"), "OK")));
		importSpecies("ENS_54", "Homo sapiens");
		menu("Information on currently installed database");
		String info = message(close(waitFor("Database Information"), "OK"));
		assertTrue(info, info.startsWith("DomainGraph database version: ENS_54"));
		assertTrue(info, info.contains("Homo sapiens: Ensembl _54 (") && info.contains("UniProt _15.3 ("));
		assertTrue(info, info.contains("DDI 2.0 (13 entries)") && info.contains(dbDir.getPath()));
	}

	@Test
	public void installDifferentVersion() throws Exception {
		importSpecies("ENS_54", "Homo sapiens");
		menu("Install different database version for current species");
		Window w = waitFor("Install Different Database Version");
		select(w, "ENS_55");
		click(w, "OK");
		assertEquals("Homo sapiens\nimported into DomainGraph database", finished());
		// Rows are sorted by species and dataset and come back as one flat list of species and
		// version pairs.
		assertEquals(Arrays.asList("DB", "ENS_55", "Homo sapiens", "_55", "Homo sapiens", "_15.4"),
				query("SELECT SPECIES, VERSION FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' ORDER BY SPECIES, DATASET"));
		assertEquals(Arrays.asList("Sample adaptor protein B, long form"),
				query("SELECT DESCRIPTION FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE UNIPROTACC = 'P00002'"));
	}

	@Test
	public void removeSpeciesOwnDataAndDatabase() throws Exception {
		importSpecies("ENS_54", "Homo sapiens", "Saccharomyces cerevisiae");
		menu("Remove selected species from database");
		Window w = waitFor("Remove Species");
		box(w, "Homo sapiens").setSelected(true);
		click(w, "Remove");
		assertEquals("Homo sapiens\nremoved from DomainGraph database.", message(close(waitFor("Completed"), "OK")));
		assertEquals(Arrays.asList("4932"), query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.SPECIES2GENE"));
		// The named index must still exist after the species is removed.
		assertEquals(Arrays.asList("INDEX39"), query("SELECT CONGLOMERATENAME FROM SYS.SYSCONGLOMERATES WHERE CONGLOMERATENAME = 'INDEX39'"));

		// Creates the user table so that removing the own database has something to delete.
		new Database(1).update("CREATE TABLE USERDATA.USERTABLES (TABLENAME VARCHAR(100), TABLEVERSION VARCHAR(20))");
		File userdata = new File(dbDir, "DomainGraphDB3.01/USERDATA");
		menu("Remove own Exon Array database");
		click(waitFor("Remove Database"), "Yes");
		assertEquals("Own Exon Chip database removed.", message(close(waitFor("Completed"), "OK")));
		assertFalse(userdata.exists());

		menu("Remove complete DomainGraph database");
		click(waitFor("Remove Database"), "Yes");
		assertEquals("DomainGraph database removed.", message(close(waitFor("Completed"), "OK")));
		assertFalse(new File(dbDir, "DomainGraphDB3.01/DOMAINGRAPH").exists());
		assertFalse(new File(CytoscapeInit.getConfigVersionDirectory(), "DGDatabase3.01.props").exists());
	}

	@Test
	public void registration() throws Exception {
		menu("Start DomainGraph");
		// An earlier test in the same run may already have accepted the licence, so either dialog
		// can come first.
		Window w = waitFor("License Agreement", "Optional Registration");
		if (title(w).equals("License Agreement")) {
			click(w, "I agree");
			w = waitFor("Optional Registration");
		}
		click(w, "OK");
		Window form = waitFor("Registration");
		String[] labels = { "First Name", "Last Name", "Institute", "Country", "E-mail" };
		// The country is a single space, which the form rejects as unfilled.
		String[] values = { "Ada", "Lovelace", "Sample Institute", " ", "ada@institute.example" };
		for (int i = 0; i != 5; i++)
			field(form, labels[i]).setText(values[i]);
		click(form, "Register");
		assertEquals("Please fill in all fields.", message(close(waitFor("Information"), "OK")));
		field(form, "Country").setText("Sampleland");
		click(form, "Register");
		assertTrue(message(close(waitFor("Information"), "OK")).startsWith("Thank you for registering!"));
		close(waitFor("Error"), "OK"); // no database yet: "Before using DomainGraph, you have to create the database!"
		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(
				new FileInputStream(new File(CytoscapeInit.getConfigVersionDirectory(), "RegDG.dat")))));
		String[] line = in.readLine().split("\t");
		in.close();
		// The first four tab-separated fields are the last name, institute, country and e-mail,
		// and the line has five fields in total.
		assertEquals(Arrays.asList("Lovelace", "Sample Institute", "Sampleland", "ada@institute.example"), Arrays.asList(line).subList(0, 4));
		assertEquals(5, line.length);
	}

	@Test
	public void importsOfflineShowWarning() throws Exception {
		final ArrayList<Throwable> crashes = new ArrayList<Throwable>();
		// Collects exceptions left uncaught on any thread during the offline imports.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		// Binds and then closes a socket to get a local port with nothing listening on it, so
		// connections to it fail.
		ServerSocket s = new ServerSocket(0);
		System.setProperty("dg.url", "http://127.0.0.1:" + s.getLocalPort() + "/");
		s.close();
		try {
			for (String item : new String[] { "Import complete data into database", "Import data for selected species into database" }) {
				Window w = start(item);
				assertEquals("Warning", title(w));
				assertTrue(message(close(w, "OK")).startsWith("You need an internet connection for installing the database"));
				SwingUtilities.invokeAndWait(() -> {}); // the menu action has ended
			}
		} finally {
			// The handler is reset even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	// ---- helpers: the user's steps ----

	/** Imports the species from one version through the menu. */
	void importSpecies(String version, String... species) throws Exception {
		Window w = start("Import data for selected species into database");
		select(w, version);
		for (String sp : species)
			box(w, sp).setSelected(true);
		click(w, "Import");
		finished();
	}

	/**
	 * Chooses an import item and passes the licence agreement and the folder choice if they show;
	 * returns the next window.
	 */
	Window start(String item) throws Exception {
		menu(item);
		// Handles the licence and folder dialogs in whatever order they come and returns the first
		// other dialog.
		while (true) {
			Window w = waitFor("License Agreement", "Choose database folder", "Select Database Version", "Import Species", "Warning");
			if (title(w).equals("License Agreement")) {
				click(w, "I agree");
				click(waitFor("Optional Registration"), "Skip");
			} else if (title(w).equals("Choose database folder")) {
				click(w, "Continue");
				final JFileChooser chooser = (JFileChooser) all(waitFor("Database Folder Selection"), JFileChooser.class).get(0);
				// The chooser is set and approved on the event thread while this thread goes on
				// waiting.
				SwingUtilities.invokeLater(() -> {
					chooser.setSelectedFile(dbDir);
					chooser.approveSelection();
				});
			} else {
				return w;
			}
			// Waits until the handled dialog is hidden, so the next waitFor does not find it
			// again.
			while (w.isShowing())
				Thread.sleep(50);
		}
	}

	/** Waits for the import to end and returns its final message. */
	String finished() throws Exception {
		Window w = waitFor("Completed", "Error", "Warning");
		String text = message(close(w, "OK"));
		// The text is the assertion message, so a failure shows the Error or Warning text.
		assertEquals(text, "Completed", title(w));
		return text;
	}

	/** Opens the plug-in's database menu (its listener updates the items) and clicks an item. */
	static void menu(final String text) throws Exception {
		// invokeLater lets the caller return while the clicked item may still be showing a modal
		// dialog, which the caller then finds with waitFor.
		SwingUtilities.invokeLater(() -> {
			JMenu dg = (JMenu) find(Cytoscape.getDesktop().getCyMenus().getOperationsMenu().getMenuComponents(), "DomainGraph");
			JMenu db = (JMenu) find(dg.getMenuComponents(), "Manage DomainGraph database");
			// Selecting the submenu fires its listener before the item is looked up; the item is
			// searched in the database submenu first, then in the DomainGraph menu.
			db.setSelected(true);
			JMenuItem item = (JMenuItem) find(db.getMenuComponents(), text);
			if (item == null)
				item = (JMenuItem) find(dg.getMenuComponents(), text);
			db.setSelected(false);
			item.doClick();
		});
	}

	/** Changes the database path to {@code dir} through the plug-in's menu; returns the message shown. */
	static String changePath(final File dir) throws Exception {
		menu("Change path to database");
		click(waitFor("Change database path"), "Continue");
		final JFileChooser chooser = (JFileChooser) all(waitFor("Database Folder Selection"), JFileChooser.class).get(0);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		return message(close(waitFor("Information"), "OK"));
	}

	/**
	 * Returns the first menu item, JMenu included, whose text matches exactly, or null when there
	 * is none.
	 */
	static Component find(Component[] items, String text) {
		for (Component c : items)
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return c;
		return null;
	}

	/** The first showing dialog with one of the titles (60 s at most). */
	static Window waitFor(String... titles) throws Exception {
		return waitForAnother(null, titles);
	}

	/** As waitFor, for a window other than {@code other} (a second dialog with the same title). */
	static Window waitForAnother(Window other, String... titles) throws Exception {
		// 1200 rounds of 50 ms give the 60-second limit.
		for (int i = 0; i != 1200; i++) {
			for (Window w : Window.getWindows())
				if (w != other && w.isShowing() && Arrays.asList(titles).contains(title(w)))
					return settled(w);
			Thread.sleep(50);
		}
		fail("no window " + Arrays.toString(titles));
		return null;
	}

	/**
	 * A window counts as showing while the thread that shows it still holds the tree lock and sets
	 * it up (a file dialog's peer sets its own folder and file name then), and a modal dialog
	 * hidden before its show() has made its secondary loop is gone while that thread waits for
	 * ever. This waits until the window is set up and, for a modal dialog, the loop is made.
	 */
	static Window settled(Window w) throws Exception {
		// The empty block returns only once no other thread holds the window's tree lock.
		synchronized (w.getTreeLock()) {
		}
		// Reads Dialog's private secondaryLoop field, which is set once a modal show has created
		// its loop; waits up to 6000 rounds of 10 ms.
		Field loop = Dialog.class.getDeclaredField("secondaryLoop");
		loop.setAccessible(true);
		for (int i = 0; i != 6000 && w.isShowing() && ((Dialog) w).isModal() && loop.get(w) == null; i++)
			Thread.sleep(10);
		return w;
	}

	static String title(Window w) {
		// Windows that are not dialogs get an empty title, so they never match a title searched
		// for.
		return w instanceof Dialog ? ((Dialog) w).getTitle() : "";
	}

	static void click(Window w, final String button) {
		for (final Component c : all(w, AbstractButton.class))
			if (button.equals(((AbstractButton) c).getText())) {
				// Only the first button with the text is clicked, and the click runs later on the
				// event thread.
				SwingUtilities.invokeLater(() -> ((AbstractButton) c).doClick());
				return;
			}
		fail("no button " + button + " in " + title(w));
	}

	/** Clicks the button and waits until the dialog is gone (its message stays readable). */
	static Window close(Window w, String button) throws Exception {
		// The message is stored before the click, because a closed pane no longer holds it.
		if (!all(w, JOptionPane.class).isEmpty())
			closed.put(w, message(w));
		click(w, button);
		while (w.isShowing())
			Thread.sleep(50);
		return w;
	}

	/** The message of an option pane; a closed pane loses its content, so close() keeps it. */
	static String message(Window w) {
		ArrayList<Component> panes = all(w, JOptionPane.class);
		// String.valueOf turns the message object into text; a window without a pane falls back to
		// the stored copy, or null.
		return panes.isEmpty() ? closed.get(w) : String.valueOf(((JOptionPane) panes.get(0)).getMessage());
	}

	/** The text field in the row of the label. */
	static JTextField field(Window w, String label) {
		Component l = null;
		for (Component c : all(w, JLabel.class))
			if (label.equals(((JLabel) c).getText()))
				l = c;
		// The label's vertical middle in window coordinates; the text field whose middle is
		// nearest to it wins, and the strict comparison keeps the first field found on a tie. For
		// example, with the label at y = 40 and fields at 38 and 70, the field at 38 is chosen.
		int y = SwingUtilities.convertPoint(l, 0, l.getHeight() / 2, w).y;
		JTextField nearest = null;
		for (Component c : all(w, JTextField.class))
			if (nearest == null || Math.abs(SwingUtilities.convertPoint(c, 0, c.getHeight() / 2, w).y - y)
					< Math.abs(SwingUtilities.convertPoint(nearest, 0, nearest.getHeight() / 2, w).y - y))
				nearest = (JTextField) c;
		return nearest;
	}

	static JCheckBox box(Window w, String text) {
		for (Component c : all(w, JCheckBox.class))
			if (text.equals(((JCheckBox) c).getText()))
				return (JCheckBox) c;
		return null;
	}

	/**
	 * Sets the first combo box of the window in component-tree order.
	 */
	static void select(Window w, String item) {
		((JComboBox) all(w, JComboBox.class).get(0)).setSelectedItem(item);
	}

	static ArrayList<Component> all(Container c, Class<?> type) {
		ArrayList<Component> found = new ArrayList<Component>();
		// Depth-first: each child is added before its own descendants, which gives the tree order
		// the index-based helpers depend on.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static ArrayList<String> query(String sql) throws Exception {
		// Each call opens its own connection and closes it in finally, even when the query fails;
		// the values come back as one flat list with the columns of each row in order.
		Database db = new Database("test");
		try {
			return db.query(sql);
		} finally {
			db.conn.close();
		}
	}
}
