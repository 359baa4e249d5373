/*
 * Removes DomainGraph data from disk and from the database, depending on which of three action
 * commands arrives. "DG" shuts the database down and deletes its DOMAINGRAPH folder and the
 * matching props file. "species" reads the installed species and shows a checkbox dialog; Remove
 * then starts a background thread that drops indices, deletes each chosen species' rows table by
 * table, rebuilds the indices and deletes the whole database folder if no species remain. Any
 * other command deletes the USERDATA folder. Each call opens a new connection in the shared db
 * field, which the dialog buttons and the worker thread reuse, and all progress updates are posted
 * to the Swing event thread with SwingUtilities.invokeLater.
 */
package brataRa;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * One instance keeps the dialog, connection, progress window and selection between
 * actionPerformed, the button handlers and the worker thread. A second action on the same instance
 * replaces db, p and frame.
 */
public class DeleteDB implements ActionListener
{
	/**
	 * The twelve species checkboxes. Each one's text is the species name that mapSpecies uses as a
	 * key, that installed holds, and that the worker passes to SQL and compares against, so the
	 * label text and those names must stay identical.
	 */
	private JCheckBox arabidopsis;
	private JButton cancel;
	private JCheckBox celegans;
	private JCheckBox drerio;
	private JCheckBox drosophila;
	private JCheckBox ecoli;
	private JCheckBox gallus;
	private JCheckBox human;
	private JSeparator jSeparator1;
	private JLabel label;
	private JCheckBox mouse;
	private JButton ok;
	private JCheckBox pfalciparum;
	private JCheckBox rat;
	private JCheckBox spombe;
	private JCheckBox yeast;
	/**
	 * Non-modal species dialog; both button handlers dispose it and set the field to null.
	 */
	JDialog frame;
	/**
	 * Names of the ticked species, rebuilt by the Remove handler on the event thread and then read
	 * by the worker thread.
	 */
	ArrayList<String> species = new ArrayList<String>();
	/**
	 * Connection holder shared by all three branches, the Cancel handler and the worker thread. It
	 * is reassigned at the start of every actionPerformed call.
	 */
	Database db;
	/**
	 * Distinct species names read from DOMAINGRAPH.INSTALLED. If that query throws, the list keeps
	 * its previous contents, which are empty on the first call.
	 */
	ArrayList installed = new ArrayList();
	/**
	 * Maps each species name to its checkbox so that openDialog can enable boxes by name; filled
	 * by mapSpecies.
	 */
	HashMap<String, JCheckBox> sp = new HashMap<String,JCheckBox>();
	/**
	 * Progress window for species removal. It is built in the "species" branch but opened only
	 * after Remove is pressed.
	 */
	Progress p; 
	
	/**
	 * Chooses a branch from the action command: "DG", "species", or anything else, which is
	 * treated as the own Exon Chip database. A connection is opened before the branch is chosen,
	 * so each branch starts with db connected whenever getConn succeeds.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
			// A connection failure is only printed and the chosen branch still runs; later uses of
			// db.conn sit in their own catch blocks. With autocommit on, each DELETE, DROP and
			// CREATE INDEX commits by itself, so no rollback covers a removal that stops partway.
			db = new Database();
			db.getConn();
			db.conn.setAutoCommit(true);
		} catch(Exception exp){exp.printStackTrace();}
		
		// Removes the whole DomainGraph database after a Yes/No confirmation.
		if(e.getActionCommand().equals("DG"))
		{
			Object[] options = {"Yes", "No"};
			int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
					"Remove complete DomainGraph database?", "Remove Database",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			// Only an explicit Yes removes anything. Closing the option dialog returns
			// CLOSED_OPTION, which falls into the else branch and just closes the connection.
			if(n == JOptionPane.YES_OPTION) 
			{
				try
				{
					// Exceptions from shutdowndg are swallowed so that the directory deletion
					// below still runs.
					db.shutdowndg();

				}
				catch(Exception exp){}
				
				// Database root plus the versioned folder name. The exon chip branch and the end
				// of the worker thread build the same path.
				String dir = DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version;
				File f = new File(dir);
				String[] children = f.list();
				// f.list() returns null if the directory does not exist; then there is nothing to
				// remove.
				for(int i = 0; children != null && i != children.length; i++)
				{
					// Only the DOMAINGRAPH subfolder is deleted; USERDATA and any other entry in
					// the same folder stay in place.
					if(children[i].equals("DOMAINGRAPH") )
					{
						deleteDir(new File(dir + File.separator + children[i]));
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
								"DomainGraph database removed.","Completed",JOptionPane.INFORMATION_MESSAGE);	
						
						// The versioned DGDatabase props file in the Cytoscape config directory is
						// deleted along with the folder, and only when a DOMAINGRAPH entry was
						// found.
						File config = new File(CytoscapeInit.getConfigVersionDirectory() + File.separator + "DGDatabase" + DGMenu.version + ".props");
						config.delete();
						// Stops the scan after the one matching entry has been removed.
						break;
					}
				}
				
			}
			else
			{
				// Declining leaves all data untouched and only closes the connection opened at the
				// top.
				try { db.conn.close(); } catch(Exception exp){}
			}
		}
		else if(e.getActionCommand().equals("species"))
		{
				// Any exception while building the progress window or querying is swallowed. The
				// dialog opens anyway, with boxes enabled from whatever installed holds at that
				// point.
				try
				{
					// Created here so that the Remove handler and the worker thread share this one
					// Progress instance.
					p = new Progress("Removing species from database", "remove");
					try
					{
						db.query("SELECT * FROM DOMAINGRAPH.INSTALLED");
						// The 'all' and 'DB' rows are left out because they are not among the keys
						// in sp.
						installed = db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
					}
					catch(SQLException sql){}
				} catch(Exception e2){}
				// Because the dialog is not modal, this call returns once the dialog is shown. The
				// removal itself starts later from the Remove button.
				openDialog();
				
		}
		else
		{
			// the DOMAINGRAPH connection opened above is not used here
			try { db.conn.close(); } catch(Exception exp){}
			// Confirmation for deleting the user data folder. As in the DG branch, only Yes
			// proceeds.
			Object[] options = {"Yes", "No"};
			int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
					"Remove own Exon Chip database?", "Remove Database",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			if(n == JOptionPane.YES_OPTION) 
			{
				try
				{
					// A separate Database built with argument 1 is connected only to call
					// shutdowndg before its folder is removed. This local variable shadows the db
					// field.
					Database db = new Database(1);
					db.getConn();
					db.shutdowndg();

				}
				catch(Exception exp){}
				// Same versioned base folder as the DG branch, but only its USERDATA entry is
				// targeted.
				String dir = DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version;
				File f = new File(dir);
				String[] children = f.list();
				for(int i = 0; children != null && i != children.length; i++)
				{
					// Only USERDATA is deleted here; the DOMAINGRAPH folder and the props file are
					// kept.
					if(children[i].equals("USERDATA") )
					{
						deleteDir(new File(dir + File.separator + children[i]));
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
								"Own Exon Chip database removed.","Completed",JOptionPane.INFORMATION_MESSAGE);
						break;
					}
				}
				
			}
		}
	}
	
	/**
	 * Deletes a directory tree depth first: files are deleted, subdirectories recurse, and dir
	 * itself is deleted last. Results for children are ignored. The returned value comes only from
	 * dir.delete(), which is false when dir did not exist or when something inside it remained,
	 * since File.delete does not remove a non-empty directory.
	 */
	public static boolean deleteDir(File dir) 
	{
	    if (dir.exists()) 
	    { 
	      File[] files = dir.listFiles();
	      for(int i=0; i<files.length; i++) 
	      {
	         if(files[i].isDirectory())
	         {
	           // Recursion empties each subdirectory before that call ends with deleting the
	           // subdirectory itself.
	           deleteDir(files[i]);
	         }
	         else
	         {
	           files[i].delete();
	         }
	      }
	    }
	    // Reached even when dir does not exist, so a missing path yields false.
	    return(dir.delete());
	}
	
	/**
	 * Builds and shows the species dialog. Checkboxes are created, mapped by name, enabled from
	 * installed, labelled and wired to the two buttons, then laid out with GroupLayout before pack
	 * and show.
	 */
	private void openDialog()
	{
		// Passing false makes the dialog non-modal, so setVisible returns at once and control goes
		// back to actionPerformed.
		frame = new JDialog(Cytoscape.getDesktop(), "Remove Species", false);
		frame.setLocation(200,200);
		
		// Closing through the window frame disposes the dialog without running the Cancel or
		// Remove handlers.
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
        cancel = new JButton();
        ok = new JButton();
        
        // Must follow the checkbox construction above, because sp stores references to these exact
        // objects.
        mapSpecies();
        
        // only species present in the database can be selected
        Set keys = sp.keySet();
        Iterator i = keys.iterator();
        while(i.hasNext())
        {
        	sp.get(i.next()).setEnabled(false);
        }
        
        // Each name in installed re-enables its box by exact string match. If installed is empty,
        // every box stays disabled and Remove runs with nothing selected.
        for(int j = 0; j != installed.size(); j++)
        	sp.get(installed.get(j)).setEnabled(true);

        // The font, size and colour come from the inline HTML style rather than from the look and
        // feel.
        label.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Select species to remove</p></b></html>");

        // This text is also the string the Remove handler adds to species, so it doubles as the
        // database species name.
        arabidopsis.setText("Arabidopsis thaliana");
        // An empty border and zero margin on every box keep the rows tight inside the GroupLayout.
        arabidopsis.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        arabidopsis.setMargin(new Insets(0, 0, 0, 0));
        
        celegans.setText("Caenorhabditis elegans");
        celegans.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        celegans.setMargin(new Insets(0, 0, 0, 0));
        
        drosophila.setText("Drosophila melanogaster");
        drosophila.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        drosophila.setMargin(new Insets(0, 0, 0, 0));
        
        drerio.setText("Danio rerio");
        drerio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        drerio.setMargin(new Insets(0, 0, 0, 0));
        
        ecoli.setText("Escherichia coli");
        ecoli.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        ecoli.setMargin(new Insets(0, 0, 0, 0));
        
        gallus.setText("Gallus gallus");
		gallus.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        gallus.setMargin(new Insets(0, 0, 0, 0));
        
        human.setText("Homo sapiens");
        human.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        human.setMargin(new Insets(0, 0, 0, 0));
        
        mouse.setText("Mus musculus");
        mouse.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        mouse.setMargin(new Insets(0, 0, 0, 0));
        
        pfalciparum.setText("Plasmodium falciparum");
        pfalciparum.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        pfalciparum.setMargin(new Insets(0, 0, 0, 0));
        
        rat.setText("Rattus norvegicus");
        rat.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        rat.setMargin(new Insets(0, 0, 0, 0));
        
        yeast.setText("Saccharomyces cerevisiae");
        yeast.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        yeast.setMargin(new Insets(0, 0, 0, 0));
        
        spombe.setText("Schizosaccharomyces pombe");
        spombe.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        spombe.setMargin(new Insets(0, 0, 0, 0));
        
        
        cancel.setText("Cancel");
        // Cancel disposes the dialog and closes the connection. The Progress created in
        // actionPerformed is never opened on this path.
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	frame.dispose();
                frame = null;
                try { db.conn.close(); } catch(Exception exp){}
            }
        });

        ok.setText("Remove");
        // Remove closes the dialog, queues the opening of the progress window, copies the ticked
        // names and hands all database work to a worker thread, which keeps the event thread free.
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	frame.dispose();
                frame = null;
                
                // The Runnable runs after this handler returns, so the progress window opens only
                // after the worker thread has been started.
                SwingUtilities.invokeLater
                (
					new Runnable()
					{
						public void run()
						{
							p.openProgress();
							p.setValue(0);
						}
					}
                );

                // Cleared so that a reused instance does not carry names over from an earlier
                // removal.
                species.clear();
                // The selection is read here on the event thread before the worker starts, so the
                // worker never touches the checkboxes. The fixed order of these checks is the
                // order in which species are later processed.
                if(arabidopsis.isSelected()) species.add(arabidopsis.getText());
                if(celegans.isSelected()) species.add(celegans.getText());
                if(drosophila.isSelected()) species.add(drosophila.getText());
                if(drerio.isSelected()) species.add(drerio.getText());
                if(ecoli.isSelected()) species.add(ecoli.getText());
                if(gallus.isSelected()) species.add(gallus.getText());
                if(human.isSelected()) species.add(human.getText());
                if(mouse.isSelected()) species.add(mouse.getText());
                if(pfalciparum.isSelected()) species.add(pfalciparum.getText());
                if(rat.isSelected()) species.add(rat.getText());
                if(yeast.isSelected()) species.add(yeast.getText());
                if(spombe.isSelected()) species.add(spombe.getText());
                
                // Anonymous worker thread. Its fields hold the totals and counters shared between
                // its run method and the Runnables it posts to the event thread.
                Thread thread = new Thread()
                {
					// Newline-separated names for the final message. A name is appended as soon as
					// the loop reaches it, before its deletes run.
					String specs = "";
					// Flat result of the INSTALLED query for one species: ENTRIES values at even
					// positions and DATASET values at odd positions.
					ArrayList entries = new ArrayList();
					// Sum of ENTRIES over every dataset of every selected species; the denominator
					// of each progress step.
					int num_entries = 0;
					// Running percentage. It is read and written only inside the event-thread
					// Runnables, each adding its step to it.
					int removed = 0;
					// The key is species + "_" + dataset and the value is the ENTRIES string. The
					// progress steps look entries up with the "_UniProt" and "_Ensembl" suffixes.
					HashMap<String,String> delete_entries = new HashMap<String,String>();
					// Number of indices that together make 100 percent of the bar during
					// createIndices.
					private int index_count;
					// Whether dropIndices also drops index13 through index44.
					boolean humanIndexes = false;
					
					// Works in four phases: totals from INSTALLED, dropIndices, per-species
					// deletes, then createIndices and cleanup. Cancellation is checked only
					// between individual statements, never inside one.
					public void run()
					{
						// Selecting any of these three species switches to the full index set. 40
						// matches index5 through index44; 8 matches index5 through index12, the
						// only ones dropped otherwise. With index_count 8 and four indices
						// rebuilt, the bar shows 4 / 8 * 100 = 50.
						if(species.contains("Homo sapiens") || 
								species.contains("Mus musculus") || 
								species.contains("Rattus norvegicus") )
						{
							index_count = 40;
							humanIndexes = true;
						}
						else
						{
							index_count = 8;
							humanIndexes = false;
						}
						
						// This first pass only gathers sizes, so num_entries is complete before
						// any progress step divides by it.
						for(int k = 0; k != species.size(); k++)
						{
							try
							{
								// If the query for one species throws, that species is skipped
								// here and its datasets add nothing to num_entries or
								// delete_entries.
								entries = db.query("SELECT ENTRIES, DATASET FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '" 
										+ species.get(k) + "'");
								// Half the list length, since each row contributes two values.
								for(int j = 0; j != entries.size() / 2; j++)
								{
									// ENTRIES arrives as a string and is parsed before being
									// summed. Datasets with 800 and 1200 entries give num_entries
									// 2000.
									num_entries += new Integer((String)entries.get(j * 2)).intValue();
									// The raw string is stored; the progress Runnables convert it
									// to double when they compute a step.
									delete_entries.put(species.get(k) + "_" + (String)entries.get(j*2+1), (String)entries.get(j * 2));
								}
							}
							catch(SQLException sql){}
						}
						// Dropped once for all species together, before any rows are deleted.
						dropIndices( humanIndexes);
						// The second pass does the deletes in the fixed order in which the Remove
						// handler added the names.
						for(int k = 0; k != species.size(); k++)
						{
							// Cancellation is checked before each species. The loop stops there,
							// species already processed stay removed, the rest stay untouched, and
							// createIndices still runs afterwards.
							if(Progress.getInter())
							{
								SwingUtilities.invokeLater(
				    					new Runnable()
				    					{
				    						public void run()
				    						{
				    							p.changeLabel("Cancelling... (will take a bit to keep database consistent)...");
				    						}
				    					}
				    			);
								
								break;
							}
							// A final copy so that the posted Runnables can name the species and
							// look up its share.
							final String s = species.get(k);
							specs += species.get(k) +"\n";
							try
							{
								
								// The INSTALLED rows go first, so the species no longer counts as
								// installed even if a later delete throws.
								db.update("DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '" 
										+ species.get(k) + "'");
								if(Progress.getInter())
								{
									SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
									);
								}
								
								// From here on the data tables are filtered by the numeric code
								// from Species2Number instead of by the species name.
								db.update("DELETE FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE SPECIES = " +
										Species2Number.getNumberFromSpecies(species.get(k)));
								
								// Once cancellation is seen partway through a species, that
								// species' remaining deletes still run and only the label changes.
								// A species is therefore not left half removed unless a statement
								// throws.
								if(Progress.getInter())
								{
									SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
									);
								}
								else
								{
									// A progress step posted to the event thread after each
									// delete, unless cancellation was seen.
									SwingUtilities.invokeLater(
				    					new Runnable()
				    					{
				    						public void run()
				    						{
				    							int percent = 0;
												// Each of the four UniProt tables adds a quarter of
												// the species' UniProt share. With 800 UniProt
												// entries and num_entries 2000, one step adds (800 /
												// 4.0) / 2000 * 100 = 10, so removed goes 0, 10, 20,
												// 30, 40. intValue truncates each step, so a step of
												// 7.5 adds 7.
												percent += removed + new Double(((new Double(delete_entries.get(s + "_UniProt")) / 4.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
	
				    							p.changeLabel("Removing " + s + "...");
				    							p.setValue(percent);
				    						}
				    					}
				    				);
								}
								
								// Gene rows for the species; the second of the four UniProt steps
								// follows.
								db.update("DELETE FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = " +
										Species2Number.getNumberFromSpecies(species.get(k)));
								
								
								
								if(Progress.getInter())
								{
									SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
									);
								}
								else
								{
									SwingUtilities.invokeLater(
									new Runnable()
									{
										public void run()
										{
											int percent = 0;
											percent += removed + new Double(((new Double(delete_entries.get(s + "_UniProt")) / 4.0) / (new Double(num_entries)) * 100.0)).intValue();
											removed  = percent;
											
											p.changeLabel("Removing " + s + "...");
											p.setValue(percent);
										}
									});
								}
								
								// GO rows; the third UniProt step follows.
								db.update("DELETE FROM DOMAINGRAPH.SPECIES2GO WHERE SPECIES = " +
										Species2Number.getNumberFromSpecies(species.get(k)));
								
					            if(Progress.getInter())
								{
									SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
									);
								}
								else
								{
									SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_UniProt")) / 4.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										}
									);
								}
	
								// Pfam region rows; the fourth and last UniProt step follows.
								db.update("DELETE FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE SPECIES = " +
										Species2Number.getNumberFromSpecies(species.get(k)));
								
								if(Progress.getInter())
								{
									SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
									);
								}
								else
								{
									SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_UniProt")) / 4.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										}
									);
								}
								
								// For Homo sapiens the whole HUMAN2OMIM table is dropped rather
								// than filtered by species.
								if(species.get(k).equals("Homo sapiens"))
								{
									
									db.update("DROP TABLE DOMAINGRAPH.HUMAN2OMIM");
								}
								
								
								if(Progress.getInter())
								{
									SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
									);
								}
								// Only these three species have their probe-set and Ensembl table
								// rows deleted. The other species skip all eleven Ensembl steps.
								if(species.get(k).equals("Homo sapiens") || species.get(k).equals("Mus musculus") || 
										species.get(k).equals("Rattus norvegicus"))
								{
									// The first of eleven deletes that are each followed by an
									// Ensembl progress step.
									db.update("DELETE FROM DOMAINGRAPH.SPECIES2PROBESETANNOTATION WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
					            	 
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													int percent = 0;
													// The Ensembl-based tables add an eleventh of the
													// species' Ensembl entry count per step, so the eleven
													// such steps together add that dataset's full share.
													// With 1100 Ensembl entries out of 2000, each step
													// adds (1100 / 11.0) / 2000 * 100 = 5 percent.
													percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
													removed  = percent;
													
													p.changeLabel("Removing " + s + "...");
													p.setValue(percent);
												}
											}
										);
									}
									
									// Reactome rows; the second Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
					            	 
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}
									
									// WikiPathways rows; the third Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
					            	 
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}

									// Exon rows; the fourth Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSEXON WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}
									
									// Transcript rows; the fifth Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}
									
									// Translation rows; the sixth Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSTRANSLATION WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									

									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}
									
									// Transcript-to-exon rows; the seventh Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
												}
											}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}

									// Transcript-to-translation rows; the eighth Ensembl step
									// follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}

									// Translation domain rows; the ninth Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
										new Runnable()
										{
											public void run()
											{
												int percent = 0;
												percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
												removed  = percent;
												
												p.changeLabel("Removing " + s + "...");
												p.setValue(percent);
											}
										});
									}
									
									// Exon probe-set rows; the tenth Ensembl step follows.
									db.update("DELETE FROM DOMAINGRAPH.ENSEXONPROBESET WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));

									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling...");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														int percent = 0;
														percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
														removed  = percent;
														
														p.changeLabel("Removing " + s + "...");
														p.setValue(percent);
													}
												});
									}
									
									// BIOMART rows; the eleventh and last Ensembl step follows,
									// which completes this species' Ensembl share.
									db.update("DELETE FROM DOMAINGRAPH.BIOMART WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
									
									if(Progress.getInter())
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														p.changeLabel("Cancelling...");
													}
												}
										);
									}
									else
									{
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														int percent = 0;
														percent += removed + new Double(((new Double(delete_entries.get(s + "_Ensembl")) / 11.0) / (new Double(num_entries)) * 100.0)).intValue();
														removed  = percent;
														
														p.changeLabel("Removing " + s + "...");
														p.setValue(percent);
													}
												});
									}

									// The last delete for the species. No progress step follows
									// it, so the bar gets this dataset's share only from the
									// eleven earlier steps.
									db.update("DELETE FROM DOMAINGRAPH.BIOMARTGENE WHERE SPECIES = " +
											Species2Number.getNumberFromSpecies(species.get(k)));
								
					            	 
								}
							}

							catch(SQLException sql)
							{
								// A throwing statement ends this species' deletes at that point.
								// The trace is printed and the loop moves on to the next species.
								sql.printStackTrace();
							}
							
						}
						// Runs whether the loop finished or was cancelled, so the indices dropped
						// earlier are recreated either way.
						createIndices();
						ArrayList<String> res = new ArrayList<String>();
						try
						{
							
							// Re-reads INSTALLED with the same filter as actionPerformed to find
							// out whether any species is left.
							res = db.query("SELECT DISTINCT species FROM DOMAINGRAPH.INSTALLED WHERE species != 'all' AND species != 'DB'");
							try
							{
								// The shutdown comes before the possible folder deletion below,
								// and this thread does not reconnect afterwards.
								db.shutdowndg();
							}
							catch(Exception e)
							{}
							// no species left: remove the whole database
							if(res.size() == 0)
							{
								// Same folder and props file as the "DG" branch, but here there is
								// no confirmation and no separate completion dialog for the
								// folder.
								String dir = DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version;
								File f = new File(dir);
								String[] children = f.list();
								for(int i = 0; i != children.length; i++)
								{
									if(children[i].equals("DOMAINGRAPH") )
									{
										deleteDir(new File(dir + File.separator + children[i]));
										
										File config = new File(CytoscapeInit.getConfigVersionDirectory() + File.separator + "DGDatabase" + DGMenu.version + ".props");
										config.delete();
										break;
									}
								}
							}
						} catch(SQLException e)
						{
						}
						
						// The progress window closes and the summary lists specs, even when the
						// loop was cancelled or statements failed.
						p.closeProgress();
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
								specs + "removed from DomainGraph database.","Completed",JOptionPane.INFORMATION_MESSAGE);
						
					}
					
					// Counts the indices handled in createIndices; the progress Runnables read it
					// through getC. It is a double so that c / index_count divides as floating
					// point: 3 / 40 * 100 = 7.5, shown as 7.
					private double c = 0;
        			
        			private void setC(double value)
        			{
        				c = value;
        			}
        			
        			private double getC()
        			{
        				return c;
        			}
                	
                	// Recreates index5 through index44, each statement in its own try so that one
                	// failure does not stop the rest. For index5 through index36, c rises only
                	// when CREATE succeeds, because the increment follows the update inside the
                	// same try.
                	private void createIndices()
                	{
                		
                		// Resets the bar to 0 for the index phase, unless Progress.getInter() is
                		// already true.
                		SwingUtilities.invokeLater
                		(
                				new Runnable()
                				{
                					public void run()
                					{
                						if(!Progress.getInter())
                						{
                							p.changeLabel("Updating database indices... ");
				    						p.setValue(0);
                						}
                					}
                				}
                		);

						try
						{
							db.update("CREATE INDEX index5 ON DOMAINGRAPH.SPECIES2DESCRIPTION (UNIPROTACC)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								// Queued Runnables read c when they run, not when they
		    								// are posted, so an update may show a count reached
		    								// later.
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index6 ON DOMAINGRAPH.SPECIES2DESCRIPTION (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index7 ON DOMAINGRAPH.SPECIES2GENE (UNIPROTACC)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index8 ON DOMAINGRAPH.SPECIES2GENE (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index9 ON DOMAINGRAPH.SPECIES2GO (UNIPROTACC)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index10 ON DOMAINGRAPH.SPECIES2GO (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index11 ON DOMAINGRAPH.SPECIES2PFAMREGION (UNIPROTACC)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index12 ON DOMAINGRAPH.SPECIES2PFAMREGION (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							// After the Homo sapiens pass has dropped HUMAN2OMIM, this statement
							// throws and is skipped without counting.
							db.update("CREATE INDEX index13 ON DOMAINGRAPH.HUMAN2OMIM (UNIPROTACC)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index14 ON DOMAINGRAPH.ENSEXON (EXONID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index15 ON DOMAINGRAPH.ENSEXON (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index16 ON DOMAINGRAPH.ENSTRANSCRIPT (TRANSCRIPTID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index17 ON DOMAINGRAPH.ENSTRANSCRIPT (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index18 ON DOMAINGRAPH.ENSTRANSLATION (TRANSLATIONID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index19 ON DOMAINGRAPH.ENSTRANSLATION (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index20 ON DOMAINGRAPH.ENSTRANSCRIPTEXON (TRANSCRIPTID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index21 ON DOMAINGRAPH.ENSTRANSCRIPTEXON (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index22 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSCRIPTID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index23 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSLATIONID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index24 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index25 ON DOMAINGRAPH.ENSTRANSLATIONDOMAIN (TRANSLATIONID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index26 ON DOMAINGRAPH.ENSTRANSLATIONDOMAIN (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index27 ON DOMAINGRAPH.ENSEXONPROBESET (TRANSCRIPTID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index28 ON DOMAINGRAPH.ENSEXONPROBESET (EXONID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index29 ON DOMAINGRAPH.ENSEXONPROBESET (PROBESETID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index30 ON DOMAINGRAPH.ENSEXONPROBESET (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index31 ON DOMAINGRAPH.BIOMART (ENST)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index32 ON DOMAINGRAPH.BIOMART (ENSP)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index33 ON DOMAINGRAPH.BIOMART (UNIPROTACC)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index34 ON DOMAINGRAPH.BIOMART (SPECIES)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						try
						{
							db.update("CREATE INDEX index35 ON DOMAINGRAPH.ENSTRANSCRIPT (STABLEID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						try
						{
							db.update("CREATE INDEX index36 ON DOMAINGRAPH.ENSTRANSLATION (STABLEID)");
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    							{
		    								p.setValue(new Double((getC() / index_count) * 100).intValue());
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}

						// From index37 on, the CREATE is skipped while Progress.getInter() is
						// true, yet c still rises. The bar keeps its count and the label switches
						// to the cancel message instead.
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index37 ON DOMAINGRAPH.BIOMART (ENSG)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								// Checked again on the event thread, since the value
		    								// can change between posting and running.
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);
						}
						catch(SQLException sql){}
						
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index38 ON DOMAINGRAPH.BIOMARTGENE (ENTREZ)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);
							 
						}
						catch(SQLException sql){}
						
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index39 ON DOMAINGRAPH.UNIPROT2REACTOME (UNIPROTACC)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);				
						}
						catch(SQLException sql){}
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index40 ON DOMAINGRAPH.SPECIES2PROBESETANNOTATION (PROBESETID)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);				
						}
						catch(SQLException sql){}
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index41 ON DOMAINGRAPH.BIOMARTGENE (ENSG)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);				
						}
						catch(SQLException sql){}
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index42 ON DOMAINGRAPH.BIOMARTGENE (SPECIES)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);				
						}
						catch(SQLException sql){}
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index43 ON DOMAINGRAPH.ENSWIKIPATHWAYS (SPECIES)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);				
						}
						catch(SQLException sql){}
						
						try
						{
							if(!Progress.getInter())
								db.update("CREATE INDEX index44 ON DOMAINGRAPH.ENSWIKIPATHWAYS (ENSG)");
							
							setC(getC() + 1);
		    				SwingUtilities.invokeLater
		    				(
		    						new Runnable()
		    						{
		    							public void run()
		    								
		    							{
		    								if(!Progress.getInter())
		    									p.setValue(new Double((getC() / index_count) * 100).intValue());
		    								else
		    									p.changeLabel("Cancelling database creation...");
		    							}
		    						}
		    				);				
						}
						catch(SQLException sql){}
                	}
                	
                	// indices are dropped before the deletes and rebuilt afterwards by createIndices()
                	private void dropIndices(boolean humanIndexes)
                	{

						// The eight indices on the four tables handled by the UniProt steps share
						// one try, so the first DROP that throws skips the rest of this block.
						try
						{
							db.update("DROP INDEX DOMAINGRAPH.index5");
							db.update("DROP INDEX DOMAINGRAPH.index6");
							db.update("DROP INDEX DOMAINGRAPH.index7");
							db.update("DROP INDEX DOMAINGRAPH.index8");
							db.update("DROP INDEX DOMAINGRAPH.index9");
							db.update("DROP INDEX DOMAINGRAPH.index10");
							db.update("DROP INDEX DOMAINGRAPH.index11");
							db.update("DROP INDEX DOMAINGRAPH.index12");
						}
						catch(Exception sql){}  

						// When none of the three species is selected, the Ensembl and probe-set
						// indices stay in place during the deletes.
						if(humanIndexes)
						{
						
							// index13 on HUMAN2OMIM has its own try, so a missing table or index
							// there does not stop index14 through index44 from being dropped.
							try
							{
								db.update("DROP INDEX DOMAINGRAPH.index13");

							}
							catch(Exception sql){}
						
							// Follows the same rule as the first block: a throwing DROP skips
							// every DROP after it in this try.
							try
							{
								db.update("DROP INDEX DOMAINGRAPH.index14");
								db.update("DROP INDEX DOMAINGRAPH.index15");
								db.update("DROP INDEX DOMAINGRAPH.index16");
								db.update("DROP INDEX DOMAINGRAPH.index17");
								db.update("DROP INDEX DOMAINGRAPH.index18");
								db.update("DROP INDEX DOMAINGRAPH.index19");
								db.update("DROP INDEX DOMAINGRAPH.index20");
								db.update("DROP INDEX DOMAINGRAPH.index21");
								db.update("DROP INDEX DOMAINGRAPH.index22");
								db.update("DROP INDEX DOMAINGRAPH.index23");
								db.update("DROP INDEX DOMAINGRAPH.index24");
								db.update("DROP INDEX DOMAINGRAPH.index25");
								db.update("DROP INDEX DOMAINGRAPH.index26");
								db.update("DROP INDEX DOMAINGRAPH.index27");
								db.update("DROP INDEX DOMAINGRAPH.index28");
								db.update("DROP INDEX DOMAINGRAPH.index29");
								db.update("DROP INDEX DOMAINGRAPH.index30");
								db.update("DROP INDEX DOMAINGRAPH.index31");
								db.update("DROP INDEX DOMAINGRAPH.index32");
								db.update("DROP INDEX DOMAINGRAPH.index33");
								db.update("DROP INDEX DOMAINGRAPH.index34");
								db.update("DROP INDEX DOMAINGRAPH.index35");
								db.update("DROP INDEX DOMAINGRAPH.index36");
								db.update("DROP INDEX DOMAINGRAPH.index37");
								db.update("DROP INDEX DOMAINGRAPH.index38");
								db.update("DROP INDEX DOMAINGRAPH.index39");
								db.update("DROP INDEX DOMAINGRAPH.index40");
								db.update("DROP INDEX DOMAINGRAPH.index41");
								db.update("DROP INDEX DOMAINGRAPH.index42");
								db.update("DROP INDEX DOMAINGRAPH.index43");
								db.update("DROP INDEX DOMAINGRAPH.index44");
							}
							catch(Exception sql){}
						}
                	}
                };
                
                // Started after the selection has been copied. The handler then returns, and the
                // queued Runnable that opens the progress window runs.
                thread.start();
			}
		});
		
		// Lays out two columns of six boxes with the label above and the buttons right-aligned
		// below a separator.
		GroupLayout layout = new GroupLayout(frame.getContentPane());
        frame.setLayout(layout);
        // Horizontally, the left column comes first, then a fixed 59-pixel gap and the right
        // column. The label is indented 83 pixels, the separator stretches from a preferred 369,
        // and the buttons sit at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(arabidopsis)
                            .add(celegans)
                            .add(drosophila)
                            .add(drerio)
                            .add(ecoli)
                            .add(gallus))
                        .add(59, 59, 59)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(spombe)
                            .add(yeast)
                            .add(rat)
                            .add(pfalciparum)
                            .add(mouse)
                            .add(human)))
                    .add(layout.createSequentialGroup()
                        .add(83, 83, 83)
                        .add(label)))
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(219, Short.MAX_VALUE)
                .add(ok)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancel)
                .addContainerGap())
        );
        // Vertically, each row pairs one box from each column on a shared baseline, from
        // arabidopsis with human down to gallus with spombe, with the buttons below the separator.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(label)
                .add(21, 21, 21)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(arabidopsis)
                    .add(human))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(celegans)
                    .add(mouse))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(drosophila)
                    .add(pfalciparum))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(drerio)
                    .add(rat))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ecoli)
                    .add(yeast))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(gallus)
                    .add(spombe))
                .add(14, 14, 14)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancel)
                    .add(ok))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        // pack sizes the dialog from the layout before it appears at the location set earlier.
        frame.pack();
        frame.setVisible(true);
	}

	/**
	 * The keys are the same literal names used as checkbox texts and stored in INSTALLED.
	 * openDialog calls setEnabled on sp.get of every installed name, so installed may hold only
	 * names that are keys here.
	 */
	private void mapSpecies() 
	{
		sp.put("Arabidopsis thaliana", arabidopsis);
		sp.put("Caenorhabditis elegans", celegans);
		sp.put("Drosophila melanogaster", drosophila);
		sp.put("Danio rerio", drerio);
		sp.put("Escherichia coli", ecoli);
		sp.put("Gallus gallus", gallus);
		sp.put("Homo sapiens",human);
		sp.put("Mus musculus", mouse);
		sp.put("Plasmodium falciparum", pfalciparum);
		sp.put("Rattus norvegicus", rat);
		sp.put("Saccharomyces cerevisiae", yeast);
		sp.put("Schizosaccharomyces pombe", spombe);	
	}
}
