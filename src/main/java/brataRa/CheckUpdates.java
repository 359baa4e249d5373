package brataRa;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * "Install different database version for current species": the species installed now are
 * imported again from the database version the user picks from the server's list. The import
 * path of CreateDB keeps the stored version, so the old database is removed first.
 */
public class CheckUpdates implements ActionListener{

	public void actionPerformed(ActionEvent event){
		String dir = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version+File.separator+"DOMAINGRAPH";
		ArrayList<String> installed = new ArrayList<String>();
		ArrayList<String> current = new ArrayList<String>();
		Database db = null;
		// Without the database directory, no connection is made, installed stays empty and the
		// message below is shown.
		if(DGMenu.getDatabaseDir() != null && new File(dir).exists()){
			try{
				db = new Database();
				db.getConn();
				// The rows with SPECIES 'all' and 'DB' are not species; the 'DB' row holds the
				// installed database version.
				installed = db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
				current = db.query("SELECT VERSION FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'DB'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Also reached when connecting or querying failed. db may then be null, which close
		// tolerates.
		if(installed.size() == 0){
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No species installed in the DomainGraph database.\n" +
					"Use 'Import data for selected species into database' first.", "Install Different Database Version", JOptionPane.INFORMATION_MESSAGE);
			close(db);
			return;
		}
		//Versions available on the server, one per line
		ArrayList<String> versions = new ArrayList<String>();
		try{
			// When the server list cannot be read, nothing is deleted.
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(DGMenu.getInternalExternalURL() + "DB_Input"+DGMenu.version +"/readDirs.php").openStream()));
			String str;
			while((str = in.readLine()) != null){
				versions.add(str);
			}
			in.close();
		} catch (IOException e){
			close(db);
			CreateDB.offline();
			e.printStackTrace();
			return;
		}
		String species = "";
		for(int i=0; i!=installed.size(); i++){
			species = species+"\n    "+installed.get(i);
		}
		// current is empty when no 'DB' row exists, and an empty version is shown.
		Object version = JOptionPane.showInputDialog(Cytoscape.getDesktop(), "Installed database version: "+(current.size() > 0 ? current.get(0) : "")+
				"\nInstalled species:"+species+"\n\nSelect the database version to install for these species:",
				"Install Different Database Version", JOptionPane.QUESTION_MESSAGE, null, versions.toArray(), null);
		// Cancel leaves the database as it is.
		if(version == null){
			close(db);
			return;
		}
		//Remove the current database; the import then records the chosen version
		try{
			// db is not null here, since installed is only filled by a successful query. It is
			// shut down before its directory is deleted; a failure is ignored so the delete still
			// runs.
			db.shutdowndg();
		} catch (Exception e){}
		DeleteDB.deleteDir(new File(dir));
		CreateDB.setSelectedSpecies(installed);
		try{
			// Reimports every species that was installed, under the chosen version.
			new CreateDB().new DownloadData().getData("selected", (String) version);
		} catch (IOException e){
			CreateDB.offline();
			e.printStackTrace();
		}
	}

	private void close(Database db){
		// Any exception, including one from a null db, is ignored.
		try{
			db.conn.close();
		} catch (Exception e){}
	}
}
