import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

// This class displays the selected squelch level:

public class squelchpanel extends JPanel {

	private static final long serialVersionUID = 124L;


	// Class fields:
	private Color bg; // Background colour.
	int w; // Panel width in pixels.
	int h; // Panel height in pixels.
	int y; // Text y ordinate in pixels.
	String Squelch; // Current squelch level.
	Font font; // The font used to draw into this panel.


	// Constructor:
	squelchpanel( int W, int H, int Y, Font font, hfbrx hf, Color bg ) {

		w = W;
		h = H;
		this.font = font;
		y = Y;
		this.bg = bg;
		// hf.squelch must exist before this panel is built. Its selected item must be a non-null
		// String for paint.
		Squelch = (String)( hf.squelch.getSelectedItem() ); // The level the squelch combo starts on.
	}


	// Store the squelch level, and display it:
	void setSquelch( String S ) {

		Squelch = S;
		repaint();
	}


	// Overrides JPanel.paint():
	@Override
	public void paint( Graphics g ) {

		// Clear the panel and make sure it's the correct backgound colour:
		g.setColor( bg );
		// Clears only the w by h given at construction, not the panel's current size.
		g.fillRect( 0, 0, w, h );

		// Display the squelch level:
		g.setFont( font );
		g.setColor( Color.black );
		g.drawString( Squelch, 4, y );
	}
}
