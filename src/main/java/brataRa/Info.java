/*
 * Builds and shows a Cytoscape dialog that describes one network node as HTML. The constructor
 * reads the node's DG_Name attribute, sorts it into an identifier type by its prefix and opens a
 * Database handle. Each actionPerformed call creates fresh Swing components, then initComponents
 * asks getInfoText for the HTML and lays the components out. getInfoText first maps the node to
 * UniProt accessions, or uses a Pfam accession for domain nodes. For each accession it queries
 * names, domains or proteins, GO terms and OMIM entries, appending to one HTML string. The
 * component fields must be set by actionPerformed before initComponents reads them.
 */
package brataRa;

import cytoscape.Cytoscape;

import giny.model.Node;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/* This class handles the "additional information" dialog. Basically, its job is writing
 * all the additional informations about a protein/domain in a HTML-styled string and
 * display it in a JEditorPane. 
 */

public class Info implements ActionListener {
	/**
	 * These five UI fields are reassigned on every actionPerformed call, so each click builds a
	 * separate dialog and the fields point at the newest one.
	 */
	JLabel titleLabel;
	JScrollPane scrollPane;
	JEditorPane editorPane; // For HTML-formated display
	JButton closeButton;
	JDialog dialog;
	String name;
	Database db;
	Node n;
	/**
	 * Set once in the constructor; every branch in getInfoText compares against these exact
	 * lowercase strings.
	 */
	String type; // enst,ensp,ensg,entrez,uniprot,domain

	public Info(Node n) {
		// Classification uses this attribute value, not the node identifier; the identifier is
		// kept in n for the DG_Protein lookup later.
		this.name = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Name");

		// Prefix tests run before the network flag, so an Ensembl-looking name in a gene network
		// is still typed by prefix. Mouse and rat prefixes are listed separately because
		// "ENSMUST", for example, does not start with "ENST".
		if (name.startsWith("PF")) {
			this.type = "domain";
		} else if (name.startsWith("ENST") || name.startsWith("ENSMUST") || name.startsWith("ENSRNOT")) {
			this.type = "enst"; 
		} else if (name.startsWith("ENSP") || name.startsWith("ENSMUSP") || name.startsWith("ENSRNOP")) {
			this.type = "ensp"; 
		} else if (name.startsWith("ENSG") || name.startsWith("ENSMUSG") || name.startsWith("ENSRNOG")) {
			this.type = "ensg"; 
		} else if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")) {
			this.type = "entrez"; 
		} else { // fall-back case
			this.type = "uniprot"; 
		}
		this.n = n;
		try {
			// Any exception is printed rather than thrown, so the constructor always completes and
			// the node can still get a menu action.
			this.db = new Database("s");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Builds and shows the info dialog */
	@Override
	public void actionPerformed(ActionEvent e) {
		// These must exist before initComponents runs, since that method configures and lays out
		// these exact fields.
		titleLabel = new JLabel();		
		scrollPane = new JScrollPane();
		closeButton = new JButton();
		
		dialog = new JDialog(Cytoscape.getDesktop(), "Info");	
		dialog.setLocation(200, 200);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(true);
		
		// The text/html content type makes the pane render the tags produced by getInfoText
		// instead of showing them literally.
		editorPane = new JEditorPane("text/html", "");		
		initComponents();
	}

	private void initComponents() {
		// Stays empty if a query throws SQLException, so the dialog still opens, with a blank
		// pane.
		String htmlString = "";
		
		try {
			htmlString = this.getInfoText();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		titleLabel.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Additional Information </p></b></html>");
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(editorPane);

		editorPane.setEditable(false);
		editorPane.setFont(new Font("Century Gothic", Font.PLAIN, 14));
		editorPane.setText(htmlString);
		// After setText the caret can sit at the end; moving it to 0 makes the scroll pane start
		// at the top of the text.
		editorPane.setCaretPosition(0);

		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Releases the window's native resources; clearing the field drops this class's
				// reference to the closed dialog.
				dialog.dispose();
				dialog = null;
			}
		});

		// Horizontally the scroll pane starts at 563 px and stretches, the title is indented 192
		// px, and a gap of at least 512 px pushes the button right. Vertically the title, a 274 px
		// growable scroll pane and the button are stacked.
		GroupLayout layout = new GroupLayout(dialog.getContentPane());
		dialog.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
			GroupLayout.TRAILING, layout.createSequentialGroup().add(
				layout.createParallelGroup(GroupLayout.TRAILING).add(
					GroupLayout.LEADING, layout.createSequentialGroup().addContainerGap().add(scrollPane,GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
						).add(
						GroupLayout.LEADING, layout.createSequentialGroup().add(192, 192, 192).add(titleLabel))
					.add(
						layout.createSequentialGroup().addContainerGap(512, Short.MAX_VALUE).add(closeButton))
					).addContainerGap()
						));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
			layout.createSequentialGroup().addContainerGap().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(
					scrollPane, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED)
					.add(closeButton).addContainerGap()));

		// pack sizes the window from the layout's preferred sizes before it becomes visible.
		dialog.pack();
		dialog.setVisible(true);
	}
	
	// Doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(Object value) {
		// For example, O'Brien becomes O''Brien. String.valueOf accepts the raw Objects taken from
		// the untyped lists and turns null into "null".
		return String.valueOf(value).replace("'", "''");
	}

	/* 
	 * Creates a String in HTML for the informations about a node.
	 * 
	 * @return String with HTML-formated informations about the current node.
	 * @throws SQLException when query fails
	 */
	private String getInfoText() throws SQLException {
		// Holds the raw result of the latest query; reused by every section below.
		ArrayList st;
		// Accessions to describe, one pass of the main loop each. For uniprot and domain nodes it
		// holds only the node name.
		ArrayList accList = new ArrayList();
		String addTxt = "";
		
		// Protein Nodes
		
		if (this.type.equals("enst")) { // Ensembl Transcript
			// DISTINCT because one transcript can map to the same accession more than once;
			// several different accessions give several sections.
			accList = this.db.query("SELECT DISTINCT UNIPROTACC FROM DOMAINGRAPH.BIOMART WHERE ENST = '" + escapeSql(this.name) + "' AND UNIPROTACC IS NOT NULL" );
			// If this stays empty, the loop below never runs, and the result is just this sentence
			// followed by "</html>".
			if (accList.size() == 0) {
				addTxt += "No mapping to UniProt available, therefore no further information available.";
			}                 

		} else if (this.type.equals("ensp")) { // Ensembl Protein
			accList = this.db.query("SELECT DISTINCT UNIPROTACC FROM DOMAINGRAPH.BIOMART WHERE ENSP = '" + escapeSql(this.name) + "' AND UNIPROTACC IS NOT NULL" );
			if (accList.size() == 0) {
				addTxt += "No mapping to UniProt available, therefore no further information available.";
			}

		} else if (this.type.equals("ensg")) { // Ensembl Gene
			accList = this.db.query("SELECT DISTINCT UNIPROTACC FROM DOMAINGRAPH.BIOMART WHERE ENSG = '" + escapeSql(this.name) + "' AND UNIPROTACC IS NOT NULL" );
			if (accList.size() == 0) {
				addTxt += "No mapping to UniProt available, therefore no further information available.";
			}
			
		} else if (this.type.equals("entrez")) { // Entrez Gene
			// An Entrez id reaches accessions through a join: BIOMARTGENE gives the ENSG, and
			// BIOMART maps that ENSG to UniProt.
			accList = this.db.query("SELECT DISTINCT a.UNIPROTACC FROM DOMAINGRAPH.BIOMART a, DOMAINGRAPH.BIOMARTGENE b WHERE b.ENTREZ = '" + escapeSql(this.name) + "' AND a.ENSG = b.ENSG AND a.UNIPROTACC IS NOT NULL" );
			if (accList.size() == 0) {
				addTxt += "No mapping to UniProt available, therefore no further information available.";
			}

		} else if (this.type.equals("uniprot") || this.type.equals("domain")) {
			// A single entry means the loop runs exactly once for these types.
			accList.clear();
			accList.add(this.name); // If the current node is of type 'uniprot' or 'domain' the accession is already available
		}


		/*
    	 * In this loop, each accession of the node is used to collect all informations in the database
    	 */
		for (int i = 0; i != accList.size(); i++) {
			
			// Replaces rather than appends. The "no mapping" text is only written when accList is
			// empty, and then this line is never reached, so nothing is lost.
			if (i == 0) {
				addTxt = "<html><p style = 'font-family:Verdana; font-size:11px; color:red; align:center'><b>Node id:" + this.name + "</b></p><hr>";
			}
			
			ArrayList resultList;

			if (!this.type.equals("domain")) { // Protein

				// UniProt and Gene Name section

				addTxt += "<b>Names</b><br>";  
				addTxt += "<table> <tr> <td>UniProt Accession: </td> <td>" + accList.get(i) + "</td></tr>";

				resultList = this.db.query("SELECT NAME FROM DOMAINGRAPH.SPECIES2GENE WHERE UNIPROTACC = '" + escapeSql(accList.get(i)) + "'");

				if (resultList.size() == 0) {
					addTxt += "<tr> <td>Gene Name: </td> <td> no gene name available</td></tr>";
				} else {
					// If several gene names match, only the first row is shown.
					addTxt += "<tr> <td>Gene Name: </td> <td>" + resultList.get(0) + "</td></tr>";
				}

				// Protein Name section

				resultList = this.db.query("SELECT DESCRIPTION FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE UNIPROTACC = '" + escapeSql(accList.get(i)) + "'");
				if (resultList.size() == 0) {
					addTxt += "<tr> <td>Protein Name: </td> <td> no protein name available</td></tr></table><hr>";
				} else {
					addTxt += "<tr> <td>Protein Name: </td> <td>" + resultList.get(0) + "</td></tr></table><hr>";
				}

				// Pfam section

				addTxt += "<b> Contained Domain Families</b><br><ul>";
				resultList = this.db.query("SELECT PFAMACC FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = '" + escapeSql(accList.get(i)) + "'");

				if (resultList.size() == 0) {
					addTxt += "No Pfam domains contained<hr>";
				} else {
					for (int k = 0; k != resultList.size(); k++) {
						// The cast requires the PFAMACC values to come back as Strings.
						String currentAcc = (String) resultList.get(k);

						// The two-column result is read as one flat list: index 0 is PFAMNAME and
						// index 1 is DESCRIPTION. The description is printed first, with the short
						// name and accession in parentheses.
						st = this.db.query("SELECT PFAMNAME, DESCRIPTION FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + escapeSql(currentAcc) + "'");
						addTxt += "<li>" + st.get(1) + " (" + st.get(0) + "; " + currentAcc
						+ ")</li>";
					}
					addTxt += "</ul><hr>";
				}

			} else { 
				// Domain

				// Names section

				addTxt += "<b>Names</b><br>";              
				addTxt += "<table> <tr> <td>Pfam Accession: </td> <td>" + this.name + "</td></tr>";

				resultList = this.db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + escapeSql(this.name) + "'");

				if (resultList.size() == 0) {
					addTxt += "<tr> <td>Short Name: </td> <td> no short name available</td></tr>";
				} else {
					addTxt += "<tr> <td>Short Name: </td> <td>" + resultList.get(0) + "</td></tr>";
				}

				resultList = this.db.query("SELECT DESCRIPTION FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + escapeSql(this.name) + "'");

				if (resultList.size() == 0) {
					addTxt += "<tr> <td>Pfam Description: </td> <td> no description available</td></tr></table><hr>";
				} else {
					addTxt += "<tr> <td>Pfam Description: </td> <td>" + resultList.get(0) + "</td></tr></table><hr>";
				}

				// Protein Section

				String[] proteinList = Cytoscape.getNodeAttributes().getStringAttribute(this.n.getIdentifier(), "DG_Protein").split(" ");

				addTxt += "<b>Contained in the following proteins</b><br>";
				addTxt += "<ul>";

				for (int k = 0; k != proteinList.length; k++) {
					// Only when the network's DG_UniEns value is exactly "SPECIES2PFAMREGION" are
					// ids treated as UniProt accessions and enriched; otherwise the bare id is
					// listed.
					if (Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView()
							.getNetwork().getIdentifier(), "DG_UniEns").equals("SPECIES2PFAMREGION")) {
						String gene = "";
						String prot = "";

						// A failed query for one protein is printed, and the item is still written
						// with whatever gene and description were found.
						try {
							// A UniProt accession may have no gene name or description entry
							st = this.db.query("SELECT NAME FROM DOMAINGRAPH.SPECIES2GENE WHERE UNIPROTACC = '" + escapeSql(proteinList[k]) + "'");
							if (st.size() != 0) {
								gene = (String) st.get(0);
							}
							st = this.db.query("SELECT DESCRIPTION FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE UNIPROTACC = '" + escapeSql(proteinList[k]) + "'");
							if (st.size() != 0) {
								prot = (String) st.get(0);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// With neither value found, the item reads "  (;" followed by the
						// accession and ")".
						addTxt += "<li>" + prot + "  (" + gene + ";" + proteinList[k] + ")</li> ";
					} else {
						addTxt += "<li>" + proteinList[k] + "</li>";
					}
				}
				addTxt += "</ul><hr>";
			}		

			// GO annotations section

			addTxt += "<b> GO Annotations</b><br>";

			if (!this.type.equals("domain")) { // protein
				
				// Results are read in pairs: GONUM at 2k and DESCRIPTION at 2k+1, so the loop runs
				// size/2 times. For example, size 6 gives three items. The first pair opens the
				// row and list, and later pairs only add items.
				st = this.db.query("SELECT GONUM, DESCRIPTION FROM DOMAINGRAPH.SPECIES2GO WHERE UNIPROTACC = '"
						+ escapeSql(accList.get(i)) + "' AND TERM = 'biological_process'");
				if (st.size() == 0) {
					addTxt += "<table> <tr> <td>Biological Process: </td> <td> <ul><li>no annotation available</li></ul></td></tr>";                
				} else {
					// The table is opened here for the filled case; the empty case opens it inside
					// its own string.
					addTxt += "<table>";
					for (int k = 0; k != st.size() / 2; k++) {
						if (k == 0) {
							addTxt += "<tr> <td>Biological Process: </td> <td> <ul><li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2)
							+ ")</li>";
						} else {
							addTxt += "<li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2) + ")</li>";
						}
					}
				}

				// Closes the list and row that either branch opened, so both paths leave the same
				// nesting.
				addTxt += "</ul></td></tr>";
				
				st = this.db.query("SELECT GONUM, DESCRIPTION FROM DOMAINGRAPH.SPECIES2GO WHERE UNIPROTACC = '"
						+ escapeSql(accList.get(i)) + "' AND TERM = 'molecular_function'");
				if (st.size() == 0) {
					addTxt += "<tr> <td>Molecular Function: </td> <td> <ul><li>no annotation available</li></ul></td></tr>";
				} else {
					for (int k = 0; k != st.size() / 2; k++) {
						if (k == 0) {
							addTxt += "<tr> <td>Molecular Function: </td> <td> <ul><li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2)
							+ ")</li>";
						} else {
							addTxt += "<li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2) + ")</li>";
						}
					}
				}

				addTxt += "</ul></td></tr>";

				st = this.db.query("SELECT GONUM, DESCRIPTION FROM DOMAINGRAPH.SPECIES2GO WHERE UNIPROTACC = '"
						+ escapeSql(accList.get(i)) + "' AND TERM = 'cellular_compartment'");
				if (st.size() == 0) {
					addTxt += "<tr> <td>Cellular Compartment: </td> <td> <ul><li>no annotation available</li></ul></td></tr>";
				} else {
					for (int k = 0; k != st.size() / 2; k++) {
						if (k == 0) {
							addTxt += "<tr> <td>Cellular Compartment: </td> <td> <ul><li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2)
							+ ")</li>";
						} else {
							addTxt += "<li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2) + ")</li>";
						}
					}
				}

				// Closes the GO table and adds a rule. The domain path closes the table without a
				// rule.
				addTxt += "</ul></td></tr></table><hr>";

			} else { // domain

				// Domain GO terms come from PFAMGO, keyed by the node's Pfam accession rather than
				// a UniProt accession.
				st = this.db.query("SELECT GONUM, DESCRIPTION FROM DOMAINGRAPH.PFAMGO WHERE PFAMACC = '"
						+ escapeSql(this.name) + "' AND TERM = 'biological_process'");
				if (st.size() == 0) {
					addTxt += "<table> <tr> <td>Biological Process: </td> <td> <ul><li>no annotation available</li></ul></td></tr>";                 
				} else {
					addTxt += "<table>";
					for (int k = 0; k != st.size() / 2; k++) {
						if (k == 0) {
							addTxt += "<tr> <td>Biological Process: </td> <td> <ul><li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2)
							+ ")</li>";
						} else {
							addTxt += "<li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2) + ")</li>";
						}
					}
				}

				addTxt += "</ul></td></tr>";

				st = this.db.query("SELECT GONUM, DESCRIPTION FROM DOMAINGRAPH.PFAMGO WHERE PFAMACC = '" + escapeSql(this.name) + "' AND TERM = 'molecular_function'");
				if (st.size() == 0) {
					addTxt += "<tr> <td>Molecular Function: </td> <td> <ul><li>no annotation available</li></ul></td></tr>";
				} else {
					for (int k = 0; k != st.size() / 2; k++) {
						if (k == 0) {
							addTxt += "<tr> <td>Molecular Function: </td> <td> <ul><li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2)
							+ ")</li>";
						} else {
							addTxt += "<li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2) + ")</li>";
						}
					}
				}

				addTxt += "</ul></td></tr>";

				st = this.db.query("SELECT GONUM, DESCRIPTION FROM DOMAINGRAPH.PFAMGO WHERE PFAMACC = '" + escapeSql(this.name)
						+ "' AND TERM = 'cellular_compartment'");

				if (st.size() == 0) {
					addTxt += "<tr> <td>Cellular Compartment: </td> <td> <ul><li>no annotation available</li></ul></td></tr>";
					
				} else {
					for (int k = 0; k != st.size() / 2; k++) {
						if (k == 0) {
							addTxt += "<tr> <td>Cellular Compartment: </td> <td> <ul><li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2)
							+ ")</li>";
						} else {
							addTxt += "<li>" + st.get(k * 2 + 1) + " (" + st.get(k * 2) + ")</li>";
						}
					}
				}

				addTxt += "</ul></td></tr></table>";
			}
			
			// OMIM annotations section

			if (!this.type.equals("domain")) { // protein
				
				addTxt += "<b> OMIM Annotations</b><br>";

				// Any exception here, not only SQLException, is handled as "no OMIM annotation"
				// instead of aborting the whole text.
				try {
					st = this.db.query("SELECT DESCRIPTION FROM DOMAINGRAPH.HUMAN2OMIM WHERE UNIPROTACC ='" + escapeSql(accList.get(i)) + "'");
				} catch (Exception e) {
					st = new ArrayList();
				}
				if (st.size() == 0) {
					addTxt += "No OMIM annotation available";
				} else {
					addTxt += "<ul>";
					for (int k = 0; k != st.size(); k++) {
						addTxt += "<li>" + st.get(k) + "</li>";
					}
					addTxt += "</ul>";
				}
				// if there are more UniProt nodes represented by a given node, add a divider
				if (i < accList.size() - 1) {
					addTxt += "<div style='font-size:6px;'></div>";
					addTxt += "<div style='background-color:red; font-size:1px;'></div>";
					addTxt += "<div style='font-size:6px;'></div>";
				}
			}
		}

		// Closes the html tag opened on the first pass. When the loop never ran, it follows the
		// plain "no mapping" message instead.
		addTxt += "</html>";
		return addTxt;
	}
}
