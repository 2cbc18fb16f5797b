import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

// Map image loader that tracks the image with a MediaTracker.

public class imgldr {

	// Class fields:
	private hfbrx hf; // The parent class reference.
	private messagespanel sm;
	private MediaTracker tracker; // The image tracker object.

	private boolean
		loadingImages = true,
		trackerError = false,
		loadFTT = true, // First time through the loading message.
		errorFTT = true;

	private int ls = 0;
	private String cb = "";
	/**
	 * Indexed by ls in the error message, in the same order as load sources 0, 1 and 2.
	 */
	private String[] S = { "local directory", "jar file", "remote server" };


	// Constructor. Loads the map image and adds it to a media tracker:
	imgldr( hfbrx hf, messagespanel sm, int ls, String cb ) {

		this.hf = hf;
		this.sm = sm;
		this.ls = ls;
		this.cb = cb;

		tracker = new MediaTracker( hf );

		// Read the PNG map image and register it with the tracker:
		hfbrx.IMG1 = getImg( "map.png" );
		// Only an image that was read successfully is tracked. A null image is reported as an
		// error by imagesLoaded.
		if ( hfbrx.IMG1 != null ) tracker.addImage( hfbrx.IMG1, 0 );
	}


	private BufferedImage getImg( String name ) {
		
		BufferedImage bi = null;
		// ImageIO.read returns null when no reader recognises the data. Only IOException is caught
		// here.
		try {
			switch ( ls ) {
			case 0: bi = ImageIO.read( new File( name ) ); break;
			case 1: bi = ImageIO.read( getClass().getResourceAsStream( name ) ); break;
			case 2: URL url = new URL( cb + name ); bi = ImageIO.read( url ); break;
			}
		} catch ( IOException ioe ) {
			System.out.println( "Couldn't load " + name + " from " + S[ ls ] + "." );
			System.out.println( ioe );
		}
		
		return bi;
	}


	// Wait for the tracked image(s); true if the wait was interrupted:
	boolean awaitingImages() {

		// Blocks until every tracked image has finished or failed, and returns true only when
		// interrupted.
		if ( tracker == null ) return false;

		if ( loadFTT ) {
			sm.showMsg( "Loading image from server...", false );
			loadFTT = false;
		}

		try { tracker.waitForAll(); return false; } catch ( InterruptedException ie ) { return true; }
	}


	// Have the images been successfully loaded or not?
	boolean imagesLoaded() {

		// Returns true only once the tracker is gone. On success this takes three calls: the first
		// sees COMPLETE, the second releases the tracker and shows the message, and the third
		// returns true.
		if ( tracker == null ) return true;

		if ( loadingImages ) {

			// Check if loading has succeeded or not:
			int status = tracker.statusAll( false );

			// An error leaves loadingImages true, so this loader reports false until imgReload
			// replaces it. The error message is shown once per loader.
			if ( ( status & MediaTracker.ERRORED ) != 0 || hfbrx.IMG1 == null ) { // No image read is an error too.

				trackerError = true;
				if ( errorFTT == true ) {
					sm.showMsg( "Error: couldn't load image.", true );
					errorFTT = false;
				}
			}

			// Allow the next call of this method to do the 2nd-phase stuff if the image is loaded:
			if ( status == MediaTracker.COMPLETE ) loadingImages = false;
		}

		else {
			killTracker(); // Destroy the media tracker object. No longer needed.
			sm.showMsg( "Image Loaded.", false );
		}

		return false;
	}


	// Must call this method to destroy the tracker object:
	void killTracker() {

		// A second call does nothing.
		if ( tracker != null ) {

			tracker.removeImage( hfbrx.IMG1, 0 );
			tracker = null;
		}
	}


	// Was there an error in the loading process?
	boolean TrackerError() { return trackerError; }
}
