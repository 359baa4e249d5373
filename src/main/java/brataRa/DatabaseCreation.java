/*
 * Builds or extends a local DomainGraph database in several steps. start reads a gzipped index of
 * file names from the DG_tmp folder and downloads each listed file from a URL built on
 * DGMenu.getInternalExternalURL() into DG_tmp. createDB then loads the files into DOMAINGRAPH
 * tables through Database statement batches and finishes by building the indices. All work after
 * the optional confirmation dialog runs on one background thread, and progress label and bar
 * updates are posted to the Swing event thread. The loaders share mutable fields: the row counter
 * count, bytes_read and database_bytes for the percentage, and uniprot_entries/ensembl_entries for
 * the INSTALLED bookkeeping table. Every step checks the Progress cancel flag, and a cancel
 * removes the selected species' rows, the downloaded files and, when no species remains, the whole
 * database folder.
 */
package brataRa;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One instance drives one creation run: the constructor fetches versions and builds the progress
 * dialog, then start launches the worker. The fields below carry counters between the download,
 * import and index phases, and most of them start at zero only with a new instance.
 */
public class DatabaseCreation{
	
	/**
	 * Every line read from index.txt.gz, in file order, including lines whose download was
	 * skipped. It is static and reset at the start of each worker run, and deleteRequestedSpecies
	 * reads it to remove the matching files in DG_tmp.
	 */
	private static ArrayList<String> downloads;
	Progress p;
	/**
	 * Created inside the worker thread in start, so every loader below depends on start having run
	 * and on this connection having opened.
	 */
	Database db;
	/**
	 * Read once in the constructor; uniprot_version and ensembl_version become part of the
	 * downloaded file names, and all four go into the VERSION column of INSTALLED.
	 */
	String uniprot_version, ensembl_version, pfam_version, ddi_version;
	/**
	 * database_bytes sums the local sizes of downloaded files and is the divisor of every import
	 * percentage. count is the row counter shared by all loaders and never reset, so batch
	 * boundaries fall on multiples of the overall row count. count_files counts downloads for the
	 * download bar, and index_count is the divisor of the index bar, set in createDB.
	 */
	double database_bytes, count, count_files, index_count;
	Thread t;
	/**
	 * uniprot_entries and ensembl_entries total the lines read for the current species and are
	 * reset per species in createDB; file_entries counts lines of the file being imported and is
	 * reset at the top of each loader.
	 */
	private int uniprot_entries, file_entries, ensembl_entries;
	/**
	 * Bytes already consumed from files that finished loading; each loader adds its stream's total
	 * when done, so the next file's percentage continues from there.
	 */
	private double bytes_read = 0;
	/**
	 * Goes into the download URL path and into the 'DB' row written to INSTALLED.
	 */
	private String dbVersion;
	/**
	 * Number of index steps passed so far in createIndices; the numerator of the index progress
	 * bar.
	 */
	double created_indices=0.0;
	
	/**
	 * Builds the progress dialog and reads all version strings from CreateDB; no connection is
	 * opened and nothing is downloaded here.
	 */
	public DatabaseCreation() throws Exception{
		
		p = new Progress("Downloading database files...","database");
		uniprot_version = CreateDB.getUniProtVersion();
		ensembl_version = CreateDB.getEnsemblVersion();
		pfam_version = CreateDB.getPfamVersion();
		ddi_version = CreateDB.getDDIVersion();
		dbVersion = CreateDB.getDBVersion();
		
	}
	
	/**
	 * With s equal to "complete" the user is first asked to confirm a full rebuild; any other
	 * value goes straight to the worker. The method returns as soon as the worker thread has
	 * started, so the database is not ready on return. index.txt.gz must already be in DG_tmp,
	 * because the worker opens it before anything else.
	 */
	public void start(String s) throws Exception{
		
		if(s.equals("complete")){
			
			// A declined dialog leaves the database untouched; deleting DG_tmp succeeds only when
			// the folder is empty, because File.delete does not remove a directory that still has
			// content.
			if(completeCreationDialog()==false){
				// removes the downloaded index file and the temporary folder
				new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"index.txt.gz").delete();
				new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").delete();
				return;
			}
			
		}
		
		// Downloading, table loading and index creation all run on this thread so the Swing event
		// thread stays free; every UI change from here is queued with invokeLater.
		t = new Thread() {
			
			@Override
			public void run() {
				
				// Opening the dialog is only queued on the event thread, so it may appear after
				// the first download has already begun.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						p.openProgress();
					}
				});
				
				// A failure to connect is only printed and the run continues with whatever db
				// holds.
				try{ 
					db = new Database();
					db.getConn();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Set to 1 the first time the INSTALLED probe fails and never reset, which
				// switches every later index line to an unconditional download.
				int installedMissing = 0;
				
				downloads = new ArrayList<String>();
				
				BufferedReader br = null;
				
				try{
					// The index holds one file name per line, gzip-compressed; if it cannot be
					// opened the run ends here before anything is downloaded or changed.
					br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"index.txt.gz"))));
				} catch (Exception fe){
					p.closeProgress();
					fe.printStackTrace();
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "An error occurred. Please try again to ensure database integrity.", "Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				
					try{
						
						String line = br.readLine();
						
						while(line!=null){
							
							// Recorded before the cancel check, so the cleanup loop below also
							// covers the name on the line just read.
							downloads.add(line);

							// escape out of process
							if(Progress.getInter()==true){
								
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										p.changeLabel("Cancelling database creation...");
									}
								});
								
								br.close();
								
								//delete all downloaded files to keep folder consistent
								for(int i=0; i!=downloads.size(); i++){
									// Each name passes the same DG_tmp containment check as
									// download before anything is deleted.
									if(isInsideTmpDir(downloads.get(i))){
										new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+downloads.get(i)).delete();
									}
								}
								
								try {
									// Counts species datasets in INSTALLED, leaving out the shared
									// 'all' rows and the 'DB' row. Zero means no species is
									// recorded, so the whole DOMAINGRAPH folder is removed. This
									// local list shadows the field count inside this block.
									ArrayList<String> count = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
									
									try{
										// The database is shut down before its folder is deleted;
										// errors from the shutdown are ignored.
										db.shutdowndg();
									} catch (Exception ex) {}    
									
									if(count.get(0).equals("0")){
										
										String d = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version;
										// Only the DOMAINGRAPH entry of the versioned folder is
										// removed; any other entries there stay.
										String[] files = new File(d).list();
										
										for(int i=0 ; i!=files.length; i++){
											if(files[i].equals("DOMAINGRAPH")){
												deleteDir(new File(d+File.separator+files[i]));
												break;
											}
										}
									}
								}
								catch (SQLException e){
									
									// A failing count query, as when INSTALLED does not exist yet,
									// is handled like zero species and removes the folder as well.
									try{
										db.shutdowndg();
									} catch (Exception ex) {}    
									
									String d = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version;
									String[] files = new File(d).list();
									
									for(int i=0 ; i!=files.length; i++){
										if(files[i].equals("DOMAINGRAPH")){
											deleteDir(new File(d+File.separator+files[i]));
											break;
										}
									}
								}
								
								// The index and DG_tmp are removed last; DG_tmp goes away only if
								// every file in it was deleted above.
								new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"index.txt.gz").delete();
								new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").delete();
								
								p.closeProgress();
								return;
							}
							
							
							// a missing INSTALLED table means every file has to be downloaded
							try { db.query("SELECT * FROM DOMAINGRAPH.INSTALLED"); } catch (SQLException e){ installedMissing = 1; }
							
							// Example: an index line Pfam2go.txt.gz while INSTALLED already holds
							// a Pfam2go row is skipped, while a line for a species file is fetched
							// either way.
							if(installedMissing == 1){
								download(line);
							}else{
								
								// perform only specific downloads if installed table is missing some datasets
								if(line.startsWith("PfamDesc")){
									try{
										// The prefix tests must agree with the names the loaders
										// open later, PfamDescription.txt.gz, Pfam2go.txt.gz and
										// interactions.csv.gz. If the count query fails the file
										// is not downloaded.
										ArrayList<String> pfam = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'PfamDescription'");
										if(pfam.get(0).equals("0")){
											download(line);
										}
									}catch (SQLException e){}
								}else{
									if(line.startsWith("Pfam2go")){
										try{
											ArrayList<String> pfam2go = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'Pfam2go'");
											if(pfam2go.get(0).equals("0")){
												download(line);
											}	
										}catch (SQLException e){}
									}else{
										// This branch catches Exception, not only SQLException, so
										// an IOException thrown by download for this file is
										// swallowed here instead of reaching the warning below.
										if(line.startsWith("interaction")){
											try{
												ArrayList<String> ddi = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'DDI'");
												if(ddi.get(0).equals("0")){
													download(line);
												}
											}catch (Exception e){}
										}else{
											download(line);
										}
									}
								}
							}
							
							line = br.readLine();
							
						}
						
					}catch (IOException e) {
						// Any IOException from reading the index or from download, including a
						// rejected file name, ends the download loop with this warning; the run
						// still goes on to createDB with the files present so far.
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "You need an internet connection for installing the database" +
								"\nAlternatively, you copy the database folder from another computer" +
								"\n!", "Warning", JOptionPane.WARNING_MESSAGE);
					}			
					
					
					
					// creates database tables and indices
					try{
						
						// On its normal path createDB closes the progress dialog and shuts the
						// database down itself; the index reader is closed only after it returns.
						createDB();
	
						br.close();

						} catch (Exception e) {
							
							// On failure the dialog is closed, ignoring errors, and the user is
							// asked to repeat the run.
							try{
								p.closeProgress();
							} catch (Exception ex){}
							
							e.printStackTrace();
							JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "An error occurred. Please try again to ensure database integrity.", "Error",JOptionPane.ERROR_MESSAGE);
						}
							
						// Reached after both success and failure of createDB, so the index does
						// not survive a run that got this far.
						new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"index.txt.gz").delete();
						new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").delete();
			}
		};
		
		t.start();
	}
	
	
	
	
	
	/**
	 * Returns true only for Yes, the option at index 0; closing the dialog yields a negative
	 * result and counts as No. On Yes the existing DOMAINGRAPH folder is deleted first, so the run
	 * that follows rebuilds from empty tables and an empty INSTALLED.
	 */
	private boolean completeCreationDialog() throws Exception{
		
		Object[] options = {"Yes", "No"};
		int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), "Create complete DomainGraph database?" +
				"\nThis takes approx. 30 minutes and requires" +
				"\n900 MB disk space in your specified directory." ,
				"Create Database",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		
		if(n==0){
			
			String d = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version;
			String[] files = new File(d).list();
			// files is null when the versioned folder does not exist yet, and the loop then does
			// nothing.
			for(int i=0; files!=null && i!=files.length; i++){
				if(files[i].equals("DOMAINGRAPH")){
					deleteDir(new File(d+File.separator+files[i]));
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	
	
	
	
	/**
	 * Fetches one file named in the index from DB_Input plus DGMenu.version plus dbVersion under
	 * the base URL and stores it in DG_tmp under the same name. The stream is decompressed as it
	 * arrives and recompressed locally, so a reply that is not gzip fails here with an
	 * IOException. The local file size is then added to database_bytes, the total the loaders
	 * divide by.
	 */
	public void download(final String filename) throws IOException{
		
		// The name is resolved against DG_tmp first; a name such as ../x, or one that resolves to
		// DG_tmp itself, is refused before any connection or file is opened.
		if(!isInsideTmpDir(filename)){
			throw new IOException("Invalid file name in index: "+filename);
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(Progress.getInter()==false){
					
					p.changeLabel("Downloading... "+filename);
					// Example: with 3 files counted and 12 reported by CreateDB.getNumberOfFiles,
					// the bar shows (3/12)*100 = 25.
					p.setValue(new Double((count_files/CreateDB.getNumberOfFiles())*100).intValue());
					
				}
			}
		});
		
		// count_files grows on every call that passed the name check, including one whose download
		// then fails.
		count_files++;
		
		// Only spaces are encoded; every other character reaches the URL unchanged.
		String encoded_filename = filename.replaceAll(" ", "%20");
		
		URL url = new URL(DGMenu.getInternalExternalURL()+"DB_Input"+DGMenu.version+"/"+dbVersion+"/"+encoded_filename); 
		URLConnection conn = url.openConnection();
		
		// The output file is created before the connection stream is opened, so a failed download
		// leaves an empty or partial file in DG_tmp; the finally block still closes both streams.
		GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+filename));
		GZIPInputStream gis = null;
		
		byte[] buffer = new byte[1024];
		int len;
		
		try{
			gis = new GZIPInputStream(conn.getInputStream());
			while ((len = gis.read(buffer)) != -1){
				gos.write(buffer,0,len);
			}
		} finally{
			gos.close();
			if(gis != null) gis.close();
		}
		
		// The size of the recompressed local copy is added, not the number of bytes received; the
		// loaders count their reads on these same local files.
		database_bytes += computeFileSize(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+filename);
		
	}
	
	
	
	/**
	 * Length in bytes as a double; File.length gives 0 for a file that does not exist.
	 */
	private double computeFileSize(final String filename){
		
		return new File(filename).length();
	}
	
	
	
	/**
	 * Resolves both paths with getCanonicalFile, which removes . and .. segments and follows
	 * links, then compares them with Path.startsWith, which matches whole path elements. Example:
	 * a.txt.gz gives DG_tmp/a.txt.gz and passes; ../b lands beside DG_tmp and fails; a name
	 * resolving into a sibling DG_tmp2 also fails; . resolves to DG_tmp itself and fails the
	 * equals test.
	 */
	private static boolean isInsideTmpDir(final String filename){
		
		try{
			File base = new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").getCanonicalFile();
			File f = new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+filename).getCanonicalFile();
			return !f.equals(base) && f.toPath().startsWith(base.toPath());
		} catch (IOException e){
			return false;
		}
	}
	
	
	
	
	/**
	 * Loads every downloaded file into tables and ends with index creation. currentlyInstalled
	 * must run first because it creates INSTALLED, which the loaders write to, and each CREATE
	 * TABLE helper runs before its loaders. Within a species, species2pfamregion and human2omim
	 * and finally hmr2biomartgene write INSTALLED rows from totals gathered by the steps before
	 * them, so their order is fixed.
	 */
	private void createDB() throws SQLException, IOException{
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(Progress.getInter()==false){
					p.changeLabel("Creating database...");
					p.setValue(0);
				}
			}
		});
		
		currentlyInstalled();
		
		createSpecies2Uniprot();
		
		// Collects each processed species name on its own line for the closing message.
		String sp = "";
		
		// iterate over number of species and create their gene, descr, go and pfamregion tables
		for(int i=0; i!=CreateDB.getSelectedSpecies().size(); i++){
			
			String spe = (String) CreateDB.getSelectedSpecies().get(i);
			sp = sp+spe+"\n";
			// Reset per species so each INSTALLED row counts only that species' lines.
			uniprot_entries = 0;
			ensembl_entries = 0;
			
			// Human alone gets the OMIM table; the CREATE helpers ignore all errors, so on a later
			// run with the tables present they change nothing.
			if(spe.equals("Homo sapiens")){
				createSpecies2Omim();
			}
			
			// Human, mouse and rat also get the Ensembl based tables, which the hmr2 steps below
			// fill.
			if(spe.equals("Homo sapiens") || spe.equals("Mus musculus") || spe.equals("Rattus norvegicus")){
				createSpecies2Ens();
				createSpecies2ProbesetAnnotation();
				createSpecies2Reactome();
				createSpecies2Wikipathways();
			}
			
			// Each step checks the cancel flag on its own and the loaders' read loops do not, so a
			// cancel takes effect at the next file boundary.
			if(Progress.getInter()==false){
				species2descr(spe);
			}
			
			if(Progress.getInter()==false){
				species2gene(spe);
			}
			
			if(Progress.getInter()==false){
				species2go(spe);
			}
			
			if(Progress.getInter()==false){
				species2pfamregion(spe);
			}
			
			if(Progress.getInter()==false){
				if(spe.equals("Homo sapiens") && Progress.getInter()==false){
					human2omim();
				}
			}
			
			if(spe.equals("Homo sapiens") || spe.equals("Mus musculus") || spe.equals("Rattus norvegicus")){
				
				if(Progress.getInter()==false){
					hmr2ensexon(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2reactome(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2wikipathways(spe);
				}
								
				if(Progress.getInter()==false){
					hmr2enstranscript(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2enstranslation(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2enstranscriptexon(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2enstranscripttranslation(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2enstranslationdomain(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2ensexonprobeset(spe);
				}
				
				// Loads SPECIES2PROBESETANNOTATION, which createSpecies2ProbesetAnnotation created
				// above.
				if(Progress.getInter()==false){
					exon2annotation(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2ensmiRNA(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2ensxhyb(spe);
				}
				
				if(Progress.getInter()==false){
					hmr2biomart(spe);
				}
				
				// hmr2biomartgene must remain the last step: it records the species' Ensembl
				// dataset in INSTALLED using the ensembl_entries total built by the hmr2 steps and
				// exon2annotation above.
				if(Progress.getInter()==false){
					hmr2biomartgene(spe);
				}
			}
			
			// escape out of complete process
			if(Progress.getInter()==true){
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						p.changeLabel("Cancelling database creation (may take a bit to keep database consistent)...");
					}
				});
				
				// On cancel the selected species are rolled back and the loop stops; if
				// deleteRequestedSpecies throws, the exception is printed and the loop goes on to
				// the next species.
				try{
					deleteRequestedSpecies();
					break;
				} catch (Exception e) { e.printStackTrace(); }
			}
			
		}
		
		// determines total number of created indices
		if(CreateDB.getSelectedSpecies().contains("Homo sapiens") || CreateDB.getSelectedSpecies().contains("Mus musculus") || CreateDB.getSelectedSpecies().contains("Rattus norvegicus")){
			// 44 equals the number of CREATE INDEX steps in createIndices, and 8 the number on the
			// four UniProt tables, index5 to index12. Example: with 8, each successful index step
			// adds 12.5 points to the bar.
			index_count = 44;
		}else{
			index_count = 8;
		}
		
		// creates indices
		createIndices();
		
		// The dialog is closed and the connection shut down even after a cancel; only the closing
		// message depends on the flag.
		p.closeProgress();
		
		try{
			db.shutdowndg();
		} catch (Exception x){}
		
		if(Progress.getInter()==false){
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), sp+"imported into DomainGraph database", "Completed",JOptionPane.INFORMATION_MESSAGE);
		}
		
		return;
	}
	
	
	
	/**
	 * Rolls back the selected species on a separate connection with auto-commit on, so each DELETE
	 * stays in effect even if a later one fails. INSTALLED rows of all selected species go first;
	 * then, if no species row remains, the whole DOMAINGRAPH folder and the DGDatabase props file
	 * are removed instead of deleting rows table by table. Downloaded files, the index and DG_tmp
	 * are removed at the end.
	 */
	private void deleteRequestedSpecies(){
		
		ArrayList<String> count = new ArrayList<String>();
		ArrayList<String> species = CreateDB.getSelectedSpecies();
		
		Database d=null;
		
		try{
			d = new Database("x");
			d.conn.setAutoCommit(true);
		} catch (Exception e) { e.printStackTrace(); }
		
		// first deletes all species entries from INSTALLED table
		for(int i=0; i!=species.size(); i++){
			try{
				d.update("DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '"+species.get(i)+"'");
			}catch (Exception e){}
		}
		
		// delete requested DomainGraph database tables
		for(int i=0 ; i!=species.size(); i++){
			
			// count starts as "0", so a failing query is read as no species left and leads to
			// removing the whole folder.
			count.clear();
			count.add("0");
			
			try {
				count = d.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
			} catch (SQLException e) {}
			
			// INSTALLED is not changed after the first loop, so this test gives the same answer
			// for every species, and when it is zero the break ends the loop in its first pass.
			if(count.get(0).equals("0")){
				
				try{
					d.shutdowndg();
				} catch (Exception ex) {}    
				
				String dir = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version;
				String[] files = new File(dir).list();
				
				for(int j=0 ; j!=files.length; j++){
					if(files[j].equals("DOMAINGRAPH")){
						deleteDir(new File(dir+File.separator+files[j]));
						new File(CytoscapeInit.getConfigVersionDirectory()+File.separator+"DGDatabase"+DGMenu.version+".props").delete();
						break;
					}
				}
				break;
			}
			
			// Removes only this species' rows, selected by its number from Species2Number; the
			// shared Pfam and DDI tables stay. HUMAN2OMIM has no SPECIES column, so for human it
			// is dropped whole. All statements share one try, so the first one that fails skips
			// the rest for that species.
			try{
				
				d.update("DELETE FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
				d.update("DELETE FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
				d.update("DELETE FROM DOMAINGRAPH.SPECIES2GO WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
				d.update("DELETE FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
				
				if(species.get(i).equals("Homo sapiens")){
					d.update("DROP TABLE DOMAINGRAPH.HUMAN2OMIM");
				}
				
				if(species.get(i).equals("Homo sapiens") || species.get(i).equals("Mus musculus") || species.get(i).equals("Rattus norvegicus")){
					d.update("DELETE FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.SPECIES2PROBESETANNOTATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSEXON WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSTRANSLATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSEXONPROBESET WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.BIOMART WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.BIOMARTGENE WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
					d.update("DELETE FROM DOMAINGRAPH.ENSXHYB WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));                                      
					d.update("DELETE FROM DOMAINGRAPH.ENSMIRNA WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species.get(i)));
				}
			}
			catch (SQLException e){ e.printStackTrace(); }
			
		}
		
		// delete downloaded files to ensure database consistency
		for(int i=0; i!=downloads.size(); i++){
			// Same containment check as in download before any file is deleted.
			if(isInsideTmpDir(downloads.get(i))){
				new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+downloads.get(i)).delete();
			}
		}
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"index.txt.gz").delete();
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").delete();
		
		return;
	}
	
	
	
	
	
	/**
	 * Makes sure INSTALLED exists and loads the three species-independent datasets, Pfam
	 * descriptions, Pfam to GO and domain interactions, when INSTALLED holds no row for that
	 * dataset. SQL errors in the Pfam steps are swallowed and any error in the DDI step is
	 * printed; an IOException from either Pfam loader propagates out of createDB.
	 */
	private void currentlyInstalled() throws SQLException, IOException{
		
		// create table INSTALLED if it doesn't exists
		try { db.query("SELECT * FROM DOMAINGRAPH.INSTALLED"); 
		// The probe SELECT throws when the table is missing, and only then are CREATE TABLE and
		// the 'DB' row with dbVersion run, ignoring failure. When it exists, the UPDATE sets
		// ENTRIES to 1 on rows whose SPECIES is 'any'.
		db.update("UPDATE DOMAINGRAPH.INSTALLED SET ENTRIES = 1 WHERE SPECIES = 'any'");} catch (SQLException e){ try{db.update("CREATE TABLE DOMAINGRAPH.INSTALLED (SPECIES VARCHAR(255), DATASET VARCHAR(20), VERSION VARCHAR(20), ENTRIES INT) "); db.update("INSERT INTO DOMAINGRAPH.INSTALLED (SPECIES, DATASET, VERSION, ENTRIES) VALUES ('DB', 'any', '"+dbVersion+"', 1)");} catch (SQLException e1){}  }
		
		// fill the Pfam and DDI tables only if INSTALLED is missing these datasets
		try{
			ArrayList<String> pfam = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'PfamDescription'");

			// COUNT(*) comes back as the first string of the result list; "0" means the dataset
			// was never recorded, and start then downloaded its file under the same rule, so it
			// should be in DG_tmp.
			if(pfam.get(0).equals("0")){
				pfamdescr();
			}
		}catch (SQLException e){}
		try{
			ArrayList<String> pfam2go = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'Pfam2go'");
			
			if(pfam2go.get(0).equals("0")){
				pfam2go();
			}	
		}catch (SQLException e){}
		try{   
			ArrayList<String> ddi = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE DATASET = 'DDI'");
			
			if(ddi.get(0).equals("0")){
				domainia();
			}
		}catch (Exception e){ e.printStackTrace(); }
		
		return;
	}
	
	
	
	
	
	/**
	 * The four tables hold rows of every species, told apart by the integer SPECIES column. The
	 * statements share one try, so they run only until the first throws, such as on a table that
	 * already exists; every error is ignored.
	 */
	private void createSpecies2Uniprot(){
		
		// creates the UniProt based tables shared by all species
		String s1 = "CREATE TABLE DOMAINGRAPH.SPECIES2DESCRIPTION (UNIPROTACC VARCHAR (10), DESCRIPTION LONG VARCHAR, SPECIES INT)";
		String s2 = "CREATE TABLE DOMAINGRAPH.SPECIES2GENE (UNIPROTACC VARCHAR (10), NAME VARCHAR(255), SPECIES INT)";
		String s3 = "CREATE TABLE DOMAINGRAPH.SPECIES2GO (UNIPROTACC VARCHAR (10), GONUM VARCHAR(20), DESCRIPTION LONG VARCHAR, TERM VARCHAR(20), SPECIES INT)";
		String s4 = "CREATE TABLE DOMAINGRAPH.SPECIES2PFAMREGION (UNIPROTACC VARCHAR (10), PFAMACC VARCHAR(20), PFAMSTART INT, PFAMEND INT, LENGTH INT, SPECIES INT)";
		
		try{
			db.update(s1);
			db.update(s2);
			db.update(s3);
			db.update(s4);
		} catch (Exception e) {}
		
	return;
	}
	
	
	
	
	
	/**
	 * Creates the Ensembl tables shared by human, mouse and rat. As in createSpecies2Uniprot, one
	 * try covers all statements, so the first failure, such as an existing ENSEXON, stops the rest
	 * and is ignored. GRAPHICS in ENSEXON is filled later by a separate update pass.
	 */
	private void createSpecies2Ens(){
		
		String s2 = "CREATE TABLE DOMAINGRAPH.ENSEXON (EXONID INT, STABLEID VARCHAR(255), SPECIES INT, GRAPHICS INT)";
		String s3 = "CREATE TABLE DOMAINGRAPH.ENSMIRNA (PROBESETID INT, miRNA LONG VARCHAR, SPECIES INT)";
		String s4 = "CREATE TABLE DOMAINGRAPH.ENSXHYB (PROBESETID INT, XHYB INT, SPECIES INT)";
		String s5 = "CREATE TABLE DOMAINGRAPH.ENSTRANSCRIPT (TRANSCRIPTID INT, STABLEID VARCHAR(255), SPECIES INT)";
		String s6 = "CREATE TABLE DOMAINGRAPH.ENSTRANSLATION (TRANSLATIONID INT, STABLEID VARCHAR(255), SPECIES INT)";
		String s7 = "CREATE TABLE DOMAINGRAPH.ENSTRANSCRIPTEXON (TRANSCRIPTID INT, EXONID INT, RANK INT, EXONSTART INT, EXONEND INT, SPECIES INT)";
		String s8 = "CREATE TABLE DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSCRIPTID INT, TRANSLATIONID INT, TRANSLATIONSTART INT, TRANSLATIONEND INT, LENGTH INT, SPECIES INT)";
		String s9 = "CREATE TABLE DOMAINGRAPH.ENSTRANSLATIONDOMAIN (TRANSLATIONID INT, PFAMACC VARCHAR(25), DOMAINSTART INT, DOMAINEND INT, SPECIES INT, DOMAINSTARTPROTEIN INT, DOMAINENDPROTEIN INT)";
		String s10 = "CREATE TABLE DOMAINGRAPH.ENSEXONPROBESET (TRANSCRIPTID INT, EXONID INT, PROBESETID INT, PROBESETSTART INT, PROBESETEND INT, SPECIES INT)";
		String s11 = "CREATE TABLE DOMAINGRAPH.BIOMART (ENSG VARCHAR(30), ENST VARCHAR(30), ENSP VARCHAR(30), UNIPROTACC VARCHAR(30), PFAMACC VARCHAR(30), SPECIES INT)";
		String s12 = "CREATE TABLE DOMAINGRAPH.BIOMARTGENE (ENSG VARCHAR(30), ENTREZ VARCHAR(20), SYMBOL VARCHAR(100), SPECIES INT)";
		
		try{
			db.update(s2);
			db.update(s3);
			db.update(s4);
			db.update(s5);
			db.update(s6);
			db.update(s7);
			db.update(s8);
			db.update(s9);
			db.update(s10);
			db.update(s11);
			db.update(s12);
		} catch (Exception e) {}
		
		return;
	}
	
	
	
	
	
	/**
	 * Errors, such as the table already existing, are ignored, so repeated runs keep the existing
	 * table and its rows.
	 */
	private void createSpecies2ProbesetAnnotation(){
		
		String s1 = "CREATE TABLE DOMAINGRAPH.SPECIES2PROBESETANNOTATION (PROBESETID INT, ANNOTATION LONG VARCHAR, SPECIES INT)";
		
		try{
			db.update(s1);
		} catch (Exception e) {}
		
	return;
	}
	
	
	
	
	/**
	 * Ignored errors keep an existing HUMAN2OMIM; human2omim itself clears it by dropping and
	 * recreating it.
	 */
	private void createSpecies2Omim(){
		
		
		String s1 = "CREATE TABLE DOMAINGRAPH.HUMAN2OMIM (UNIPROTACC VARCHAR(30), OMIMNUM VARCHAR(255), DESCRIPTION LONG VARCHAR)";
		
		try{
			db.update(s1);
		} catch (Exception e) {}
		
		return;
	}
	
	
	
	
	/**
	 * Errors, such as an existing table, are ignored.
	 */
	private void createSpecies2Reactome(){
		
		String s1 = "CREATE TABLE DOMAINGRAPH.UNIPROT2REACTOME (UNIPROTACC VARCHAR(50), PATHWAY VARCHAR(255), LINK VARCHAR(255), SPECIES INT)";
		
		try{
			db.update(s1);
		} catch (Exception e) {}
		
		return;
		
	}
	
	
	
	
	/**
	 * Errors, such as an existing table, are ignored.
	 */
	private void createSpecies2Wikipathways(){
		
		String s1 = "CREATE TABLE DOMAINGRAPH.ENSWIKIPATHWAYS (ENSG VARCHAR(50), PATHWAY VARCHAR(255), LINK VARCHAR(255), SPECIES INT)";
		
		try{
			db.update(s1);
		} catch (Exception e) {}
		
		return;
		
	}
	
	
	
	
	
	
	/**
	 * Rebuilds PFAMDESCRIPTION from PfamDescription.txt.gz: the table is dropped, ignoring a
	 * missing one, and recreated, so no rows of an earlier load remain. Each line needs at least
	 * three tab-separated fields or tmp[2] throws. Afterwards index1 is created, the 'all'
	 * PfamDescription row of INSTALLED is replaced with the line count and pfam_version, and the
	 * file is deleted.
	 */
	private void pfamdescr() throws SQLException, IOException{
		
		file_entries = 0;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(Progress.getInter()==false){p.changeLabel("Creating Pfam tables..."); }
			}
		});
		
		try {
			String s1 = "DROP TABLE DOMAINGRAPH.PFAMDESCRIPTION";
			db.update(s1); 
		} catch (Exception e){}
				
		String s2 = "CREATE TABLE DOMAINGRAPH.PFAMDESCRIPTION (PFAMACC VARCHAR (10), PFAMNAME VARCHAR(20), DESCRIPTION LONG VARCHAR)";
		
		db.update(s2);
		
		
		// fill pfamdescription table
		String r = "INSERT INTO DOMAINGRAPH.PFAMDESCRIPTION VALUES (?,?,?)";
		
		// The INSERT is registered with db before the loop; update3s and exBatch below work on it.
		db.setStatement(r);
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"PfamDescription.txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			// Progress is measured in bytes, not rows: total_read adds what this file has given so
			// far to the bytes of files already finished. Example: bytes_read 2,000,000 plus
			// 500,000 from this file, over database_bytes 10,000,000, shows 25 on the bar.
			double total_read = ci.getBytesRead()+bytes_read;
			
			count++;
			file_entries++;
			
			// Because count is shared and never reset, batches go out at every multiple of 10000
			// of the overall count, so a file's first batch may hold fewer rows.
			if(count%10000==0){
				
				db.exBatch();
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }
					}
				});
			}
			
			String[] tmp = line.split("\t");
			db.update3s(tmp[0], tmp[1], tmp[2]);
			
			line = br.readLine();
		}
		
		// Sends the last partial batch before the index is built on the table.
		db.exBatch();
		
		String s3 = "CREATE INDEX index1 ON DOMAINGRAPH.PFAMDESCRIPTION (PFAMACC)";
		
		db.update(s3);
		
		String s1 = "DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'all' AND DATASET = 'PfamDescription'";
		db.update(s1);
		
		// The old INSTALLED row for this dataset is deleted before the new one is written, so one
		// row per dataset remains.
		r = "INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?,?,?,?)";
		
		db.setStatement(r);
		db.update4si("all", "PfamDescription", pfam_version, file_entries);
		db.exBatch();
		
		br.close();
		// bytes_read grows by this file's byte count so the next loader's percentage starts from
		// here.
		bytes_read += ci.getBytesRead();
		ci.close();
		
		// The loaded file is removed right away, so a later run has to download it again.
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"PfamDescription.txt.gz").delete();
		
		return;
	}
	
	
	
	/**
	 * Same drop, recreate, load and record pattern as pfamdescr, for PFAMGO from Pfam2go.txt.gz;
	 * each line needs four fields. It posts no label of its own, so the bar keeps the Pfam label.
	 */
	private void pfam2go() throws SQLException, IOException{
		
		file_entries = 0;
		
		try{
			String s1 = "DROP TABLE DOMAINGRAPH.PFAMGO";
			db.update(s1);
		}catch (Exception e){}

		String s2 = "CREATE TABLE DOMAINGRAPH.PFAMGO (PFAMACC VARCHAR (10), GONUM VARCHAR(20), DESCRIPTION LONG VARCHAR, TERM VARCHAR(100))";
		
		db.update(s2);
		
		// fills Pfam2go table
		String r = "INSERT INTO DOMAINGRAPH.PFAMGO VALUES (?,?,?,?)";
		
		db.setStatement(r);
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"Pfam2go.txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
		
			double total_read = ci.getBytesRead()+bytes_read;
			
			count++;
			file_entries++;
			
			if(count%10000==0){
				
				db.exBatch();
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue());		 }

					}
				});		
			}
			
			String[] tmp = line.split("\t");
			
			db.update4s(tmp[0], tmp[1], tmp[2], tmp[3]);
			
			line = br.readLine();
			
		}
		
		db.exBatch();
		
		String s3 = "CREATE INDEX index2 ON DOMAINGRAPH.PFAMGO (PFAMACC)";
		
		db.update(s3);
		
		r = "INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?,?,?,?)";
		
		db.setStatement(r);
		s3 = "DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'all' AND DATASET = 'Pfam2go'";
		db.update(s3);

		db.update4si("all", "Pfam2go", pfam_version, file_entries);
		db.exBatch();
		
		br.close();
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"Pfam2go.txt.gz").delete();
		
		return;
	}
	
	
	
	
	/**
	 * Builds DOMAINIA with a column list taken from the header line of interactions.csv.gz, so the
	 * number of score columns follows the file; fields are split on tabs despite the csv name. The
	 * table is dropped first, so no rows of an earlier load remain, and both Pfam columns get
	 * their own index.
	 */
	private void domainia() throws SQLException, IOException{
		
		file_entries = 0;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(Progress.getInter()==false){ p.changeLabel("Creating DDI dataset table..."); }
			}
		});
		
		try{
			String s1 = "DROP TABLE DOMAINGRAPH.DOMAINIA";
			db.update(s1);
		} catch (Exception e){};
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"interactions.csv.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		// The first line is the header and is never inserted; the while loop below starts with the
		// next line.
		String line = br.readLine();
		
		String s = "CREATE TABLE DOMAINGRAPH.DOMAINIA (PFAMACC1 VARCHAR(10) NOT NULL, PFAMACC2 VARCHAR(10) NOT NULL";
		String r = "INSERT INTO DOMAINGRAPH.DOMAINIA (PFAMACC1, PFAMACC2";
		
		// the header line names the score columns from the fourth field on
		String[] tmp = line.split("\t");
		
		// Fields from the fourth on become FLOAT columns and insert targets; the header needs at
		// least three fields for these loops to end. Example: header fields A, B, C, S1, S2 give
		// columns PFAMACC1, PFAMACC2, S1 FLOAT, S2 FLOAT.
		for(int i=3; i!=tmp.length; i++){
			s=s+", "+tmp[i]+" FLOAT";
			r = r+", "+tmp[i];
		}
		
		s=s+")";
		r = r+") VALUES (?";
		
		// One placeholder is written before the loop and one for each field from the third on,
		// tmp.length-1 in all, matching the 2 + (tmp.length-3) columns named above. Example: 5
		// header fields give VALUES (?,?,?,?), four placeholders for four columns.
		for(int i=2; i!=tmp.length; i++){
			r = r+",?";
		}
		
		r=r+")";
		
		db.update(s);
		
		db.setStatement(r);
		
		while((line = br.readLine()) != null){
	          
			tmp = line.split("\t");
			
			// db.ddi receives the whole split line; each data line is counted in count and
			// file_entries after it is added.
			db.ddi(tmp);
			count++;
			
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			file_entries++;
			
			if(count%10000==0){
				
				db.exBatch();
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }
	
					}
				});
			}		
			
		}
		
		db.exBatch();
		
		s = "CREATE INDEX index3 ON DOMAINGRAPH.DOMAINIA (PFAMACC1)";
		db.update(s);
		
		s = "CREATE INDEX index4 ON DOMAINGRAPH.DOMAINIA (PFAMACC2)";
		db.update(s);
		
		
		r = "INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?,?,?,?)";
		
		db.setStatement(r);
		
		s = "DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'all' AND DATASET = 'DDI'";
		
		db.update(s);
		
		db.update4si("all", "DDI", ddi_version, file_entries);
		db.exBatch();
		
		br.close();
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"interactions.csv.gz").delete();
		
		return;
		
	}
	
	
	
	
	
	
	
	/**
	 * Replaces one species' rows in SPECIES2DESCRIPTION. Both indices on the table are dropped
	 * first, so inserts do not maintain them, and createIndices rebuilds them later. Unlike
	 * pfamdescr the shared table is kept and only this species' rows are deleted.
	 */
	private void species2descr(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Sets the species label once; the UniProt loaders that follow keep it.
				if(Progress.getInter()==false){ p.changeLabel("Creating "+species+" tables..."); }
			}
		});
		
		String r = "INSERT INTO DOMAINGRAPH.SPECIES2DESCRIPTION VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index5";	
			db.update(s); 
			s = "DROP INDEX DOMAINGRAPH.index6";	
			db.update(s); 
		} catch (Exception e) {}
		
		// The DELETE runs only when the species already has rows, as after an earlier import.
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		// Example: "Homo sapiens" with uniprot_version V opens Homosapiens2descrV.txt.gz in
		// DG_tmp.
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2descr"+uniprot_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			 file_entries++;
			 count++;
			 
			 double total_read = ci.getBytesRead()+bytes_read;
			 
			 if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }
	
					}
				});
			 }
			 
			 String[] tmp = line.split("\t");
			 
			 // Only lines with exactly two fields are inserted, yet file_entries counts every line
			 // read, so the INSTALLED total is a line count.
			 if(tmp.length==2){
			 	db.update3s(tmp[0], tmp[1], Species2Number.getNumberFromSpecies(species));
			 }
			
			line = br.readLine();
			
		}
		
		db.exBatch();
		
		br.close();
		// Adds to the species total that species2pfamregion, or for human human2omim, writes to
		// INSTALLED.
		uniprot_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2descr"+uniprot_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	
	/**
	 * Same replace-by-species pattern as species2descr for SPECIES2GENE, reading the 2gene file;
	 * it drops index7 and index8.
	 */
	private void species2gene(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.SPECIES2GENE VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index7";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index8";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			
			s = "DELETE FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2gene"+uniprot_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }
						
					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// split drops trailing empty fields, so a line holding only an accession, or an
			// accession followed by an empty name, yields one field; every count other than two is
			// stored with an empty NAME.
			if(tmp.length==2){
				db.update3s(tmp[0], tmp[1], Species2Number.getNumberFromSpecies(species));
			}else{
				db.update3s(tmp[0], "", Species2Number.getNumberFromSpecies(species));
			}
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		uniprot_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2gene"+uniprot_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	/**
	 * Same pattern for SPECIES2GO: lines with exactly four fields get the species number appended,
	 * other lines are skipped but still counted.
	 */
	private void species2go(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		String r = "INSERT INTO DOMAINGRAPH.SPECIES2GO VALUES (?,?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index9";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index10";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2GO WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.SPECIES2GO WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2go"+uniprot_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){

			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			if(tmp.length==4){
				db.update5s(tmp[0], tmp[1], tmp[2], tmp[3], Species2Number.getNumberFromSpecies(species));
			}
			
			line = br.readLine();	
		}
		
		db.exBatch();
		
		br.close();
		uniprot_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2go"+uniprot_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	
	/**
	 * Same pattern for SPECIES2PFAMREGION, and for every species but human it also closes the
	 * species' UniProt total in INSTALLED.
	 */
	private void species2pfamregion(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		String r = "INSERT INTO DOMAINGRAPH.SPECIES2PFAMREGION VALUES (?,?,?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index11";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index12";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2pfamregion"+uniprot_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){	
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Fields three to five are parsed as integers for PFAMSTART, PFAMEND and LENGTH; a
			// non-numeric value throws NumberFormatException, which ends createDB with the error
			// dialog in start.
			if(tmp.length==5){
				db.update6si(tmp[0], tmp[1], new Integer(tmp[2]).intValue(), new Integer(tmp[3]).intValue(), new Integer(tmp[4]).intValue(), Species2Number.getNumberFromSpecies(species));
			}
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		uniprot_entries += file_entries;
		bytes_read += ci.getBytesRead();
		
		
		// the UniProt entry for human is written after the OMIM table
		if(species.equals("Homo sapiens")==false){
		
			// Example: 100 descr, 90 gene, 300 go and 50 pfamregion lines give ENTRIES 540 for
			// this species' UniProt row.
			r = "INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?,?,?,?)";
			
			db.setStatement(r);
			
			s = "DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '"+species+"' AND DATASET = 'UniProt'";
			
			db.update(s);
			
				db.update4si(species, "UniProt", uniprot_version, uniprot_entries);
			
			db.exBatch();
		}
		
		
		
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"2pfamregion"+uniprot_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	
	/**
	 * Fills HUMAN2OMIM from Homosapiens2omim plus uniprot_version. The table has no SPECIES
	 * column, so old rows are removed by dropping and recreating it rather than by a DELETE. It
	 * then writes the human UniProt row of INSTALLED, which species2pfamregion leaves out for
	 * human, with the OMIM lines included in the total.
	 */
	private void human2omim() throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.HUMAN2OMIM VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index13";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.HUMAN2OMIM");
		
		if(entries.get(0).equals("0") == false){
			s = "DROP TABLE DOMAINGRAPH.HUMAN2OMIM";
			
			db.update(s); 
			
			s = "CREATE TABLE DOMAINGRAPH.HUMAN2OMIM (UNIPROTACC VARCHAR(30), OMIMNUM VARCHAR(255), DESCRIPTION LONG VARCHAR)";
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"Homosapiens2omim"+uniprot_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){	
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes()*100)).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Lines without exactly three fields are skipped but still counted.
			if(tmp.length==3){
				db.update3s(tmp[0], tmp[1], tmp[2]);
			}
			
			line = br.readLine();	
		}
		
		db.exBatch();
		
		uniprot_entries += file_entries;
		
		r = "INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?,?,?,?)";
		
		db.setStatement(r);
		s = "DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'Homo sapiens' AND DATASET = 'UniProt'";
		
		db.update(s);
		db.update4si("Homo sapiens", "UniProt", uniprot_version, uniprot_entries);
		
		db.exBatch();
		
		br.close();
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"Homosapiens2omim"+uniprot_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	/**
	 * Loads UNIPROT2REACTOME; the file name carries the UniProt version, but its lines count
	 * toward the Ensembl total recorded by hmr2biomartgene.
	 */
	private void hmr2reactome(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		String r = "INSERT INTO DOMAINGRAPH.UNIPROT2REACTOME VALUES (?,?,?,?)";
		String s = null;
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index39";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));

		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-Reactome"+uniprot_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			String[] tmp = line.split("\t");
			// Needs exactly three fields and skips rows whose accession is the literal text NULL;
			// all fields are trimmed before the insert.
			if(tmp.length==3){
				if(tmp[0].equals("NULL")==false){
					db.update4si(tmp[0].trim(), tmp[1].trim(), tmp[2].trim(), Species2Number.getNumberFromSpecies(species));
				}
			}
			line = br.readLine();
				
		}
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-Reactome"+uniprot_version+".txt.gz").delete();
		return;
	}
	
	
	/**
	 * Replaces the species' ENSWIKIPATHWAYS rows from the Wikipathways file, dropping index43 and
	 * index44 first.
	 */
	private void hmr2wikipathways(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSWIKIPATHWAYS VALUES (?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index43";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index44";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-Wikipathways"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Fields are swapped on insert: the second field goes first, into ENSG, and the first
			// into PATHWAY, following the table order ENSG, PATHWAY, LINK, SPECIES. A line with
			// fewer than three fields throws ArrayIndexOutOfBoundsException.
			db.update4si(tmp[1].trim(), tmp[0].trim(), tmp[2].trim(), Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-Wikipathways"+ensembl_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	/**
	 * Fills ENSEXON in two passes: the exon-stable-id file inserts EXONID and STABLEID, then the
	 * graphics file sets GRAPHICS on the matching rows. Both files count toward ensembl_entries,
	 * and each is deleted after its pass.
	 */
	private void hmr2ensexon(final String species) throws SQLException, IOException{
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(Progress.getInter()==false){ p.changeLabel("Creating "+species+" tables..."); }
			}
		});
		
		file_entries = 0;
		
		// GRAPHICS is left out of the column list, so it stays NULL until the second pass fills
		// it.
		String r = "INSERT INTO DOMAINGRAPH.ENSEXON (EXONID, STABLEID, SPECIES) VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index14";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index15";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSEXON WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSEXON WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-exon-stable-id"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){	
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			db.update3s(new Integer(tmp[0]).intValue(), tmp[1], Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-exon-stable-id"+ensembl_version+".txt.gz").delete();
		
		CounterInputStream ci2 = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-graphics"+ensembl_version+".txt.gz"));
		BufferedReader br2 = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci2)));
	
		// Each graphics line updates rows by EXONID and SPECIES; a line whose exon was not
		// inserted in the first pass matches no row and changes nothing.
		r = "UPDATE DOMAINGRAPH.ENSEXON SET GRAPHICS = ? WHERE EXONID = ? AND SPECIES = ?";
		
		db.setStatement(r);
		// Reset so the second file is counted on its own; ensembl_entries already holds the first
		// file's lines.
		file_entries = 0;
		
		// temporary index to speed up the graphics updates
		s = "CREATE INDEX xyz ON DOMAINGRAPH.ENSEXON (EXONID)";
		db.update(s);
		
		String line2 = br2.readLine();
		
		while(line2!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci2.getBytesRead()+bytes_read;
			
			// Updates go out every 1000 of the overall count instead of every 10000 as for
			// inserts.
			if(count%1000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line2.split("\t");
			
			// Arguments follow the placeholders GRAPHICS, EXONID, SPECIES, so the file's second
			// field is the graphics value and its first the exon id.
			db.update3i(new Integer(tmp[1]), new Integer(tmp[0]), Species2Number.getNumberFromSpecies(species));
			
			line2 = br2.readLine();
				
		}
		
		db.exBatch();
		
		br2.close();
		ensembl_entries += file_entries;
		
		bytes_read += ci2.getBytesRead();
		ci2.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-graphics"+ensembl_version+".txt.gz").delete();
		
		// Dropping xyz leaves no extra index on ENSEXON; index14 on the same EXONID column is
		// built later in createIndices.
		s = "DROP INDEX DOMAINGRAPH.xyz";
		db.update(s);
		
		return;
	}
	
	
	/**
	 * Replaces the species' ENSTRANSCRIPT rows; index35 on STABLEID is dropped along with index16
	 * and index17, and createIndices rebuilds all three.
	 */
	private void hmr2enstranscript(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSTRANSCRIPT VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index16";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index17";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index35";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-transcript-stable-id"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){	
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// The first field must parse as an integer; the second is stored as the stable id.
			db.update3s(new Integer(tmp[0]).intValue(), tmp[1], Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		br.close();
		ensembl_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-transcript-stable-id"+ensembl_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	/**
	 * Same pattern for ENSTRANSLATION; index36 on STABLEID is dropped with index18 and index19.
	 */
	private void hmr2enstranslation(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSTRANSLATION VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index18";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index19";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index36";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSTRANSLATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSTRANSLATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-translation-stable-id"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){	
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			db.update3s(new Integer(tmp[0]).intValue(), tmp[1], Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-translation-stable-id"+ensembl_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	
	/**
	 * Replaces the species' ENSTRANSCRIPTEXON rows from the transcript-exon file.
	 */
	private void hmr2enstranscriptexon(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSTRANSCRIPTEXON VALUES (?,?,?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index20";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index21";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-transcript-exon"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// The first five fields must all be integers and are stored as TRANSCRIPTID, EXONID,
			// RANK, EXONSTART, EXONEND, with the species number last.
			db.update6si(new Integer(tmp[0]).intValue(), new Integer(tmp[1]).intValue(), new Integer(tmp[2]).intValue(), new Integer(tmp[3]).intValue(), new Integer(tmp[4]).intValue(), Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-transcript-exon"+ensembl_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	/**
	 * Replaces the species' ENSTRANSCRIPTTRANSLATION rows; three indices are dropped because
	 * createIndices builds index22 to index24 on this table.
	 */
	private void hmr2enstranscripttranslation(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION VALUES (?,?,?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index22";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index23";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index24";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);	
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-transcript-translation"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			// Five integer fields go to TRANSCRIPTID, TRANSLATIONID, TRANSLATIONSTART,
			// TRANSLATIONEND and LENGTH.
			db.update6si(new Integer(tmp[0]).intValue(), new Integer(tmp[1]).intValue(), new Integer(tmp[2]).intValue(), new Integer(tmp[3]).intValue(), new Integer(tmp[4]).intValue(), Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-transcript-translation"+ensembl_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	/**
	 * Replaces the species' ENSTRANSLATIONDOMAIN rows from the translation-domain file.
	 */
	private void hmr2enstranslationdomain(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSTRANSLATIONDOMAIN VALUES (?,?,?,?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index25";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index26";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);	

			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-translation-domain"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){	
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// The species number is passed fifth because SPECIES sits between DOMAINEND and the
			// protein coordinates in the table; fields three to six must be integers.
			db.update7si(tmp[0], tmp[1], new Integer(tmp[2]), new Integer(tmp[3]), Species2Number.getNumberFromSpecies(species), new Integer(tmp[4]), new Integer(tmp[5]));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-translation-domain"+ensembl_version+".txt.gz").delete();
		
		return;
	}
	
	
	
	
	/**
	 * Replaces the species' ENSEXONPROBESET rows; four indices, index27 to index30, are dropped
	 * and rebuilt later.
	 */
	private void hmr2ensexonprobeset(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSEXONPROBESET (TRANSCRIPTID, EXONID, PROBESETID, PROBESETSTART, PROBESETEND, SPECIES) VALUES (?,?,?,?,?,?)";
		String s = null;
		
        db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index27";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index28";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index29";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index30";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSEXONPROBESET WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSEXONPROBESET WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-exon-probeset"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Fields are TRANSCRIPTID, EXONID, PROBESETID, PROBESETSTART and PROBESETEND, all
			// parsed as integers.
			db.update6si(new Integer(tmp[0]).intValue(), new Integer(tmp[1]).intValue(), new Integer(tmp[2]).intValue(), new Integer(tmp[3]).intValue(), new Integer(tmp[4]).intValue(), Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-exon-probeset"+ensembl_version+".txt.gz").delete();
		return;
	}
	
	/**
	 * Replaces the species' ENSMIRNA rows; the file name has no ENS- prefix, unlike most Ensembl
	 * files.
	 */
	private void hmr2ensmiRNA(final String species) throws SQLException, IOException{

		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.ENSMIRNA VALUES (?,?,?)";
		String s = null;
		
        db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index98";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index99";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSMIRNA WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSMIRNA WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);	
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-miRNA"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			// The second field must be at least one character long, or the substring call throws
			// and createDB ends with the error dialog.
			String[] tmp = line.split("\t");
			
			// the miRNA list ends with a separator character that is cut off
			db.updatemiRNA(new Integer(tmp[0]), tmp[1].substring(0,tmp[1].length()-1), Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-miRNA"+ensembl_version+".txt.gz").delete();
		return;
		
	}
	
	/**
	 * Replaces the species' ENSXHYB rows from the xhyb file.
	 */
	private void hmr2ensxhyb(final String species) throws SQLException, IOException{

		file_entries = 0;
		String r = "INSERT INTO DOMAINGRAPH.ENSXHYB VALUES (?,?,?)";
		String s = null;
		
        db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index96";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index97";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.ENSXHYB WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.ENSXHYB WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);	
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-xhyb"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Both fields are integers: the probe set id, then the XHYB value.
			db.update3i(new Integer(tmp[0]), new Integer(tmp[1]), Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"ENS-"+species.replaceAll(" ","")+"-xhyb"+ensembl_version+".txt.gz").delete();
		return;
		
	}
	
	
	
	
	
	/**
	 * Replaces the species' BIOMART rows; five indices are dropped because createIndices rebuilds
	 * index31 to index34 and index37 on this table.
	 */
	private void hmr2biomart(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.BIOMART (ENSG, ENST, ENSP, UNIPROTACC, PFAMACC, SPECIES) VALUES (?,?,?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index31";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index32";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index33";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index34";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index37";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMART WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.BIOMART WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);	
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-Biomart"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Five string fields per line become ENSG, ENST, ENSP, UNIPROTACC and PFAMACC, with
			// the species number last.
			db.updatebio(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		
		br.close();
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-Biomart"+ensembl_version+".txt.gz").delete();
		return;
	}
	
	
	/**
	 * Replaces the species' BIOMARTGENE rows and then records the species' Ensembl dataset in
	 * INSTALLED with ensembl_entries, which by now holds the lines of every Ensembl step for this
	 * species.
	 */
	private void hmr2biomartgene(final String species) throws SQLException, IOException{
		
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.BIOMARTGENE VALUES (?,?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index38";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index42";
			db.update(s);
			s = "DROP INDEX DOMAINGRAPH.index41";
			db.update(s);
		} catch (Exception e) {}
		
		// rows of an earlier import of this species are replaced, as in the other tables
		PreparedStatement del = db.conn.prepareStatement("DELETE FROM DOMAINGRAPH.BIOMARTGENE WHERE SPECIES = ?");
		// The species number is bound as a parameter; the DELETE runs without the COUNT check the
		// other loaders make, since deleting no rows is allowed.
		del.setInt(1, Species2Number.getNumberFromSpecies(species));
		del.executeUpdate();
		del.close();
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-Biomart-Gene"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
	
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");
			
			// Three fields: Ensembl gene id, Entrez id and symbol, in the table's column order.
			db.updatebio2(tmp[0], tmp[1], tmp[2], Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		
		br.close();
		ensembl_entries += file_entries;
		
		
		// The species' old Ensembl row is deleted first, so INSTALLED keeps one row per species
		// and dataset.
		r = "INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?,?,?,?)";
		
		db.setStatement(r);
		s = "DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '"+species+"' AND DATASET = 'Ensembl'";
		
		db.update(s);
		db.update4si(species, "Ensembl", ensembl_version, ensembl_entries);
		
		db.exBatch();
		
		br.close();
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-Biomart-Gene"+ensembl_version+".txt.gz").delete();
		return;
	}
	
	
	
	
	/**
	 * Replaces the species' SPECIES2PROBESETANNOTATION rows from the exonsplicing file; the first
	 * field must be an integer probe set id and the second is the annotation text.
	 */
	private void exon2annotation(final String species) throws SQLException, IOException{
		
		file_entries = 0;
		
		String r = "INSERT INTO DOMAINGRAPH.SPECIES2PROBESETANNOTATION VALUES (?,?,?)";
		String s = null;
		
		db.setStatement(r);
		
		try{
			s = "DROP INDEX DOMAINGRAPH.index40";
			db.update(s);
		} catch (Exception e) {}
		
		ArrayList<String> entries = db.query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2PROBESETANNOTATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species));
		
		if(entries.get(0).equals("0") == false){
			s = "DELETE FROM DOMAINGRAPH.SPECIES2PROBESETANNOTATION WHERE SPECIES = "+Species2Number.getNumberFromSpecies(species);
			
			db.update(s); 
		}
		
		CounterInputStream ci = new CounterInputStream(new FileInputStream(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-exonsplicing"+ensembl_version+".txt.gz"));
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(ci)));
		
		String line = br.readLine();
		
		while(line!=null){
			
			count++;
			file_entries++;
			
			double total_read = ci.getBytesRead()+bytes_read;
			
			if(count%10000==0){
			    db.exBatch();
			    SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((total_read/getDatabaseBytes())*100).intValue()); }

					}
				});
			}
			 
			String[] tmp = line.split("\t");

			db.update3s(new Integer(tmp[0]).intValue(), tmp[1], Species2Number.getNumberFromSpecies(species));
			
			line = br.readLine();
				
		}
		
		db.exBatch();
		br.close();
		ensembl_entries += file_entries;
		
		br.close();
		bytes_read += ci.getBytesRead();
		ci.close();
		
		new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+species.replaceAll(" ","")+"-exonsplicing"+ensembl_version+".txt.gz").delete();
		
		return;
	}	
	
	
	/**
	 * Total size in bytes of the files downloaded in this run; when it is 0 the loaders' division
	 * yields NaN or Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
	 */
	public double getDatabaseBytes(){
		return database_bytes;
	}
	
	private void setCreatedIndices(double created_indices){
		this.created_indices = created_indices;
	}
	
	/**
	 * The progress runnables call this when they run, so the bar shows the count at that moment,
	 * which may already include later steps.
	 */
	private double getCreatedIndices(){
		return created_indices;
	}
	
	
	
	
	
	
	
	/**
	 * Builds the indices the loaders dropped, one step at a time. A step runs its CREATE only
	 * while the cancel flag is clear, but the counter advances either way; a failing CREATE, such
	 * as one on a table never created, is ignored and does not advance it. After the last step a
	 * cancelled run is rolled back through deleteRequestedSpecies.
	 */
	private void createIndices(){
		
		if(Progress.getInter()==false){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(Progress.getInter()==false){
						p.changeLabel("Creating database indices... ");
						p.setValue(0);
					}
				}
			});
		}
		
		
		try{
			
			// Example: with index_count 44 the first step shows (1/44)*100 = 2.27, truncated to 2
			// by intValue.
			String s = "CREATE INDEX index5 ON DOMAINGRAPH.SPECIES2DESCRIPTION (UNIPROTACC)";
			
			if(Progress.getInter()==false){
				db.update(s);
			}
			
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						// If the flag is set by the time this runs, the label changes to the
						// cancelling text and the bar is left as it was.
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
			
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index6 ON DOMAINGRAPH.SPECIES2DESCRIPTION (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index7 ON DOMAINGRAPH.SPECIES2GENE (UNIPROTACC)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index8 ON DOMAINGRAPH.SPECIES2GENE (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index9 ON DOMAINGRAPH.SPECIES2GO (UNIPROTACC)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			String s = "CREATE INDEX index10 ON DOMAINGRAPH.SPECIES2GO (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index11 ON DOMAINGRAPH.SPECIES2PFAMREGION (UNIPROTACC)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index12 ON DOMAINGRAPH.SPECIES2PFAMREGION (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			// HUMAN2OMIM is created only for a human import; without it this CREATE throws and the
			// step is skipped uncounted.
			String s = "CREATE INDEX index13 ON DOMAINGRAPH.HUMAN2OMIM (UNIPROTACC)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			// From here on the indices cover tables created only by the human, mouse or rat
			// helpers; without them these CREATE statements fail and are skipped uncounted.
			String s = "CREATE INDEX index14 ON DOMAINGRAPH.ENSEXON (EXONID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index15 ON DOMAINGRAPH.ENSEXON (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index16 ON DOMAINGRAPH.ENSTRANSCRIPT (TRANSCRIPTID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index17 ON DOMAINGRAPH.ENSTRANSCRIPT (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{
			
			String s = "CREATE INDEX index18 ON DOMAINGRAPH.ENSTRANSLATION (TRANSLATIONID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index19 ON DOMAINGRAPH.ENSTRANSLATION (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index20 ON DOMAINGRAPH.ENSTRANSCRIPTEXON (TRANSCRIPTID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index21 ON DOMAINGRAPH.ENSTRANSCRIPTEXON (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{
			
			String s = "CREATE INDEX index22 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSCRIPTID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index23 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSLATIONID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index24 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index25 ON DOMAINGRAPH.ENSTRANSLATIONDOMAIN (TRANSLATIONID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index26 ON DOMAINGRAPH.ENSTRANSLATIONDOMAIN (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index27 ON DOMAINGRAPH.ENSEXONPROBESET (TRANSCRIPTID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index28 ON DOMAINGRAPH.ENSEXONPROBESET (EXONID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index29 ON DOMAINGRAPH.ENSEXONPROBESET (PROBESETID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		
		try{
			
			String s = "CREATE INDEX index30 ON DOMAINGRAPH.ENSEXONPROBESET (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{
			
			// index31 to index34 and index37 cover the BIOMART columns whose indices hmr2biomart
			// drops.
			String s = "CREATE INDEX index31 ON DOMAINGRAPH.BIOMART (ENST)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{
			
			String s = "CREATE INDEX index32 ON DOMAINGRAPH.BIOMART (ENSP)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{
			
			String s = "CREATE INDEX index33 ON DOMAINGRAPH.BIOMART (UNIPROTACC)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			String s = "CREATE INDEX index34 ON DOMAINGRAPH.BIOMART (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			// index35 and index36 on the stable ids match the extra drops in hmr2enstranscript and
			// hmr2enstranslation.
			String s = "CREATE INDEX index35 ON DOMAINGRAPH.ENSTRANSCRIPT (STABLEID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			String s = "CREATE INDEX index36 ON DOMAINGRAPH.ENSTRANSLATION (STABLEID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			String s = "CREATE INDEX index37 ON DOMAINGRAPH.BIOMART (ENSG)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			// index38, index41 and index42 on BIOMARTGENE match the three drops in
			// hmr2biomartgene.
			String s = "CREATE INDEX index38 ON DOMAINGRAPH.BIOMARTGENE (ENTREZ)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			// The only index hmr2reactome drops.
			String s = "CREATE INDEX index39 ON DOMAINGRAPH.UNIPROT2REACTOME (UNIPROTACC)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			// Matches the single drop in exon2annotation.
			String s = "CREATE INDEX index40 ON DOMAINGRAPH.SPECIES2PROBESETANNOTATION (PROBESETID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		try{ 
			
			String s = "CREATE INDEX index41 ON DOMAINGRAPH.BIOMARTGENE (ENSG)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			String s = "CREATE INDEX index42 ON DOMAINGRAPH.BIOMARTGENE (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		// wikipathways indices
		try{ 
			
			String s = "CREATE INDEX index43 ON DOMAINGRAPH.ENSWIKIPATHWAYS (ENSG)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		
		try{ 
			
			String s = "CREATE INDEX index44 ON DOMAINGRAPH.ENSWIKIPATHWAYS (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		// xhyb and miRNA indices
		try{ 
			
			String s = "CREATE INDEX index96 ON DOMAINGRAPH.ENSXHYB (PROBESETID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}

		try{ 
			
			String s = "CREATE INDEX index97 ON DOMAINGRAPH.ENSXHYB (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			// index98 and index99 match the two drops in hmr2ensmiRNA.
			String s = "CREATE INDEX index98 ON DOMAINGRAPH.ENSMIRNA (PROBESETID)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		try{ 
			
			String s = "CREATE INDEX index99 ON DOMAINGRAPH.ENSMIRNA (SPECIES)";
			if(Progress.getInter()==false){
				db.update(s);
			}
			setCreatedIndices(getCreatedIndices()+1);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
						if(Progress.getInter()==false){ p.setValue(new Double((getCreatedIndices()/index_count)*100).intValue()); }
						else{
							p.changeLabel("Cancelling database creation...");
						}
				}
			});
		} catch (SQLException e){}
		
		// A cancel that arrived during index creation is rolled back here; errors from the
		// rollback are ignored.
		if(Progress.getInter()==true){
			try{
				deleteRequestedSpecies();
			} catch (Exception ex){}
		}
		
		return;
	}
	
	
	/**
	 * Deletes a directory tree depth first, because File.delete removes only empty directories,
	 * and returns whether the top directory itself was removed. Failures on single entries are
	 * ignored, and the final delete then returns false.
	 */
	public static boolean deleteDir(File dir) {
		
		 if (dir.exists()) {
	        File[] files = dir.listFiles();
	        for (int i = 0; i < files.length; i++) {
	            if (files[i].isDirectory()) {
	                deleteDir(files[i]);
	            } else {
	                files[i].delete();
	            }
	        }
		 }
	        // For a path that does not exist this simply returns false.
	        return dir.delete();
	 }
	
}
