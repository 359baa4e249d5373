/*
 * Shows a non-modal progress dialog over the Cytoscape desktop and gives long-running work a
 * shared cancel flag to poll. Each of the three constructors resets the flag and builds the label
 * and a 320-pixel bar; only the typed variant adds a Cancel button. The caller then calls
 * openProgress, feeds setValue or the label setters, and ends with closeProgress. A Cancel
 * listener raises the static flag that getInter returns, and the domain-graph variant also shuts
 * down the database held by CreateNodesAndEdges.
 */
package brataRa;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Progress {

	JDialog frame;
	private JProgressBar progBar;
	JLabel label;
	JButton cancelButton;
	/**
	 * Set by closeProgress so that openProgress never touches the frame after it has been nulled.
	 */
	private boolean disposed = false;
	Thread th;
	/**
	 * Static, so one cancel flag is shared by every dialog; volatile so a write made by a Cancel
	 * click on the Swing event thread is seen by whichever thread polls getInter.
	 */
	private static volatile boolean inter = false; 
	
	public static boolean getInter(){
		return inter;
	}
	
	/**
	 * The type picks the label text and the Cancel listener. Only "html" uses value, showing it as
	 * the label and painting the bar's percentage string. Any other type leaves the label empty
	 * and the button without a listener.
	 */
	public Progress(String value, String type) {
		// Clears a cancel left over from an earlier dialog, since the flag outlives each instance.
		inter=false;
		frame = new JDialog(Cytoscape.getDesktop(), "Progress", false);
		frame.setLocation(200, 200);
		// The title-bar close button does nothing, so only closeProgress removes the dialog.
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setResizable(true);
		label = new JLabel();
		cancelButton = new JButton();
		progBar = new JProgressBar();
		
		if(type.equals("remove")){
			// The trailing spaces widen the label's preferred size, and with it the width that
			// pack gives the dialog.
			label.setText("Removing...                                            ");
			cancelButton.addActionListener(new CancelDB());
		}else if(type.equals("database")){
			cancelButton.addActionListener(new CancelDB());
			label.setText("Downloading...                                                    ");
		}else if(type.equals("DG")){
			label.setText("Creating domain graph...");
			cancelButton.addActionListener(new CancelCreateDG());
		}else if(type.equals("html")){
			label.setText(value);
			progBar.setStringPainted(true);
			cancelButton.addActionListener(new CancelHTML());
		}
		
		cancelButton.setText("Cancel");

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.setLayout(layout);
		// The label sits alone on the first row. The bar, fixed at 320 pixels, sits below it, with
		// the button right-aligned under the bar through the trailing group.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout.createSequentialGroup().addContainerGap().add(
								layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup().add(label).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
								add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.TRAILING).
										add(cancelButton).add(progBar, GroupLayout.PREFERRED_SIZE, 320,
										GroupLayout.PREFERRED_SIZE)).addContainerGap()))));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(label).
				addPreferredGap(LayoutStyle.RELATED).add(progBar, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
		add(cancelButton).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		frame.pack();
	}

	/**
	 * Builds a dialog without a Cancel button. The label shows value only when it exactly matches
	 * the AltAnalyze reading text; any other value is replaced by the fixed integration heading.
	 */
	public Progress(String value) {
		inter=false;
		frame = new JDialog(Cytoscape.getDesktop(), "Progress", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setResizable(true);
		label = new JLabel();
		progBar = new JProgressBar();
		
		if(value.equals("Reading AltAnalyze file...")){
			label.setText(value);
		}else{
			label.setText("Affymetrix data integration");
		}

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout.createSequentialGroup().addContainerGap().add(
								layout.createParallelGroup(GroupLayout.LEADING)
								.add(label).add(progBar, GroupLayout.PREFERRED_SIZE, 320,
										GroupLayout.PREFERRED_SIZE)).addContainerGap(18, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(label).
				addPreferredGap(LayoutStyle.RELATED).add(progBar, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		frame.pack();
	}


	/**
	 * The number is not read: the bar is always indeterminate and the label shows value.
	 */
	public Progress(int indeterminate, String value){
		inter=false;
		frame = new JDialog(Cytoscape.getDesktop(), "Progress", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setResizable(true);
		label = new JLabel();
		progBar = new JProgressBar();
		progBar.setIndeterminate(true);
		label.setText(value);

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout.createSequentialGroup().addContainerGap().add(
								layout.createParallelGroup(GroupLayout.LEADING)
								.add(label).add(progBar, GroupLayout.PREFERRED_SIZE, 320,
										GroupLayout.PREFERRED_SIZE)).addContainerGap(18, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(label).
				addPreferredGap(LayoutStyle.RELATED).add(progBar, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		frame.pack();

	}

	/**
	 * Does nothing once closeProgress has run, because the frame is null by then.
	 */
	public void openProgress(){
		if(!disposed){
			frame.setVisible(true);
		}
	}

	/**
	 * With the bar's default range of 0 to 100, i acts as a percentage; for example, 45 fills just
	 * under half the bar.
	 */
	public void setValue(int i){
		progBar.setValue(i);
	}

	public void changeLabel(String name){
		label.setText(name);
		frame.repaint();
	}

	public void changeLabelAffy(String name){
		label.setText(name);
		frame.repaint();
	}

	/**
	 * Marks the dialog disposed before releasing it, so a later openProgress becomes a no-op.
	 */
	public void closeProgress() {
		disposed = true;
		frame.setVisible(false);
		frame.dispose();
		frame = null;
	}

	private class CancelHTML implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			inter = true;
			cancelButton.setEnabled(false);
		}
	}

	private class CancelDB implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			inter = true;
			cancelButton.setEnabled(false);
		}
	}

	private class CancelCreateDG implements ActionListener {

		/**
		 * Besides raising the flag, this shuts down the domain-graph database; an SQLException
		 * from the shutdown is dropped.
		 */
		public void actionPerformed(ActionEvent e) {
			inter=true;
			try {
				CreateNodesAndEdges.db.shutdown2();
			} catch (SQLException e1) {
			}
		}
	}
}
