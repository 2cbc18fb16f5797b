import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

// This class displays system messages:

public class messagespanel extends JPanel {

	private static final long serialVersionUID = 125L;


	// Class fields:
	private Color bg; // Background colour.
	hfbrx hf; // The parent class reference.
	boolean Error = false; // Is the message an error?
	int w; // Panel width in pixels.
	int h; // Panel height in pixels.
	int y; // Text y ordinate in pixels.
	String Msg = ""; // Current message.
	Font font; // The font used to draw into this panel.


	// Constructor:
	messagespanel( int W, int H, int Y, Font font, hfbrx hf, Color bg ) {

		w = W;
		h = H;
		this.font = font;
		y = Y;
		this.hf = hf;
		this.bg = bg;
	}


	// Store the message, and display it. An error also labels the Retry button:
	void showMsg( String msg, boolean error ) {

		Msg = msg;
		Error = error;
		// Only an error sets the Retry label. A non-error message leaves it as it was.
		if ( error ) hf.RtryBut.setText( "Retry" );
		repaint();
	}


	// Overrides JPanel.paint():
	@Override
	public void paint( Graphics g ) {

		// Clear the panel and make sure it's the correct backgound colour:
		g.setColor( bg );
		g.fillRect( 0, 0, w, h );

		// Display the message, an error in red:
		g.setFont( font );
		g.setColor( Error ? Color.red : Color.black );
		// drawString throws on null, so msg must not be null. x 4 is a left inset and y is the
		// baseline.
		g.drawString( Msg, 4, y );
	}
}
