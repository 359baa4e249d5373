/*
 * Builds a non-modal dialog with two tabs whose combo boxes list the user tables recorded in
 * USERDATA.USERTABLES, filtered by type: expression and p-value on the first tab, AltAnalyze on
 * the second. Each Import button picks a file and runs importFile on a worker thread. importFile
 * derives a free table name, creates the table, batch-inserts the parsed lines and adds the
 * catalogue row. On success the event thread refills the combos and selects the new table. checkOk
 * enables OK only when the visible tab has something to choose. The static column helpers are also
 * used by AltAnalyzeStartTable.
 */
package brataRa;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog of "Integrate Affymetrix exon expression data". It imports the user's tab-delimited files
 * (expression, p-value, AltAnalyze results) into the USERDATA database, lists the imported tables
 * in its two tabs and hands the chosen ones to AffySubmit.
 */
public class Affymetrix {

	JDialog frame;
	JTabbedPane tab;
	/**
	 * The three combos are filled by fillCombos from the catalogue; AffySubmit is given the combos
	 * themselves, so it can read whatever is selected when OK is pressed.
	 */
	JComboBox expr;
	JComboBox pval;
	JComboBox aa;
	/**
	 * Stored as TABLEVERSION for AltAnalyze imports only; a blank entry is stored as "unknown".
	 */
	JTextField version;
	JButton ok;
	/**
	 * Stays null if the constructor's connection fails; fillCombos then catches the failing
	 * queries and the combos stay empty.
	 */
	Database db;

	public Affymetrix() {
		// The thresholds stay 0.0 until the Options dialog is confirmed; the shown defaults are
		// used until then.
		if(AffyOptions.getExonExpr() == 0 && AffyOptions.getDomainExpr() == 0 && AffyOptions.getGenExpr() == 0 && AffyOptions.getThresExpr() == 0){
			AffyOptions.setExonExpr(50.0);
			AffyOptions.setDomainExpr(75.0);
			AffyOptions.setGenExpr(50.0);
			AffyOptions.setThres(0.05);
		}
		// A failed connection is only printed, and the dialog still opens.
		try{
			db = new Database(1);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Non-modal, so the Cytoscape desktop stays usable while the dialog is open.
		frame = new JDialog(Cytoscape.getDesktop(), "Affymetrix Exon Array Data", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		tab = new JTabbedPane();
		expr = new JComboBox();
		pval = new JComboBox();
		aa = new JComboBox();
		version = new JTextField("unknown", 8);
		JLabel title = new JLabel("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Affymetrix Exon Array Data Integration</b></p></html>");
		JLabel l1 = new JLabel("Expression table:");
		JLabel l2 = new JLabel("P-value table:");
		JLabel l3 = new JLabel("AltAnalyze table:");
		JLabel l4 = new JLabel("Ensembl version of the AltAnalyze file to import:");
		JButton b1 = new JButton("Import file...");
		// The string each Import carries becomes the TABLETYPE in the catalogue, the same value
		// fillCombos filters on.
		b1.addActionListener(new Import("EXPR"));
		JButton b2 = new JButton("Import file...");
		b2.addActionListener(new Import("PVAL"));
		JButton b3 = new JButton("Import file...");
		b3.addActionListener(new Import("AA"));

		JPanel p1 = new JPanel();
		GroupLayout l = new GroupLayout(p1);
		p1.setLayout(l);
		l.setAutocreateGaps(true);
		l.setAutocreateContainerGaps(true);
		l.setHorizontalGroup(l.createSequentialGroup()
				.add(l.createParallelGroup(GroupLayout.LEADING).add(l1).add(l2))
				.add(l.createParallelGroup(GroupLayout.LEADING).add(expr, 0, 200, Short.MAX_VALUE).add(pval, 0, 200, Short.MAX_VALUE))
				.add(l.createParallelGroup(GroupLayout.LEADING).add(b1).add(b2)));
		l.setVerticalGroup(l.createSequentialGroup()
				.add(l.createParallelGroup(GroupLayout.BASELINE).add(l1).add(expr).add(b1))
				.add(l.createParallelGroup(GroupLayout.BASELINE).add(l2).add(pval).add(b2)));
		tab.addTab("Expression and p-values", p1);

		JPanel p2 = new JPanel();
		l = new GroupLayout(p2);
		p2.setLayout(l);
		l.setAutocreateGaps(true);
		l.setAutocreateContainerGaps(true);
		l.setHorizontalGroup(l.createParallelGroup(GroupLayout.LEADING)
				.add(l.createSequentialGroup().add(l3).add(aa, 0, 200, Short.MAX_VALUE).add(b3))
				.add(l.createSequentialGroup().add(l4).add(version, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		l.setVerticalGroup(l.createSequentialGroup()
				.add(l.createParallelGroup(GroupLayout.BASELINE).add(l3).add(aa).add(b3))
				.add(l.createParallelGroup(GroupLayout.BASELINE).add(l4).add(version)));
		tab.addTab("AltAnalyze", p2);

		JButton options = new JButton("Options");
		options.addActionListener(new AffyOptions());
		ok = new JButton("OK");
		ok.addActionListener(new AffySubmit(expr, pval, aa, frame, tab));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		// Switching tabs changes which combos OK depends on, so its state is rechecked.
		tab.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				checkOk();
			}
		});
		JSeparator sep = new JSeparator();

		l = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(l);
		l.setHorizontalGroup(l.createParallelGroup(GroupLayout.LEADING)
				.add(l.createSequentialGroup().addContainerGap().add(title))
				.add(tab)
				.add(sep)
				.add(l.createSequentialGroup().addContainerGap().add(options)
						.addPreferredGap(LayoutStyle.RELATED, 80, Short.MAX_VALUE)
						.add(ok).addPreferredGap(LayoutStyle.RELATED).add(cancel).addContainerGap()));
		l.setVerticalGroup(l.createSequentialGroup()
				.addContainerGap().add(title)
				.addPreferredGap(LayoutStyle.RELATED).add(tab)
				.addPreferredGap(LayoutStyle.RELATED).add(sep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(l.createParallelGroup(GroupLayout.BASELINE).add(options).add(ok).add(cancel))
				.addContainerGap());
		// Must run after ok is created, because fillCombos ends with checkOk, which enables or
		// disables it.
		fillCombos();
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Lists the imported tables of each type in its combo box; without a catalogue they stay empty.
	 */
	void fillCombos(){
		String[] types = {"EXPR", "PVAL", "AA"};
		JComboBox[] boxes = {expr, pval, aa};
		for(int i = 0; i != 3; i++){
			// Cleared first so a refill after an import does not list tables twice.
			boxes[i].removeAllItems();
			try{
				// Before the first import the catalogue table may not exist; the failing query is
				// caught and leaves the box empty.
				ArrayList<String> names = db.query("SELECT TABLENAME FROM USERDATA.USERTABLES WHERE TABLETYPE = ? ORDER BY TABLENAME", types[i]);
				for(int k = 0; k != names.size(); k++){
					boxes[i].addItem(names.get(k));
				}
			}
			catch(Exception e){}
		}
		checkOk();
	}

	// AffySubmit reads the selected items of the current tab, so OK waits until they exist.
	void checkOk(){
		// Tab 0 needs both an expression and a p-value table; tab 1 needs only an AltAnalyze
		// table.
		if(tab.getSelectedIndex() == 0){
			ok.setEnabled(expr.getItemCount() > 0 && pval.getItemCount() > 0);
		}
		else{
			ok.setEnabled(aa.getItemCount() > 0);
		}
	}

	/**
	 * Imports a file as a new table USERDATA.<NAME> of the given type (EXPR, PVAL or AA) and lists it
	 * in USERDATA.USERTABLES, all in one transaction: a line that does not parse rolls everything
	 * back and is reported in the exception's message. Returns the table name.
	 */
	String importFile(File f, String type, String tableVersion, Progress pr) throws Exception {
		Connection conn = db.getConn();
		// The catalogue's own name is reserved, so an import never creates a table called
		// USERTABLES.
		HashSet taken = new HashSet();
		taken.add("USERTABLES");
		try{
			// A failing query is taken to mean the catalogue is missing, and it is created before
			// the first import continues.
			taken.addAll(db.query("SELECT TABLENAME FROM USERDATA.USERTABLES"));
		}
		catch(SQLException e){
			db.update("CREATE TABLE USERDATA.USERTABLES(TABLENAME VARCHAR(128), TABLEVERSION VARCHAR(20), TABLETYPE VARCHAR(10))");
		}
		// Example: "my-data.v2.txt" loses its last extension, becoming "MY_DATA_V2"; "2010
		// exp.csv" becomes "2010_EXP" and then "T2010_EXP". ".hidden" keeps its leading dot
		// because the dot is at index 0, and it ends as "T_HIDDEN".
		String base = f.getName();
		if(base.lastIndexOf('.') > 0){
			base = base.substring(0, base.lastIndexOf('.'));
		}
		base = base.toUpperCase().replaceAll("[^A-Z0-9_]", "_");
		if(!base.matches("[A-Z].*")){
			base = "T" + base;
		}
		// The cut to 100 characters leaves room for a "_N" suffix inside the VARCHAR(128) name
		// column.
		if(base.length() > 100){
			base = base.substring(0, 100);
		}
		String name = base;
		// If MY_DATA is taken, the loop tries MY_DATA_2, MY_DATA_3 and so on until a name is free.
		for(int i = 2; taken.contains(name); i++){
			name = base + "_" + i;
		}
		// The name is concatenated into the CREATE and INSERT statements because identifiers
		// cannot be bound as parameters, so only this pattern may pass.
		if(!name.matches("[A-Z][A-Z0-9_]*")){
			throw new Exception("Invalid table name " + name);
		}

		BufferedReader in = new BufferedReader(new FileReader(f));
		// The caller's auto-commit mode is saved and restored in finally; it is off meanwhile so
		// the rows and the catalogue row commit together.
		boolean autoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		try{
			// The first line is treated as a header and never inserted.
			String line = in.readLine();
			if(line == null){
				throw new Exception("The file is empty.");
			}
			// column positions of probeset id, then value(s), in the file
			int[] cols = {0, 1};
			PreparedStatement ps;
			// AltAnalyze files are mapped by header names and need all four columns; other files
			// use columns 0 and 1 as they stand.
			if(type.equals("AA")){
				cols = altAnalyzeColumns(line);
				for(int j = 0; j != ALTANALYZE.length; j++){
					if(cols[j] < 0){
						throw new Exception("The header has no column " + ALTANALYZE[j] + ".");
					}
				}
				conn.createStatement().execute("CREATE TABLE USERDATA." + name + "(PROBESET_ID INT, GENE VARCHAR(40), REGULATED INT, SPLICING_INDEX DOUBLE)");
				ps = conn.prepareStatement("INSERT INTO USERDATA." + name + " VALUES (?, ?, ?, ?)");
			}
			else{
				// EXPR gets an EXPR column; any other type gets PVALUE.
				conn.createStatement().execute("CREATE TABLE USERDATA." + name + "(PROBESET_ID INT, " + (type.equals("EXPR") ? "EXPR" : "PVALUE") + " DOUBLE)");
				ps = conn.prepareStatement("INSERT INTO USERDATA." + name + " VALUES (?, ?)");
			}
			// Counts characters plus one per line ending for the progress bar. This is only an
			// estimate of f.length(), since CRLF endings and multi-byte characters count
			// differently.
			long read = line.length() + 1;
			// The line counter includes the header and blank lines, so error messages match the
			// line number in an editor.
			int n = 1;
			int rows = 0;
			while((line = in.readLine()) != null){
				n++;
				read += line.length() + 1;
				if(line.trim().length() == 0){
					continue;
				}
				// split drops trailing empty fields, so a missing last value raises an index
				// error; it is caught below along with number errors.
				String[] s = line.split("\t");
				try{
					if(type.equals("AA")){
						bindAltAnalyze(ps, s, cols);
					}
					else{
						ps.setInt(1, Integer.parseInt(s[cols[0]].trim()));
						ps.setDouble(2, Double.parseDouble(s[cols[1]].trim()));
					}
				}
				catch(RuntimeException e){
					// The outer catch rolls back and rethrows this message, which the Import
					// thread shows to the user.
					throw new Exception("Line " + n + " cannot be read:\n" + line.replace('\t', ' '));
				}
				ps.addBatch();
				rows++;
				// Batches are sent every 5000 rows to bound memory. Example: after 300000 of
				// 1200000 bytes the bar shows 25. Math.max guards against a zero file length.
				if(rows % 5000 == 0){
					ps.executeBatch();
					if(pr != null){
						pr.setValue((int) (read * 100 / Math.max(1, f.length())));
					}
				}
			}
			// A file that has only a header, or only blank lines after it, is rejected.
			if(rows == 0){
				throw new Exception("The file holds no data lines.");
			}
			// Sends the last, partial batch.
			ps.executeBatch();
			ps = conn.prepareStatement("INSERT INTO USERDATA.USERTABLES VALUES (?, ?, ?)");
			ps.setString(1, name);
			ps.setString(2, tableVersion);
			ps.setString(3, type);
			ps.executeUpdate();
			conn.commit();
		}
		catch(Exception e){
			// Any failure, including the line error above, undoes the whole import.
			conn.rollback();
			throw e;
		}
		finally{
			conn.setAutoCommit(autoCommit);
			in.close();
		}
		return name;
	}

	/** The columns of an AltAnalyze results file, in the order of its table. */
	static final String[] ALTANALYZE = {"probeset_id", "gene", "regulated", "splicing_index"};

	/** The positions of the AltAnalyze columns in the header line, -1 for a missing one. */
	static int[] altAnalyzeColumns(String header){
		// Names match case-insensitively after trimming; if a name repeats, the last one wins.
		// Example: "Gene\tprobeset_id\tx\tsplicing_index\tregulated" gives {1, 0, 4, 3}.
		String[] head = header.split("\t");
		int[] cols = {-1, -1, -1, -1};
		for(int i = 0; i != head.length; i++){
			for(int j = 0; j != ALTANALYZE.length; j++){
				if(head[i].trim().equalsIgnoreCase(ALTANALYZE[j])){
					cols[j] = i;
				}
			}
		}
		return cols;
	}

	/** Binds the probeset id, gene, regulated flag and splicing index of an AltAnalyze line. */
	static void bindAltAnalyze(PreparedStatement ps, String[] s, int[] cols) throws SQLException{
		// A non-numeric id, regulated flag or index, or a short line, throws a RuntimeException.
		// importFile turns it into a line message; AltAnalyzeStartTable lets it propagate.
		ps.setInt(1, Integer.parseInt(s[cols[0]].trim()));
		ps.setString(2, s[cols[1]].trim());
		ps.setInt(3, Integer.parseInt(s[cols[2]].trim()));
		ps.setDouble(4, Double.parseDouble(s[cols[3]].trim()));
	}

	/**
	 * The file chooser runs on the event thread, and the import runs on a worker thread.
	 */
	private class Import implements ActionListener {

		String type;

		Import(String type){
			this.type = type;
		}

		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			if(chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION){
				return;
			}
			final File f = chooser.getSelectedFile();
			// Only AltAnalyze imports record the typed Ensembl version.
			final String tableVersion = type.equals("AA") && version.getText().trim().length() > 0 ? version.getText().trim() : "unknown";
			final Progress pr = new Progress(type.equals("AA") ? "Reading AltAnalyze file..." : "Reading file...");
			pr.changeLabelAffy("Reading " + f.getName() + "...");
			pr.openProgress();
			// The worker keeps the dialog responsive. Its result goes back through invokeLater, so
			// the combos and message dialogs are touched only on the event thread.
			new Thread(){
				public void run(){
					String name = null;
					String error = null;
					try{
						name = importFile(f, type, tableVersion, pr);
					}
					catch(Exception ex){
						error = ex.getMessage();
					}
					// The result and the error are copied into finals for the inner Runnable.
					final String table = name;
					final String message = error;
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							pr.closeProgress();
							if(message != null){
								JOptionPane.showMessageDialog(frame, "The file was not imported.\n" + message, "Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							// The combos are refilled first so the new table exists as an item
							// before it is selected.
							fillCombos();
							(type.equals("EXPR") ? expr : type.equals("PVAL") ? pval : aa).setSelectedItem(table);
						}
					});
				}
			}.start();
		}
	}
}
