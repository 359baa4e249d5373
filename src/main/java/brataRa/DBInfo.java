package brataRa;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * "Information on currently installed database": shows the versions, species and entry counts
 * recorded in DOMAINGRAPH.INSTALLED, and where the database is.
 */
public class DBInfo implements ActionListener{

	public void actionPerformed(ActionEvent event){
		String dir = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version;
		ArrayList<String> rows = new ArrayList<String>();
		// checked before connecting, because connecting creates an empty database
		if(DGMenu.getDatabaseDir() != null && new File(dir+File.separator+"DOMAINGRAPH").exists()){
			try{
				Database db = new Database();
				db.getConn();
				try{
					rows = db.query("SELECT SPECIES, DATASET, VERSION, ENTRIES FROM DOMAINGRAPH.INSTALLED ORDER BY SPECIES, DATASET");
				}
				finally{
					// Closed even when the query fails.
					db.conn.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		if(rows.size() == 0){
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No DomainGraph database installed.", "Database Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// rows: SPECIES, DATASET, VERSION, ENTRIES, one row after the other
		String version = "";
		String shared = "";
		String species = "";
		// The check i+3 < size skips an incomplete last group.
		for(int i=0; i+3 < rows.size(); i+=4){
			String dataset = rows.get(i+1)+" "+rows.get(i+2)+" ("+rows.get(i+3)+" entries)";
			// The 'DB' row carries the database version; 'all' rows carry the domain data shared
			// by all species.
			if(rows.get(i).equals("DB")){
				version = rows.get(i+2);
			}
			else if(rows.get(i).equals("all")){
				shared = shared+"    "+dataset+"\n";
			}
			else if(i > 0 && rows.get(i).equals(rows.get(i-4))){
				species = species+", "+dataset;
			}
			else{
				species = species+"\n    "+rows.get(i)+": "+dataset;
			}
		}
		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "DomainGraph database version: "+version+"\n\n" +
				"Domain data:\n"+shared+"\nInstalled species:"+species+"\n\nDatabase path: "+dir, "Database Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
