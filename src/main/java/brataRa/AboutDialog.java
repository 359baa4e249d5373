package brataRa;

import cytoscape.util.OpenBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * The AboutDialog is the implementation of the "About" dialog box.
 * 
 */
public class AboutDialog extends JDialog implements MouseMotionListener,
		MouseListener {

	private static final long serialVersionUID = 7976825262362844385L;

	/**
	 * This cursor is shown while the pointer is over the link rectangle. At any other spot the
	 * cursor is cleared.
	 */
	private static final Cursor onURLCursor = Cursor
			.getPredefinedCursor(Cursor.HAND_CURSOR);

	// clickable area of the image that opens the web page
	private static final Rectangle LINK_AREA = new Rectangle(197, 270, 380, 20);

    
	/**
	 *  Creates an AboutDialog
	 */
	public AboutDialog(Frame mainFrame) {
		// The dialog is modal, so the caller's setVisible(true) does not return until the dialog
		// is closed.
		super(mainFrame, "About DomainGraph", true);
		initControls();
		// A fixed size keeps the image, and with it the URL rectangle, where the click and hover
		// tests expect them.
		setResizable(false);
	}

	/**
	 * The listeners are registered on the image label, so these coordinates are label pixels, in
	 * the same space as LINK_AREA.
	 */
	public void mouseClicked(java.awt.event.MouseEvent e) {
		if	(LINK_AREA.contains(e.getX(), e.getY())) {
		OpenBrowser
				.openURL("http://domaingraph.bioinf.mpi-inf.mpg.de/");
		}
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		if (LINK_AREA.contains(e.getX(), e.getY())) {
			this.setCursor(onURLCursor);
		} else {
			// A null cursor makes the dialog use its parent's cursor again.
			this.setCursor(null);
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Builds the dialog content from the dg_about.jpg image
	 */
	private void initControls() {
		ImageIcon icon;
		JPanel mainPanel;
		JLabel lbl;

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(Color.WHITE);

		// Load the image
		icon = AboutDialog.createImageIcon(this.getClass().getClassLoader()
				.getResource("icon/dg_about.jpg"));

		lbl = new JLabel(icon);
		mainPanel.add(lbl, BorderLayout.CENTER);
		// The listeners go on the label and not the dialog, so event coordinates are measured from
		// the image's corner.
		lbl.addMouseListener(this);
		lbl.addMouseMotionListener(this);
		
		setContentPane(mainPanel);
		pack();
    }

	/**
	 * This always returns an icon. When no image is obtained, it logs the URL and returns an empty
	 * ImageIcon.
	 */
	protected static ImageIcon createImageIcon(URL imgURL) {
		ImageIcon icon;
		Image img;

		icon = new ImageIcon();
		img = Toolkit.getDefaultToolkit().getImage(imgURL);
		if (img != null) {
			icon = new ImageIcon(img);
		} else {
			System.err.println("Unable to open file: " + imgURL);
		}
		return icon;
	}
}
