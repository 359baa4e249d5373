/*
 * Builds the DomainGraph menu under Cytoscape's Operations menu and gates its main commands behind
 * a license-and-registration state kept in a gzip file in the Cytoscape config directory. The
 * start and database-import actions go through checkRegistered, which reads that file and then
 * shows the license dialog, offers the optional online registration form, or goes straight to
 * ContinueProgram. ContinueProgram finds the database folder in a props file named after the
 * plugin version, asks for a folder when it needs one, and then opens the start window or hands
 * off to database creation. Dialog widgets, the database path and the registration flag are
 * static, so the static dialog builders and the public accessors share one copy. The dialogs are
 * non-modal, so each flow goes on inside button handlers and not after the opening call returns.
 */
package brataRa;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;
import cytoscape.data.CyAttributes;
import cytoscape.plugin.CytoscapePlugin;
import prisaVo.RadialLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cytoscape plugin entry point: the constructor does all setup, and the static members carry state
 * between the menu handlers and the license, registration and start dialogs.
 */
public class DGMenu extends CytoscapePlugin
{
    /**
     * The five view items are static so that the static initStartWindow can pass the first three
     * to DomainGraph2.
     */
    static JMenuItem	sub1;
    static JMenuItem	sub2;
    static JMenuItem	sub3;
    static JMenuItem	sub4;
    static JMenuItem	sub5;
    JMenuItem aselection;
    JMenuItem	affy;
    /**
     * Each of the two dialog references is reassigned every time its dialog is built and set to
     * null when it is disposed, so only the most recently opened instance is reachable.
     */
    static JDialog		frame;
    static JDialog		frame2;
	private static JButton jButton1;
	private static JButton jButton2;
	private static JLabel jLabel1;
	private static JScrollPane jScrollPane1;
	private static JScrollPane jScrollPane2;
	private static JPanel jPanel1;
	private static JTextArea jTextArea1;
    /**
     * Set to true only when the license dialog is cancelled through its Cancel button; it is never
     * reset in this class.
     */
    public static boolean cancel = false;
    public static boolean ok = false;
    JMenu database;
    JMenuItem selection;
    /**
     * Plain static flag with a getter and setter, kept here so other code can read and write it.
     */
    private static boolean deleteTempTables = false;
    /**
     * Set to true by the registration thread once the server answers with a line starting with
     * "Success"; it is never set back to false here, so it stays true for later registration
     * attempts in the same session.
     */
    private static boolean regSuccess = false;
    /**
     * Becomes part of the props file name and of the registration request, so changing it points
     * the plugin at a different props file, for example "DGDatabase3.01.props" for 3.01.
     */
    static double version = 3.01;
    /**
     * Absolute path of the folder chosen for the database; it is null until a props file is read
     * or a folder is chosen.
     */
    private static String dbDir;
    
    /**
     * Widgets of the start dialog; initStartWindow recreates all of them on every call.
     */
    private static JRadioButton startaaImport;
    private static JButton startcancel;
    private static JRadioButton startdgCreation;
    private static JButton starthelp;
    private static JLabel startlabel;
    private static JSeparator startsep;
    private static JButton startstart;
    static JDialog startframe;
    /**
     * Groups the two start radio buttons so that selecting one clears the other.
     */
    private static ButtonGroup bg;
    
    
    /**
     * Widgets of the registration form; Registration recreates them on every call, and the
     * Register handler reads the five text fields from these statics.
     */
    private static JButton jButton100;
    private static JButton jButton200;
    private static JLabel jLabel100;
	private static JLabel jLabel200;
	private static JLabel jLabel300;
	private static JLabel jLabel400;
	private static JLabel jLabel500;
	private static JLabel jLabel600;
	private static JPanel jPanel100;
	private static JScrollPane jScrollPane100;
	private static JSeparator jSeparator100;
	private static JTextField jTextField100;
    private static JTextField jTextField200;
    private static JTextField jTextField300;
    private static JTextField jTextField400;
    private static JTextField jTextField500;
	
    /**
     * The base address can be overridden with the system property dg.url. Callers append page
     * names directly, such as "tutorial.php", so an override must end with a slash.
     */
    public static String getInternalExternalURL(){
    	return System.getProperty("dg.url", "http://domaingraph.example/");
    }
    
    /**
     * Runs once when Cytoscape loads the plugin; an exception thrown by the file checks at the
     * start stops the menu from being added at all.
     */
    public DGMenu() throws Exception{
        // Attributes are hidden before any network is built, so the DG_ bookkeeping attributes do
        // not appear in the attribute browser.
        setAttributeVisibility();
        // Loads the stored database path at startup, so getDatabaseDir already works for actions
        // that do not pass through ContinueProgram.
        existingDB();
        Species2Number.setNumber2Species();
        Species2Number.setSpecies2Number();
        // The finished DomainGraph submenu is attached to this menu at the end of the constructor.
        JMenu operationsMenu = Cytoscape.getDesktop().getCyMenus().getOperationsMenu();
        
        JMenu menu = new JMenu("DomainGraph");
        database = new JMenu("Manage DomainGraph database");
        JMenuItem menuItem = new JMenuItem("Import complete data into database");
        menuItem.setActionCommand("complete");
        // Each of these menu actions goes through checkRegistered with its own command string, so
        // the license check runs before every database import; an IOException while reading the
        // registration file is dropped, and then nothing happens.
        menuItem.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				try {
					DGMenu.checkRegistered("completeDB", e);
				} catch (IOException e1) {}
			}
        });
        
        JMenuItem menuItem2 = new JMenuItem("Import data for selected species into database");
        menuItem2.setActionCommand("selected");
        menuItem2.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				try {
					DGMenu.checkRegistered("selectedDB", e);
				} catch (IOException e1) {}
			}
        });
        
        JMenuItem menuItem3 = new JMenuItem("Information on currently installed database");
        // The database-info, delete, update and path actions use listener classes directly and do
        // not go through the license check.
        menuItem3.addActionListener(new DBInfo());
        
        JMenuItem menuItem4 = new JMenuItem("Remove complete DomainGraph database");
        menuItem4.setActionCommand("DG");
        // The three delete items share one listener class and are told apart only by their action
        // commands "DG", "species" and "affy".
        menuItem4.addActionListener(new DeleteDB());
        
        JMenuItem menuItem5 = new JMenuItem("Remove selected species from database");
        menuItem5.setActionCommand("species");
        menuItem5.addActionListener(new DeleteDB());
        
        JMenuItem menuItem6 = new JMenuItem("Remove own Exon Array database");
        menuItem6.setActionCommand("affy");
        menuItem6.addActionListener(new DeleteDB());
        
        // The three delete items are handed to a menu listener, which receives the events each
        // time the database submenu opens.
        database.addMenuListener(new DelSelection(menuItem4,menuItem6,menuItem5));
        
        JMenuItem menuItem7 = new JMenuItem("Install different database version for current species");
        menuItem7.addActionListener(new CheckUpdates());
        
        JMenuItem menuItem8 = new JMenuItem("Change path to database");
        menuItem8.addActionListener(new DBPath());
        // Menu order: the two imports, the three removals, the version switch, the info item and
        // the path change, each group set off by a separator.
        database.add(menuItem);
        database.add(menuItem2);
        database.addSeparator();
        database.add(menuItem4);
        database.add(menuItem5);
        database.add(menuItem6);
        database.addSeparator();
        database.add(menuItem7);
        database.addSeparator();
        database.add(menuItem3);
        database.addSeparator();
        database.add(menuItem8);
        menu.add(database);
        
        selection = new JMenuItem("Start DomainGraph");
        selection.setActionCommand("domaingraph");
        // The command "DG" is the only one for which checkRegistered offers the optional
        // registration prompt when the license was accepted without registering.
        selection.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e){
        		try {
					DGMenu.checkRegistered("DG", e);
				} catch (IOException e1) {}
        	}
        });
        menu.add(selection);
        
        affy = new JMenuItem("Integrate Affymetrix exon expression data");
        // Opens the exon-data integration directly, without the license check.
        affy.addActionListener(new ActionListener(){
        	private static final long serialVersionUID = 1L;
        	public void actionPerformed(ActionEvent e){
        		new Affymetrix();
        	}
        });
        menu.add(affy);
        
        aselection = new JMenuItem("Analysis");
        aselection.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
				try {
					new Analysis2();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
        });
        menu.add(aselection);
        // AnalysisSelection receives this menu's events together with the Analysis item.
        menu.addMenuListener(new AnalysisSelection(aselection));
        
        JMenuItem option = new JMenuItem("Options");
        option.addActionListener(new Options());
        menu.add(option);
        
        JMenuItem radial = new JMenuItem("Radial Layout");
        radial.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		// Runs the layout on the current network and then refreshes its view so the new
        		// node positions are drawn.
        		new RadialLayout().performLayout();
        		Cytoscape.getCurrentNetworkView().updateView();
        	}
        });
        menu.add(radial);
        
        JMenu viewMenu = new JMenu("Change View");
        		
        // sub1 and sub4 are both labelled "Extended View" but carry different action commands
        // ("extended" and "extended_gene"), which is how ChangeView tells them apart.
        sub1 = new JMenuItem("Extended View");
        sub1.addActionListener(new ChangeView(sub1));
        sub1.setActionCommand("extended");
        
        sub2 = new JMenuItem("Compact View");
        sub2.addActionListener(new ChangeView(sub2));
        sub2.setActionCommand("compact");
        
        sub3 = new JMenuItem("Show protein network only");
        sub3.addActionListener(new ChangeView(sub3));
        sub3.setActionCommand("ppi");
        
        sub4 = new JMenuItem("Extended View");
        sub4.addActionListener(new ChangeView(sub4));
        sub4.setActionCommand("extended_gene");
        
        sub5 = new JMenuItem("Show gene network only");
        sub5.addActionListener(new ChangeView(sub5));
        sub5.setActionCommand("gene");
        // The view items and the option, affy and radial items are handed to menu listeners that
        // receive events when their menus open.
        viewMenu.addMenuListener(new ViewSelection(sub1, sub2, sub3, sub4, sub5));
        menu.addMenuListener(new OptionSelection(option, viewMenu, affy, radial));
        viewMenu.add(sub1);
        viewMenu.add(sub2);
        viewMenu.add(sub3);
        viewMenu.addSeparator();
        viewMenu.add(sub4);
        viewMenu.add(sub5);
        menu.add(viewMenu);

        menu.addSeparator();

        JMenuItem menuItem16 = new JMenuItem("Help");
        // Help offers the website or a bundled PDF; any choice other than the first button,
        // including closing the dialog (which returns -1), takes the PDF path.
        menuItem16.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
	    		Object[] possibilities = {"Website", "PDF Viewer"};
	    		int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), "The help is available online or as a local pdf file.\n" +
	    				"Please choose how to view the help\n\n",
				       "Help", 
				       JOptionPane.YES_NO_OPTION,
				       JOptionPane.INFORMATION_MESSAGE, 
				       null, 
				       possibilities,
				       possibilities[0]);
	    		if(n==0){
	    			try	{
	    				// IOException from the browser launch is dropped, so a failed launch shows
	    				// no message.
	    				BrowserLauncher.openURL("http://domaingraph.example", "mozilla");
	    			}
	    			catch (IOException e)
	    			{
	    			}
	    		}
	    		else{

					// The PDF is copied from the plugin's classpath resources to a temporary file
					// because an external viewer needs a real file path. The three OS branches
					// differ only in the command used to open it.
					try{						    	
						if(isWindows()){
							// If the resource is missing, getResourceAsStream returns null and the
							// first read throws a NullPointerException, which the catch below
							// turns into the PDF error dialog.
							InputStream in = this.getClass().getClassLoader().getResourceAsStream("doc/DomainGraph-Documentation.pdf");
                            				File pdfm = File.createTempFile("help", ".pdf");
                            				// The temporary copy is removed only when the JVM
                            				// exits, so each Help click leaves one more file until
                            				// then.
                            				pdfm.deleteOnExit();
                    					OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfm));
								// Copies in 1024-byte chunks until read returns -1; for a
								// 2500-byte file that takes three reads of 1024, 1024 and 452
								// bytes before the final -1.
								byte[] buffer = new byte[1024];									
								int len = in.read(buffer);											
								while (len != -1) 											
								{
									out.write(buffer, 0, len);											
									len = in.read(buffer);										
								}
								out.flush();
								out.close();
								in.close();	
								// rundll32 with the file protocol handler opens the file in the
								// default Windows viewer; waitFor blocks this handler, which runs
								// on the Swing event thread, until that process ends.
								Process p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + pdfm.toString());
								p.waitFor();
						}
						// The OS checks are separate if statements, not else-if, so an os.name
						// that matched more than one check would open the file once per match.
						if(isMac()){
							InputStream in = this.getClass().getClassLoader().getResourceAsStream("doc/DomainGraph-Documentation.pdf");
		                    		    	File pdfm = File.createTempFile("help", ".pdf");
		                    		    	pdfm.deleteOnExit();
		                    			OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfm));
									byte[] buffer = new byte[1024];									
									int len = in.read(buffer);											
									while (len != -1) 											
									{
										out.write(buffer, 0, len);											
										len = in.read(buffer);										
									}
									out.flush();
									out.close();
									in.close();	
									// Unlike the Windows branch, the mac and Linux launches do not
									// wait for the viewer process.
									Runtime.getRuntime().exec("open " + pdfm);
						}
						if(isLinux()){
							InputStream in = this.getClass().getClassLoader().getResourceAsStream("doc/DomainGraph-Documentation.pdf");
		                    	    File pdfm = File.createTempFile("help", ".pdf");
		                    	    pdfm.deleteOnExit();
		                    		OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfm));
									byte[] buffer = new byte[1024];									
									int len = in.read(buffer);											
									while (len != -1) 											
									{
										out.write(buffer, 0, len);											
										len = in.read(buffer);										
									}
									out.flush();
									out.close();
									in.close();	
									Runtime.getRuntime().exec("xdg-open " + pdfm);
						}
					}
					catch(Exception e){
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(),
								"Something went wrong while opening the PDF file.\n" +
								"Please make sure you have a PDF viewer installed.\n\n" +
								"If the problem persists, please download the documentation " +
								"from the DomainGraph website (download section).\n ",
								"Help", JOptionPane.INFORMATION_MESSAGE);
					}
	    		}
			}      	
        });
        menu.add(menuItem16);
        
        JMenuItem menuItem18 = new JMenuItem("Tutorial");
        // Same pattern as Help, but it opens the tutorial page under the configurable base address
        // or the bundled tutorial PDF, copied to a temp file prefixed "tutorial".
        menuItem18.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		Object[] possibilities = {"Website", "PDF Viewer"};
	    		int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), "The tutorials are available online or as a local pdf file.\n" +
	    				"Please choose how to view the tutorials\n\n",
				       "Tutorials", 
				       JOptionPane.YES_NO_OPTION,
				       JOptionPane.INFORMATION_MESSAGE, 
				       null, 
				       possibilities,
				       possibilities[0]);
	    		if(n==0){
	    			try	{
	    				// Unlike Help, the tutorial link follows the dg.url override through
	    				// getInternalExternalURL.
	    				BrowserLauncher.openURL(getInternalExternalURL()+"tutorial.php", "mozilla");
	    			}
	    			catch (IOException e2)
	    			{
	    			}
	    		}
	    		else{
					// The OS branches repeat the Help copy-and-open steps with the tutorial
					// resource.
					try{	    			
						if(isWindows()){			    	
								InputStream in = this.getClass().getClassLoader().getResourceAsStream("doc/DomainGraph-Tutorials.pdf");
                                File pdfm = File.createTempFile("tutorial", ".pdf");
                                pdfm.deleteOnExit();
                                OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfm));
									byte[] buffer = new byte[1024];									
									int len = in.read(buffer);											
									while (len != -1) 											
									{
										out.write(buffer, 0, len);											
										len = in.read(buffer);										
									}
									out.flush();
									out.close();
									in.close();	
									Process p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + pdfm.toString());
									p.waitFor();		
						}	
								
						if(isMac()){
							InputStream in = this.getClass().getClassLoader().getResourceAsStream("doc/DomainGraph-Tutorials.pdf");
                            File pdfm = File.createTempFile("tutorial", ".pdf");
                            pdfm.deleteOnExit();
                            OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfm));
								byte[] buffer = new byte[1024];									
								int len = in.read(buffer);											
								while (len != -1) 											
								{
									out.write(buffer, 0, len);											
									len = in.read(buffer);										
								}
								out.flush();
								out.close();
								in.close();	
								Runtime.getRuntime().exec("open " + pdfm);		
						}
						if(isLinux()){
							InputStream in = this.getClass().getClassLoader().getResourceAsStream("doc/DomainGraph-Tutorials.pdf");
                            File pdfm = File.createTempFile("tutorial", ".pdf");
                            pdfm.deleteOnExit();
                            OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfm));
								byte[] buffer = new byte[1024];									
								int len = in.read(buffer);											
								while (len != -1) 											
								{
									out.write(buffer, 0, len);											
									len = in.read(buffer);										
								}
								out.flush();
								out.close();
								in.close();	
								Runtime.getRuntime().exec("xdg-open " + pdfm);		
						}
					}
					catch(Exception e3){
						// The error text and title are the same as in the Help handler.
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(),
								"Something went wrong while opening the PDF file.\n" +
								"Please make sure you have a PDF viewer installed.\n\n" +
								"If the problem persists, please download the documentation " +
								"from the DomainGraph website (download section).\n ",
								"Help", JOptionPane.INFORMATION_MESSAGE);
					}
	    		}
        	}
        });
        menu.add(menuItem18);
        
        JMenuItem about = new JMenuItem("About");
        about.addActionListener(new AboutAction());
        menu.add(about);

        // The submenu is added to Operations only after every item is attached, so it appears
        // complete.
        operationsMenu.add(menu);
        
        // Make sure a registration file exists
        regDG();
    }
    
    /**
     * Plain setter; this class only stores the value and never reads it.
     */
    public static void setDeleteTempTables(boolean yn){
    	deleteTempTables = yn;
    }
    
    public static boolean getDeleteTempTables(){
    	return deleteTempTables;
    }
    
    /**
     * Looks for the version-named props file in the config directory and, if found, takes its
     * trimmed first line as the database path; if no such file exists, dbDir stays unchanged.
     */
    private void existingDB() throws IOException{
        BufferedReader br = null;
    	String s = CytoscapeInit.getConfigVersionDirectory().getAbsolutePath();
        File dir = new File(s); 
        String[] children = dir.list();
        // dir.list() returns the names of the directory entries, and the loop compares each
        // exactly against "DGDatabase"+version+".props".
        for(int i=0; i!=children.length;i++){
        	if(children[i].equals("DGDatabase"+version+".props")){
    			br = new BufferedReader(new FileReader(s+File.separator+"DGDatabase"+version+".props"));
                // Only the first line is used, so the props file must hold the path alone on line
                // one, as DBPath and ContinueProgram write it.
                String dbPath = br.readLine().trim();
                br.close();
        	    setDatabaseDir(dbPath);
        		break;
        	}
        }
    }
    
    /**
     * Makes sure RegDG.dat exists and holds a line checkRegistered recognises as a state; when it
     * finds no one-field or five-field line, it writes a fresh first-use line.
     */
    private void regDG() throws IOException
    {
        String s = CytoscapeInit.getConfigVersionDirectory().getAbsolutePath();
        File dir = new File(s); 
        String[] children = dir.list();
        boolean cont = false;
        for(int i=0; i!=children.length;i++){
        	if(children[i].equals("RegDG.dat")){
                // The file is gzip-compressed text; only its first line is read, and it is split
                // on tabs to get the state.
                BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(s+File.separator+"RegDG.dat"))));
                String[] str = in.readLine().split("\t");
                // A line with five fields is a completed registration (written by Registration),
                // and a line with one field is the accepted license ("Accepted"); any other count
                // means neither has happened yet.
                if(str.length==5 || str.length==1){
                	cont = true;
                	break;
            	}
        	}
        }
        // Reached when the file is missing or its first line has some other field count, so in
        // both cases the file is overwritten.
        if(!cont) {
    		FileOutputStream fstream = null;
            try {
                fstream = new FileOutputStream(CytoscapeInit.getConfigVersionDirectory().getAbsolutePath()+File.separator+"RegDG.dat");
            }
            catch(FileNotFoundException e) {
            }
            GZIPOutputStream outputStream = null;
             try {
                 outputStream = new GZIPOutputStream(fstream);
             }
            catch(IOException e) {
            }
            // A line of three tab-separated fields, which checkRegistered counts as neither
            // accepted nor registered, so the first protected command opens the license dialog.
            String fline = "67235890\t672490\t62489";
            byte[] inbyteline = fline.getBytes();
            try
            {
                outputStream.write(inbyteline);
                outputStream.close();
            }
            catch(IOException e)
           {
           }
        }
    }
    
    /**
     * Entry point of the license gate for the protected commands. Returns true when the file
     * showed an accepted or registered state and the flow went on, and false when the license
     * dialog was opened instead; in both cases the rest of the work happens in dialogs and
     * handlers.
     */
    public static boolean checkRegistered(String command, ActionEvent e) throws IOException{
    	String s = CytoscapeInit.getConfigVersionDirectory().getAbsolutePath();
    	File dir = new File(s); 
    	String[] children = dir.list();
    	boolean cont = false;
    	// Same file scan and field count as regDG; the break stops the scan at the registration
    	// file whether or not it held a known state.
    	for(int i=0; i!=children.length;i++){
    		if(children[i].equals("RegDG.dat")){
    			BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(s+File.separator+"RegDG.dat"))));
    			String[] str = in.readLine().split("\t");
    			if(str.length==5 || str.length==1){
    				// Only an accepted but unregistered user (one field) who starts DomainGraph
    				// with "DG" is asked to register; the database import commands skip the
    				// prompt.
    				if(str.length==1 && command.equals("DG")){  
    					Object[] possibilities = {"OK", "Skip"};
    					int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), "Please fill out an optional registration form.\n" +
			    			"This will be very useful for estimating the number of \n" +
			    			"software users for future research grant applications.\n" +
			    			"Thank you for your support!",
			    			"Optional Registration",
		                        	JOptionPane.YES_NO_OPTION,
		                        	JOptionPane.INFORMATION_MESSAGE, 
		                        	null, 
		                        	possibilities,
		                        	possibilities[0]);
		    			// OK opens the non-modal registration form, whose Register and Cancel
		    			// handlers later call ContinueProgram; Skip or closing the prompt goes on
		    			// at once.
		    			if(n==0){
		    				cont = true;
		    				Registration(command, e);
		    			}
		    			else{
		    				ContinueProgram(command, e);
		    				cont = true;
		    			}
    				}
    				else{
    					// Five fields (registered) or a command other than "DG" goes straight on.
    					ContinueProgram(command, e);
    					cont = true;
    				}
				break;
			}
    		}
    	}
    	// Covers a missing file as well as a first line with any other field count, for example
    	// three.
    	if(!cont) {
        	LicenseFrame(command, e);
    	}
		// When the license dialog was shown, the return value is false even if the user then
		// accepts, because acceptance is handled later by the dialog's button.
		return cont;
    	
    }
    
    /**
     * Builds the non-modal start dialog in which the user picks between importing AltAnalyze
     * results and creating a domain graph; its Start button closes the dialog and launches the
     * chosen path.
     */
    private static void initStartWindow(){
        startlabel = new JLabel();
        startaaImport = new JRadioButton();
        startdgCreation = new JRadioButton();
        startsep = new JSeparator();
        starthelp = new JButton();
        startcancel = new JButton();
        startstart = new JButton();

        // The dialog is non-modal and owned by the Cytoscape desktop, and DISPOSE_ON_CLOSE
        // releases it when closed from the title bar.
        startframe = new JDialog(Cytoscape.getDesktop(), "Start", false);
        startframe.setLocation(200, 200);
        startframe.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        startframe.setResizable(true);

        startlabel.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> " +
		"Choose starting point</p></b></html>");

        startaaImport.setText("Import AltAnalyze results for further analysis");
        startaaImport.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        startaaImport.setMargin(new Insets(0, 0, 0, 0));
        startdgCreation.setText("Create domain graph for gene or protein interaction network");
        startdgCreation.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        startdgCreation.setMargin(new Insets(0, 0, 0, 0));
        bg = new ButtonGroup();
        bg.add(startaaImport);
        bg.add(startdgCreation);
        // The AltAnalyze import is preselected, so Start with no change takes that path.
        startaaImport.setSelected(true);
        	        
        starthelp.setText("Help");
        starthelp.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		String message = "<html><p style = 'font-family:Verdana; font-size:10px;'><b>Importing AltAnalyze data</b></p><br>" +
		    							 "Choose this option if you have analyzed your Exon Array data with AltAnalyze<br>" +
		    							 "and want to get an overview of the genes and pathways with differentially expressed probesets.<br>" +
		    							 "Using this option you can directly load and visualize affected genes and pathways<br><br>" +
		    							 "<p style = 'font-family:Verdana; font-size:10px;'><b>Creating a domain graph</b></p><br>" +
		    							 "Choose this option if you have a specific gene or protein interaction network that you would like to analyze.<br>" +
		    							 "This means: your network is decomposed into the protein isoforms and constituent domains (gene network)<br>" +
		    							 "or constituent domains and domin-domain interactions (protein network).<br>" +
		    							 "You then have the option of integrating Affymetrix Exon Array data</html>";
	    		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), message, "Help", JOptionPane.INFORMATION_MESSAGE);
	    	}
        });
        
        startcancel.setText("Cancel");
        // Cancel disposes the dialog and clears startframe.
        startcancel.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		startframe.dispose();
        		startframe = null;
        	}
        });
        
        startstart.setText("Start");
        // The dialog is disposed before the chosen path runs, so the start window never stays open
        // behind it.
        startstart.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		startframe.dispose();
        		startframe = null;
        		if(startaaImport.isSelected()){
        			try {
        				// Exceptions from the AltAnalyze path are printed to the console, and no
        				// dialog is shown.
        				new AltAnalyzeStartTable().work();	
        			} catch (Exception e1) {
        				e1.printStackTrace();
        			}
        		}
        		else {
    				// Receives the first three view items (extended, compact, protein-only) built
    				// in the constructor.
    				new DomainGraph2(sub1, sub2, sub3);
    			}
        	}
        });


        // GroupLayout arranges the label, the two radio buttons, the separator and the three
        // buttons in one column, with the buttons right-aligned on the bottom row.
        GroupLayout layout = new GroupLayout(startframe.getContentPane());
        startframe.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(startsep, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(startdgCreation))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(startaaImport))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                    	.add(67, 67, 67)
                        .add(startlabel))
                    .add(layout.createSequentialGroup()
                        .addContainerGap(126, Short.MAX_VALUE)
                        .add(startstart)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(startcancel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(starthelp)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(startlabel)
            .add(19, 19, 19)
            .add(startaaImport)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(startdgCreation)
            .add(14, 14, 14)
            .add(startsep)
            .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(starthelp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(startcancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(startstart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // pack sizes the dialog to the preferred sizes set by the layout before it is shown.
        startframe.pack();
        startframe.setVisible(true);
    }
    
    /**
     * Text shown by Cytoscape as the plugin description.
     */
    public String describe()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("This plugin creates a domain graph from a given interaction network.");
        sb.append("Alternative splicing can be investigated by integrating Affymetrix Exon Array data. ");        
        return sb.toString();
    }

    /**
     * Hides DomainGraph's internal node, edge and network attributes from the attribute browser; a
     * new name added elsewhere stays visible unless it is also listed here.
     */
    public void setAttributeVisibility()
    {
        CyAttributes nodes = Cytoscape.getNodeAttributes();
        CyAttributes edges = Cytoscape.getEdgeAttributes();
        CyAttributes network = Cytoscape.getNetworkAttributes();

        nodes.setUserVisible("DG_ENSP_Mapping", false);
        nodes.setUserVisible("DG_Affy_ENST", false);
        nodes.setUserVisible("DG_Affy_ENSP", false);
        nodes.setUserVisible("DG_Affy_Species", false);
        nodes.setUserVisible("DG_graphNode", false);
        nodes.setUserVisible("DG_Degree", false);
        nodes.setUserVisible("DG_NodeName", false);
        nodes.setUserVisible("DG_Ratio", false);
        
        network.setUserVisible("DG_DomainGraph", false);  
        network.setUserVisible("DG_AltAnalyzeImport",false);
        network.setUserVisible("DG_UniEns",false);
        network.setUserVisible("DG_NetType",false);
        network.setUserVisible("DG_View",false);
        network.setUserVisible("DG_AffyIntegration",false);
        network.setUserVisible("DG_AllNodes",false);
        network.setUserVisible("DG_AllEdges",false);
        network.setUserVisible("DG_DDI_Method",false);
        network.setUserVisible("DG_AffyTableEXPR",false);
        network.setUserVisible("DG_GeneNetwork",false);
        network.setUserVisible("DG_AffyTablePVAL",false);
        network.setUserVisible("DG_AffyTableAA",false);
        
        edges.setUserVisible("DG_graphEdge",false);

        // DG_Name and DG_Type stay visible but are made read-only, so users can see them but not
        // change them.
        nodes.setUserEditable("DG_Name", false);
        nodes.setUserEditable("DG_Type", false);
        nodes.setUserVisible("DG_ViewNode", false);
        edges.setUserVisible("DG_ViewEdge", false);
    }
    
    /**
     * Builds the non-modal license dialog. The command and event are final so the button handlers
     * can pass them on to Registration or ContinueProgram after acceptance.
     */
    private static void LicenseFrame(final String command, final ActionEvent e) throws IOException{
        frame = new JDialog(Cytoscape.getDesktop(), "License Agreement", false);
        frame.setLocation(200, 200);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame.setResizable(true);

        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // The preferred panel size sets the dialog's starting size; the outer scroll pane allows
        // it to shrink.
        jPanel1.setPreferredSize(new Dimension(390, 290));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>License Agreement</p></b></html> ");

        jTextArea1.setColumns(10);
        jTextArea1.setRows(5);
        jScrollPane2.setViewportView(jTextArea1);
        jTextArea1.setText("DomainGraph End-User License Agreement\n" + 
        		"------------------------------------------\n\n" + 
        		"This is a legal agreement ('Agreement') between you \n" + 
        		"('Licensee', either an individual or a single entity) and\n\n" + 
        		"Sample Research Lab\n" + 
        		"Main Street 1\n" + 
        		"00000 Sampletown\n" + 
        		"Germany,\n\n" + 
        		"('SRL' for short) about using the DomainGraph software \n" + 
        		"('Software').\n\n" + 
        		"Please read the following Agreement carefully.\n\n" + 
        		"By clicking on the button 'I agree', you indicate that\n" + 
        		"you have read and accepted the provisions of the Agreement\n" + 
        		"and that you agree to be bound by all terms and conditions\n" + 
        		"set forth herein. If you do not agree to any of the terms \n" + 
        		"of this Agreement, do not submit a request for the Software \n" + 
        		"and destroy any copies of the Software in your possession \n" + 
        		"immediately\n\n" + 
        		"1. Copyright\n\n" + 
        		"DomainGraph, including but not limited to the program \n" + 
        		"code, sample programs, any associated files and \n" + 
        		"documentations (the 'Software'), is owned by SRL and \n" + 
        		"is protected by copyright laws. The Software is licensed \n" + 
        		"to you.\n\n" + 
        		"2. License\n\n" + 
        		"The Software is licensed free of charge to  \n" + 
        		"organizations for use on non-profit projects. Any \n" + 
        		"commercial use of the software, including modified \n" + 
        		"versions not developed in collaboration with SRL, is \n" + 
        		"strictly forbidden (please contact SRL for a commercial \n" + 
        		"license).\n\n" + 
        		"Any copies of the Software should be complete copies \n" + 
        		"including any copyright notices. The Licensee is granted \n" + 
        		"a single, non-transferable license.\n\n" + 
        		"3. Limited Warranty and Liability\n\n" + 
        		"The Software is licensed to the Licensee on an 'AS IS' \n" + 
        		"basis without warranty of any kind. SRL is not liable to \n" + 
        		"the damage caused by modified versions. The Licensee\n" + 
        		"acknowledges that Software furnished hereunder is under\n" + 
        		"test and may be defective.\n\n" + 
        		"The Licensee is solely responsible for determining the \n" + 
        		"suitability of the Software and accepts full responsibility \n" + 
        		"and risks associated with the use of the Software. In no \n" + 
        		"event will SRL be liable for any damages, including but \n" + 
        		"not limited to any loss of revenue, profit, or data, \n" + 
        		"however caused, directly or indirectly, by the Software \n" + 
        		"or by this Agreement.\n\n" + 
        		"4. Maintenance and Support\n\n" + 
        		"SRL is not obliged to provide maintenance or support to \n" + 
        		"you.\n\n" + 
        		"5. Distribution\n\n" + 
        		"No distribution is to be made of the Software by you.\n\n" +
        		"6. Delivery\n\n" + 
        		"The Software is obtained via Internet and/or E-Mail.\n\n" + 
        		"7. Modified versions of the Software\n\n" + 
        		"Modified versions of the Software must cite the version \n" + 
        		"made available by SRL. All modified versions of the \n" + 
        		"software are to be supplied to SRL.\n\n" +
        		"8. Termination\n\n" + 
        		"If the Licensee fails to comply with any term of this \n" + 
        		"Agreement, this Agreement is terminated and the Licensee \n" + 
        		"has no further right to use the Software. On termination, \n" + 
        		"the Licensee shall have no claim on or arising from the \n" + 
        		"Software. The Software and any copies shall be destroyed.\n\n" + 
        		"9. Applicable Law and Court of Jurisdiction\n\n" + 
        		"This Agreement is made and shall be construed in accordance \n" + 
        		"with the laws of Germany. Court of Jurisdiction is \n" + 
        		"Sampletown, Germany.\n\n" + 
        		"10. Construction Clause\n\n" + 
        		"If for any reason a court of competent jurisdiction finds\n" + 
        		"any provision of this Agreement, or portion thereof, to be \n" + 
        		"unenforceable, that provision of the Agreement will be \n" + 
        		"enforced to the maximum extent permissible so as to affect \n" + 
        		"the intent of the parties, and the remainder of this \n" + 
        		"Agreement will continue in full force and effect.\n\n" + 
        		"11. Entire Agreement\n\n" + 
        		"This Agreement constitutes the entire agreement between \n" +
        		"the Licensee and SRL. It replaces all other representations.\n\n" + 
        		"All modifications or extensions of this Agreement need to \n" + 
        		"be put down in writing.");
        // Moves the caret to the start so the scroll pane opens at the top of the agreement and
        // not at its end.
        jTextArea1.setCaretPosition(0);
        
        jButton1.setText("Cancel");
        // Cancel records the refusal in the static cancel flag and tells the user the plugin
        // cannot be used; RegDG.dat is left as it was, so the license appears again next time.
        jButton1.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent event){
	    		frame.dispose();
	    		frame = null;
	    		cancel = true;
	    		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Without accepting the license agreement you cannot use the DomainGraph plugin.",
	    									  "Information", 
	    									  JOptionPane.INFORMATION_MESSAGE);
	    	}
        });

        jButton2.setText("I agree");
        jButton2.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent event){
		 		frame.dispose();
		 		frame = null;
		 		// The path is built from getAbsoluteFile() plus the separator, which gives the
		 		// same file name as the getAbsolutePath() form used in regDG.
		 		FileOutputStream fstream = null;
		 		try {
					 fstream = new FileOutputStream(CytoscapeInit.getConfigVersionDirectory().getAbsoluteFile()+File.separator+"RegDG.dat");
				} catch (FileNotFoundException e1) {
				}
				GZIPOutputStream outputStream = null;
				try {
					outputStream = new GZIPOutputStream(fstream);
				} catch (IOException e1) {
				}
				String fline = "Accepted";
				byte[] inbyteline = fline.getBytes();
				try {
					outputStream.write(inbyteline);
					outputStream.close();
				} catch (IOException e1) {
				}
				// Whatever the user chooses, the command goes on: through the registration form if
				// OK is picked, and directly otherwise.
				Object[] possibilities = {"OK", "Skip"};
				int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), "Please fill out an optional online registration form.\n" +
		    			"This will be very useful for estimating the number of \n" +
		    			"software users for future research grant applications.\n" +
		    			"Thank you for your support!",
		    			"Optional Registration",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE, 
                        null, 
                        possibilities,
                        possibilities[0]);
		    	// Registration carries the command on, and its Register and Cancel buttons both
		    	// lead to ContinueProgram.
		    	if(n==0){
		    		Registration(command, e);
		    	}
		    	else{
		    		// Skip or closing the prompt goes on with the original command, such as
		    		// showing the start window for "DG".
		    		try {
						ContinueProgram(command, e);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
		    	}
		 	}
        });

        GroupLayout layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(60, 60, 60)
                        .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(79, 79, 79))
                    .add(layout.createSequentialGroup()
                        .addContainerGap(250, Short.MAX_VALUE)
                        .add(jButton1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton2)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .add(18, 18, 18)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButton2)
                    .add(jButton1))
                .addContainerGap())
        );

        // The panel sits inside an outer scroll pane, so the whole dialog content can scroll when
        // the window is smaller than the panel.
        jScrollPane1.setViewportView(jPanel1);

        GroupLayout layout2 = new GroupLayout(frame.getContentPane());
        frame.getContentPane().setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
        );

        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Builds the non-modal registration form. Register validates the fields and posts them on a
     * background thread, and Cancel simply goes on with the command.
     */
    protected static void Registration(final String command, final ActionEvent e) {
        frame2 = new JDialog(Cytoscape.getDesktop(), "Registration", false);
        frame2.setLocation(200, 200);
        frame2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame2.setResizable(true);

        jScrollPane100 = new JScrollPane();
        jPanel100 = new JPanel();
        jLabel100 = new JLabel();
        jLabel200 = new JLabel();
        jTextField100 = new JTextField();
        jLabel300 = new JLabel();
        jTextField200  = new JTextField();
        jLabel400 = new JLabel();
        jTextField300 = new JTextField();
        jTextField400 = new JTextField();
        jLabel500 = new JLabel();
        jTextField500 = new JTextField();
        jLabel600 = new JLabel();
        jSeparator100 = new JSeparator();
        jButton100 = new JButton();
        jButton200 = new JButton();

        // A preferred size of 390 by 200 sets the initial panel size; the outer scroll pane lets
        // it shrink.
        jPanel100.setPreferredSize(new Dimension(390, 200));

        jLabel100.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel100.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>DomainGraph Registration Form</p></b></html> ");
        jLabel200.setText("First Name");
        jLabel300.setText("Last Name");
        jLabel400.setText("Institute");
        jLabel500.setText("Country");
        jLabel600.setText("E-mail");

        
        jButton100.setText("Register");
        jButton100.addActionListener(new ActionListener()
        {
        	// Does the network round trip on a new thread so the event thread stays responsive
        	// while the progress window is shown.
        	private void registerDB(final String firstName,
									final String lastName, 
									final String institute, 
									final String country, 
									final String email)
			{
				// The progress window is opened through invokeLater so it is shown on the Swing
				// event thread.
				final Progress progress = new Progress(1, "Processing registration...");
				new Thread(){
					public void run(){
						SwingUtilities.invokeLater(new Runnable()
							{
								public void run() {
									progress.openProgress();
							}
						});
						// Every user value is URL-encoded, so characters such as '&' or '=' cannot
						// split fields. For example, "R&D" becomes "R%26D". The version number is
						// appended as it is.
						String concat = "firstname="+encodeFormValue(firstName)+"&surname="+encodeFormValue(lastName)+
									 "&institut="+encodeFormValue(institute)+"&country="+encodeFormValue(country)+
									 "&email="+encodeFormValue(email)+"&version="+version;
						byte[] inData = concat.getBytes();
						URL url = null;
						try {
							// The registration page name is appended to the base address, so a
							// dg.url override also redirects registration.
							url = new URL(getInternalExternalURL()+"reg_simple.php");
						} catch (MalformedURLException e3) {
							e3.printStackTrace();
						}
						URLConnection urlConnection = null;
						try {
							// The failure of openConnection is reported to the user as a missing
							// internet connection.
							urlConnection = url.openConnection();
						} catch (IOException e2) {
							JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
									  "You need an internet connection for registration!",
									  "Warning",
									  JOptionPane.WARNING_MESSAGE);
							e2.printStackTrace();
						}
						// Casting to HttpURLConnection assumes the base address uses http or
						// https.
						try {
							((HttpURLConnection) urlConnection).setRequestMethod("POST");
						} catch (ProtocolException e2) {
							e2.printStackTrace();
						}
 						// setDoOutput(true) must come before getOutputStream so the body can be
 						// sent, and caches are turned off so each registration really reaches the
 						// server.
 						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
						urlConnection.setUseCaches(false);
						OutputStream internOut = null;
						try {
							internOut = urlConnection.getOutputStream();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// The body is the same form-encoded string built above, written with
							// the platform default charset; the encoded values themselves are
							// plain ASCII.
							internOut.write(inData);
							internOut.flush();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						BufferedReader in = null;
						try {
							in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						String html = "";
						String inputLine;
						try {
							// Reads the whole response line by line; an "Error" line stops the
							// thread at once, and a "Success" line sets the shared flag and keeps
							// reading.
							while ((inputLine = in.readLine()) != null) 
							{
								if( inputLine.startsWith("Error" )){
									JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
											"An error occurred during registration. Please try again.\n",
											"Error",
											JOptionPane.ERROR_MESSAGE);
									// This return leaves the form and the progress window open, so
									// the user can correct the fields and press Register again.
									return;
								}
								if( inputLine.startsWith( "Success" ) )
					    			{
					    				setRegistered(true);			    				
					    			}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							internOut.close();
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Everything below runs only after a success, either in this run or in an
						// earlier one, because regSuccess is static.
						if(getRegistered())
						{
							FileOutputStream fstream = null;
					 		try {
								 fstream = new FileOutputStream(CytoscapeInit.getConfigVersionDirectory().getAbsoluteFile()+File.separator+"RegDG.dat");
							} catch (FileNotFoundException e1) {
							}
							GZIPOutputStream outputStream = null;
							try {
								outputStream = new GZIPOutputStream(fstream);
							} catch (IOException e1) {
							}
							// The random number fills the fifth field, so the file holds exactly
							// the five fields that checkRegistered counts as registered.
							double random = Math.random();
							// The first name is sent to the server but not stored; the stored line
							// is last name, institute, country, email and the random value.
							String fline = lastName+"\t"+institute+"\t"+country+"\t"+email+"\t"+random;
							byte[] inbyteline = fline.getBytes();
							try {
								outputStream.write(inbyteline);
								outputStream.close();
							} catch (IOException e1) {
							}
							// Errors from closing the progress window are ignored so the success
							// message and the continuation still run.
							try{
								progress.closeProgress();
							}
							catch(Exception e2){
								
							}
				    		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
								    					  "Thank you for registering!\nYou can now use DomainGraph.",
								    					  "Information",
								    					  JOptionPane.INFORMATION_MESSAGE);
				    		// The form is closed before the program continues, so the start window
				    		// or database creation does not open behind it.
				    		frame2.dispose();
				    		frame2 = null;
				    		try {
								ContinueProgram(command, e);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}						
	        		}
				}.start();
			}

	   		// Register runs on the event thread; it checks the fields and then starts the
	   		// background registration.
	   		public void actionPerformed(ActionEvent e) {
	   			// All five fields must be non-blank after trimming, so a field that holds only
	   			// spaces counts as empty.
	   			if(!jTextField100.getText().trim().equals("") &&
	   				 !jTextField200.getText().trim().equals("") &&
	   				 !jTextField300.getText().trim().equals("") &&
	   				 !jTextField400.getText().trim().equals("") &&
	   				 !jTextField500.getText().trim().equals("") ){
	   				// The arguments go in field order: first name, last name, institute, country
	   				// and email, matching the labels beside them.
	   				registerDB(jTextField100.getText().trim(),
	    					   jTextField200.getText().trim(),
	    					   jTextField300.getText().trim(),
	    					   jTextField400.getText().trim(),
	    					   jTextField500.getText().trim() );
	   			}
	   			else{
	   				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
			    		  						  "Please fill in all fields.",
			    		  						  "Information",
			    		  						  JOptionPane.INFORMATION_MESSAGE);
	   			}
	    		
	    	}
		});

        jButton200.setText("Cancel");
        // Cancel skips registration but still goes on with the original command, so registration
        // stays optional.
        jButton200.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent event){
	    		 frame2.dispose();
	    		 frame2 = null;
	    		 try {
					ContinueProgram(command, e);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    	}
        });

        // The labels sit in one column and the text fields in a second column 40 pixels to the
        // right; the buttons are right-aligned under a separator.
        GroupLayout layout = new GroupLayout(jPanel100);
        jPanel100.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                        	.add(GroupLayout.TRAILING, jSeparator100, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel200)
                                    .add(jLabel300)
                                    .add(jLabel400)
                                    .add(jLabel500)
                                    .add(jLabel600))
                                .add(40, 40, 40)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jTextField400, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                                    .add(jTextField300, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                                    .add(jTextField200, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                                    .add(jTextField100, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                                    .add(jTextField500, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)))
                            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(jButton200)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButton100))))
                    .add(layout.createSequentialGroup()
                        .add(78, 78, 78)
                        .add(jLabel100)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel100)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel200)
                    .add(jTextField100, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextField200, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel300))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextField300, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel400))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextField400, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel500))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextField500, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel600))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator100, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton100)
                    .add(jButton200))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // The panel goes into an outer scroll pane so the form can scroll when the dialog is
        // resized smaller than its preferred size.
        jScrollPane100.setViewportView(jPanel100);

        GroupLayout layout2 = new GroupLayout(frame2.getContentPane());
        frame2.getContentPane().setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane100, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane100, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
        );

        frame2.pack();
        frame2.setVisible(true);
	}

    // URL-encodes a value for the form-encoded registration request
    private static String encodeFormValue(String value) {
    	// UTF-8 is always supported by Java, so the fallback that returns the raw value is not
    	// reached in practice.
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return value;
    	}
    }
	
    /**
     * Runs the command once the license is settled. "DG" needs an existing database path and opens
     * the start window; "completeDB" and "selectedDB" use the stored path or ask for one and then
     * create the database. Any other command does nothing here.
     */
    private static void ContinueProgram(String command, ActionEvent e) throws IOException{	
    	// Becomes true only when the props file is found, and chooses between the found-path
    	// branch and the fallback below.
    	boolean paths = false;
    	if(command.equals("DG")){
    		BufferedReader br = null;
    		String s = CytoscapeInit.getConfigVersionDirectory().getAbsolutePath();
			File dir = new File(s); 
		    String[] children = dir.list();
		    for(int i=0; i!=children.length;i++){
		    	// The props file name depends on version, so a database set up under another
		    	// plugin version is not found here.
		    	if(children[i].equals("DGDatabase"+version+".props")){
		    		br = new BufferedReader(new FileReader(s+File.separator+"DGDatabase"+version+".props"));
		            String dbPath = br.readLine().trim();
		            br.close();
		    	    setDatabaseDir(dbPath);
		        	paths = true;
		            // The start window is opened only after the path is stored, so the code it
		            // launches can read getDatabaseDir.
		            initStartWindow();
		    		break;
		    	}
		    }
		    // Starting DomainGraph without a props file only shows a message; it does not offer to
		    // choose a folder.
		    if(!paths) {
		    	JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
						"Before using DomainGraph, you have to create the database!\n\n" +
						"Go to the DomainGraph menu and choose 'Manage DomainGraph database'.\n",
		  						"Error",
		  						JOptionPane.ERROR_MESSAGE);
		    }	    	
    	}
    	else if(command.equals("completeDB") || command.equals("selectedDB")){
    		BufferedReader br = null;
    		String s = CytoscapeInit.getConfigVersionDirectory().getAbsolutePath();
			File dir = new File(s); 
		    String[] children = dir.list();
		    for(int i=0; i!=children.length;i++){
		    	if(children[i].equals("DGDatabase"+version+".props")){
		    		br = new BufferedReader(new FileReader(s+File.separator+"DGDatabase"+version+".props"));
		            String dbPath = br.readLine().trim();
		            br.close();
		    	    setDatabaseDir(dbPath);
		        	paths = true;
		        	// The original menu event is passed through, so CreateDB sees the same action
		        	// command, "complete" or "selected", that the menu item set.
		        	new CreateDB().actionPerformed(e);
		    		break;
		    	}
		    }
		    // Only the import commands reach this branch without a props file, so a new database
		    // folder is chosen only as part of an import.
		    if(!paths) {
		    	Object[] possibilities = {"Continue"};
				int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), 
				    	   "Please first choose the location where you\n" + 
				    	   "would like to have the local database installed.",
				    	   "Choose database folder",
				    	   JOptionPane.YES_NO_OPTION,
				    	   JOptionPane.INFORMATION_MESSAGE, 
				    	   null, 
				    	   possibilities,
				    	   possibilities[0]);
				// Whatever the notice dialog returns, the folder chooser follows; it allows only
				// directories and starts in the working directory.
				JFileChooser browser = new JFileChooser();
				browser.setCurrentDirectory(new File("."));
				browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				browser.setDialogTitle("Database Folder Selection");
				// On approval, the path is set in memory and written as the single line of the
				// props file before the database is created, so existingDB and ContinueProgram
				// find it next time.
				if (browser.showDialog(Cytoscape.getDesktop(),null) == JFileChooser.APPROVE_OPTION){
					setDatabaseDir(browser.getSelectedFile().getAbsolutePath());
					BufferedWriter out1 = new BufferedWriter(new FileWriter(CytoscapeInit.getConfigVersionDirectory()+File.separator+"DGDatabase"+version+".props"));
					out1.write(browser.getSelectedFile().getAbsolutePath());
					out1.close();
					new CreateDB().actionPerformed(e);
				}
				else{
					// Cancelling the chooser leaves both dbDir and the props file unchanged.
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
							"You have to choose a database folder first!",
		    						"Information",
		    						JOptionPane.INFORMATION_MESSAGE);
				}
		    }
    	}
    }
    
    /**
     * Written by the registration thread and read in the same thread right after the response
     * loop.
     */
    public static void setRegistered(boolean reg) {
		regSuccess = reg;
	}

	public static boolean getRegistered() {
		return regSuccess;
	}

	/**
	 * Only updates memory; to survive a restart the path must also be written to the props file,
	 * as DBPath and ContinueProgram do.
	 */
	public static void setDatabaseDir(String db) {
    	dbDir = db;
    }
    
    public static String getDatabaseDir() {
        return dbDir;
    }

    /**
     * Lower-cases os.name and looks for a substring. For example, "Windows 10" becomes "windows
     * 10" and matches "windows"; the extra "nt" test also accepts names that contain that pair of
     * letters.
     */
    public static boolean isWindows()
    {
	String os = System.getProperty("os.name").toLowerCase();
	return (os.indexOf("windows") != -1 || os.indexOf("nt") != -1);
    }

    /**
     * Matches any os.name that contains "mac", such as "Mac OS X".
     */
    public static boolean isMac()
    {
	String os = System.getProperty("os.name").toLowerCase();
	return (os.indexOf("mac") != -1);	
    }
     
    /**
     * Matches any os.name that contains "linux"; other Unix systems match none of the three
     * checks, so the PDF branches open nothing there.
     */
    public static boolean isLinux()
    {
	String os = System.getProperty("os.name").toLowerCase();
	return (os.indexOf("linux") != -1);
    }
    
    /**
     * Lets the user point the plugin at a database folder after moving it by hand, updating both
     * the in-memory path and the version-named props file.
     */
    private class DBPath implements ActionListener{
		public void actionPerformed( ActionEvent e )
		{
			// The explanation dialog tells the user to pick the parent directory of the
			// DomainGraphDB folder, so the stored path is that parent and not the DomainGraphDB
			// folder itself.
			Object[] possibilities = {"Continue", "Cancel"};
	    	int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), 
		    	   "This option should be used after you have moved the database directory manually.\n" +
		    	   "Please choose the parent directory of the 'DomainGraphDB' folder as the new path!",
		    	   "Change database path",
		    	   JOptionPane.YES_NO_OPTION,
		    	   JOptionPane.INFORMATION_MESSAGE, 
		    	   null, 
		    	   possibilities,
		    	   possibilities[0]);
	    	
	    	JFileChooser browser = new JFileChooser();
			browser.setCurrentDirectory(new File("."));
			browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			browser.setDialogTitle("Database Folder Selection");
			// Only Continue (0) opens the chooser; Cancel (1) or closing the dialog (-1) leaves
			// the path as it is.
			if(n==0){
				if (browser.showDialog(Cytoscape.getDesktop(),null) == JFileChooser.APPROVE_OPTION){
					setDatabaseDir(browser.getSelectedFile().getAbsolutePath());
					try{
						// The props file is overwritten with the new path as its single line, the
						// format existingDB and ContinueProgram read; if the write fails, the path
						// has changed in memory but not on disk, and no message is shown.
						BufferedWriter out = new BufferedWriter(new FileWriter(CytoscapeInit.getConfigVersionDirectory()+File.separator+"DGDatabase"+version+".props"));
						out.write(browser.getSelectedFile().getAbsolutePath());
						out.close();
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
								"The database path was successfully changed.",
												"Information",
												JOptionPane.INFORMATION_MESSAGE);
					}	
					catch(IOException err){}
				}
			}
		}
    }
    
}
