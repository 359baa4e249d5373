/*
 * Adds the user's probeset data from a user database to the current DomainGraph network, in one of
 * two modes chosen by the selected tab. On an action, the handler stores the chosen tables as
 * network attributes, opens a progress window, closes the dialog and starts a background thread.
 * That thread clears earlier marks, walks the root-graph nodes of the current network, and
 * resolves each protein node's stable id to Ensembl translation, transcript and species numbers.
 * It then marks proteins, domains and edges through DG_Type, DG_Ratio and the edge "interaction"
 * attribute. Mode 0 compares probeset p-values with thresholds per transcript, exon and domain,
 * while mode 1 marks domains hit by probesets flagged as regulated. Both threads then restyle and
 * lay out the view, build a legend and results table, and may offer to export ids that had several
 * mappings.
 */
package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayout;
import cytoscape.layout.CyLayouts;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Action listener for the integration dialog; one instance keeps the chosen table names, the two
 * database handles and the per-node flags used by both worker threads and the helper methods.
 */
public class AffySubmit implements ActionListener{

	/**
	 * Names of tables in the USERDATA schema taken from the combo boxes; they are concatenated
	 * directly into SQL as table names.
	 */
	String pname;
	String ename;
	String aaname;
	
	/**
	 * Set for each protein node that passes the filters, so after a run it holds the value for the
	 * last such node; that value decides whether the multiple-mapping dialog appears.
	 */
	boolean uniprot = false;
	
	JComboBox expr;
	JComboBox pval;
	JComboBox aa;
	JTabbedPane tab;
	/**
	 * Selected tab index at action time: 0 runs the single-table analysis, 1 runs the
	 * regulated-probeset analysis; createLegend also reads it.
	 */
	int dataMode;
	/**
	 * Cleared for each protein node and set when its id cannot be resolved; a set flag skips every
	 * later step for that node.
	 */
	boolean notFound = false;
	/**
	 * db queries the DOMAINGRAPH tables through query, db2 queries the USERDATA tables through
	 * queryAffy.
	 */
	Database db;
	Database db2;
	JDialog frame;
	/**
	 * Created in actionPerformed, opened on the Swing event thread, then updated and closed by the
	 * worker thread.
	 */
	Progress pr;
	/**
	 * Newline-separated stable ids whose mapping held more than one triple; each such node appends
	 * "\n" plus its id, so a non-empty value always begins with a newline.
	 */
	String multi_mapping = "";
	/**
	 * Set true for each protein node in mode 0 and cleared when the node is marked as suppressed,
	 * which skips its domain analysis.
	 */
	private boolean gen_expressed;
	static ArrayList notfound = new ArrayList();
	
	/**
	 * Stores the dialog's components and opens both database handles; if opening fails the
	 * exception is printed and the handles that were not created stay null.
	 */
	public AffySubmit(JComboBox expr, JComboBox pval, JComboBox aa, JDialog frame, JTabbedPane tab){
		this.expr = expr;
		this.pval = pval;
		this.frame = frame;
		this.tab = tab;
		this.aa = aa;
		
		try{
			db = new Database("a");	
			db2 = new Database(1);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String get1NMapping(){
		return multi_mapping;
	}
	
	/**
	 * Replaces the multiple-mapping list; the worker threads use it together with get1NMapping to
	 * append one id at a time.
	 */
	public void set1NMapping(String md){
		multi_mapping = md;
	}

	/**
	 * Doubles every single quote so the value stays one literal inside '...' in the SQL below,
	 * e.g. A'B becomes A''B; null is returned unchanged.
	 */
	private static String quoteLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Reads the mode, records the chosen tables on the current network, checks the database
	 * version in mode 1, then starts the matching worker thread; returning early in mode 1 leaves
	 * the dialog open and writes no attributes.
	 */
	public void actionPerformed(ActionEvent e) {
		dataMode = tab.getSelectedIndex();
		try{
			// Any exception while removing the south "Structure" component is swallowed so the
			// integration still runs.
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).remove(
					   Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure"));
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).setSelectedIndex(0);
		}
		catch(Exception ex){}
		// Mode 0 records the expression and p-value table names and the method name "Single" on
		// the current network.
		if(dataMode == 0){
			ename = expr.getSelectedItem().toString();
			Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyTableEXPR", ename);
			pname = pval.getSelectedItem().toString();
			Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyTablePVAL", pname);
			Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyMethod", "Single");
		}
		else if(dataMode == 1){
			aaname = aa.getSelectedItem().toString();
			try{
				// Uses the first row only and drops its first character, so a stored "x12" becomes
				// "12"; with no row the version stays empty.
				ArrayList versions = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE dataset = 'Ensembl'");
				String organismVersion = "";
				if(versions.size() > 0){
					organismVersion = ((String) versions.get(0)).substring(1);
				}
				
				// Reads the version stored for the selected AltAnalyze table; with no row it stays
				// empty.
				ArrayList tableVersions = db2.queryAffy("SELECT TABLEVERSION FROM USERDATA.USERTABLES WHERE TABLENAME = '"+quoteLiteral(aaname)+"'");
				String altAnalyze_ens_ver_anno = "";
				if(tableVersions.size() > 0){
					altAnalyze_ens_ver_anno = (String) tableVersions.get(0);
				}
				// Builds the version shown in the message by removing every "v" and prefixing
				// "ENS_", e.g. "v12" gives "ENS_12".
				String altAnalyze_ens_ver = altAnalyze_ens_ver_anno;
				altAnalyze_ens_ver = altAnalyze_ens_ver.replace("v", "");
				altAnalyze_ens_ver = "ENS_"+altAnalyze_ens_ver;
				
				// Compares the trimmed installed version with the raw table version, so installed
				// "x12" and table "12" match. An empty table version against an installed "12"
				// shows the dialog, while the table value "unknown" never shows it.
				if(!organismVersion.equals(altAnalyze_ens_ver_anno) && !altAnalyze_ens_ver_anno.equals("unknown")){
					Object[] options = {"Ok and close", "Ignore and continue"};
					int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
							"<html><p style = 'font-family:Verdana; font-size:10px;'><b>Database Inconsistency!</b></p>"+
							"<br>You used <b>Ensembl "+altAnalyze_ens_ver_anno+"</b> for creating the probeset statistics file with AltAnalyze!"+
							"<br>The currently installed DomainGraph database is based on <b>Ensembl "+organismVersion+"</b>."+
							"<br>It is recommended to re-install the DomainGraph database using version <b>"+altAnalyze_ens_ver+"</b>!"+
							"<br><br>Go to:"+
							"<br><br><b>Plugins -> DomainGraph -> Manage DomainGraph database -><br>Install different database version for currently installed species.</b>"+
							"<br><br>Select database version <b>"+altAnalyze_ens_ver+"</b> from the dropdown menu to<br>re-install the database.<br></html>",
							"Database Inconsistency",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]);
					
					// Option 0 is "Ok and close" and stops here. "Ignore and continue" or closing
					// the dialog (which returns -1) goes on with the integration.
					if(n == 0){
						return;
					}
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyTableAA", aaname);
			Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyMethod", "AltAnalyze");
		}
		// Set in every mode before the work starts, even though the thread may still fail later.
		Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyIntegration", Boolean.valueOf(true));

		pr = new Progress("Integrating Affymetrix Data...");
		
		// The progress window is opened on the event thread while the worker below updates it from
		// its own thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pr.openProgress();
			}
		});
		
		// After disposal the field is nulled; nothing later in this class reads it.
		frame.dispose();
		frame = null;
		
		if(dataMode == 0){
			// Mode 0 worker: for each protein node, it resolves ids, counts probesets against the
			// expression threshold, marks suppressed proteins, and then marks domains whose exons
			// are mostly not expressed.
			Thread t = new Thread(){
				public void run(){
					// Earlier marks are cleared first, so counts and types from a previous run
					// never mix with this one.
					reset();
					ArrayList splicedDomains = new ArrayList();
					String currNet = Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier();
					Iterator nodes = Cytoscape.getRootGraph().nodesIterator();

					// Progress runs over all root-graph nodes, not only the current network, e.g.
					// the 50th of 200 nodes sets 25.
					double tmax = new Double(Cytoscape.getRootGraph().getNodeCount());
					double t = 1;
					// probesets of the current exon; kept from the previous query if a query fails
					ArrayList ens_probe = null;

					while(nodes.hasNext()){

						pr.setValue(new Double(t/ tmax * 100).intValue());
						t++;

						CyNode currNode = (CyNode) nodes.next();

						// Only nodes whose identifier starts with the network id plus "_" are
						// considered, and only proteins whose DG_Ratio is not 17.0.
						if(currNode.getIdentifier().startsWith(currNet + "_")){
							if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("protein") && !Cytoscape.getNodeAttributes().getDoubleAttribute(currNode.getIdentifier(), "DG_Ratio").equals(new Double(17.0))){
								
								gen_expressed = true;

								// all counts every probeset on the transcript's exons; under_th
								// and over_th split them by the p-value threshold, and their ratio
								// decides whether the protein counts as expressed.
								double under_th = 0;
								double over_th = 0;
								double all = 0;

								String stable_id = Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Name");
								int transcriptid = 0;
								int translationid = 0;
								int domainstart = 0;
								int species = 0;

								ArrayList domainExons = new ArrayList();
								String pfamacc = "";

								ArrayList domainrows = new ArrayList();
								ArrayList regions = new ArrayList();

								ArrayList exonIds = new ArrayList();
								ArrayList probeset_ids = new ArrayList();
								ArrayList mapping = new ArrayList();
								notFound = false;
								
								// Transcript ids are resolved to TRANSCRIPTID and SPECIES, then to
								// the translation. The result is stored as the three-item list
								// DG_ENSP_Mapping and read back, so all id kinds reach the mapping
								// checks below as that list.
								if(stable_id.startsWith("ENST") || stable_id.startsWith("ENSMUST") || stable_id.startsWith("ENSRNOT")){

									uniprot = false;

									try {
										mapping = db.query("SELECT TRANSCRIPTID, SPECIES FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE STABLEID = '"+quoteLiteral(stable_id)+"'");
										// query returns a flat list of column values as strings,
										// e.g. ["123","2"]; an unknown id has no row, so get(0)
										// throws and the catch below sets notFound.
										transcriptid = Integer.parseInt((String) mapping.get(0));
										species = Integer.parseInt((String) mapping.get(1));

										mapping = db.query("SELECT TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSCRIPTID = "+transcriptid+" AND SPECIES = "+species);

										// A transcript without a translation gets 0 for all three
										// attributes and is skipped.
										if(mapping.size() > 0){
											translationid = Integer.parseInt((String) mapping.get(0));

											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);

											ArrayList maplist = new ArrayList();
											maplist.add(translationid);
											maplist.add(transcriptid);
											maplist.add(species);
											Cytoscape.getNodeAttributes().setListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping", maplist);
											mapping = (ArrayList) Cytoscape.getNodeAttributes().getListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping");
										}
										else{
											notFound = true;
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", 0);
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", 0);
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", 0);
										}
									} catch (SQLException e) {
										e.printStackTrace();
									} 			
									catch (IndexOutOfBoundsException e) {
										// the stable id is not in the database
										notFound = true;
									}

								}
								else if(stable_id.startsWith("ENSP") || stable_id.startsWith("ENSMUSP") || stable_id.startsWith("ENSRNOP")){
									// Protein ids are resolved the other way, from translation to
									// transcript; if either row is missing, get(0) throws and the
									// node is marked as not found.
									uniprot = false;
									try{
										mapping = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = '"+quoteLiteral(stable_id)+"'");
										translationid = Integer.parseInt((String) mapping.get(0));
										species = Integer.parseInt((String) mapping.get(1));

										mapping = db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSLATIONID = "+translationid+" AND SPECIES = "+species);
										transcriptid = Integer.parseInt((String) mapping.get(0));

										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);

										// In gene networks the ids are copied to every adjacent
										// node whose DG_Type is "gene"; the three true flags take
										// adjacent edges of every kind, and the neighbour is
										// whichever end is not currNode.
										if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){	
											int[] edges = Cytoscape.getCurrentNetworkView().getNetwork().getRootGraph().getAdjacentEdgeIndicesArray(currNode.getRootGraphIndex(), true, true, true);

											for(int j = 0; j != edges.length; j++){
												CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);
												if(ed.getSource().equals(currNode)){
													if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Type").equals("gene")){
														Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Affy_ENSP", translationid);
														Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Affy_ENST", transcriptid);
														Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Affy_Species", species);
													}
												}
												else{
													if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Type").equals("gene")){
														Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Affy_ENSP", translationid);
														Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Affy_ENST", transcriptid);
														Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Affy_Species", species);
													}
												}
											}
										}
										ArrayList maplist = new ArrayList();
										maplist.add(translationid);
										maplist.add(transcriptid);
										maplist.add(species);
										Cytoscape.getNodeAttributes().setListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping", maplist);

										mapping = (ArrayList) Cytoscape.getNodeAttributes().getListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping");
									}
									catch (SQLException e) {
										e.printStackTrace();
									} 
									catch (IndexOutOfBoundsException e) {
										// the stable id, or its transcript, is not in the database
										notFound = true;
									}
								}
								else{
									// Any other id is treated as UniProt. Its mapping must already
									// be on the node as DG_ENSP_Mapping, a flat list of
									// (translation, transcript, species) triples, and an empty
									// list marks it as not found.
									uniprot = true;
									mapping = (ArrayList) Cytoscape.getNodeAttributes().getListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping");
									if(mapping.size() == 0){
										notFound = true;
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", 0);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", 0);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", 0);
									}
								}
								if(!notFound){
									// A single triple is used as it stands. With several triples
									// the id is added to the multiple-mapping list, and the first
									// triple whose transcript has any probeset is used, e.g. six
									// items give triples k=0 and k=1, and k=1 wins if only it has
									// probesets. If no triple has probesets, the attributes get
									// the first triple.
									if(mapping.size() == 3){

										translationid = (Integer)mapping.get(0);
										transcriptid = (Integer)mapping.get(1);
										species = (Integer)mapping.get(2);

										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);
									}
									else{
										try{											
											set1NMapping(get1NMapping()+"\n"+stable_id);
											ArrayList temppsID = new ArrayList();
											boolean ok = false;

											int first_translationid = 0;
											int first_transcriptid = 0;
											int first_species = 0;

											for(int k=0; k!=mapping.size()/3; k++){
												translationid = (Integer)mapping.get(k * 3);
												transcriptid = (Integer)mapping.get(k * 3 + 1);
												species = (Integer)mapping.get(k * 3 + 2);

												if(k==0){
													first_translationid = translationid;
													first_transcriptid = transcriptid;
													first_species = species;
												}

												temppsID = db.query("SELECT PROBESETID FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID ="+transcriptid+" AND SPECIES = "+species);

												if(temppsID.size() > 0){

													Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
													Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
													Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);
													ok = true;
													break;
												}
											}
											if(!ok){
												Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", first_translationid);
												Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", first_transcriptid);
												Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", first_species);
											}
										}
										catch(SQLException e){
											e.printStackTrace();
										}
									}		

									// Loads the transcript's exons and the translation's domain
									// rows (five columns per domain); UniProt nodes also load PFAM
									// accession and start pairs, used below to find the matching
									// domain node.
									try {

										exonIds = db.query("SELECT EXONID FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE TRANSCRIPTID = "+transcriptid+" AND SPECIES = "+species);

										domainrows = db.query("SELECT PFAMACC, DOMAINSTART, DOMAINEND, DOMAINSTARTPROTEIN, DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = "+translationid+" AND SPECIES = "+species);

										if(uniprot){
											regions = db.query("SELECT PFAMACC, PFAMSTART FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = '"+quoteLiteral(stable_id)+"'");
										}
									} catch (SQLException e) {
										e.printStackTrace();
									}

									// Every probeset on every exon of the transcript counts once
									// in all; only a p-value strictly above getThresExpr counts as
									// over the threshold.
									for(int i = 0; i != exonIds.size(); i++){

										// probesets of the current exon
										probeset_ids = new ArrayList();
										ArrayList probeset_info = new ArrayList();

										try {
											probeset_ids = db.query("SELECT PROBESETID FROM DOMAINGRAPH.ENSEXONPROBESET WHERE EXONID = "+exonIds.get(i)+" AND TRANSCRIPTID = "+transcriptid+" AND SPECIES = "+species);
										}
										catch (SQLException e) {
											e.printStackTrace();
										} 

										for(int j=0; j!=probeset_ids.size(); j++){

											try {
												probeset_info = db2.queryAffy("SELECT PROBESET_ID, PVALUE FROM USERDATA."+pname+" WHERE PROBESET_ID = "+probeset_ids.get(j));
											}
											catch (SQLException e) {
												e.printStackTrace();
											} 

											all++;

											Double pvalue = 0.0;		

											try{
												// A failed query or an unparsable value leaves pvalue at
												// 0.0. That counts as under the threshold unless the
												// threshold is negative. If the query throws,
												// probeset_info still holds the previous probeset's
												// row.
												pvalue = Double.parseDouble((String)probeset_info.get(1));
											} 
											catch(Exception e){
												
											}
											if(pvalue > AffyOptions.getThresExpr()){
												over_th++;
											}
											else{
												under_th++;
											}
										}
									}

									// No probesets gives ratio -1 on the protein and its domains,
									// but gen_expressed stays true. Otherwise the percentage under
									// the threshold is compared, e.g. 3 of 10 gives 30, and with
									// getGenExpr 50 the protein is marked as suppressed and its
									// domains are not examined.
									if(all == 0.0){
										ColorNoInfo(currNode);
									}
									else if((under_th / all) * 100 < AffyOptions.getGenExpr()){		// gene expressed?
										ColorSupp(currNode);
										gen_expressed = false;
									}

									if(gen_expressed){

										// Each domain row holds accession, genomic start and end,
										// and protein start and end; only the first four are read
										// here.
										for(int i = 0; i!= domainrows.size()/5; i++){
											double domainok = 0;						
											double domaindiscarded = 0;					

											int TS = 0;
											int TE = 0;

											try{
												pfamacc = (String) domainrows.get(i * 5);
												TS = Integer.parseInt((String) domainrows.get(i * 5 + 1));
												TE = Integer.parseInt((String) domainrows.get(i * 5 + 2));

												domainstart = Integer.parseInt((String) domainrows.get(i * 5 + 3));							
												// Picks exons of the transcript that lie strictly
												// inside [TS,TE] or contain TS or contain TE, in
												// rank order. For a domain at 100-500, the exons
												// 150-300, 50-120 and 450-600 match, and 600-700
												// does not.
												domainExons = db.query("SELECT EXONID FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE TRANSCRIPTID = "+transcriptid+" AND ( EXONSTART > "+TS+" AND EXONEND < "+TE+" OR EXONSTART <= "+TS+" AND EXONEND >= "+TS+" OR EXONSTART <= "+TE+" AND EXONEND >= "+TE+")  AND SPECIES = "+species+" ORDER BY RANK ASC");	
											}
											catch (SQLException e) {
												// On an SQL failure domainExons keeps the previous
												// domain's list, or the empty list for the first
												// domain.
												e.printStackTrace();
											} 

											// Collects "probesetId pvalue$" for every probeset
											// above the threshold in the domain's exons, e.g.
											// probeset 7 at 0.8 adds "7 0.8$"; it becomes part of
											// the absent-domain text below.
											String spliced = "";

											// domainExons: array of exons the current domain overlaps with
											for(int j = 0; j != domainExons.size(); j++){

												double exon_ok = 0;
												double exon_discarded = 0;
												int probesetId = 0;

												ArrayList probe_info = new ArrayList();

												try {
													ens_probe = db.query("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID = "+transcriptid+" AND EXONID = "+domainExons.get(j)+" AND SPECIES = "+species);
												}
												catch (SQLException e) {
													e.printStackTrace();
												}												

												// ens_probe: the affymetrix probesets that are overlapping with the current exon/transcript
												double basket = 0;
												// ens_probe holds triples, so only every third item,
												// the probeset id, is read.
												for(int k = 0; k != ens_probe.size()/3; k++){

													probesetId = Integer.parseInt((String)ens_probe.get(k * 3));

													try{
														db2.queryAffy("SELECT PROBESET_ID, EXPR FROM USERDATA."+ename+" WHERE PROBESET_ID = "+probesetId);
													}
													catch(SQLException e){
														e.printStackTrace();
													}

													try {
														probe_info = db2.queryAffy("SELECT PROBESET_ID, PVALUE FROM USERDATA."+pname+" WHERE PROBESET_ID = "+probesetId);
													}
													catch (SQLException e) {
														e.printStackTrace();
													} 

													// basket counts the probesets of this exon and is
													// the denominator of the exon test below.
													basket++;

													Double probePvalue = 0.0;

													try{
														probePvalue = Double.parseDouble((String)probe_info.get(1));
													} 
													catch(Exception e){

													}

													if(probePvalue > AffyOptions.getThresExpr()){

														exon_ok++; 
														spliced = spliced + probesetId + " " + probePvalue + "$";
														over_th++;
													}
													else{
														exon_discarded++;
														under_th++;
													}
												}

												// A discarded share below getExonExpr counts the
												// exon as discarded, e.g. 1 of 4 gives 25, and with
												// 50 that counts as discarded. An exon without
												// probesets gives 0/0 = NaN, every comparison with
												// NaN is false, so it counts as ok.
												if((exon_discarded / basket) * 100 < AffyOptions.getExonExpr()){
													domaindiscarded++;
												}
												else{
													domainok++;
												}
											}

											// The domain is marked when its share of ok exons is
											// below getDomainExpr, e.g. 1 of 3 exons gives 33.3
											// against 50; a domain with no overlapping exons gives
											// NaN and is never marked.
											if((domainok / domainExons.size()) * 100 < AffyOptions.getDomainExpr()){

												if(!uniprot){

													// Domain nodes are found by probing identifiers
													// ending in "#1", "#2" and so on, using "_" in gene
													// networks and "ext_" otherwise, until getCyNode
													// gives null. The first node whose DG_Domainstart
													// equals the protein start is taken.
													int l = 1;

													while(true){

														CyNode cnode = null;														
														if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"_"+pfamacc+"_"+stable_id+"#"+l);

														}
														else{
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"ext_"+pfamacc+"_"+stable_id+"#"+l);
														}
														if(cnode == null) break;

														if(Cytoscape.getNodeAttributes().getIntegerAttribute(cnode.getIdentifier(), "DG_Domainstart").intValue() == domainstart){

															splicedDomains.add(cnode);
															colorSplicedDomain(cnode);

															// Appends "nodeId*" plus the spliced text plus "$"
															// to the protein's DG_absent_domains, so entries end
															// in "$$" whenever any probeset was above the
															// threshold.
															String local = cnode.getIdentifier() + "*" + spliced + "$"; 

															if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains") != null){
																String old = Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains");
																old = old + local;
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", old);
															}  

															else{
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", local);
															}
															break;
														}
														l = l+1;
													}
												}
												else{

													// For UniProt the protein start is matched to the
													// nearest PFAM region start of the same accession,
													// e.g. start 120 against 100 and 135 picks 135. On a
													// tie the first region wins; with no match
													// closeStart stays 0, and a distance of 100000 or
													// more is never chosen.
													double minDist = 100000;
													int closeStart = 0;

													for(int m = 0; m!=regions.size()/2; m++){

														if(regions.get(m * 2).equals(pfamacc)){
															int curr = Integer.parseInt((String)regions.get(m * 2 + 1));

															if(minDist > Math.abs(domainstart - curr)){
																minDist = Math.abs(domainstart - curr); 
																closeStart = curr;
															}
														}
													}

													// Same probing by "#l" suffix as above, but the node
													// is matched on the nearest region start instead of
													// the protein start.
													int l = 1;
													while(true){

														CyNode cnode = null;
														if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"_"+pfamacc+"_"+stable_id+"#"+l);
														}
														else{
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"ext_"+pfamacc+"_"+stable_id+"#"+l);
														}
														if(cnode == null) break;

														if(Cytoscape.getNodeAttributes().getIntegerAttribute(cnode.getIdentifier(), "DG_Domainstart").intValue() == closeStart){

															splicedDomains.add(cnode);
															colorSplicedDomain(cnode);
															String local = cnode.getIdentifier() + "*" + spliced + "$"; 

															if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains") != null){
																String old = Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains");
																old = old + local;
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", old);
															}  
															else{
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", local);
															}
															break;
														}
														l = l +1;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// After all proteins, every neighbour of a spliced domain whose type is still
					// "domain" becomes "affected" with ratio 10; spliced neighbours keep their own
					// type because they no longer read as "domain".
					for(int p=0; p!=splicedDomains.size(); p++){
						CyNode currNode = (CyNode) splicedDomains.get(p);
						int[] edges = Cytoscape.getRootGraph().getAdjacentEdgeIndicesArray(currNode.getRootGraphIndex(), true, true, true);
						for(int j = 0; j != edges.length; j++){
							CyNode neighbour = null;
							CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);
							CyNode source = ((CyNode)Cytoscape.getRootGraph().getNode(ed.getSource().getRootGraphIndex()));
							CyNode target = ((CyNode)Cytoscape.getRootGraph().getNode(ed.getTarget().getRootGraphIndex()));
							if(source.getIdentifier().equals(currNode.getIdentifier())){
								neighbour = target;
							}
							else{
								neighbour = source;
							}
							if(Cytoscape.getNodeAttributes().getStringAttribute(neighbour.getIdentifier(), "DG_Type").equals("domain")){
								Cytoscape.getNodeAttributes().setAttribute(neighbour.getIdentifier(), "DG_Type", "affected");
								Cytoscape.getNodeAttributes().setAttribute(neighbour.getIdentifier(), "DG_Ratio", 10.0);
							}
						}
					}
					// Reapplies the current visual style and redraws so the changed DG_Type,
					// DG_Ratio and interaction values appear.
					Cytoscape.getCurrentNetworkView().applyVizmapper(Cytoscape.getVisualMappingManager().getNetworkView().getVisualStyle());
					Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
					Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
					Cytoscape.getVisualMappingManager().applyGlobalAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
					Cytoscape.getCurrentNetworkView().redrawGraph(false, true);
					Cytoscape.getCurrentNetworkView().updateView();

					// Below 1000 nodes a force-directed layout is tried under two spellings of its
					// name, the second only if the first throws; larger networks use the default
					// layout, and layout errors are ignored.
					if(Cytoscape.getCurrentNetwork().getNodeCount() < 1000){
						try {
							CyLayouts.getLayout("force-directed").doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {
							try {
								CyLayouts.getLayout("Force-Directed").doLayout(Cytoscape.getCurrentNetworkView());
							} 
							catch (Exception ex) {}
						}
					}
					else{
						try {
							CyLayout lay = CyLayouts.getDefaultLayout();
							lay.doLayout(Cytoscape.getCurrentNetworkView());
						} catch (Exception e) {}
					}
					// The legend is built before the progress window closes. The east panel of
					// earlier results is then removed before the new results table and structure
					// view are created.
					createLegend();
					pr.closeProgress();
					removePanel();
					String type = "";
					if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
						type = "gene";
					}
					else{
						type = "protein";
					}
					ResultsTable rt = new ResultsTable();
					rt.createData(type);
					CreateView.changeStructureToSingleGroup();

					// The dialog depends on the uniprot flag of the last protein processed and on
					// a non-empty multiple-mapping list; choosing "Export" (option 0) writes the
					// list to a file.
					if(uniprot){
						if(!get1NMapping().equals("")){
							Object[] options = {"Export", "Close"};
							int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
									"The following UniProt IDs were mapped to more than one Ensembl ID.\n"+
									"We arbitrarily chose one Ensembl protein as the reference protein\n"+
								"(shown via double-click on a protein node).\n"+
								"The graphical representations of the other Ensembl IDs are available\n"+
								"via the right-click menu in the Data Panel.\n"+get1NMapping(),
								"Information",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								options,
								options[0]);

							if(n==0){
								exportMultiMapping();
							}
						}
					}
				}
			};
			t.start();
		}
		else if(dataMode == 1){
			altAnalyze();
		}
	}

	/**
	 * Removes the east panel component with that title and hides the panel once it is empty; any
	 * error, such as a missing component, is ignored.
	 */
	private void removePanel(){
		CytoPanel cp1 = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		try {
			cp1.remove(cp1.getComponentAt(cp1.indexOfComponent("Domains Affected by Alternative Splicing")));
			if (cp1.getCytoPanelComponentCount() == 0) {
				cp1.setState(CytoPanelState.HIDE);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Asks for a target file with a save dialog; a null file name means the dialog was cancelled.
	 */
	protected void exportMultiMapping() {

		FileDialog fd = new FileDialog(Cytoscape.getDesktop(), "Export UniProt IDs with multiple mappings...");
		fd.setFile("*.txt");
		fd.setMode(FileDialog.SAVE);		
		fd.setAlwaysOnTop(true);
		fd.setVisible(true);
		String directory = fd.getDirectory();
		String fileName = fd.getFile();
		// dialog was cancelled
		if(fileName == null){
			return;
		}
		BufferedWriter out = null;

		try {
			out = new BufferedWriter(new FileWriter(directory+fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			out.write("UniProt ID(s) mapped to multiple Ensembl IDs:\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// StringTokenizer skips empty tokens, so the leading newline adds no blank line: "\nA\nB"
		// writes the header, then A and B. A failed write is printed and the remaining lines are
		// still attempted.
		StringTokenizer st = new StringTokenizer(get1NMapping(), "\n");

		while(st.hasMoreTokens()){
			try {
				out.write(st.nextToken()+ "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 worker: resolves ids as mode 0 does, then marks a domain node with ratio 170 for each
	 * regulated probeset that overlaps it, along with the protein and, in gene networks, its
	 * genes.
	 */
	private void altAnalyze() {
		Thread t = new Thread(){
			public void run(){
				reset();
				String currNet = Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier();
				Iterator nodes = Cytoscape.getRootGraph().nodesIterator();

				double tmax = new Double(Cytoscape.getRootGraph().getNodeCount());
				double t = 1;
				// Declared outside the loop but replaced by a new list for each protein node
				// before it is used.
				ArrayList mapping = null;

				while(nodes.hasNext()){

					pr.setValue(new Double(t/ tmax * 100).intValue());
					t++;

					CyNode currNode = (CyNode) nodes.next();
					int species = 0;
					// Same node filter as mode 0: current-network protein nodes whose DG_Ratio is
					// not 17.0.
					if(currNode.getIdentifier().startsWith(currNet + "_")){
						if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("protein") && !Cytoscape.getNodeAttributes().getDoubleAttribute(currNode.getIdentifier(), "DG_Ratio").equals(new Double(17.0))){
							String stable_id = Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Name");
							int transcriptid = 0;
							int translationid = 0;
							int domainstart = 0;

							String pfacc = "";

							ArrayList regions = new ArrayList();
							ArrayList probesets = new ArrayList();
							mapping = new ArrayList();
							notFound = false;

							if(stable_id.startsWith("ENST") || stable_id.startsWith("ENSMUST") || stable_id.startsWith("ENSRNOT")){

								uniprot = false;

								try {
									ArrayList ids = db.query("SELECT TRANSCRIPTID, SPECIES FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE STABLEID = '"+quoteLiteral(stable_id)+"'");
									transcriptid = Integer.parseInt((String)ids.get(0));
									species = Integer.parseInt((String) ids.get(1));

									ids = db.query("SELECT TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSCRIPTID = "+transcriptid+" AND SPECIES = "+species);

									// As in mode 0, a transcript without a translation gets zeros
									// and is skipped.
									if(ids.size() > 0){
										translationid = Integer.parseInt((String)ids.get(0));
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);

										ArrayList maplist = new ArrayList();
										maplist.add(translationid);
										maplist.add(transcriptid);
										maplist.add(species);

										Cytoscape.getNodeAttributes().setListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping", maplist);

										mapping = (ArrayList) Cytoscape.getNodeAttributes().getListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping");

									}
									else{
										notFound = true;
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", 0);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", 0);
										Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", 0);
									}
								} 
								catch (IndexOutOfBoundsException e) {
									// the stable id is not in the database
									notFound = true;
								}
								catch (Exception e) {
									e.printStackTrace();
								} 

							}
							else if(stable_id.startsWith("ENSP") || stable_id.startsWith("ENSMUSP") || stable_id.startsWith("ENSRNOP")){
								// Protein ids need both the translation row and its transcript
								// row, otherwise get(0) throws and notFound is set.
								uniprot = false;
								try{
									ArrayList ids = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = '"+quoteLiteral(stable_id)+"'");
									translationid = Integer.parseInt((String) ids.get(0));
									species = Integer.parseInt((String)ids.get(1));

									ids = db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSLATIONID = "+translationid+" AND SPECIES = "+species);
									transcriptid = Integer.parseInt((String) ids.get(0));

									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);

									ArrayList maplist = new ArrayList();
									maplist.add(translationid);
									maplist.add(transcriptid);
									maplist.add(species);

									// In gene networks the resolved ids are copied to each
									// adjacent "gene" node, whichever end of the edge it is.
									if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){	
										int[] edges = Cytoscape.getCurrentNetworkView().getNetwork().getRootGraph().getAdjacentEdgeIndicesArray(currNode.getRootGraphIndex(), true, true, true);

										for(int j = 0; j != edges.length; j++){

											CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);

											if(ed.getSource().equals(currNode)){
												if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Type").equals("gene")){

													Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Affy_ENSP", translationid);
													Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Affy_ENST", transcriptid);
													Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Affy_Species", species);
												}
											}
											else{

												if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Type").equals("gene")){

													Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Affy_ENSP", translationid);
													Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Affy_ENST", transcriptid);
													Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Affy_Species", species);
												}
											}
										}
									}
									Cytoscape.getNodeAttributes().setListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping", maplist);
									mapping = (ArrayList) Cytoscape.getNodeAttributes().getListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping");
								} 
								catch (SQLException e) {
									e.printStackTrace();
								} 
								catch (IndexOutOfBoundsException e) {
									// the stable id, or its transcript, is not in the database
									notFound = true;
								}
							}
							else{
								// UniProt nodes rely on a DG_ENSP_Mapping list already on the
								// node; an empty list zeros the ids and skips the node.
								uniprot = true;
								mapping = (ArrayList) Cytoscape.getNodeAttributes().getListAttribute(currNode.getIdentifier(), "DG_ENSP_Mapping");
								if(mapping.size() == 0){
									notFound = true;
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", 0);
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", 0);
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", 0);
								}
							}
							if(!notFound){
								// One triple is used directly. Several triples record the id and
								// take the first triple whose transcript has probesets, falling
								// back to the first triple for the attributes.
								if(mapping.size() == 3){

									translationid = (Integer)mapping.get(0);
									transcriptid = (Integer)mapping.get(1);
									species = (Integer)mapping.get(2);

									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);
								}
								else{
									try{
										set1NMapping(get1NMapping()+"\n"+stable_id);
										ArrayList temppsID = new ArrayList();
										boolean ok = false;

										int first_translationid = 0;
										int first_transcriptid = 0;
										int first_species = 0;

										for(int k=0; k!=mapping.size()/3; k++){
											translationid = (Integer)mapping.get(k * 3);
											transcriptid = (Integer)mapping.get(k * 3 + 1);
											species = (Integer)mapping.get(k * 3 + 2);

											if(k==0){
												first_translationid = translationid;
												first_transcriptid = transcriptid;
												first_species = species;
											}

											temppsID = db.query("SELECT PROBESETID FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID ="+transcriptid+" AND SPECIES = "+species);

											if(temppsID.size() > 0){
												Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", translationid);
												Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", transcriptid);
												Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", species);
												ok = true;
												break;
											}
										}
										if(!ok){
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENSP", first_translationid);
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_ENST", first_transcriptid);
											Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Affy_Species", first_species);
										}
									}
									catch(SQLException e){
										e.printStackTrace();
									}
								}

								try {
									// probesets is a flat list of (probeset id, start, end) triples for
									// the transcript. A transcript with no probesets is shown as
									// having no information and its domains are not examined.
									probesets = db.query("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID = "+transcriptid+" AND SPECIES = "+species);
									if(probesets.size() == 0){
										ColorNoInfo(currNode);
										continue;
									}

									if(uniprot){
										regions = db.query("SELECT PFAMACC, PFAMSTART FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = '"+quoteLiteral(stable_id)+"'");
									}

								} catch (SQLException e) {
									e.printStackTrace();
								}

								// isRegulated turns true once any probeset of the transcript has a
								// row with REGULATED = 1 in the selected table.
								boolean isRegulated = false;
								ArrayList domainrows = new ArrayList();
								ArrayList regulated = new ArrayList();

								for(int i = 0; i != probesets.size()/3; i++){
									int probesetId = Integer.parseInt((String) probesets.get(i * 3));
									regulated = new ArrayList();
									try{
										// A failed query leaves regulated empty, so that probeset
										// counts as not regulated.
										regulated = db2.queryAffy("SELECT * FROM USERDATA."+aaname+" WHERE PROBESET_ID = "+probesetId+" AND REGULATED = 1");
									}
									catch(SQLException e){
										
									}

									if(regulated.size() != 0){
										isRegulated = true;

										domainrows = new ArrayList();
										try {

											// Finds domains of the translation that contain the
											// probeset start or start inside the probeset. For a
											// probeset at 200-260, a domain at 150-210 and one at
											// 240-400 match, and one at 100-190 does not.
											domainrows = db.query("SELECT PFAMACC, DOMAINSTARTPROTEIN, DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE (TRANSLATIONID = "+translationid+") AND (SPECIES = "+species+") AND ((DOMAINSTART <= "+Integer.parseInt((String) probesets.get(i * 3 + 1))+" AND DOMAINEND >= "+Integer.parseInt((String) probesets.get(i * 3 + 1))+") OR (DOMAINSTART > "+Integer.parseInt((String) probesets.get(i * 3 + 1))+" AND DOMAINSTART <= "+Integer.parseInt((String) probesets.get(i * 3 + 2))+"))");

											for(int j = 0; j != domainrows.size()/3; j++){

												pfacc = (String) domainrows.get(j * 3);
												domainstart = Integer.parseInt((String) domainrows.get(j * 3 + 1));													

												// Non-UniProt domain nodes are found by probing
												// "#1", "#2" and so on and matched on DG_Domainstart
												// equal to the domain's protein start.
												if(!uniprot){
													int l = 1;

													while(true){

														CyNode cnode = null;														
														if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"_"+pfacc+"_"+stable_id+"#"+l);

														}
														else{
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"ext_"+pfacc+"_"+stable_id+"#"+l);
														}
														if(cnode == null) break;

														if(Cytoscape.getNodeAttributes().getIntegerAttribute(cnode.getIdentifier(), "DG_Domainstart").intValue() == domainstart){
															// Ratio 170 marks the domain; reset turns 170 back
															// into 2 for domains, 5 for proteins and 111 for
															// genes.
															Cytoscape.getNodeAttributes().setAttribute(cnode.getIdentifier(), "DG_Ratio", new Double(170.0));

															// Records "nodeId*probesetId value$", where the
															// value is the fourth item of the first regulated
															// row, i.e. the fourth column of that row in the
															// user table.
															String local = cnode.getIdentifier() + "*" + probesets.get(i*3) + " " + regulated.get(3) + "$"; 
															if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains") != null){
																String old = Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains");
																old = old + local;
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", old);
															}  
															else{
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", local);
															}
															break;
														}
														l = l+1;
													}
												}
												else{
													// For UniProt, the nearest PFAM region start of the
													// same accession is used, as in mode 0.
													double minDist = 100000;
													int closeStart = 0;

													for(int l = 0; l!=regions.size()/2; l++){

														if(regions.get(l * 2).equals(pfacc)){

															int curr = Integer.parseInt((String)regions.get(l * 2 + 1));

															if(minDist > Math.abs(domainstart - curr)){
																minDist = Math.abs(domainstart - curr); 
																closeStart = curr;
															}
														}
													}

													int l = 1;
													while(true){

														CyNode cnode = null;
														if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"_"+pfacc+"_"+stable_id+"#"+l);
														}
														else{
															cnode = Cytoscape.getCyNode(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"ext_"+pfacc+"_"+stable_id+"#"+l);
														}
														if(cnode == null) break;

														if(Cytoscape.getNodeAttributes().getIntegerAttribute(cnode.getIdentifier(), "DG_Domainstart").intValue() == closeStart){

															Cytoscape.getNodeAttributes().setAttribute(cnode.getIdentifier(), "DG_Ratio", new Double(170.0));
															String local = cnode.getIdentifier() + "*" + probesets.get(i*3) + " " + regulated.get(3) + "$"; 

															if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains") != null){
																String old = Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains");
																old = old + local;
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", old);
															}  
															else{
																Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_absent_domains", local);
															}
															break;
														}
														l = l +1;
													}
												}
											}
										} 
										catch (SQLException e) {
											e.printStackTrace();
										} 
									}
								}
								// A protein with any regulated probeset gets ratio 170, and so do
								// its adjacent gene nodes in gene networks.
								if(isRegulated){
									Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio", new Double(170.0));
									if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
										colorGenes(currNode);
									}
								}
							}
						}
					}
				}

				// Restyles, redraws and lays out the view with the same rules as mode 0.
				Cytoscape.getCurrentNetworkView().applyVizmapper(Cytoscape.getVisualMappingManager().getNetworkView().getVisualStyle());
				Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
				Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
				Cytoscape.getVisualMappingManager().applyGlobalAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
				Cytoscape.getCurrentNetworkView().redrawGraph(false, true);
				Cytoscape.getCurrentNetworkView().updateView();

				if(Cytoscape.getCurrentNetwork().getNodeCount() < 1000){
					try {
						CyLayouts.getLayout("force-directed").doLayout(Cytoscape.getCurrentNetworkView());
					} catch (Exception e) {
						try {
							CyLayouts.getLayout("Force-Directed").doLayout(Cytoscape.getCurrentNetworkView());
						} 
						catch (Exception ex) {} 
					}
				}
				else{
					try {
						CyLayout lay = CyLayouts.getDefaultLayout();
						lay.doLayout(Cytoscape.getCurrentNetworkView());
					} 
					catch (Exception e) {}
				}

				// Builds the legend, closes progress and removes the old east panel before
				// creating the AltAnalyze results table and structure view.
				createLegend();
				pr.closeProgress();
				removePanel(); 
				String type = "";
				if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
					type = "gene";
				}
				else{
					type = "protein";
				} 
				ResultsTableAA rt = new ResultsTableAA();
				rt.createData(type);
				CreateView.changeStructureToAltAnalyze();
				// Same multiple-mapping dialog as mode 0, driven by the last protein's uniprot
				// flag.
				if(uniprot){
					if(!get1NMapping().equals("")){
						Object[] options = {"Export", "Close"};
						int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
								"The following UniProt IDs were mapped to more than one Ensembl ID.\n"+
								"We arbitrarily chose one Ensembl protein as the reference protein\n"+
							"(shown via double-click on a protein node).\n"+
							"The graphical representations of the other Ensembl IDs are available\n"+
							"via the right-click menu in the Data Panel.\n"+get1NMapping(),
							"Information",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]);

						if(n==0){
							exportMultiMapping();
						}
					}
				}
			}

			// Gives ratio 170 to each adjacent node whose DG_Type is "gene", looking at both edge
			// directions.
			private void colorGenes(CyNode currNode) {
				int[] edges = Cytoscape.getCurrentNetworkView().getNetwork().getRootGraph().getAdjacentEdgeIndicesArray(currNode.getRootGraphIndex(), true, true, true);

				for(int j = 0; j != edges.length; j++){
					CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);
					if(ed.getSource().equals(currNode)){
						if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Type").equals("gene")){
							Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Ratio", new Double(170.0));
						}
					}
					else{
						if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Type").equals("gene")){
							Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Ratio", new Double(170.0));
						}
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Replaces any existing west "Legend" component (removal errors are ignored) with one chosen
	 * by mode and by whether the network is a gene network, then selects it.
	 */
	private void createLegend() {
		try{
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(
					Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
		}
		catch(Exception e){}
		CytoPanel cp 
		= Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
		if(dataMode == 0){
			if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
				cp.add("Legend", null, Legend.instance(6, 6), "Legend");
			}
			else{
				cp.add("Legend", null, Legend.instance(), "Legend");
			}	
		}
		else if(dataMode == 1){
			if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
				cp.add("Legend", null, Legend.instance(5, 5), "Legend");
			}
			else{
				cp.add("Legend", null, Legend.instance("AltAnalyze"), "Legend");
			}	
		}
		cp.setSelectedIndex(cp.indexOfComponent("Legend"));
	}

	// marks a domain node as spliced and its "dd" edges as "sp"
	private void colorSplicedDomain(CyNode currN){

		// A null node is ignored; reset later turns "spliced" back into "domain" with ratio 2 and
		// "sp" edges back into "dd".
		if(currN != null){

			Cytoscape.getNodeAttributes().setAttribute(currN.getIdentifier(), "DG_Type", "spliced");
			Cytoscape.getNodeAttributes().setAttribute(currN.getIdentifier(), "DG_Ratio", 3.0);

			int[] edges = Cytoscape.getRootGraph().getAdjacentEdgeIndicesArray(currN.getRootGraphIndex(), true, true, true);

			for(int j = 0; j != edges.length; j++){
				CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);
				if(Cytoscape.getEdgeAttributes().getStringAttribute(ed.getIdentifier(), "interaction").equals("dd")){
					Cytoscape.getEdgeAttributes().setAttribute(ed.getIdentifier(), "interaction", "sp");
				}
			}
		}
	}

	/**
	 * Sets ratio -1 on the node and on each adjacent "domain" node; reset later maps -1 back to 5
	 * for proteins and 2 for everything else.
	 */
	public static void ColorNoInfo(CyNode node){

		double value = -1;
		Cytoscape.getNodeAttributes().setAttribute(node.getIdentifier(), "DG_Ratio", value);
		int[] edges = Cytoscape.getRootGraph().getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true);

		for(int j = 0; j != edges.length; j++){

			CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);
			if(ed.getSource().equals(node)){
				if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Type").equals("domain")){
					Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Ratio", value);
				}
			}
			else{
				if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Type").equals("domain")){
					Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Ratio", value);
				}
			}
		}
	}

	/**
	 * Undoes the marks of earlier runs on nodes of the current network, i.e. identifiers starting
	 * with the network id plus "_" or "ext_"; the worker threads call it first.
	 */
	private void reset(){
		Iterator nodes = Cytoscape.getRootGraph().nodesIterator();
		while(nodes.hasNext()){

			CyNode currNode = (CyNode) nodes.next();

			if(currNode.getIdentifier().startsWith(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"_") || currNode.getIdentifier().startsWith(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()+"ext_")){ 
				// Domain-derived types become "domain" with ratio 2, and protein-derived types
				// become "protein" with ratio 5.
				if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("supp_domain") || Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("domain-combination") || Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("spliced") ||	Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("affected")){
					Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Type", "domain");
					Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio", 2.0);
				}		
				else if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("supp_protein") || Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("protein-combination")){	
					Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Type", "protein");
					Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio", 5.0);
				}
				// The ratio checks run after the type was restored, so a domain that was
				// "affected" with ratio 10 is already at 2 here.
				if(Cytoscape.getNodeAttributes().getDoubleAttribute(currNode.getIdentifier(), "DG_Ratio") == 170){
					if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("protein")){
						Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio",5.0);
					}
					else if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("gene")){
						Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio",111.0);
					}
					else{
						Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio", 2.0);
					}
				}
				else if(Cytoscape.getNodeAttributes().getDoubleAttribute(currNode.getIdentifier(), "DG_Ratio") == -1){
					if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_Type").equals("protein")){
						Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio",5.0);
					}
					else{
						Cytoscape.getNodeAttributes().setAttribute(currNode.getIdentifier(), "DG_Ratio", 2.0);
					}
				}
				// The text attributes built by the workers are deleted, so DG_absent_domains is
				// rebuilt from scratch by the next run.
				if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_probesets") != null){
					Cytoscape.getNodeAttributes().deleteAttribute(currNode.getIdentifier(), "DG_absent_probesets");
				}
				if(Cytoscape.getNodeAttributes().getStringAttribute(currNode.getIdentifier(), "DG_absent_domains") != null){
					Cytoscape.getNodeAttributes().deleteAttribute(currNode.getIdentifier(), "DG_absent_domains");
				}
			}
		}

		Iterator edges = Cytoscape.getRootGraph().edgesIterator();
		CyAttributes cyEdgeAtt = Cytoscape.getEdgeAttributes();

		while(edges.hasNext()){

			CyEdge et = (CyEdge) edges.next();
			// The edge check matches any identifier that begins with the network id, and turns
			// "sp", "ne" and "comb" edges back into "dd".
			if(et.getIdentifier().startsWith(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()) && (cyEdgeAtt.getStringAttribute(et.getIdentifier(), "interaction").equals("sp")|| cyEdgeAtt.getStringAttribute(et.getIdentifier(), "interaction").equals("ne") || cyEdgeAtt.getStringAttribute(et.getIdentifier(), "interaction").equals("comb")) ){
				cyEdgeAtt.setAttribute(et.getIdentifier(), "interaction", "dd");
			}
		}
	}

	/**
	 * Marks the protein as "supp_protein" with ratio 6 and each adjacent current-network "domain"
	 * node as "supp_domain".
	 */
	private void ColorSupp(CyNode node){
		CyNode source = null; 
		CyNode target = null;
		CyNode neighbour = null;

		Cytoscape.getNodeAttributes().setAttribute(node.getIdentifier(), "DG_Type", "supp_protein");
		Cytoscape.getNodeAttributes().setAttribute(node.getIdentifier(), "DG_Ratio", 6.0);

		int[] edges = Cytoscape.getRootGraph().getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true);

		for(int j = 0; j != edges.length; j++){
			CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(edges[j]);
			source = ((CyNode)Cytoscape.getRootGraph().getNode(ed.getSource().getRootGraphIndex()));
			target = ((CyNode)Cytoscape.getRootGraph().getNode(ed.getTarget().getRootGraphIndex()));
			if(source.getIdentifier().equals(node.getIdentifier())){
				neighbour = target;
			}
			else{
				neighbour = source;
			}
			if(neighbour.getIdentifier().startsWith(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier()) && Cytoscape.getNodeAttributes().getStringAttribute(neighbour.getIdentifier(), "DG_Type").equals("domain")){
				Cytoscape.getNodeAttributes().setAttribute(neighbour.getIdentifier(), "DG_Type", "supp_domain");
				Cytoscape.getNodeAttributes().setAttribute(neighbour.getIdentifier(), "DG_Ratio", 6.0);
			}
			// Every "dd" or "sp" edge at every neighbour becomes "ne", whatever the neighbour's
			// type, including the edge back to the protein.
			int[] e = Cytoscape.getRootGraph().getAdjacentEdgeIndicesArray(neighbour.getRootGraphIndex(), true, true, true);
			for(int i = 0; i!=e.length; i++){
				CyEdge neighbourEdge = (CyEdge) Cytoscape.getRootGraph().getEdge(e[i]);
				if(Cytoscape.getEdgeAttributes().getStringAttribute(neighbourEdge.getIdentifier(), "interaction").equals("dd") || Cytoscape.getEdgeAttributes().getStringAttribute(neighbourEdge.getIdentifier(), "interaction").equals("sp")){
					Cytoscape.getEdgeAttributes().setAttribute(neighbourEdge.getIdentifier(), "interaction", "ne");
				}
			}
		}
	}
}
