import java.awt.Graphics;

import javax.swing.JPanel;

// This class paints the earth map image behind the controls:

public class worldmap extends JPanel {

	private static final long serialVersionUID = 122L;


	// Class fields:
	hfbrx hf; // The parent class reference.


	// Constructor:
	worldmap( hfbrx hf ) {

		// hf is the image observer for IMG1, so hf receives its loading updates.
		this.hf = hf;
	}


	// Overrides JPanel.paint():
	@Override
	public void paint( Graphics g ) {

		// Draw the map image that imgldr loaded:
		g.drawImage( hfbrx.IMG1, 0, 0, hf );
	}
}
