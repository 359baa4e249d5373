/*
 * Reads an AltAnalyze results file on a worker thread into a working table DOMAINGRAPH.ALTANALYZE
 * plus a millisecond suffix. It then groups the regulated probesets by gene into the rows of a
 * read-only table window. tname, data and frame are set by read and showTable and are used by
 * every later button. The graph button builds an extended gene view through CreateNodesAndEdges
 * and CreateView, then mark sets DG_Ratio 170 and the network attributes the structure panel
 * reads. The pathway buttons build a pathway-to-member network and hand the same map to
 * ResultsTableColoring.
 */
package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayouts;
import cytoscape.view.cytopanels.CytoPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Start window branch "Import AltAnalyze results": reads an AltAnalyze results file into a working
 * table of the DOMAINGRAPH schema and lists the genes with regulated probesets in a table window.
 * From there it builds a domain graph of the selected genes with the regulated domains marked, and
 * a network of the pathways that hold affected genes. Closing the window (FrameListener) drops the
 * working table and destroys these networks.
 */
public class AltAnalyzeStartTable {

	/** The table window's JTable and the name of its working table in the DOMAINGRAPH schema. */
	public static Map<JTable, String> jtable2db = new HashMap<JTable, String>();


	/**
	 * Set by read just before the table is created. work uses it to drop a half-filled table after
	 * a failure; if it was never set, that drop fails and is ignored.
	 */
	String tname;
	JDialog frame;
	JTable table;
	/**
	 * One entry per gene: id, symbol, probeset list, index list. The JTable has no sorter, so its
	 * selected row numbers index this vector directly.
	 */
	Vector<Vector<String>> data = new Vector<Vector<String>>();
	Progress pr;

	public void work() throws Exception {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Import AltAnalyze results");
		// A cancelled chooser ends without a thread or a progress window.
		if (chooser.showOpenDialog(Cytoscape.getDesktop()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File file = chooser.getSelectedFile();
		pr = new Progress("Reading AltAnalyze file...");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pr.openProgress();
			}
		});
		new Thread() {
			public void run() {
				String message;
				try {
					// read returns null on success or a message for the user; it throws when a
					// line does not parse.
					message = read(file);
				} catch (Exception e) {
					e.printStackTrace();
					message = "The AltAnalyze file could not be read:\n" + e.getMessage();
					try {
						// Removes the partly filled working table so a failed import leaves
						// nothing behind.
						new Database("aa").update("DROP TABLE DOMAINGRAPH." + tname);
					} catch (Exception e2) {
					}
				}
				pr.closeProgress();
				final String m = message;
				// The message or the table window is shown on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (m != null) {
							JOptionPane.showMessageDialog(Cytoscape.getDesktop(), m, "AltAnalyze import", JOptionPane.WARNING_MESSAGE);
						} else {
							showTable();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Fills the working table from the file and the table data from the regulated probesets.
	 * Returns a message for the user when the file lacks one of the expected columns.
	 */
	private String read(File file) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line = in.readLine();
		// An empty file gives an empty header, so every column is -1 and the user gets the
		// message.
		int[] col = Affymetrix.altAnalyzeColumns(line == null ? "" : line);
		for (int j = 0; j != col.length; j++) {
			if (col[j] == -1) {
				in.close();
				return "This is not an AltAnalyze results file: it needs the tab-delimited columns\n"
						+ "probeset_id, gene, regulated and splicing_index (named in its first line).";
			}
		}

		Database db = new Database("aa");
		// The time suffix distinguishes the working tables of successive imports.
		tname = "ALTANALYZE" + System.currentTimeMillis();
		db.update("CREATE TABLE DOMAINGRAPH." + tname + " (PROBESET_ID INT, GENE VARCHAR(40), REGULATED INT, SPLICING_INDEX DOUBLE)");
		PreparedStatement ps = db.conn.prepareStatement("INSERT INTO DOMAINGRAPH." + tname + " VALUES (?, ?, ?, ?)");
		// Lines are not checked one by one here: the first bad line throws out of read, and work
		// drops the table.
		while ((line = in.readLine()) != null) {
			if (line.trim().equals("")) {
				continue;
			}
			Affymetrix.bindAltAnalyze(ps, line.split("\t"), col);
			ps.addBatch();
		}
		in.close();
		// The whole file goes in one batch, then is committed before being queried back.
		ps.executeBatch();
		ps.close();
		db.conn.commit();

		// One row per gene: its symbol, its regulated probesets and their splicing indices.
		ArrayList<String> reg = db.query("SELECT GENE, PROBESET_ID, SPLICING_INDEX FROM DOMAINGRAPH." + tname + " WHERE REGULATED = 1 ORDER BY GENE, PROBESET_ID");
		LinkedHashMap<String, Vector<String>> genes = new LinkedHashMap<String, Vector<String>>();
		// Example: rows (G1, 101, -2.1) and (G1, 105, 1.3) become one entry ["G1", symbol, "101,
		// 105", "-2.1, 1.3"].
		for (int i = 0; i != reg.size() / 3; i++) {
			Vector<String> v = genes.get(reg.get(i * 3));
			if (v == null) {
				v = new Vector<String>();
				v.add(reg.get(i * 3));
				// The symbol is looked up once per gene, on its first row; a gene without one
				// shows an empty name.
				String symbol = CreateNodesAndEdges.first(db.query("SELECT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE ENSG = ?", reg.get(i * 3)));
				v.add(symbol == null ? "" : symbol);
				v.add(reg.get(i * 3 + 1));
				v.add(reg.get(i * 3 + 2));
				genes.put(reg.get(i * 3), v);
			} else {
				v.set(2, v.get(2) + ", " + reg.get(i * 3 + 1));
				v.set(3, v.get(3) + ", " + reg.get(i * 3 + 2));
			}
		}
		// The LinkedHashMap keeps the gene order of the query.
		data.addAll(genes.values());
		close(db);
		return null;
	}

	private void showTable() {
		Vector<String> colNames = new Vector<String>();
		colNames.add("Gene");
		colNames.add("Gene name");
		colNames.add("Regulated probesets");
		colNames.add("Splicing index");
		// Cells are read-only, so the table only serves for selection.
		DefaultTableModel model = new DefaultTableModel(data, colNames) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int nRow, int nCol) {
				return false;
			}
		};
		table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		// Registered so FrameListener, which receives this JTable, can find the working table to
		// drop.
		jtable2db.put(table, tname);

		frame = new JDialog(Cytoscape.getDesktop(), "AltAnalyze: genes with regulated probesets", false);
		frame.setLocation(250, 150);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new FrameListener(table));

		JScrollPane scroll = new JScrollPane(table);
		JButton graph = new JButton("Create domain graph of selected genes");
		graph.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<String> genes = new ArrayList<String>();
				// Selected rows map straight into data because the table has no sorter.
				for (int row : table.getSelectedRows()) {
					genes.add(data.get(row).get(0));
				}
				if (genes.size() == 0) {
					JOptionPane.showMessageDialog(frame, "Please select one or more genes in the table.", "AltAnalyze import", JOptionPane.INFORMATION_MESSAGE);
				} else {
					createGraph(genes);
				}
			}
		});
		JButton reactome = new JButton("Reactome pathways");
		reactome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pathways("reactome");
			}
		});
		JButton wiki = new JButton("WikiPathways");
		wiki.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pathways("wikipathways");
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(scroll, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
								.add(layout.createSequentialGroup().add(graph).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(reactome).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(wiki).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(close)))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap()
						.add(scroll, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(graph).add(reactome).add(wiki).add(close))
						.addContainerGap()));
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Builds the gene domain graph (extended gene view) of the given genes through
	 * CreateNodesAndEdges and CreateView.createNet, then marks the regulated proteins and domains.
	 */
	private void createGraph(final ArrayList<String> genes) {
		// The same progress object is passed through the builder and the view creation.
		final Progress p = new Progress("", "DG");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.openProgress();
			}
		});
		new Thread() {
			public void run() {
				CyNetwork input = null;
				CyNetwork net = null;
				boolean shown = false;
				try {
					Database db = new Database("aa");
					// The builder reads through this static connection, so it must be set before
					// create runs.
					CreateNodesAndEdges.db = db;
					String species = null;
					// The species is taken from the first selected gene found in BIOMART; the loop
					// stops there.
					for (int i = 0; i != genes.size() && species == null; i++) {
						String number = CreateNodesAndEdges.first(db.query("SELECT SPECIES FROM DOMAINGRAPH.BIOMART WHERE ENSG = ?", genes.get(i)));
						if (number != null) {
							species = Species2Number.getSpeciesFromNumber(Integer.parseInt(number));
						}
					}
					if (species == null) {
						p.closeProgress();
						close(db);
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "None of the selected genes is in the database.", "AltAnalyze import", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// The selected genes form the builder's input network, without interactions.
					input = Cytoscape.createNetwork("AltAnalyze genes", false);
					for (String gene : genes) {
						// Creates the node if it does not yet exist; the builder starts from these
						// gene nodes.
						input.addNode(Cytoscape.getCyNode(gene, true));
					}
					net = Cytoscape.createNetwork("AltAnalyze_extended_gene", false);
					new CreateNodesAndEdges(net, species, "gene", "", "extended_gene").create(input, "ID", p);
					Cytoscape.destroyNetwork(input);
					// Cleared so the cleanup below does not destroy the network a second time.
					input = null;
					// The view is built only when Progress.getInter() is false; otherwise shown
					// stays false and the cleanup destroys net.
					if (!Progress.getInter()) {
						shown = true;
						// createNet returns the network to use from here on, which may be null.
						net = new CreateView().createNet("extended_gene", net, p, "");
						if (net != null && net.getNodeCount() > 0) {
							// This flag makes AltAnalyzeInfoPanel2 read the table from DOMAINGRAPH
							// instead of USERDATA.
							Cytoscape.getNetworkAttributes().setAttribute(net.getIdentifier(), "DG_AltAnalyzeImport", new Boolean(true));
							mark(db, net);
						}
					}
					close(db);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A cancelled or failed build leaves no network behind.
				if (input != null) {
					Cytoscape.destroyNetwork(input);
				}
				if (net != null && !shown) {
					Cytoscape.destroyNetwork(net);
					net = null;
				}
				p.closeProgress();
				// Reports the input IDs that the builder could not resolve, but only when a
				// network was kept.
				if (net != null && !CreateNodesAndEdges.getNoProtein().equals("")) {
					new CreateView().errorProteins("ID(s) not found in database:", "");
				}
			}
		}.start();
	}

	/**
	 * Marks the isoforms with regulated probesets, their genes and the domains those probesets
	 * overlap with DG_Ratio 170 and lists the domains in DG_absent_domains, as AffySubmit does for
	 * an AltAnalyze table.
	 */
	private void mark(Database db, CyNetwork net) throws SQLException {
		CyAttributes attr = Cytoscape.getNodeAttributes();
		String netId = net.getIdentifier();
		// Only protein nodes built by CreateNodesAndEdges are examined; an Ensembl protein id
		// missing from ENSTRANSLATION is skipped.
		for (Object o : CreateNodesAndEdges.getNodeList()) {
			CyNode node = (CyNode) o;
			String id = node.getIdentifier();
			if (!"protein".equals(attr.getStringAttribute(id, "DG_Type"))) {
				continue;
			}
			String ensp = attr.getStringAttribute(id, "DG_Name");
			// The lookup returns one flat row of two values, translation id and species, which key
			// the following queries.
			ArrayList<String> translationRow = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = ?", ensp);
			if (translationRow.size() == 0) {
				continue;
			}
			Integer translation = Integer.valueOf(translationRow.get(0));
			Integer species = Integer.valueOf(translationRow.get(1));
			// The regulated probesets of the isoform's transcript with their positions and index.
			ArrayList<String> probesets = db.query("SELECT e.PROBESETID, e.PROBESETSTART, e.PROBESETEND, a.SPLICING_INDEX FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION t, DOMAINGRAPH.ENSEXONPROBESET e, DOMAINGRAPH." + tname
					+ " a WHERE t.TRANSLATIONID = ? AND t.SPECIES = ? AND e.TRANSCRIPTID = t.TRANSCRIPTID AND e.SPECIES = t.SPECIES AND a.PROBESET_ID = e.PROBESETID AND a.REGULATED = 1 ORDER BY e.PROBESETID", translation, species);
			// Each probeset row holds four values: probeset id, start, end and splicing index.
			for (int i = 0; i != probesets.size() / 4; i++) {
				Integer start = Integer.valueOf(probesets.get(i * 4 + 1));
				// With a probeset at 100-130, a domain at 90-110 passes the first test and one at
				// 120-200 the second. Domains at 131-200 or 50-99 pass neither.
				Integer end = Integer.valueOf(probesets.get(i * 4 + 2));
				// Domains that span the probeset start or start inside the probeset.
				ArrayList<String> dom = db.query("SELECT PFAMACC, DOMAINSTARTPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = ? AND SPECIES = ? AND ((DOMAINSTART <= ? AND DOMAINEND >= ?) OR (DOMAINSTART > ? AND DOMAINSTART <= ?))",
						translation, species, start, start, start, end);
				for (int j = 0; j != dom.size() / 2; j++) {
					// Domain nodes are named netId_PFAM_ENSP#1, #2 and so on. The loop walks these
					// until a name is missing and marks the copy whose DG_Domainstart equals the
					// domain's protein start, which tells repeated domains apart.
					for (int l = 1;; l++) {
						CyNode d = Cytoscape.getCyNode(netId + "_" + dom.get(j * 2) + "_" + ensp + "#" + l);
						if (d == null) {
							break;
						}
						if (attr.getIntegerAttribute(d.getIdentifier(), "DG_Domainstart").intValue() == Integer.parseInt(dom.get(j * 2 + 1))) {
							attr.setAttribute(d.getIdentifier(), "DG_Ratio", new Double(170.0));
							String old = attr.getStringAttribute(id, "DG_absent_domains");
							// Appends one "nodeId*probeset index$" entry per hit, for example
							// "...#1*4711 -1.8$", to any entries already there.
							attr.setAttribute(id, "DG_absent_domains", (old == null ? "" : old) + d.getIdentifier() + "*" + probesets.get(i * 4) + " " + probesets.get(i * 4 + 3) + "$");
							break;
						}
					}
				}
			}
			// The protein, and each gene node joined to it by any edge, is marked only when its
			// isoform has at least one regulated probeset.
			if (probesets.size() > 0) {
				attr.setAttribute(id, "DG_Ratio", new Double(170.0));
				// The three true flags include undirected, incoming and outgoing edges, so the
				// gene is found whichever way the edge points.
				for (int e : net.getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true)) {
					CyEdge edge = (CyEdge) Cytoscape.getRootGraph().getEdge(e);
					CyNode other = (CyNode) (edge.getSource().equals(node) ? edge.getTarget() : edge.getSource());
					if ("gene".equals(attr.getStringAttribute(other.getIdentifier(), "DG_Type"))) {
						attr.setAttribute(other.getIdentifier(), "DG_Ratio", new Double(170.0));
					}
				}
			}
		}
		Cytoscape.getNetworkAttributes().setAttribute(netId, "DG_AffyIntegration", new Boolean(true));
		Cytoscape.getNetworkAttributes().setAttribute(netId, "DG_AffyMethod", "AltAnalyze");
		// Lets the structure panel find this import's working table.
		Cytoscape.getNetworkAttributes().setAttribute(netId, "DG_AffyTableAA", tname);
		CreateView.visStyle(net);
		Cytoscape.getCurrentNetworkView().updateView();

		CytoPanel west = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
		// An old legend is removed first so only one Legend tab remains.
		if (west.indexOfComponent("Legend") != -1) {
			west.remove(west.indexOfComponent("Legend"));
		}
		west.add("Legend", null, Legend.instance(5, 5), "Legend");
		west.setSelectedIndex(west.indexOfComponent("Legend"));
		CreateView.changeStructureToAltAnalyze();
	}

	/**
	 * A network of the pathways (Reactome or WikiPathways) that hold affected genes, each pathway
	 * joined to its affected proteins or genes, and the side table of these pathway nodes.
	 */
	private void pathways(String source) {
		boolean reactome = source.equals("reactome");
		// Maps each pathway to its set of "member_symbol;" entries; the set removes duplicates
		// within a pathway.
		HashMap<String, HashSet<String>> n2r = new HashMap<String, HashSet<String>>();
		try {
			Database db = new Database("aa");
			for (Vector<String> row : data) {
				ArrayList<String> members = new ArrayList<String>();
				// Reactome is keyed by UniProt accessions, so genes are mapped through BIOMART;
				// WikiPathways is keyed by the Ensembl gene id itself.
				if (reactome) {
					members = db.query("SELECT DISTINCT UNIPROTACC FROM DOMAINGRAPH.BIOMART WHERE ENSG = ? AND UNIPROTACC IS NOT NULL AND UNIPROTACC <> ''", row.get(0));
				} else {
					members.add(row.get(0));
				}
				for (String member : members) {
					ArrayList<String> paths = reactome ? db.query("SELECT DISTINCT PATHWAY FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE UNIPROTACC = ?", member)
							: db.query("SELECT DISTINCT PATHWAY FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE ENSG = ?", member);
					for (String path : paths) {
						if (!n2r.containsKey(path)) {
							n2r.put(path, new HashSet<String>());
						}
						// ResultsTableColoring drops the last character of the gene name part.
						n2r.get(path).add(member + "_" + row.get(1) + ";");
					}
				}
			}
			close(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty map, including one left by a failed query, ends with a message and no network.
		if (n2r.size() == 0) {
			JOptionPane.showMessageDialog(frame, "None of the affected genes is in a " + (reactome ? "Reactome pathway." : "WikiPathways pathway."), "AltAnalyze import", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Pathway nodes keep the pathway as id (the side table selects them by it); the nodes of
		// the affected proteins or genes are "<netId>_<id>", coloured as regulated.
		CyNetwork net = Cytoscape.createNetwork("AltAnalyze " + (reactome ? "Reactome" : "WikiPathways") + " pathways", false);
		CyAttributes attr = Cytoscape.getNodeAttributes();
		for (String path : n2r.keySet()) {
			CyNode p = Cytoscape.getCyNode(path, true);
			attr.setAttribute(path, "DG_NodeName", path);
			net.addNode(p);
			for (String entry : n2r.get(path)) {
				// The member is recovered from its entry; for example "P1_ABC;" gives P1. A member
				// in several pathways shares one node, so its edges converge there.
				CyNode m = Cytoscape.getCyNode(net.getIdentifier() + "_" + entry.split("_")[0], true);
				attr.setAttribute(m.getIdentifier(), "DG_NodeName", entry.split("_")[0]);
				attr.setAttribute(m.getIdentifier(), "DG_Ratio", new Double(170.0));
				net.addNode(m);
				// Creates the edge if it does not exist, linking the pathway node to the member
				// node.
				net.addEdge(Cytoscape.getCyEdge(p, m, "interaction", "pathway", true));
			}
		}
		Cytoscape.getNetworkAttributes().setAttribute(net.getIdentifier(), "DG_AltAnalyzeImport", new Boolean(true));
		Cytoscape.createNetworkView(net);
		try {
			// A layout failure is ignored, and the view is still shown.
			CyLayouts.getDefaultLayout().doLayout(Cytoscape.getCurrentNetworkView());
		} catch (Exception e) {
		}
		CreateView.visStyle(net);
		Cytoscape.getCurrentNetworkView().updateView();

		CytoPanel east = Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		// An earlier side table of this name is removed before ResultsTableColoring builds from
		// the map.
		if (east.indexOfComponent("Pathway nodes with regulated probesets") != -1) {
			east.remove(east.indexOfComponent("Pathway nodes with regulated probesets"));
		}
		new ResultsTableColoring().createData(n2r, source);
	}

	/** Ends the read transaction that Derby keeps open without auto-commit, then disconnects. */
	private static void close(Database db) throws SQLException {
		db.conn.commit();
		db.conn.close();
	}
}
