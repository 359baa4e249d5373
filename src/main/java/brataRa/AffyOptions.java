/*
 * Holds four Affymetrix integration settings in static fields and lets the user edit them in a
 * non-modal Options dialog. Each menu action builds a fresh dialog whose four text fields start at
 * 50.0, 75.0, 50.0 and 0.05; Ok parses all four and stores them through the static setters, while
 * Cancel and the window button close without storing, and Reset only refills the fields. Other
 * code reads the settings through the static getters, which return 0.0 until Ok has succeeded
 * once.
 */
package brataRa;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AffyOptions implements ActionListener {
		
	/**
	 * Shared by every instance and every dialog; a successful Ok overwrites all four together, and
	 * until then each keeps the Java default 0.0.
	 */
	private static double exon_expr;
	private static double domain_expr;
	private static double gen_expr;
	private static double thres;


	
	/**
	 * Each opening has its own AffyOptions, so Ok and Cancel act on their own dialog and fields.
	 * Ok and Cancel set it to null. Closing the window with its frame button disposes the dialog
	 * but keeps the reference.
	 */
	JDialog optionsframe;
	
	
	public void actionPerformed(ActionEvent ae)
  {
  	
		// The instance that receives the action builds no dialog itself, so its own component
		// fields stay null.
		new AffyOptions().initOptions();
  	
  }
	
	
	public void initOptions()
  {
  	
		// Non-modal, so this returns at once and Cytoscape stays usable; repeated menu actions can
		// leave several dialogs open together.
		optionsframe = new JDialog(Cytoscape.getDesktop(),"Options",false);
		optionsframe.setLocation(200,200);
		// Closing through the frame button disposes the dialog without running Submit, so nothing
		// is stored.
		optionsframe.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		optionsframe.setResizable(true);
	  
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    jLabel5 = new JLabel();
      
    jFormattedTextField1 = new JFormattedTextField();
    jFormattedTextField2 = new JFormattedTextField();
    jFormattedTextField3 = new JFormattedTextField();
    jFormattedTextField4 = new JFormattedTextField();
    
    jSeparator1 = new JSeparator();
                
    
    jButton1 = new JButton();
    jButton2 = new JButton();
    jButton3 = new JButton();
    jButton4 = new JButton();
    
      
    jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Options</p></b></html>");
    
      
    jLabel2.setText("Exon expressed if percentage of expressed probesets >=");
      
    jLabel3.setText("Domain expressed if percentage of expressed exons >=");
      
    jLabel4.setText("Gene expressed if percentage of expressed probesets >=");
     
    jLabel5.setText("P-value threshold (presence/absence call):");

    // These texts are only the displayed starting values; the static fields do not take them until
    // Ok succeeds.
    jFormattedTextField1.setText("50.0");
    
    jFormattedTextField2.setText("75.0");
    
    jFormattedTextField3.setText("50.0");
    
    jFormattedTextField4.setText("0.05");
    
                            
    jButton1.setText("Ok");
    jButton1.addActionListener(new Submit());
    
    jButton2.setText("Cancel");
    jButton2.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent arg0) {
			// Disposes without reading the fields, so the static settings keep their last stored
			// values.
			optionsframe.dispose();
			optionsframe = null;
		}
    	
    });
    
    
    jButton3.setText("Help");
    jButton3.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent arg0) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Set values (doubles) for the Affymetrix data integration.", "Help", JOptionPane.INFORMATION_MESSAGE);
			
		}
    	
    });
    
    
    jButton4.setText("Reset");
    jButton4.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent arg0){
    		// Refills the fields with the starting values only; the stored settings change only if
    		// Ok is pressed afterwards.
    		jFormattedTextField1.setText("50.0");
    	    
    	    jFormattedTextField2.setText("75.0");
    	    
    	    jFormattedTextField3.setText("50.0");
    	    
    	    jFormattedTextField4.setText("0.05");
    	}
    	
    	
    });
    
                
    GroupLayout layout = new GroupLayout(optionsframe.getContentPane());
    optionsframe.getContentPane().setLayout(layout);
    // Horizontally, all four fields share one column placed 49 pixels right of the jLabel2/jLabel3
    // column, while jLabel4 and jLabel5 sit alone, so fields 3 and 4 pair with them only through
    // the vertical rows; a gap of at least 225 pixels pushes the buttons to the right edge.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
     
      .add(layout.createSequentialGroup()
       .add(layout.createParallelGroup(GroupLayout.LEADING)
       .add(layout.createSequentialGroup()
              
       .add(146, 146, 146)
       .add(jLabel1))
                
       .add(layout.createSequentialGroup()
       .addContainerGap()
       .add(layout.createParallelGroup(GroupLayout.LEADING)
       .add(jLabel2)
       .add(jLabel3))
      
       .add(49, 49, 49)
       .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
       .add(jFormattedTextField2, 0, 0, Short.MAX_VALUE)
       .add(jFormattedTextField1, 1, 87, Short.MAX_VALUE)
       .add(jFormattedTextField3, 1, 87, Short.MAX_VALUE)
       .add(jFormattedTextField4, 1, 87, Short.MAX_VALUE)))
       .add(layout.createSequentialGroup()
       .addContainerGap()
       .add(jLabel4))
       .add(layout.createSequentialGroup()
       .addContainerGap()
       .add(jLabel5)))
       .addContainerGap())
     
       .add(jSeparator1, 2, 436, Short.MAX_VALUE)
      .add(GroupLayout.TRAILING, layout.createSequentialGroup()
        .addContainerGap(225, Short.MAX_VALUE)
        .add(jButton1)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton2)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton4)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton3)
        .addContainerGap())
    );
    // Vertically, each label shares a row with its field, rows separated by fixed 30, 23, 23 and
    // 24 pixel gaps, then the separator and button row; the last two rows align on bottom edges
    // rather than text baselines.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
      .addContainerGap()
      .add(jLabel1)
      
       .add(30, 30, 30)
       .add(layout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel2)
       .add(jFormattedTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       
       .add(23, 23, 23)
       .add(layout.createParallelGroup(GroupLayout.BASELINE)
       .add(jLabel3)
       .add(jFormattedTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       
       .add(23, 23, 23)
       .add(layout.createParallelGroup(GroupLayout.TRAILING)
       .add(jLabel4)
       .add(jFormattedTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       
       .add(24, 24, 24)
       .add(layout.createParallelGroup(GroupLayout.TRAILING)
       .add(jLabel5)
       .add(jFormattedTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
       
       .add(14, 14, 14)
       .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       .addPreferredGap(LayoutStyle.RELATED)
       .add(layout.createParallelGroup(GroupLayout.BASELINE)
		.add(jButton3)
      .add(jButton4)
	 .add(jButton2)
      .add(jButton1))
       .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // pack sizes the dialog from the layout's preferred sizes before it is shown.
    optionsframe.pack();
    optionsframe.setVisible(true);
  }

  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  
  private JFormattedTextField jFormattedTextField1;
  private JFormattedTextField jFormattedTextField2;
  private JFormattedTextField jFormattedTextField3;
  private JFormattedTextField jFormattedTextField4;
  private JSeparator jSeparator1;
  
  private JButton jButton1;
  private JButton jButton2;
  private JButton jButton3;
  private JButton jButton4;
  
  
  public static void setExonExpr(double d)
  {
	  exon_expr = d;
  }
  
  public static double getExonExpr()
  {
	  return exon_expr;
  }


  
  public static void setDomainExpr(double d)
  {
	  domain_expr = d;
  }
  
  public static double getDomainExpr()
  {
	  return domain_expr;
  }
  
  public static void setGenExpr(double d)
  {
	  gen_expr = d;
  }
  
  public static double getGenExpr()
  {
	  return gen_expr;
  }
  
 
  public static void setThres(double d)
  {
	  thres = d;
  }
  
  public static double getThresExpr()
  {
	  return thres;
  }
  
  
  /**
   * An inner class, so it reads the text fields and optionsframe of the AffyOptions instance that
   * built this dialog.
   */
  private class Submit implements ActionListener {
	     
		public void actionPerformed(ActionEvent e) {
			String s1 = jFormattedTextField1.getText();
			String s2 = jFormattedTextField2.getText();
			String s3 = jFormattedTextField3.getText();
			String s4 = jFormattedTextField4.getText();
			
			// All four strings are parsed before any setter runs, so one bad field leaves every
			// stored setting unchanged; "abc" in the third field throws at d3 and no setter is
			// reached.
			try{
			// Double.parseDouble trims surrounding whitespace and accepts forms such as "1e2",
			// "-5" or "NaN"; no range check follows, so any parsed value is stored as is.
			Double d1 = Double.parseDouble(s1);
			Double d2 = Double.parseDouble(s2);
			Double d3 = Double.parseDouble(s3);
			Double d4 = Double.parseDouble(s4);
			
			
			setExonExpr((double) d1);
			setDomainExpr((double)d2);
			setGenExpr((double)d3);
			setThres((double)d4);
			
			}
			catch (NumberFormatException e2){
				 // On bad input the user sees the error first, then the fields are refilled with
				 // the starting values.
				 JOptionPane.showMessageDialog(
	         			Cytoscape.getDesktop(), 
	         			"The input values are not valid!", 
	         			"Error", 
	         			JOptionPane.ERROR_MESSAGE);
				 
				 //input values are reset, if they are not valid numbers
				 jFormattedTextField1.setText("50.0");
				 jFormattedTextField2.setText("75.0");
			    	    
			    
			    jFormattedTextField3.setText("50.0");
			    
			    
			    jFormattedTextField4.setText("0.05");
			   
				
				}
			
			// Runs after both the success and the error path, so Ok closes the dialog in either
			// case, stored or not.
			optionsframe.dispose();
		  
			// Clearing the reference matches Cancel; the next menu action builds a new dialog
			// regardless.
			optionsframe = null;
	    	  
	    }
	  
	    }
  
  
  
}
