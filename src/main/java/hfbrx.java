import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// HFBRX: HF broadcaster schedule viewer
// ------------------------------------

/*
 * A search field for searching the station names using a search string from the user, a combo list
 * of all radio stations, a combo list of the selected station's frequencies & panels that display
 * squelch level, selected frequency & messages.
 * */


public class hfbrx extends JPanel implements Runnable {


	private static final long serialVersionUID = 117L;

	
	// Class fields:
	static BufferedImage IMG1;
	private imgldr il; // Constructing this object starts loading the earth map image.

	private Color bg = new Color( 238, 238, 238 ); // The default backgound colour (a very light grey).
	private boolean
		ScanFlag = false,
		loadingFreqs = false,
		StationNamesLoaded = false,
		FrequenciesLoaded = false,
		Init2started = false,
		Init2finished = false;

	private byte B[]; // This array will be used to hold the stations.txt or freqs???.txt file's data.
	int ls = 0; // Load source: 0 = local directory, 1 = JAR file, 2 = server.
	/**
	 * lp is the loading stage: 1 connect, 2 read, 0 done, 3 connect failed, 4 read failed. LP is
	 * the stage runLoop last acted on. With these values X2 = 124, X3 = 381, X4 = 473, X5 = 232,
	 * Y2 = 36, Y3 = 83, Y4 = 125, Y5 = 167, Y6 = 209, Y7 = 251, Y8 = 71 and W7 = 409.
	 */
	private int
		XE, YE, // The panel's width & height.
		MaxFreq = 0, FreqNum = 0, // Highest frequency index & current frequency index (for array F[]).
		lp = 0, LP = 1, // File processing stage.
		L = 0, l = 0,
		fh1, Fh1, SearchIndex = 0,
		// Defining how the labels & controls will be laid out:
		Aw = 545, Ah = 295, 	// Width & height of the area reserved for the map graphic.
		Am = 12, 				// Width of the margin in pixels between controls.
		Bw = 80, Bh = 30, 		// Width & height for command buttons.
		Mh = 35, Lh = 25, 		// heights in pixels for various types of control.
		W1 = 100, W2 = 245, W3 = 80, W4 = 60, // Widths in pixels for various types of control.
		W5 = Aw - W1 - Am - Am,
		X1 = Am, X2 = X1 + W1 + Am, X3 = X2 + W2 + Am, X4 = X3 + W3 + Am, X5 = X2 + W1 + 8, X7 = X2,
		Y1 = Am, Y2 = Y1 + Am + Am, Y3 = Y2 + Mh + Am, Y4 = Y3 + Bh + Am, Y5 = Y4 + Bh + Am, Y6 = Y5 + Bh + Am,
			Y7 = Y6 + Bh + Am, Y8 = Y2 + Mh, 
		W7 = Aw - X2 - Am,
		y1, y3, y4, y5, y6, y7, // Text y-ordinates within their display panels.
		ns = 0, nf = 0; // Number of stations & number of frequencies.

	/**
	 * si sets the tick length, so scanning moves on by one frequency each second.
	 */
	private long
		si = 1000, // Timer interval milliseconds (1 second).
		t,
		Pn = 505949278L;

	/**
	 * S and F have room for 1000 lines each.
	 */
	private String
		loadFile = "stations.txt",
		cb,
		SearchString = "",
		S[] = new String[ 1000], // String array to hold the station names read from the file.
		F[] = new String[ 1000], // String array to hold frequencies read from the file.
		SquelchLevel = "5";
	
	private worldmap wm; // Earthmap graphic object.

	// System interfaces (components):
	private JTextField FindStn; // String search field.
	JComboBox<String> stations, frequencies, squelch; // Combo boxes.
	
	private JLabel 
		ScanLab, NextLab, PrevLab, FindLab, SrchLab, // Plain text labels.
		SvceLab, FreqLab, SqchLab, Station; 		 // Bold-type information labels.
	
	private JButton ScanBut, NextBut, PrevBut, FindBut; // Buttons.
	JButton RtryBut;
	
	// Panels for particular types of information. The stationnamepanel is used to
	// display the selected station's name. The frequencypanel is used to display
	// the selected station's frequency.  The squelchpanel displays the selected 
	// squelch level. The messagespanel displays system messages:
	private stationnamepanel sn; // Station Name panel. Displays the station's name being scanned.
	private frequencypanel sf; // Frequency panel. Displys the frequency being scanned.
	private squelchpanel sq; // Squelch panel. Displays the selected squelch level.
	private messagespanel sm; // Message Panel. Displays system messages.
	
	private Font
		font0 = new Font( "Serif", Font.PLAIN, 12 ),
		font1 = new Font( "Serif", Font.BOLD, 13 ),
		font2 = new Font( "Serif", Font.BOLD, 14 );
	 
	private FontMetrics fm1, fm2;
	private BufferedReader r; // Used to help the file reading processes.
	private InputStream I; // The resource stream. Feeds database into arrays.
	private Thread T; // The local thread. Drives scanning and file loading.


	// The constructor:
	public hfbrx( int XE, int YE, int ls, String cb )
	{
		this.XE = XE;
		this.YE = YE;
		this.ls = ls;
		this.cb = cb;
		
		setBounds( 0, 0, XE, YE );
		// With no layout manager, every component below is placed only by its own setBounds.
		setLayout( null );
		setFont( font0 );
		
		fm1 = getFontMetrics( font1 );
		fh1 = fm1.getHeight();
		Fh1 = fh1 + 2;
		// Offset that centres one line of font1 in a Bh-high row. For example, a 16-pixel font
		// gives (30 - 16) / 2 = 7.
		int cV = ( Bh - fh1 ) / 2; // Control text vertical centering added factor for y-ordinates.
		y1 = Y1 + cV + fm1.getAscent();
		y3 = Y3 + cV + fm1.getAscent();
		y4 = Y4 + cV + fm1.getAscent();
		y5 = Y5 + cV + fm1.getAscent();
		
		fm2 = getFontMetrics( font2 );
		// cV now holds the font2 value, which the four information panels below receive as their
		// text baseline. Keep them after this line.
		cV = ( Bh - fm2.getHeight() ) / 2; // Component text vertical centering added factor for y-ordinates.
		y6 = Y6 + cV + fm2.getAscent();
		y7 = Y7 + cV + fm2.getAscent();

		// Create & display the program's control objects:
		FindStn = new JTextField(); add( FindStn );
		FindStn.setBounds( X1, Y2, W1, Mh );
		FindStn.setBackground( bg );

		stations = new JComboBox<String>(); add( stations );
		stations.setBounds( X2, Y2, W2, Mh );
		stations.setMaximumRowCount( 12 );

		frequencies = new JComboBox<String>(); add( frequencies );
		frequencies.setBounds( X3, Y2, W3, Mh );
		frequencies.setMaximumRowCount( 12 );

		// Populate combo box squelch with the 10 level numbers 0..9:
		squelch = new JComboBox<String>();
		for ( int i = 0; i < 10; i++ ) squelch.addItem("S" + i );
		// The first selection is made before the listener is attached further down, so
		// selectSquelch does not run while sq is still null.
		squelch.setSelectedIndex( 5 );
		add( squelch );
		squelch.setBounds( X4, Y2, W4, Mh );
		squelch.setMaximumRowCount( 12 );

		ScanLab = new JLabel( "Automatic Scanning" ); add( ScanLab );
		ScanLab.setBounds( X5, Y3, 400, Bh );

		NextLab = new JLabel( "Listen on next higher frequency." ); add( NextLab );
		NextLab.setBounds( X5, Y4, 400, Bh );

		PrevLab = new JLabel( "Listen on next lower frequency." ); add( PrevLab );
		PrevLab.setBounds( X5, Y5, 400, Bh );

		SrchLab = new JLabel( "Search for..." ); add( SrchLab );
		SrchLab.setBounds( X1, Y1, W1, Lh );

		SvceLab = new JLabel( "Station or Broadcasting Service" ); add( SvceLab );
		SvceLab.setBounds( X2, Y1, W2, Lh );

		FreqLab = new JLabel( "Freq (kHz)" ); add( FreqLab );
		FreqLab.setBounds( X3, Y1, W3 + 5, Lh );

		SqchLab = new JLabel( "Squelch" ); add( SqchLab );
		SqchLab.setBounds( X4, Y1, W4, Lh );

		Station = new JLabel( "<HTML>" + "broadcaster<BR>or station." + "</HTML>" ); add( Station );
		Station.setBounds( X1, Y8, W1, Mh );

		ScanBut = new JButton( "Start" ); add( ScanBut );
		ScanBut.setBounds( X2, Y3, W1, Bh );

		NextBut = new JButton( "Higher" ); add( NextBut );
		NextBut.setBounds( X2, Y4, W1, Bh );

		PrevBut = new JButton( "Lower" ); add( PrevBut );
		PrevBut.setBounds( X2, Y5, W1, Bh );

		FindBut = new JButton( "Find/Next" ); add( FindBut );
		FindBut.setBounds( X1, Y6, W1, Bh );

		RtryBut = new JButton( "" ); add( RtryBut );
		RtryBut.setBounds( X1, Y7, W1, Bh );

		// Now implement the interfaces' listener objects:
		
		// Text string search:
		FindStn.addActionListener( new btlisten( btlisten.FINDSTN, this ) ); // Return key.

		// Select station, frequency or squelch:
		stations.addItemListener( new chlisten( chlisten.STATION, this ) );
		frequencies.addItemListener( new chlisten( chlisten.FREQUENCY, this ) );
		squelch.addItemListener( new chlisten( chlisten.SQUELCH, this ) );
		
		// Buttons:
		ScanBut.addActionListener( new btlisten( btlisten.SCANBUT, this ) );
		NextBut.addActionListener( new btlisten( btlisten.NEXTBUT, this ) );
		PrevBut.addActionListener( new btlisten( btlisten.PREVBUT, this ) );
		FindBut.addActionListener( new btlisten( btlisten.FINDBUT, this ) );
		RtryBut.addActionListener( new btlisten( btlisten.RTRYBUT, this ) );

		// The squelch level panel:
		sq = new squelchpanel( W4, Bh, cV + fm2.getAscent(), font2, this, bg ); add( sq );
		sq.setBounds( X4, Y6, W4, Bh );

		// The scanning station name information panel:
		sn = new stationnamepanel( W2, Bh, cV + fm2.getAscent(), font2, this, bg ); add( sn );
		sn.setBounds( X2, Y6, W2, Bh );

		// The scanning frequency information panel:
		sf = new frequencypanel( W3, Bh, cV + fm2.getAscent(), font2, this, bg ); add( sf );
		sf.setBounds( X3, Y6, W3, Bh );
		
		// Message display panel:
		sm = new messagespanel( W7, Bh, cV + fm2.getAscent(), font2, this, bg ); add( sm );
		sm.setBounds( X7, Y7, W7, Bh );
		
		// Start loading the earth map image:
		il = new imgldr( this, sm, ls, cb );
		
		// Configure timer:
		t = System.currentTimeMillis() + si;

		// Start up the local thread:
		T = new Thread( this );
		// Started last because runLoop uses il, sq, sn, sf and sm, which must all exist by then.
		T.start();
	}


	// The second construction phase, which adds the world map on the Swing thread:
	private void constructorPhase2()
	{
		// Set before the call so phase 2 runs only once. If it throws, Init2finished stays false
		// and runLoop returns early on every later tick.
		Init2started = true;
		// Create and add the object that paints the earth map:
		try {
			
			// Blocks the local thread until showMap has run on the Swing thread.
			SwingUtilities.invokeAndWait( 

				new Runnable() {

					@Override
					public void run() {
						showMap();
					}
				} 
			);
			
		} catch ( Exception e ) { System.out.println( "Phase 2 GUI construction failed." ); }
	}

	
	void showMap()
	{
		// Added after the controls, so under Swing's z-order the map is painted beneath them.
		wm = new worldmap( this ); add( wm );
		wm.setBounds( 0, 0, Aw, Ah );
		this.repaint();
		// Stage 1 starts loading the station names on the next tick.
		lp = 1;
		Init2finished = true;
	}
	
	
	// The local thread:
	@Override
	public void run() {

		// Nothing here sets T to null, so the loop runs for the life of the program.
		while ( T != null ) {

			runLoop();
			
			// t was set one interval ahead before runLoop ran, so runLoop's own time comes out of
			// the wait. A 300 ms runLoop gives a 700 ms sleep. The sleep never drops below 50 ms.
			long th = t - System.currentTimeMillis();
			if ( th < 50 ) th = 50;
			try { Thread.sleep( th ); } catch ( InterruptedException ie ) {}
			
			t = System.currentTimeMillis() + si;
		}
	}


	private void runLoop() {

		// imagesLoaded turns true only after the tracker has been released, which takes several
		// ticks even on success.
		if ( !il.imagesLoaded() ) return; // wait until the earth map image has been handled.
		if ( !Init2finished ) {
			if ( !Init2started ) constructorPhase2(); // make the rest of the GUI exist
			return;
		}

		sq.repaint(); // Refresh the squelch panel.

		// If scanning mode is on, then scan the frequencies:
		if ( ScanFlag && FrequenciesLoaded ) nextFreq();

		// If the app needs the file data read in, then read it in:
		if ( lp == 1 ) fileConnect();
		else if ( lp == 2 ) fileLoad();
		// A stage change is acted on once. Only stage 0 clears the message. Failure stages 3 and 4
		// keep their message, and pressRtryBut looks for them in LP.
		if ( lp != LP ) {

			if ( lp == 0 ) {
				sm.showMsg( "", false ); // Clear any system message.
			}

			LP = lp;
		}
	}



	// Reload the background earth map image:
	void imgReload() {

		// The old tracker is released before the loader is replaced.
		il.killTracker(); // destroy the image tracker
		il = new imgldr( this, sm, ls, cb ); // Reload the earth map image.
	}


	// Update the filename that is used to load a station's frequencies. Start the station
	// frequency reloading process. The frequencies are stored in numbered files, the numbers
	// corresponding to the one used in the index of the file list:
	private void setFreqFileName( int num ) {

		// Pads to three digits: 7 gives freqs007.txt, 42 gives freqs042.txt and 123 gives
		// freqs123.txt. From 1000 up the name has four digits.
		loadFile = "" + num;
		if ( num < 10 ) loadFile = "00" + loadFile; else
		if ( num < 100 ) loadFile = "0" + loadFile;
		loadFile = "freqs" + loadFile + ".txt";
		loadingFreqs = true;
		FrequenciesLoaded = false;
		// The panel stops drawing until the new list is installed, so it never indexes the old
		// one.
		sf.setState( false );
		sn.setStn( num );
		lp = 1; // Start the loading process.
	}
	
	
	// The process of setting up a database loading:
	private void fileConnect() {

		// This message is shown for every load source, not only the server.
		sm.showMsg( "Connecting to server...", false );
		
		try {
			switch ( ls ) {
			// A missing local file gives length 0, but FileInputStream throws, so the load ends in
			// stage 3.
			case 0: L = (int)( new File( loadFile ).length() );
					I = new FileInputStream( loadFile );
					break;
			// A resource has no known length, so a 4096-byte buffer is used. A larger resource
			// overruns it during the read and ends in stage 4.
			case 1: L = 4096;
					I = getClass().getResourceAsStream( loadFile );
					break;
			case 2: URL url = new URL( cb + loadFile );
					URLConnection uc = url.openConnection();
					I = uc.getInputStream();
					// getContentLength returns -1 when the server sends no length. The array
					// allocation then throws and the load ends in stage 3.
					L = uc.getContentLength();
					break;
			default: break;
			}
			
			// Set up to read the file:
			B = new byte[ L ];
			l = 0;
			lp = 2;
			
		} catch ( Exception e ) {
			System.out.println( "fileConnect() " + e );
			lp = 3;
			if ( loadingFreqs ) sm.showMsg( "Couldn't find this station's frequencies.", true );
			else sm.showMsg( "Couldn't find station names.", true );
		}
	}


	// Read the data into a byte array:
	private void fileLoad() {

		if ( loadingFreqs ) sm.showMsg( "Loading frequencies...", false );
		else sm.showMsg( "Loading station names...", false );
		
		try {
			// A resource is read to its end, and L becomes the count actually read, because
			// unravel only looks at the first L bytes.
			if ( ls == 1 ) {
				// Read the remaining stuff:
				int i;
				while( ( i = I.read() ) != -1 ) B[l++] = (byte)i;
				L = l;
				
			} else {
				// Other sources stop after L bytes, even if the stream holds more.
				int i;
				while ( l < L && ( i = I.read() ) != -1 ) B[l++] = (byte)i;
			}
			
			I.close();
			// Set before unravel because unravel can start the next load by setting lp back to 1.
			// Setting 0 afterwards would cancel that load.
			lp = 0; 
			unravel(); // Load arrays from data.
			
		} catch( Exception e ) {

			lp = 4;
			System.out.println( "fileLoad() " + e + " " + L + " " + l );
			if ( loadingFreqs ) sm.showMsg( "Couldn't load this station's frequencies.", true );
			else sm.showMsg( "Couldn't load station names.", true );
		}
	}

	
	// Unravel the file data into station names array from the stations 
	// file or frequncies array from the freqs??? file:
	private void unravel() {

		// Each line becomes one trimmed entry. A failure while reading is ignored, and the entries
		// read so far are kept.
		if ( loadingFreqs ) nf = 0;
		else ns = 0;
		
		try {
			
			r = new BufferedReader( new InputStreamReader( new ByteArrayInputStream( B, 0, L ) ) ); // Only the L bytes read.
			String s;

			while( ( s = r.readLine() ) != null ) {
				if ( loadingFreqs ) F[nf++] = s.trim();
				else S[ns++] = s.trim();
			}

			// MaxFreq is the last valid index; for example, 12 lines give 11.
			if ( loadingFreqs ) MaxFreq = nf - 1;

			r.close();
			
		} catch ( Exception e ) {}
		// Drops the buffer; the next fileConnect allocates a new one.
		B = null;

		// Set up the combo boxes and their panels:
		if ( loadingFreqs ) {

			// The lists are installed while FrequenciesLoaded or StationNamesLoaded is still
			// false. The item events fired during the refill are therefore ignored by
			// selectFrequency and selectStation.
			invokeInstallFrequencies();
			FreqNum = 0; // The new station's first frequency, which the panel shows.
			FrequenciesLoaded = true;
			sf.setState( true );
			sf.setFreq( 0 );
		} else {

			invokeInstallStations();
			StationNamesLoaded = true;
			sn.setStationNamesLoaded();
			// Loading the station names is followed at once by loading the first station's
			// frequencies, freqs000.txt.
			setFreqFileName( 0 );
		}
	}

	
	// Invoked method to change the station name content of the 
	// outcome combo box:
	void invokeInstallStations() {

		try {
			SwingUtilities.invokeAndWait( 

				new Runnable() {

					@Override
					public void run() {
						// Runs on the Swing thread while the local thread waits.
						stations.removeAllItems();
						for ( int i = 0; i < ns; i++ ) stations.addItem( S[i] );
						stations.setSelectedIndex( 0 );
					}
				}
			);

		} catch ( Exception e ) {}
	}

	
	// Invoked method to change the frequencies content of the 
	// outcome combo box:
	void invokeInstallFrequencies() {

		try {
			SwingUtilities.invokeAndWait( 

				new Runnable() {

					@Override
					public void run() {
						frequencies.removeAllItems();
						for ( int i = 0; i < nf; i++ ) frequencies.addItem( F[i] );
						frequencies.setSelectedIndex( 0 );
					}
				}
			);
			
		} catch ( Exception e ) {}
	}


	// Choose a new frequencies file:
	void selectStation() {

		// The selected index is also the frequency file number, so the station list order must
		// match the file numbering.
		if ( StationNamesLoaded ) setFreqFileName( stations.getSelectedIndex() );
	}


	// Choose a new frequency:
	void selectFrequency() {

		if ( FrequenciesLoaded ) {
			// The combo box index and FreqNum are kept as the same number.
			FreqNum = frequencies.getSelectedIndex();
			sf.setFreq( FreqNum );
		}
	}


	// Change the squlech level:
	void selectSquelch() {
		
		SquelchLevel = (String)( squelch.getSelectedItem() );
		sq.setSquelch( SquelchLevel );
	}


	// Press the scan start/stop button:
	void pressScanBut() {
		
		// Scanning isn't allowed if there's no schedule:
		if ( !FrequenciesLoaded ) return;
		
		// If the scan has been running, then stop it:
		if ( ScanFlag ) {

			FindBut.setText( "Find/Next" );
			NextBut.setText( "Higher" );
			PrevBut.setText( "Lower" );
			ScanBut.setText( "Start" );
			ScanFlag = false;
		}
		
		// Otherwise, start the scanning process and blank the buttons that no longer perform a useful function:
		else {

			// The blanked buttons still fire, and their handlers check ScanFlag themselves.
			FindBut.setText( "" ); // No use now because there isn't any station name entry.
			NextBut.setText( "" ); // Blank because we're scanning through frequencies.
			PrevBut.setText( "" ); // Blank because we're scanning through frequencies.
			ScanBut.setText( "Stop" );
			ScanFlag = true;
		}
	}


	// User advances to next frequency in the schedule:
	void pressNextBut() {
		
		// If scanning is on, then don't do anything:
		if ( ScanFlag ) return;
		nextFreq();
	}


	// User advances to lower numbered frequency:
	void pressPrevBut() {

		// If scanning is on or if there's no frequency list, then don't do anything:
		if ( !FrequenciesLoaded || ScanFlag ) return;
		
		// Otherwise, decrement the frequency number and wrap around at the bottom:
		if ( --FreqNum < 0 ) FreqNum = MaxFreq;
		// Wraps from 0 to MaxFreq, so with five frequencies 0 goes to 4. The selection change also
		// reaches selectFrequency, which sets the same FreqNum.
		frequencies.setSelectedIndex( FreqNum );
		sf.setFreq( FreqNum );
	}
	

	void pressRtryBut() {

		// Retry covers both a failed map image and a failed file stage.
		if ( il.TrackerError() ) { RtryBut.setText( "" ); imgReload(); } // The map image failed: load it again.
		// LP above 2 means the last stage was 3 or 4, a failure. Both lp and LP are set to 1, so
		// the restart is not seen as a stage change.
		if ( LP > 2 ) {

			RtryBut.setText( "" );
			lp = 1;
			LP = 1;
		}
	}


	// Go to the next frequency:
	private void nextFreq() {
		
		// Called by the scan tick as well as the Higher button. It wraps after MaxFreq, so with
		// five frequencies 4 goes to 0.
		if ( !FrequenciesLoaded ) return;
		
		// Increment the frequency number and wrap back at the highest one:
		if ( ++FreqNum > MaxFreq ) FreqNum = 0;
		sf.setFreq( FreqNum );
	}


	// Search for a station/gerenal broadcaster by name or part thereof:
	void findStation() {

		if ( ScanFlag ) return; // Do nothing if the scanner is running.
		
		// The search starts over at the 1st station if the user
		// has changed his/her entry string:
		String search = FindStn.getText().trim().toLowerCase();
		// Changed text restarts at the first station. The same text resumes just after the last
		// match, so repeated presses cycle through all matches.
		if ( !SearchString.equals( search ) ) {

			SearchString = search;
			SearchIndex = 0;
		}
		
		int max = stations.getItemCount();
		int j = SearchIndex;
		if ( j >= max ) j = 0;

		// Empty text matches every name, since indexOf of an empty string is 0, so each press
		// moves on one station. With no stations the loop does not run.
		for ( int i = 0; i < max; i++ ) {

			if ( stations.getItemAt( j ).toLowerCase().indexOf( SearchString ) != -1 ) {

				stations.setSelectedIndex( j );
				// The next search starts after this match.
				SearchIndex = ++j;
				System.out.println( "" );
				// Called directly because setSelectedIndex fires no event when j is already
				// selected.
				selectStation();
				return;
			}

			// If no occurrence has been found, then try the next element:
			if ( ++j >= max ) j = 0;
		}

		System.out.println( "Search string not found in any station name." );
	}
}
