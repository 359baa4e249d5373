package brataRa;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds the nodes and edges of all views of a new domain graph at once, from the ids of an
 * input network and the database tables. The nodes of views other than the start view get
 * DG_ViewNode = false; CreateView.createNet adds everything to the new network and hides them.
 *
 * Protein networks (N = identifier of the new network): proteins "N_acc", extended-view domains
 * "Next_PF_acc#n", compact-view domains "Ncom_PF"; edges pd, dd and pp. Gene networks: genes
 * "N_gene", isoforms "N_ENSP", domains "N_PF_ENSP#n"; edges gg, gp, pd and dd.
 */
public class CreateNodesAndEdges {

	/** Read by Progress: Cancel shuts this database down under the running build. */
	static Database db;

	/**
	 * Static, so one build at a time. create clears these lists, setLists replaces them, and
	 * createNet reads whichever came last.
	 */
	private static List nodeList = new ArrayList();
	private static List edgeList = new ArrayList();
	private static String noProtein = "";
	private static String missingAtt = "";

	private String net;
	private int species;
	private String kind; // uniprot, ensembl or gene
	private String ddi;
	private String view;
	private CyAttributes no = Cytoscape.getNodeAttributes();
	private CyAttributes ed = Cytoscape.getEdgeAttributes();

	private HashMap<String, Double> scores = new HashMap<String, Double>();
	private HashSet<String> scoresRead = new HashSet<String>();
	private HashMap<String, CyNode> compact = new HashMap<String, CyNode>();
	private HashSet<String> edgeKeys = new HashSet<String>();
	private ArrayList<CyEdge> scored = new ArrayList<CyEdge>();

	/** One input id: its protein or gene node, and per protein its domain nodes. */
	private class Member {
		CyNode top;
		ArrayList<CyNode> proteins = new ArrayList<CyNode>();
		ArrayList<ArrayList<CyNode>> domains = new ArrayList<ArrayList<CyNode>>();
		HashSet<String> families = new HashSet<String>();
	}

	/**
	 * @param kind "uniprot", "ensembl" (ENSP/ENST) or "gene" (ENSG/Entrez)
	 * @param ddi the DOMAINIA score column of the chosen DDI dataset
	 * @param view the start view (extended, compact, ppionly, extended_gene, geneonly)
	 */
	public CreateNodesAndEdges(CyNetwork newNet, String species, String kind, String ddi, String view) {
		this.net = newNet.getIdentifier();
		this.species = Species2Number.getNumberFromSpecies(species);
		this.kind = kind;
		this.ddi = ddi;
		this.view = view;
	}

	static List getNodeList() {
		return nodeList;
	}

	static List getEdgeList() {
		return edgeList;
	}

	static String getNoProtein() {
		return noProtein;
	}

	static String getMissingAtt() {
		return missingAtt;
	}

	/** Hands nodes and edges built elsewhere (union graphs) to createNet. */
	static void setLists(List nodes, List edges) {
		// Copied, so later changes to the caller's lists do not reach these.
		nodeList = new ArrayList(nodes);
		edgeList = new ArrayList(edges);
		noProtein = "";
		missingAtt = "";
	}

	/**
	 * Reads the ids of the input network's nodes from attribute att ("ID" = the node identifier)
	 * and builds the node and edge lists. Stops early when the progress window is cancelled.
	 */
	public void create(CyNetwork input, String att, Progress progress) throws SQLException {
		// Anything left from the previous build is dropped here.
		nodeList.clear();
		edgeList.clear();
		noProtein = "";
		missingAtt = "";

		// Keeps the input nodes' order. Several nodes may share one id; that id is built only
		// once, through members.
		LinkedHashMap<String, String> ids = new LinkedHashMap<String, String>();
		Iterator it = input.nodesIterator();
		while (it.hasNext()) {
			CyNode n = (CyNode) it.next();
			Object value = att.equals("ID") ? n.getIdentifier() : no.getAttribute(n.getIdentifier(), att);
			// Nodes without a usable id are listed in missingAtt and skipped, and so are their
			// edges below.
			if (value == null || value.toString().trim().equals("")) {
				missingAtt += n.getIdentifier() + "\n";
			} else {
				ids.put(n.getIdentifier(), value.toString().trim());
			}
		}

		HashMap<String, Member> members = new HashMap<String, Member>();
		int done = 0;
		for (String acc : ids.values()) {
			// On cancel, the lists keep what was built so far.
			if (Progress.getInter()) {
				return;
			}
			if (!members.containsKey(acc)) {
				members.put(acc, kind.equals("gene") ? gene(acc) : protein(acc));
			}
			// Building the members takes progress 0 to 80; e.g. 3 of 4 ids gives 60. ids is never
			// empty inside this loop, so the division is safe from zero.
			progress.setValue(++done * 80 / ids.size());
		}

		it = input.edgesIterator();
		while (it.hasNext()) {
			if (Progress.getInter()) {
				return;
			}
			CyEdge e = (CyEdge) it.next();
			// ids.get is null for a skipped node, and members.get(null) then gives null, so such
			// edges are left out.
			Member a = members.get(ids.get(e.getSource().getIdentifier()));
			Member b = members.get(ids.get(e.getTarget().getIdentifier()));
			if (a != null && b != null) {
				interaction(a, b);
			}
		}

		// Edge width for Options: 1 to 5 in proportion to the highest score in the graph.
		double max = 0;
		for (CyEdge e : scored) {
			max = Math.max(max, ed.getDoubleAttribute(e.getIdentifier(), "DG_ConfidenceScore"));
		}
		// E.g. with max 8: score 8 gives width 5, score 2 gives 2, score 0 gives 1. With max 0,
		// every width is 1.
		for (CyEdge e : scored) {
			double s = ed.getDoubleAttribute(e.getIdentifier(), "DG_ConfidenceScore");
			ed.setAttribute(e.getIdentifier(), "DG_ConfScoreWidth", max > 0 ? Math.max(1.0, 1 + 4 * s / max) : 1.0);
		}
		progress.setValue(100);
	}

	/** A protein of a protein network with its extended- and compact-view domains. */
	private Member protein(String acc) throws SQLException {
		Member m = new Member();
		ArrayList<String> regions;
		String label = null;
		boolean found;
		if (kind.equals("uniprot")) {
			regions = db.query("SELECT PFAMACC, PFAMSTART FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = ? AND SPECIES = ? ORDER BY PFAMSTART", acc, species);
			// A protein counts as found when it has Pfam regions or a description row, so a known
			// protein without domains is not reported.
			found = regions.size() > 0
					|| db.query("SELECT UNIPROTACC FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE UNIPROTACC = ? AND SPECIES = ?", acc, species).size() > 0;
			label = first(db.query("SELECT NAME FROM DOMAINGRAPH.SPECIES2GENE WHERE UNIPROTACC = ? AND SPECIES = ?", acc, species));
		} else {
			String translation = translation(acc);
			found = translation != null;
			regions = translation == null ? new ArrayList<String>() : domains(translation);
			if (found) {
				label = first(db.query("SELECT g.SYMBOL FROM DOMAINGRAPH.BIOMART b, DOMAINGRAPH.BIOMARTGENE g WHERE (b.ENSP = ? OR b.ENST = ?) AND b.SPECIES = ? AND g.ENSG = b.ENSG AND g.SPECIES = b.SPECIES", acc, acc, species));
			}
		}
		if (!found) {
			noProtein += acc + "\n";
		}
		// Proteins that are not found are still drawn and are listed in noProtein. Without a gene
		// name, the accession is the label.
		m.top = node("_" + acc, acc, "protein", found ? 5.0 : 17.0, label == null ? acc : label, true);
		if (kind.equals("uniprot")) {
			// Proteins that are not found get an empty mapping list.
			no.setListAttribute(m.top.getIdentifier(), "DG_ENSP_Mapping", found ? mapping(acc) : new ArrayList());
		}
		m.proteins.add(m.top);
		// The protein must already be in m.proteins, because domainNodes attaches the domains to
		// the last protein.
		m.domains.add(domainNodes(m, "ext_", acc, regions, view.equals("extended")));

		// There is one compact node per family for the whole network; its DG_Protein collects the
		// accessions, e.g. "P1 P2". Each protein gets one pd edge per family, however many of that
		// family's domains it has.
		for (String pf : m.families) {
			CyNode com = compact.get(pf);
			if (com == null) {
				com = node("com_" + pf, pf, "domain", 2.0, pfamName(pf), view.equals("compact"));
				no.setAttribute(com.getIdentifier(), "DG_Protein", acc);
				compact.put(pf, com);
			} else {
				no.setAttribute(com.getIdentifier(), "DG_Protein", no.getStringAttribute(com.getIdentifier(), "DG_Protein") + " " + acc);
			}
			edge(m.top, com, "pd", view.equals("compact"), null);
		}
		return m;
	}

	/** A gene of a gene network with its isoforms (ENSP) and their domains. */
	private Member gene(String id) throws SQLException {
		Member m = new Member();
		// An id starting with "ENS" is taken as an ENSG, any other as an Entrez id. BIOMART is
		// tried when BIOMARTGENE has no match.
		ArrayList<String> genes = id.startsWith("ENS") ? db.query("SELECT DISTINCT ENSG FROM DOMAINGRAPH.BIOMARTGENE WHERE ENSG = ? AND SPECIES = ?", id, species)
				: db.query("SELECT DISTINCT ENSG FROM DOMAINGRAPH.BIOMARTGENE WHERE ENTREZ = ? AND SPECIES = ?", id, species);
		if (genes.size() == 0) {
			genes = db.query("SELECT DISTINCT ENSG FROM DOMAINGRAPH.BIOMART WHERE ENSG = ? AND SPECIES = ?", id, species);
		}
		String symbol = null;
		ArrayList<String> isoforms = new ArrayList<String>();
		for (String ensg : genes) {
			if (symbol == null) {
				symbol = first(db.query("SELECT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE ENSG = ? AND SPECIES = ?", ensg, species));
			}
			// Isoforms are kept once each, in first-seen order, over all matched genes.
			for (String ensp : db.query("SELECT DISTINCT ENSP FROM DOMAINGRAPH.BIOMART WHERE ENSG = ? AND SPECIES = ? AND ENSP IS NOT NULL", ensg, species)) {
				if (!ensp.equals("") && !isoforms.contains(ensp)) {
					isoforms.add(ensp);
				}
			}
		}
		// A gene matching no ENSG is reported and drawn with DG_Ratio 17.0, as unfound proteins
		// are.
		if (genes.size() == 0) {
			noProtein += id + "\n";
		}
		String label = symbol == null ? id : symbol;
		// Isoform and domain nodes are shown only in the extended_gene start view; the gene node
		// always is.
		boolean ext = view.equals("extended_gene");
		m.top = node("_" + id, id, "gene", genes.size() > 0 ? 111.0 : 17.0, label, true);
		for (String ensp : isoforms) {
			// On cancel the remaining isoforms are left out, and create returns at its next check.
			if (Progress.getInter()) {
				break;
			}
			CyNode p = node("_" + ensp, ensp, "protein", 5.0, label, ext);
			no.setAttribute(p.getIdentifier(), "DG_GeneName", label);
			edge(m.top, p, "gp", ext, null);
			String translation = translation(ensp);
			m.proteins.add(p);
			// The isoform is added to m.proteins first, because domainNodes attaches domains to
			// the last protein. A transcript without a translation gets no domains.
			m.domains.add(domainNodes(m, "_", ensp, translation == null ? new ArrayList<String>() : domains(translation), ext));
		}
		return m;
	}

	/** Domain nodes "N<prefix>PF_acc#n" with their pd edges, n counting per family in start order. */
	private ArrayList<CyNode> domainNodes(Member m, String prefix, String acc, ArrayList<String> regions, boolean visible)
			throws SQLException {
		ArrayList<CyNode> list = new ArrayList<CyNode>();
		HashMap<String, Integer> count = new HashMap<String, Integer>();
		CyNode protein = m.proteins.get(m.proteins.size() - 1);
		// regions holds flat (family, start) pairs, and a trailing odd element is ignored. n
		// counts per family: PF_a, PF_b, PF_a give #1, #1, #2.
		for (int i = 0; i < regions.size() / 2; i++) {
			String pf = regions.get(i * 2);
			int n = count.containsKey(pf) ? count.get(pf) + 1 : 1;
			count.put(pf, n);
			CyNode d = node(prefix + pf + "_" + acc + "#" + n, pf, "domain", 2.0, pfamName(pf), visible);
			// The start must be numeric, or Integer.valueOf throws NumberFormatException.
			no.setAttribute(d.getIdentifier(), "DG_Domainstart", Integer.valueOf(regions.get(i * 2 + 1)));
			no.setAttribute(d.getIdentifier(), "DG_Protein", acc);
			edge(protein, d, "pd", visible, null);
			list.add(d);
			m.families.add(pf);
		}
		return list;
	}

	/**
	 * An interaction of the input network: dd edges between the domains the DDI dataset lets
	 * interact, and the pp (or gg) edge scored with the highest of them (0 without any).
	 */
	private void interaction(Member a, Member b) throws SQLException {
		// The sorted key makes A–B, B–A and repeated input edges one interaction.
		if (!edgeKeys.add(key(a.top, b.top))) {
			return;
		}
		boolean gene = kind.equals("gene");
		double best = 0;
		// For genes, this pairs every isoform of a with every isoform of b.
		for (int i = 0; i < a.domains.size(); i++) {
			for (int j = 0; j < b.domains.size(); j++) {
				for (CyNode domainA : a.domains.get(i)) {
					for (CyNode domainB : b.domains.get(j)) {
						Double s = score(no.getStringAttribute(domainA.getIdentifier(), "DG_Name"), no.getStringAttribute(domainB.getIdentifier(), "DG_Name"));
						if (s != null) {
							best = Math.max(best, s);
							// A domain pair reached through several protein pairs gets one dd
							// edge, but every score still counts toward best.
							if (edgeKeys.add(key(domainA, domainB))) {
								edge(domainA, domainB, "dd", view.equals(gene ? "extended_gene" : "extended"), s);
							}
						}
					}
				}
			}
		}
		// Compact dd edges exist only for protein networks. compact.get never returns null here,
		// because protein() made a compact node for every family in families.
		if (!gene) {
			for (String fa : a.families) {
				for (String fb : b.families) {
					Double s = score(fa, fb);
					if (s != null && edgeKeys.add(key(compact.get(fa), compact.get(fb)))) {
						edge(compact.get(fa), compact.get(fb), "dd", view.equals("compact"), s);
					}
				}
			}
		}
		// Added even without any dd score, then with score 0, so it is in scored and gets width 1.
		edge(a.top, b.top, gene ? "gg" : "pp", true, best);
	}

	/** Score of the chosen DDI dataset for two families, null when the dataset has none. */
	private Double score(String a, String b) throws SQLException {
		// Each family's rows are read once, including families with none. Both orders are stored,
		// so the lookup is symmetric.
		for (String pf : new String[] { a, b }) {
			if (scoresRead.add(pf)) {
				// ddi goes into the SQL as a quoted column name, so it must match a DOMAINIA
				// column exactly, case included.
				ArrayList<String> r = db.query("SELECT PFAMACC1, PFAMACC2, \"" + ddi + "\" FROM DOMAINGRAPH.DOMAINIA WHERE (PFAMACC1 = ? OR PFAMACC2 = ?) AND \"" + ddi + "\" IS NOT NULL", pf, pf);
				for (int i = 0; i < r.size() / 3; i++) {
					Double s = Double.valueOf(r.get(i * 3 + 2));
					scores.put(r.get(i * 3) + " " + r.get(i * 3 + 1), s);
					scores.put(r.get(i * 3 + 1) + " " + r.get(i * 3), s);
				}
			}
		}
		return scores.get(a + " " + b);
	}

	/** TRANSLATIONID of an ENSP, or of the translation of an ENST; null when unknown. */
	private String translation(String acc) throws SQLException {
		// Gives the ENSP's translation, else the ENST's. It gives "" for a known transcript
		// without a translation, and null when neither table knows acc.
		String id = first(db.query("SELECT TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = ? AND SPECIES = ?", acc, species));
		if (id == null) {
			String transcript = first(db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE STABLEID = ? AND SPECIES = ?", acc, species));
			if (transcript != null) {
				id = first(db.query("SELECT TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSCRIPTID = ? AND SPECIES = ?", Integer.valueOf(transcript), species));
				if (id == null) {
					id = ""; // a transcript without a translation: known, but without domains
				}
			}
		}
		return id;
	}

	/** Flat (PFAMACC, DOMAINSTARTPROTEIN) pairs of a translation, in start order. */
	private ArrayList<String> domains(String translation) throws SQLException {
		// "" has no domains and would fail Integer.valueOf.
		if (translation.equals("")) {
			return new ArrayList<String>();
		}
		return db.query("SELECT PFAMACC, DOMAINSTARTPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = ? AND SPECIES = ? ORDER BY DOMAINSTARTPROTEIN", Integer.valueOf(translation), species);
	}

	/** DG_ENSP_Mapping of a UniProt accession: flat (translation id, transcript id, species) triples. */
	private ArrayList mapping(String acc) throws SQLException {
		ArrayList list = new ArrayList();
		ArrayList<String> r = db.query("SELECT DISTINCT ENSP, ENST FROM DOMAINGRAPH.BIOMART WHERE UNIPROTACC = ? AND SPECIES = ?", acc, species);
		for (int i = 0; i < r.size() / 2; i++) {
			// Rows with a null ENSP or ENST are skipped. A triple is added only when both map to
			// ids.
			if (r.get(i * 2) == null || r.get(i * 2 + 1) == null) {
				continue;
			}
			String translation = first(db.query("SELECT TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = ? AND SPECIES = ?", r.get(i * 2), species));
			String transcript = first(db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE STABLEID = ? AND SPECIES = ?", r.get(i * 2 + 1), species));
			if (translation != null && transcript != null) {
				list.add(Integer.valueOf(translation));
				list.add(Integer.valueOf(transcript));
				list.add(Integer.valueOf(species));
			}
		}
		return list;
	}

	private String pfamName(String pf) throws SQLException {
		String name = first(db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = ?", pf));
		return name == null ? pf : name;
	}

	private CyNode node(String id, String name, String type, double ratio, String label, boolean visible) {
		// getCyNode with true returns an existing node for an id built earlier; this call then
		// overwrites its attributes.
		CyNode n = Cytoscape.getCyNode(net + id, true);
		String nid = n.getIdentifier();
		no.setAttribute(nid, "DG_Name", name);
		no.setAttribute(nid, "DG_Type", type);
		no.setAttribute(nid, "DG_Ratio", ratio);
		no.setAttribute(nid, "DG_NodeName", label);
		no.setAttribute(nid, "DG_ViewNode", visible);
		nodeList.add(n);
		return n;
	}

	private void edge(CyNode source, CyNode target, String type, boolean visible, Double score) {
		// getCyEdge with true returns an existing edge between the two nodes with this interaction
		// type.
		CyEdge e = Cytoscape.getCyEdge(source, target, "interaction", type, true);
		ed.setAttribute(e.getIdentifier(), "DG_ViewEdge", visible);
		if (score != null) {
			ed.setAttribute(e.getIdentifier(), "DG_ConfidenceScore", score);
			scored.add(e);
		}
		edgeList.add(e);
	}

	private static String key(CyNode a, CyNode b) {
		String x = a.getIdentifier();
		String y = b.getIdentifier();
		// This is an order-free pair key: key(B, A) and key(A, B) are both "A B".
		return x.compareTo(y) < 0 ? x + " " + y : y + " " + x;
	}

	static String first(ArrayList<String> r) {
		// An empty result, a null first value and "" all give null.
		return r.size() == 0 || r.get(0) == null || r.get(0).equals("") ? null : r.get(0);
	}
}
