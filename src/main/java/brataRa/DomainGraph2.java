/*
 * The constructor keeps the networks without a DG_DomainGraph attribute and reads the installed
 * species and the DDI score columns from DOMAINGRAPH. It builds the dialog only when all three
 * lists have entries. fillViews keeps the start views in step with the network kind, and viewName
 * maps the chosen index back to a view name. Create closes the dialog and calls create, which
 * stores a Database in the static CreateNodesAndEdges.db and runs the build on a worker thread.
 * That thread closes the connection and passes the outcome to the event thread, which either
 * destroys the network or has CreateView build it.
 */
package brataRa;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The "Create domain graph" dialog: input network, node attribute holding the ids, species, id
 * kind, DDI dataset and start view. Create builds the nodes and edges on a worker thread behind a
 * "DG" progress window, then CreateView.createNet turns them into the new network and its view.
 */
public class DomainGraph2 {

	/**
	 * The index in this list is the network kind: create maps 0 to uniprot, 1 to ensembl and 2 to
	 * gene, and fillViews and viewName treat index 2 as the gene case.
	 */
	private static final String[] KINDS = { "UniProt protein network", "Ensembl protein network (ENSP/ENST)",
			"Gene network (ENSG/Entrez)" };

	/** The menu items of the three protein views; their texts and action commands name the start views. */
	private JMenuItem[] views;
	/**
	 * Kept in the same order as jComboBox1's items, so the combo's selected index picks the input
	 * network directly.
	 */
	private ArrayList<CyNetwork> networks = new ArrayList<CyNetwork>();
	private ArrayList<String> species;
	private ArrayList<String> ddis = new ArrayList<String>();

	JDialog frame;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JComboBox jComboBox1;
	private JComboBox jComboBox2;
	private JComboBox jComboBox3;
	private JComboBox jComboBox4;
	private JComboBox jComboBox5;
	private JComboBox jComboBox6;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;

	public DomainGraph2(JMenuItem sub1, JMenuItem sub2, JMenuItem sub3) {
		views = new JMenuItem[] { sub1, sub2, sub3 };

		Iterator it = Cytoscape.getNetworkSet().iterator();
		while (it.hasNext()) {
			CyNetwork n = (CyNetwork) it.next();
			// Only networks with no DG_DomainGraph value are kept; a network with the attribute
			// set, whether true or false, is left out of the choices.
			if (Cytoscape.getNetworkAttributes().getBooleanAttribute(n.getIdentifier(), "DG_DomainGraph") == null) {
				networks.add(n);
			}
		}
		if (networks.size() == 0) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Please load a gene or protein interaction network first!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The installed species and the DDI datasets (the score columns of DOMAINIA)
		try {
			Database d = new Database("dg");
			// Only one column is selected, so the flat list from query holds one species per row;
			// rows with 'all' or 'DB' are not offered.
			species = d.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
			// JDBC column metadata of DOMAINGRAPH.DOMAINIA: each column whose name does not start
			// with PFAMACC counts as a DDI dataset, whose name create later passes to
			// CreateNodesAndEdges and stores as DG_DDI_Method.
			ResultSet rs = d.conn.getMetaData().getColumns(null, "DOMAINGRAPH", "DOMAINIA", null);
			while (rs.next()) {
				if (!rs.getString("COLUMN_NAME").startsWith("PFAMACC")) {
					ddis.add(rs.getString("COLUMN_NAME"));
				}
			}
			rs.close();
			if (!d.conn.getAutoCommit()) {
				d.conn.commit();
			}
			d.conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (species == null || species.size() == 0 || ddis.size() == 0) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Before creating a domain graph, you have to import the database!",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		initComponents();
	}

	private void initComponents() {
		frame = new JDialog(Cytoscape.getDesktop(), "Create domain graph", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jLabel1 = new JLabel("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Create domain graph</p></b></html>");
		jLabel2 = new JLabel("Network:");
		jLabel3 = new JLabel("Node attribute holding the IDs:");
		jLabel4 = new JLabel("Species:");
		jLabel5 = new JLabel("Network type:");
		jLabel6 = new JLabel("DDI dataset:");
		jLabel7 = new JLabel("Start view:");

		jComboBox1 = new JComboBox();
		for (int i = 0; i != networks.size(); i++) {
			jComboBox1.addItem(networks.get(i).getTitle());
			if (networks.get(i) == Cytoscape.getCurrentNetwork()) {
				jComboBox1.setSelectedIndex(i);
			}
		}
		// "ID" stands for the node identifier itself
		jComboBox2 = new JComboBox();
		jComboBox2.addItem("ID");
		String[] names = Cytoscape.getNodeAttributes().getAttributeNames();
		for (int i = 0; i != names.length; i++) {
			if (!names[i].startsWith("DG_")) {
				jComboBox2.addItem(names[i]);
			}
		}
		jComboBox3 = new JComboBox(species.toArray());
		jComboBox4 = new JComboBox(KINDS);
		jComboBox5 = new JComboBox(ddis.toArray());
		jComboBox6 = new JComboBox();
		// Filled once before the listener is added, so the list first matches the default kind at
		// index 0.
		fillViews();
		jComboBox4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fillViews();
			}
		});

		jButton1 = new JButton("Help");
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String help = "<html><p style = 'font-family:Verdana; font-size:10px;'><b>Creating a domain graph</b></p><br>"
						+ "Choose the loaded network and the node attribute that holds the IDs (ID: the node identifiers).<br>"
						+ "Protein networks take UniProt accessions or Ensembl peptide/transcript IDs (ENSP/ENST),<br>"
						+ "gene networks take Ensembl gene IDs (ENSG) or Entrez gene IDs.<br>"
						+ "The domain-domain interactions come from the chosen DDI dataset.<br>"
						+ "The start view can be changed later through Change View.</html>";
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), help, "Help", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		jButton2 = new JButton("Cancel");
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				frame = null;
			}
		});
		jButton3 = new JButton("Create");
		jButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every choice is read while the dialog still exists, and the build then starts
				// from this call on the event thread.
				CyNetwork input = networks.get(jComboBox1.getSelectedIndex());
				String att = jComboBox2.getSelectedItem().toString();
				String sp = jComboBox3.getSelectedItem().toString();
				int kind = jComboBox4.getSelectedIndex();
				String ddi = jComboBox5.getSelectedItem().toString();
				String view = viewName(jComboBox6.getSelectedIndex());
				frame.dispose();
				frame = null;
				create(input, att, sp, kind, ddi, view);
			}
		});

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		// Labels form one column and combo boxes a second, each combo with a preferred width of
		// 300 and free to stretch; Help sits at the left, and Cancel and Create at the right, with
		// a gap of at least 60 between them.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(
						layout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(
								layout.createSequentialGroup().add(
										layout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(jLabel3).add(jLabel4)
												.add(jLabel5).add(jLabel6).add(jLabel7)).addPreferredGap(LayoutStyle.RELATED).add(
										layout.createParallelGroup(GroupLayout.LEADING).add(jComboBox1, 0, 300, Short.MAX_VALUE)
												.add(jComboBox2, 0, 300, Short.MAX_VALUE).add(jComboBox3, 0, 300, Short.MAX_VALUE)
												.add(jComboBox4, 0, 300, Short.MAX_VALUE).add(jComboBox5, 0, 300, Short.MAX_VALUE)
												.add(jComboBox6, 0, 300, Short.MAX_VALUE))).add(
								GroupLayout.TRAILING,
								layout.createSequentialGroup().add(jButton1).addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE)
										.add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3))).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(jLabel1).add(18, 18, 18).add(
						layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jComboBox1)).addPreferredGap(
						LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(jComboBox2))
						.addPreferredGap(LayoutStyle.RELATED).add(
								layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(jComboBox3)).addPreferredGap(
								LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(jComboBox4))
						.addPreferredGap(LayoutStyle.RELATED).add(
								layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(jComboBox5)).addPreferredGap(
								LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(jComboBox6))
						.add(18, 18, 18).add(
								layout.createParallelGroup(GroupLayout.BASELINE).add(jButton1).add(jButton2).add(jButton3))
						.addContainerGap()));

		frame.pack();
		frame.setVisible(true);
	}

	/** Protein networks start in one of the three protein views, gene networks in one of the two gene views. */
	private void fillViews() {
		jComboBox6.removeAllItems();
		if (jComboBox4.getSelectedIndex() == 2) {
			jComboBox6.addItem("Extended View");
			jComboBox6.addItem("Show gene network only");
		} else {
			for (int i = 0; i != views.length; i++) {
				// Protein kinds show the menu items' texts in the order of views, which viewName
				// relies on to pick the command.
				jComboBox6.addItem(views[i].getText());
			}
		}
	}

	/**
	 * For the gene kind, index 0 gives extended_gene and 1 gives geneonly. For protein kinds, the
	 * action command of views[i] is returned unchanged, except that ppi becomes ppionly.
	 */
	private String viewName(int i) {
		if (jComboBox4.getSelectedIndex() == 2) {
			return i == 0 ? "extended_gene" : "geneonly";
		}
		String command = views[i].getActionCommand();
		return command.equals("ppi") ? "ppionly" : command;
	}

	/**
	 * Creates the new network without a view (its identifier prefixes the ids of the nodes), builds
	 * the nodes and edges on a worker thread and hands them to CreateView.createNet. Cancel in the
	 * progress window shuts the database down under the build; the partial network is destroyed.
	 */
	private void create(final CyNetwork input, final String att, final String sp, final int kind, final String ddi,
			final String view) {
		try {
			// The connection sits in a static field that the worker thread uses and finally
			// commits and closes, so it is set before the thread starts; if it cannot be opened,
			// nothing is created.
			CreateNodesAndEdges.db = new Database("dg");
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The database could not be opened!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The title joins the input title and the view name; for example, input yeast with view
		// ppionly gives yeast_ppionly.
		final CyNetwork net = Cytoscape.createNetwork(input.getTitle() + "_" + view, false);
		// The progress window opens later on the event thread, while the build thread below starts
		// at once.
		final Progress progress = new Progress("", "DG");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.openProgress();
			}
		});

		Thread t = new Thread() {
			public void run() {
				boolean failed = false;
				try {
					new CreateNodesAndEdges(net, sp, kind == 0 ? "uniprot" : kind == 1 ? "ensembl" : "gene", ddi, view).create(
							input, att, progress);
				} catch (Exception e) {
					// Progress.getInter() reports a cancel; after one, the exception is not
					// printed, but failed is still set and the network is dropped.
					if (!Progress.getInter()) {
						e.printStackTrace();
					}
					failed = true;
				}
				// The commit and close run after success and failure alike, and any error from
				// them is ignored.
				try {
					if (!CreateNodesAndEdges.db.conn.getAutoCommit()) {
						CreateNodesAndEdges.db.conn.commit();
					}
					CreateNodesAndEdges.db.conn.close();
				} catch (Exception e) {
				}
				final boolean stop = failed || Progress.getInter();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (stop) {
							Cytoscape.destroyNetwork(net);
							progress.closeProgress();
							// The error message appears only for a failure; a cancel closes
							// without a message.
							if (!Progress.getInter()) {
								JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The domain graph could not be created!", "Error",
										JOptionPane.ERROR_MESSAGE);
							}
							return;
						}
						CyNetwork created = null;
						try {
							// createNet builds the view from the filled, view-less network; if it
							// throws or returns null, the progress window closes and nothing more
							// is done.
							created = new CreateView().createNet(view, net, progress, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						progress.closeProgress();
						if (created == null) {
							return;
						}
						// The attributes are set only when getNodeList() is not empty; DG_UniEns
						// is SPECIES2PFAMREGION for the UniProt kind and ENSTRANSLATIONDOMAIN for
						// both the Ensembl and the gene kinds.
						if (CreateNodesAndEdges.getNodeList().size() != 0) {
							Cytoscape.getNetworkAttributes().setAttribute(created.getIdentifier(), "DG_UniEns",
									kind == 0 ? "SPECIES2PFAMREGION" : "ENSTRANSLATIONDOMAIN");
							Cytoscape.getNetworkAttributes().setAttribute(created.getIdentifier(), "DG_DDI_Method", ddi);
						}
						String noProt = CreateNodesAndEdges.getNoProtein();
						String minAtt = CreateNodesAndEdges.getMissingAtt();
						// An empty string from either getter means there is nothing to report;
						// errorProteins receives a heading only for the non-empty lists and an
						// empty string for the other.
						if (!noProt.equals("") || !minAtt.equals("")) {
							new CreateView().errorProteins(noProt.equals("") ? "" : "ID(s) not found in database:",
									minAtt.equals("") ? "" : "No node attribute given for these nodes:");
						}
					}
				});
			}
		};
		t.start();
	}
}
