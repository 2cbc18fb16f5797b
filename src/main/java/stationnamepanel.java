import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

// This class displays the selected station's name:

public class stationnamepanel extends JPanel {

	private static final long serialVersionUID = 123L;


	// Class fields:
	private Color bg; // Background colour.
	hfbrx hf; // The parent class reference.
	/**
	 * Until this is set, paint draws nothing at all, not even the background.
	 */
	boolean StationNamesLoaded = false;
	int w; // Panel width in pixels.
	int h; // Panel height in pixels.
	int y; // Text y ordinate in pixels.
	/**
	 * Starts at 0, the first station, until setStn is called.
	 */
	int StnNum; // Current station.
	Font font; // The font used to draw into this panel.


	// Constructor:
	stationnamepanel( int W, int H, int Y, Font font, hfbrx hf, Color bg ) {

		w = W;
		h = H;
		this.font = font;
		y = Y;
		this.hf = hf;
		this.bg = bg;
	}


	// Store the number of the station, and display its name:
	void setStn( int N ) {

		StnNum = N;
		repaint();
	}


	// The station names are loaded, so this panel draws:
	void setStationNamesLoaded() {

		StationNamesLoaded = true;
		repaint();
	}


	// Overrides JPanel.paint():
	@Override
	public void paint( Graphics g ) {

		// If the station names have been downloaded:
		if ( StationNamesLoaded ) {

			// StnNum must index hf.stations. Out of range, getItemAt gives null and drawString
			// then throws.
			String Name = hf.stations.getItemAt( StnNum );

			// Clear the panel and make sure it's the correct backgound colour:
			g.setColor( bg );
			g.fillRect( 0, 0, w, h );

			// Display the current station's name:
			g.setFont( font );
			g.setColor( Color.black );
			g.drawString( Name, 4, y );
		}
	}
}
