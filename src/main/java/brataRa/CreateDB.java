/*
 * Runs the download stage of a local database install for twelve fixed species, either all of them
 * or a chosen subset. actionPerformed reads the installed species, then either fills the full
 * species list and opens a version picker (completeDB), or gets the allowed versions from
 * findVersions and opens a species picker (showDialog). Both pickers end in DownloadData.getData.
 * getData fetches an index and a versions file into DG_tmp, stores the versions and a file count
 * in static fields, trims the index to the chosen species and hands over to
 * DatabaseCreation.start. findVersions must fill dbV before either dialog builds its version combo
 * box.
 */
package brataRa;

import cytoscape.Cytoscape;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Serves as the menu listener; one instance keeps the dialog, its check boxes and the version list
 * from actionPerformed until the button handlers it installs are clicked.
 */
public class CreateDB implements ActionListener{
	/**
	 * The open dialog, either the version picker or the species picker; every Cancel and OK
	 * handler disposes it and sets it back to null.
	 */
	JDialog frame;
    private JCheckBox arabidopsis;
    private JCheckBox celegans;
    private JCheckBox drerio;
    private JCheckBox drosophila;
    private JCheckBox ecoli;
    private JCheckBox gallus;
    private JCheckBox human;
    private JCheckBox mouse;
    private JCheckBox pfalciparum;
    private JCheckBox rat;
    private JCheckBox spombe;
    private JCheckBox yeast;
    private JSeparator jSeparator1;
    private JLabel label;
    private JLabel dbLabel;
    private JButton ok;
    private JButton cancel;
    private JComboBox dbVersion;
    /**
     * Species chosen for download; getData reads it to filter the index. It is static, so one list
     * is shared by every instance and the last setter wins. It is the same list object as species,
     * not a copy.
     */
    private static ArrayList selectedSpecies;
    /**
     * Species names as shown on the check boxes. With spaces removed, these names also serve as
     * file-name prefixes, e.g. "Mus musculus" matches files starting with "Musmusculus".
     */
    ArrayList<String> species = new ArrayList<String>();
    /**
     * Species names already recorded as installed, without the 'all' and 'DB' marker rows. It
     * stays an empty list if the database cannot be opened or queried.
     */
    ArrayList installed = new ArrayList();
    /**
     * Tool versions parsed from versions.txt.gz by getData; they are static, so they outlive the
     * dialog objects that set them.
     */
    private static String uniprotVersion, ensemblVersion;
    /**
     * Number of files the installer is to fetch. For a complete import it is every index line; for
     * a subset it is the matching lines plus three shared files. It is a double because getData
     * counts in doubles.
     */
    private static double numFiles;
    private static String pfamVersion;
    private static String ddiVersion;
    /**
     * Server directory name of the database version picked in a dialog; getData sets it before any
     * download starts.
     */
    private static String selectedDB;
    /**
     * Maps each species name to its check box, so names from installed can be matched to boxes;
     * mapSpecies fills it.
     */
    HashMap<String,JCheckBox> sp = new HashMap<String,JCheckBox>();
    Database db;
    /**
     * Versions offered in the combo boxes, filled by findVersions. It keeps its earlier value when
     * the server cannot be reached, which is why callers test it for null.
     */
    String[] dbV;
    private JButton cancel2;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSeparator jS1;
    private JButton ok2;
	
	/**
	 * Handles both menu actions: the "complete" command imports all twelve species, and any other
	 * command opens the species picker. The installed list is read first so that showDialog can
	 * lock species that are already present.
	 */
	public void actionPerformed(ActionEvent event){
		try {
			//Create database object to connect to the database
			db = new Database();
			db.getConn();
			try{
				//Check if species have already been imported. 'all' signifies a complete import, 'DB' to save the database version
				installed = db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
			}
			catch(SQLException e){}
		} catch (Exception e) {}
		if(event.getActionCommand().equals("complete")){//Download the complete database
			//Create list of all species to import
			species.add("Arabidopsis thaliana");
			species.add("Caenorhabditis elegans");
			species.add("Drosophila melanogaster");
			species.add("Danio rerio");
			species.add("Escherichia coli");
			species.add("Gallus gallus");
			species.add("Homo sapiens");
			species.add("Mus musculus");
			species.add("Plasmodium falciparum");
			species.add("Rattus norvegicus");
			species.add("Saccharomyces cerevisiae");
			species.add("Schizosaccharomyces pombe");
			// getData skips the species filter on the complete path, so this full list matters
			// only to code that calls getSelectedSpecies.
			setSelectedSpecies(species);
			try {
				// The connection is shut down here because findVersions in "complete" mode never
				// queries the database; it only asks the server.
				db.shutdowndg();
			} catch (Exception e) {}
			//Download datafiles and start database installation
			completeDB();
		}
		else{
			//Check which version of the database will be imported
			findVersions("selected");
			// Stops when findVersions produced no list; in that case it has already shown the
			// offline warning.
			if(dbV == null) return;
			//Choose species that will be imported
			showDialog();
		}
	}
	
	/**
	 * The warning shown when the server cannot be reached, with the instructions for copying the
	 * database from another computer.
	 */
	static void offline(){
		// Shown whenever a server request fails, including any IOException raised while getData
		// downloads.
		JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"" +
				"You need an internet connection for installing the database\n" +
				"Alternatively, you can copy the database folder from another computer:\n\n" +
				"1. You first have to install the database on a computer that is connected to the internet.\n" +
				"2. Once you have installed the database, you can copy it to any other machine as follows:\n" +
				"3. Copy the database directory (the folder that you chose for the database) to the non-connected machine.\n" +
				"4. Example: You installed the database to 'C:\\Cytoscape\\Database\\' on the internet computer.\n" +
				"5. You copy the 'Database' folder anywhere to the non-internet computer.\n" +
				" 6. Go to the plugins menu, select DomainGraph -> Manage DomainGraph database -> Change path to database.\n" +
				"7. Choose the 'Database' directory as new path.\n" +
				"8. The database can now be used on your non-internet computer.\n", "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Fills dbV with the versions the user may pick. In "selected" mode a version already stored
	 * under species 'DB' wins, because added species must match the installed version. In any
	 * other mode, or when none is stored, the list comes from the server, one version per line. If
	 * the server cannot be opened, it returns without touching dbV.
	 */
	private void findVersions(String mode){
		ArrayList dbAvail = new ArrayList();
		ArrayList versions = new ArrayList();
		//Check if the version of the database has already been saved. If the user is importing more species, the same version
		//needs to be chosen
		if(mode.equals("selected")){
			// The connection is shut down on both success and failure, because the rest of this
			// path works only over HTTP.
			try{
				dbAvail = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE species = 'DB'");
				db.shutdowndg();
			}
			catch(SQLException e){
				try{
					db.shutdowndg();
				}
				catch(SQLException e2){}
			}
		}
		//If a version has not been chosen, find all available versions on the server
		if(dbAvail.size() == 0){
			URLConnection urlCon = null;
			BufferedReader nameFile = null;
            try {
            	// The version list comes from readDirs.php under the DB_Input folder for
            	// DGMenu.version; each line of its reply becomes one entry of dbV.
            	URL url = new URL(DGMenu.getInternalExternalURL() + "DB_Input"+DGMenu.version +"/readDirs.php");
                urlCon = url.openConnection();
            	urlCon.setDoOutput(true);
            	urlCon.setDoInput(true);
            	urlCon.setUseCaches(false);
           	
                nameFile = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            }
            catch(Exception e){
            	//Internet connection unavailable, show installation instructions for database installation on a non-online computer
            	offline();
            	e.printStackTrace();
            	return;
        	}
            //Save versions to list
            String str = "";
            try{
	            // A read error keeps the versions read so far; an empty reply yields a zero-length
	            // dbV, not null.
	            while ((str = nameFile.readLine()) != null)
	            	versions.add(str);
	            
	            nameFile.close();
            }
            catch (IOException e) {
				e.printStackTrace();
			}
		} 
		else{//If the database version is already known (i.e. only one database version), save it to the list using index 0
			// Only the first stored row is used, so the combo box offers exactly one choice, e.g.
			// a stored "v2" gives dbV = {"v2"}.
			versions.add(dbAvail.get(0));
		}
		//Save database versions to string array (required for combo box)
		dbV = new String[versions.size()];
		// The cast relies on both sources holding strings: lines from the server, or the value
		// returned by the query.
		for(int i=0;i!=versions.size();i++){
			dbV[i] = (String) versions.get(i);
		}
	}
	
	/**
	 * Builds and shows the version picker for a complete import; its OK handler calls getData with
	 * type "complete" and the chosen version. The dialog is non-modal, so this method returns at
	 * once and the download runs from the button handler.
	 */
	private void completeDB(){
		//Choose database version if more are available
		frame = new JDialog(Cytoscape.getDesktop(),"Select Database Version",false);
		frame.setLocation(200,200);
    	frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	frame.setResizable(true);
    	
		jLabel1 = new JLabel();
        jComboBox1 = new JComboBox();
        jLabel2 = new JLabel();
        jS1 = new JSeparator();
        cancel2 = new JButton();
        ok2 = new JButton();
        // This must run before the combo box model is set, because that model is built from the dbV
        // that this call fills.
        findVersions("complete");
        // If the server cannot be reached, the half-built dialog is never packed or shown.
        if(dbV == null) return;
        jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'>" +
			"<b>Select database version</p></b></html>");
        jComboBox1.setModel(new DefaultComboBoxModel(dbV));
        jLabel2.setText("Available database versions");

        cancel2.setText("Cancel");
        cancel2.addActionListener(
            new ActionListener(){
            	// Disposing the dialog and clearing frame ends the flow; nothing has been
            	// downloaded or written at this point.
            	public void actionPerformed(ActionEvent f){
            		frame.dispose();         
            		frame = null;
            	}
            }
        );
        ok2.setText("OK");
        ok2.addActionListener(
                new ActionListener(){
                	public void actionPerformed(ActionEvent f){
                		try{
                			String selected = (String) jComboBox1.getSelectedItem();
                    		frame.dispose();
                    		frame = null;
                    		// getData runs inside this click handler on the Swing event thread, so
                    		// the downloads and the installer start happen during the click. An
                    		// IOException from any request ends in the offline warning.
                    		new DownloadData().getData("complete", selected);
                		}
                		catch(IOException e){
                			offline();
                			e.printStackTrace();
                		}
                	}
                }
            );
        // The title is indented 60 pixels. The label and combo box share a baseline row above the
        // separator, and OK and Cancel sit at the trailing edge below it.
        GroupLayout jPanel1Layout = new GroupLayout(frame.getContentPane());
        frame.getContentPane().setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                    	.add(60,60,60)
                        .add(jLabel1))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED, 33, Short.MAX_VALUE)
                        .add(jComboBox1, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jS1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(ok2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cancel2)
                        .addPreferredGap(LayoutStyle.RELATED)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            	
                .addContainerGap()
                .add(jLabel1)
                
                .add(28, 28, 28)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jS1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ok2)
                    .add(cancel2))
                .addContainerGap())
        );
        // pack sizes the dialog from the preferred sizes the layout computes, before it becomes
        // visible.
        frame.pack();
        frame.setVisible(true);
	}
	
	/**
	 * Must run after the check boxes are created, because it stores the current box objects;
	 * called earlier, it would map every name to null. The keys must equal the names stored in the
	 * INSTALLED table, or showDialog cannot find the boxes.
	 */
	private void mapSpecies(){
		sp.put("Arabidopsis thaliana", arabidopsis);
    	sp.put("Caenorhabditis elegans", celegans);
    	sp.put("Drosophila melanogaster", drosophila);
    	sp.put("Danio rerio", drerio);
    	sp.put("Escherichia coli", ecoli);
    	sp.put("Gallus gallus", gallus);
    	sp.put("Homo sapiens", human);
    	sp.put("Mus musculus", mouse);
    	sp.put("Plasmodium falciparum", pfalciparum);
    	sp.put("Rattus norvegicus", rat);
    	sp.put("Saccharomyces cerevisiae", yeast);
    	sp.put("Schizosaccharomyces pombe", spombe);
	}
	
	/**
	 * Builds and shows the species picker. Installed species appear checked and disabled, and the
	 * Import handler collects only boxes that are both checked and enabled. A second import
	 * therefore adds only new species, using the stored version.
	 */
	private void showDialog(){
		frame = new JDialog(Cytoscape.getDesktop(),"Import Species", false);
		frame.setLocation(200,200);
    	frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	frame.setResizable(true);
    	
    	label = new JLabel();
        arabidopsis = new JCheckBox();
        celegans = new JCheckBox();
        drosophila = new JCheckBox();
        drerio = new JCheckBox();
        ecoli = new JCheckBox();
        gallus = new JCheckBox();
        human = new JCheckBox();
        mouse = new JCheckBox();
        pfalciparum = new JCheckBox();
        rat = new JCheckBox();
        yeast = new JCheckBox();
        spombe = new JCheckBox();
        jSeparator1 = new JSeparator();
        dbVersion = new JComboBox();
        // dbV holds the one stored version when species are already installed, otherwise every
        // server version; index 0 is preselected.
        dbVersion.setModel(new DefaultComboBoxModel(dbV));
        dbVersion.setSelectedIndex(0);
        dbLabel = new JLabel();
        cancel = new JButton();
        cancel.addActionListener(
	                new ActionListener(){
	                	public void actionPerformed(ActionEvent f){
	                		frame.dispose();
	                		frame = null;
	                	}
	                }
	            );
        mapSpecies();
        // Each installed name is looked up in sp, and its box is ticked and locked. The version
        // box is locked as soon as any species is installed; with zero rows the loop never runs
        // and the box stays free.
        for(int i=0;i!=installed.size();i++){//Check if some species have already been installed and mark them as disabled
        	sp.get(installed.get(i)).setSelected(true);
        	sp.get(installed.get(i)).setEnabled(false);
        	//Once species have been imported, the database version needs to stay the same
        	dbVersion.setEnabled(false);
        }
        ok = new JButton();
        ok.addActionListener(
	                new ActionListener(){
	                	public void actionPerformed(ActionEvent f){
	                		// Cleared so that each click starts from empty, for example a retry
	                		// after the no-selection error.
	                		species.clear();
	                		//Find if a species has been selected
	                		if(arabidopsis.isSelected() && arabidopsis.isEnabled())
	                			species.add(arabidopsis.getText());
	                		if(celegans.isSelected() && celegans.isEnabled())
	                			species.add(celegans.getText());
	                		if(drosophila.isSelected() && drosophila.isEnabled())
	                			species.add(drosophila.getText());
	                		if(drerio.isSelected() && drerio.isEnabled())
	                			species.add(drerio.getText());
	                		if(ecoli.isSelected() && ecoli.isEnabled())
	                			species.add(ecoli.getText());
	                		if(gallus.isSelected() && gallus.isEnabled())
	                			species.add(gallus.getText());
	                		if(human.isSelected() && human.isEnabled())
	                			species.add(human.getText());
	                		if(mouse.isSelected() && mouse.isEnabled())
	                			species.add(mouse.getText());
	                		if(pfalciparum.isSelected() && pfalciparum.isEnabled())
	                			species.add(pfalciparum.getText());
	                		if(rat.isSelected() && rat.isEnabled())
	                			species.add(rat.getText());
	                		if(yeast.isSelected() && yeast.isEnabled())
	                			species.add(yeast.getText());
	                		if(spombe.isSelected() && spombe.isEnabled())
	                			species.add(spombe.getText());
	                		// The list is published before the empty check, so even an empty
	                		// choice replaces the earlier selection.
	                		setSelectedSpecies(species);
	                		if(species.size() == 0){//If nothing has been selected, show message to user
	                			JOptionPane.showMessageDialog(Cytoscape.getDesktop(),
	                					"No species selected!\n",
	                					"Error", JOptionPane.ERROR_MESSAGE);
	                			return;
	                		}
	                		frame.dispose();
	                		frame = null;
	                		try {//Download selected files
								// The combo box value is read even when the box is disabled; in
								// that case it holds the single stored version.
								new DownloadData().getData("selected", (String) dbVersion.getSelectedItem());
							} catch (IOException e) {
								offline();
								e.printStackTrace();
							}	
	                	}
	                }
	            );
        label.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'>" +
			"<b>Select species to import</p></b></html>");

        dbLabel.setText("Choose database version");

        // Each box's text is the species name. The Import handler reads it back with getText, so
        // it must match the keys in mapSpecies and the file prefixes used in getData.
        arabidopsis.setText("Arabidopsis thaliana");
        arabidopsis.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        arabidopsis.setMargin(new Insets(0,0,0,0));

        celegans.setText("Caenorhabditis elegans");
        celegans.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        celegans.setMargin(new Insets(0,0,0,0));

        drosophila.setText("Drosophila melanogaster");
        drosophila.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        drosophila.setMargin(new Insets(0,0,0,0));

        drerio.setText("Danio rerio");
        drerio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        drerio.setMargin(new Insets(0,0,0,0));

        ecoli.setText("Escherichia coli");
        ecoli.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        ecoli.setMargin(new Insets(0,0,0,0));

        gallus.setText("Gallus gallus");
        gallus.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        gallus.setMargin(new Insets(0,0,0,0));

        human.setText("Homo sapiens");
        human.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        human.setMargin(new Insets(0,0,0,0));

        mouse.setText("Mus musculus");
        mouse.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        mouse.setMargin(new Insets(0,0,0,0));

        pfalciparum.setText("Plasmodium falciparum");
        pfalciparum.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        pfalciparum.setMargin(new Insets(0,0,0,0));
        rat.setText("Rattus norvegicus");
        rat.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        rat.setMargin(new Insets(0,0,0,0));
        yeast.setText("Saccharomyces cerevisiae");
        yeast.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        yeast.setMargin(new Insets(0,0,0,0));
        spombe.setText("Schizosaccharomyces pombe");
        spombe.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        spombe.setMargin(new Insets(0,0,0,0));

        cancel.setText("Cancel");

        ok.setText("Import");
        
        
		// Two columns of six species are paired row by row on shared baselines (Arabidopsis beside
		// Homo sapiens, and so on), with the version row, separator and buttons below.
		GroupLayout jPanel1Layout = new GroupLayout(frame.getContentPane());
        frame.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    	.add(jPanel1Layout.createSequentialGroup()
                    	.add(83, 83, 83)
                        .add(label))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap(211, Short.MAX_VALUE)
                        .add(ok)
                        .add(8, 8, 8)
                        .add(cancel))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(arabidopsis)
                            .add(celegans)
                            .add(drosophila)
                            .add(drerio)
                            .add(ecoli)
                            .add(gallus)
                            .add(dbLabel))
                        .add(59, 59, 59)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                        	.add(dbVersion, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(spombe, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(yeast)
                            .add(rat)
                            .add(pfalciparum)
                            .add(mouse)
                            .add(human))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(label)
                .add(21, 21, 21)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(arabidopsis)
                    .add(human))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(celegans)
                    .add(mouse))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(drosophila)
                    .add(pfalciparum))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(drerio)
                    .add(rat))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ecoli)
                    .add(yeast))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(gallus)
                    .add(spombe))
                .add(22, 22, 22)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dbLabel)
                    .add(dbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ok)
                    .add(cancel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        frame.pack();
		frame.setVisible(true);
	}
	
	//GET/SET METHODS
    public static void setSelectedSpecies(ArrayList species){
        // Stores the reference itself, so later changes to the caller's list show through
        // getSelectedSpecies.
        selectedSpecies = species;
    }
    
    protected static ArrayList getSelectedSpecies(){
        return selectedSpecies;
    }
    
    /**
     * Setters are public while getters are protected: any class can write these values, but only
     * this package and subclasses can read them.
     */
    public static void setUniProtVersion(String s){
        uniprotVersion = s;
    }
    
    protected static String getUniProtVersion(){
        return uniprotVersion;
    }
    
    public static void setEnsemblVersion(String s){
    	ensemblVersion = s;
    }
    
    protected static String getEnsemblVersion(){
        return ensemblVersion;
    }
    
    public static void setPfamVersion(String s){
    	pfamVersion = s;
    }
    
    protected static String getPfamVersion(){
        return pfamVersion;
    }
    
    public static void setDDIVersion(String s){
    	ddiVersion = s;
    }
    
    protected static String getDDIVersion(){
        return ddiVersion;
    }
    
    public static void setDBVersion(String s){
    	selectedDB = s;
    }
    
    protected static String getDBVersion(){
        return selectedDB;
    }
    
    public static void setNumberOfFiles(double d){
    	numFiles = d;
    }
    
    public static double getNumberOfFiles(){
        return numFiles;
    }
    
    /**
     * Downloads and prepares the file list for one database version, then hands over to
     * DatabaseCreation.
     */
    public class DownloadData{
		/**
		 * Downloads index.txt.gz and versions.txt.gz for the given version into DG_tmp, then
		 * stores the tool versions and the file count. For any type other than "complete", it
		 * rewrites the index to list only the selected species' files plus three shared files.
		 * Finally it starts DatabaseCreation with the same type. I/O errors before that hand-over
		 * propagate to the caller as IOException.
		 */
		public void getData(String type, String version) throws IOException{
			//Save the version that will be downloaded
			setDBVersion(version);
			URL url;
			URLConnection urlConnection;
			GZIPOutputStream out;
			GZIPInputStream gzipInputStream;
			
			//Download the index file listing all the datafiles to be downloaded
			url = new URL(DGMenu.getInternalExternalURL() + "DB_Input"+DGMenu.version + "/" + version +"/index.txt.gz");
			urlConnection = url.openConnection();
			    
			//Create temporary folder for storing downloaded files
			new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").mkdir();
			// The server file is decompressed while it is read and compressed again on write, so
			// the local copy is a new gzip of the same text.
			out = new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp" + File.separator 
					+ "index.txt.gz"));
			urlConnection = url.openConnection();
			gzipInputStream = null;
			        
			//Save downloaded file to temporary folder
			byte[] buf = new byte[1024];
			int len;
			long count = 0;
			try{
				// The finally block closes the output even when the request fails, so a partial
				// download still leaves a closed gzip file behind.
				gzipInputStream = new GZIPInputStream(urlConnection.getInputStream());
				while ((len = gzipInputStream.read(buf)) != -1) {
					out.write(buf, 0, len);
				    count += len;
				}
			}
			finally{
				out.close();
				if(gzipInputStream != null) gzipInputStream.close();
			}
			
			//Download file containing the version of each database used for generating the DB files
			url = new URL(DGMenu.getInternalExternalURL() + "DB_Input"+DGMenu.version + "/" + version +"/versions.txt.gz");
			urlConnection = url.openConnection();
			    
			//Output file in the temporary folder
			out = new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp" + File.separator 
					+ "versions.txt.gz"));
			urlConnection = url.openConnection();
			gzipInputStream = null;
			        
			//Save downloaded file to temporary folder
			byte[] buf2 = new byte[1024];
			int len2;
			long count2 = 0;
			try{
				gzipInputStream = new GZIPInputStream(urlConnection.getInputStream());
				while ((len2 = gzipInputStream.read(buf2)) != -1){
				    out.write(buf2, 0, len2);
				    count2 += len2;
				}
			}
			finally{
				out.close();
				if(gzipInputStream != null) gzipInputStream.close();
			}
			
			//Read the file and save the version of each database at all the variables 
			BufferedReader in3 = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(DGMenu.getDatabaseDir() 
					+ File.separator+"DG_tmp" + File.separator + "versions.txt.gz"))));
			// Each line must hold a tool name, a tab and a version. Lines starting with Ensembl,
			// UniProt or Pfam set those versions, and any other line sets the DDI version, so when
			// a name repeats the last line wins.
			String str = "";
			while ((str = in3.readLine()) != null) {			
				String[] array = str.split("\t");
                if(str.startsWith("Ensembl")){
                	setEnsemblVersion(array[1]);
                }
                else if(str.startsWith("UniProt")){
                	setUniProtVersion(array[1]);
                }
                else if(str.startsWith("Pfam")){
                	setPfamVersion(array[1]);
                }
                else{
                	setDDIVersion(array[1]);
                }
			}
			
			// Only versions.txt.gz is deleted after parsing; index.txt.gz stays in DG_tmp.
			in3.close();
			//Delete file after reading all lines
			new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp" + File.separator + "versions.txt.gz").delete();
			
			//Read the index file and save its content to a HashSet
			BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(DGMenu.getDatabaseDir() + 
					File.separator+"DG_tmp" + File.separator + "index.txt.gz"))));    
			// dim counts every line while the HashSet drops repeats, so a duplicated line raises
			// the count but not the set.
			double dim = 0;
			String str2 = "";
			HashSet fileNames = new HashSet();
			while ((str2 = in.readLine()) != null) {
				fileNames.add(str2);
                dim++;
			}
			in.close();
			
			//Set the total number of DB files
			setNumberOfFiles(dim);
			
			// For a subset import the index is rewritten in place. This works only because the
			// original was fully read into fileNames and closed above.
			if(!type.equals("complete")){//If not all species need to be imported
				double num = 0;
				//New temporary file that will only list files for the selected species (updating the count variable)
				BufferedWriter out2 = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir() + 
						File.separator+"DG_tmp" + File.separator + "index.txt.gz"))));
			
				// Names are written species by species in HashSet iteration order, not in the
				// order of the original index.
				for(int i=0;i!=selectedSpecies.size();i++){
					String species = (String) selectedSpecies.get(i);
					Iterator<String> itr = fileNames.iterator();
					while(itr.hasNext()){
						String name = itr.next();
						// A file is kept if it starts with the species name minus spaces, e.g.
						// "Rattus norvegicus" becomes "Rattusnorvegicus". For the three mammals, a
						// file that starts with ENS or contains Biomart is also kept when that
						// joined name appears anywhere in it.
						if(name.startsWith(species.replaceAll(" ", ""))){//If the name starts with the selected species, save in file
							out2.write(name+"\n");
							num++;
						}
						else if(species.equals("Homo sapiens") && (name.startsWith("ENS") || name.contains("Biomart")) &&
								name.contains("Homosapiens")){
							out2.write(name+"\n");
							num++;
						}
						else if(species.equals("Mus musculus") && (name.startsWith("ENS") || name.contains("Biomart")) &&
								name.contains("Musmusculus")){
							out2.write(name+"\n");
							num++;
						}
						else if(species.equals("Rattus norvegicus") && (name.startsWith("ENS") || name.contains("Biomart")) &&
								name.contains("Rattusnorvegicus")){
							out2.write(name+"\n");
							num++;
						}
					}
				}
				// These three shared files are added to every subset import, hence the +3 in the
				// count; e.g. two matching files give setNumberOfFiles(5).
				out2.write("interactions.csv.gz"+"\n");
				out2.write("PfamDescription.txt.gz"+"\n");
				out2.write("Pfam2go.txt.gz");
				//Set the number of files to be downloaded to the updated num variable
				setNumberOfFiles(num+3);
				//Close the new file after all have been saved
				out2.close();
			}
			//Start DB installation
			try{
				// The type passed to getData reaches DatabaseCreation unchanged. Any exception it
				// throws is printed and not passed back to the dialog.
				new DatabaseCreation().start(type);
			}
			catch(Exception e){
				e.printStackTrace();
			}				
		}
	}
}
