import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

// This class displays the selected frequency:

public class frequencypanel extends JPanel {

	private static final long serialVersionUID = 121L;

	
	// Class fields:
	private Color bg; // Background colour.
	hfbrx hf; // The parent class reference.
	boolean FrequenciesLoaded = false;
	int w; // Panel width in pixels.
	int h; // Panel height in pixels.
	int y; // Text y ordinate in pixels.
	int FreqNum; // Current frequency.
	Font font; // The font used to draw into this panel.


	// Constructor:
	frequencypanel( int W, int H, int Y, Font font, hfbrx hf, Color bg ) {

		w = W;
		h = H;
		this.font = font;
		y = Y;
		this.hf = hf;
		this.bg = bg;
	}
	

	// Store the number of the frequency, and display it:
	void setFreq( int F ) {

		FreqNum = F; 
		repaint();
	}


	// Overrides JPanel.paint():
	@Override
	public void paint( Graphics g ) {
		// If the frequencies have been downloaded:
		if ( FrequenciesLoaded ) {
			
			// Keeps the frequencies combo box on the entry shown here. FreqNum must lie within 0
			// to item count minus one, because setSelectedIndex throws for any other value.
			hf.frequencies.setSelectedIndex( FreqNum );
			String Frequency = hf.frequencies.getItemAt( FreqNum );
			
			// Clear the panel and make sure it's the correct backgound colour:
			g.setColor( bg );
			g.fillRect( 0, 0, w, h );

			// Display the current frequency:
			g.setFont( font );
			g.setColor( Color.black );
			g.drawString( Frequency, 4 , y );
		}
	}

	
	// Called by the system to redraw the component:
	@Override
	public void update( Graphics g ) {

		// Passes straight to paint without the default clear. While FrequenciesLoaded is false
		// nothing is drawn, so the panel keeps what it last showed.
		paint( g );
	}


	// Set whether the frequencies are loaded (true) so that this panel draws, or not (false):
	void setState( boolean s ) {

		// This does not repaint; the change shows on the next setFreq.
		FrequenciesLoaded = s;
	}
}
