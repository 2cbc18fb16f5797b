import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.sun.net.httpserver.HttpServer;

// One test a job of ../shared/jobs.md, each through an hfbrx built as hfbrxstart builds it:

public class hfbrxTest {

	/**
	 * await polls without limit, so this ends a test whose condition never comes true.
	 */
	@Rule public Timeout limit = Timeout.seconds( 60 );


	// 1. Start from the jar: the map, both combos and the panels:
	@Test public void startsFromJar() throws Exception {

		hfbrx h = loaded( start( 1, "" ) );
		assertNotNull( child( h, worldmap.class ) );
		assertNotNull( hfbrx.IMG1 );
		assertEquals( lines( "stations.txt" ), items( h.stations ) );
		assertEquals( lines( "freqs000.txt" ), items( h.frequencies ) );
		assertEquals( "BBC World Service", h.stations.getItemAt( child( h, stationnamepanel.class ).StnNum ) );
		assertEquals( "5875", shown( h ) );
		assertEquals( "S5", child( h, squelchpanel.class ).Squelch );
	}


	// 2. The command line: help, and a URL without http://; neither opens a window:
	@Test public void commandLine() throws Exception {

		String out = printed( () -> hfbrxstart.main( new String[] { "-help" } ) );
		assertTrue( out.contains( "-s = load files from a specified server." ) );
		out = printed( () -> hfbrxstart.main( new String[] { "-s", "ftp://localhost/" } ) );
		assertEquals( "URL has absent or invalid protocol.", out.trim() );
	}


	// 3. Choosing a station loads its frequencies:
	@Test public void choosesStation() throws Exception {

		hfbrx h = loaded( start( 1, "" ) );
		choose( h, 6 );
		assertEquals( lines( "freqs006.txt" ), items( h.frequencies ) );
		assertEquals( "Radio Habana Cuba", h.stations.getItemAt( child( h, stationnamepanel.class ).StnNum ) );
		assertEquals( "6000", shown( h ) );
	}


	// 4. Choosing a frequency shows it:
	@Test public void choosesFrequency() throws Exception {

		hfbrx h = loaded( start( 1, "" ) );
		edt( () -> h.frequencies.setSelectedIndex( 3 ) );
		assertEquals( 3, child( h, frequencypanel.class ).FreqNum );
		assertEquals( "11810", shown( h ) );
	}


	// 5. Higher and Lower wrap at both ends, and start again at a new station's first frequency:
	@Test public void higherAndLower() throws Exception {

		hfbrx h = loaded( start( 1, "" ) );
		// PREV from the first frequency wraps to the last, and NEXT wraps back.
		click( h, btlisten.PREVBUT );
		assertEquals( "17640", shown( h ) );
		click( h, btlisten.NEXTBUT );
		assertEquals( "5875", shown( h ) );
		// Five steps from index 0 land on index 5.
		for ( int i = 0; i < 5; i++ ) click( h, btlisten.NEXTBUT );
		assertEquals( "15400", shown( h ) );
		choose( h, 6 );
		// After a new station, NEXT moves from its first frequency to the second.
		click( h, btlisten.NEXTBUT );
		assertEquals( "6165", shown( h ) );
		click( h, btlisten.NEXTBUT );
		choose( h, 1 );
		// Station 1 starts again at its first frequency, so PREV wraps to its last.
		click( h, btlisten.PREVBUT );
		assertEquals( "15580", shown( h ) );
	}


	// 6. Scanning: refused before the frequencies load; it moves on by itself and blanks the buttons:
	@Test public void scans() throws Exception {

		hfbrx h = start( 1, "" );
		click( h, btlisten.SCANBUT );
		// Before the frequencies load, Scan is refused and keeps its Start label.
		assertEquals( "Start", button( h, btlisten.SCANBUT ).getText() );
		loaded( h );
		click( h, btlisten.SCANBUT );
		assertEquals( "Stop", button( h, btlisten.SCANBUT ).getText() );
		assertEquals( "", button( h, btlisten.NEXTBUT ).getText() + button( h, btlisten.PREVBUT ).getText() + button( h, btlisten.FINDBUT ).getText() );
		frequencypanel sf = child( h, frequencypanel.class );
		await( () -> sf.FreqNum == 2 );
		// The bounds allow one timer step, so the clicks themselves must not move the frequency.
		for ( int i = 0; i < 3; i++ ) click( h, btlisten.NEXTBUT );
		assertTrue( sf.FreqNum <= 3 );
		for ( int i = 0; i < 3; i++ ) click( h, btlisten.PREVBUT );
		assertTrue( sf.FreqNum >= 2 && sf.FreqNum <= 4 );
		find( h, "voice", btlisten.FINDBUT );
		assertEquals( 0, h.stations.getSelectedIndex() );
		click( h, btlisten.SCANBUT );
		// Stopping restores all four labels.
		assertEquals( "Start Higher Lower Find/Next", button( h, btlisten.SCANBUT ).getText() + " " + button( h, btlisten.NEXTBUT ).getText()
			+ " " + button( h, btlisten.PREVBUT ).getText() + " " + button( h, btlisten.FINDBUT ).getText() );
	}


	// 7. Find/Next: the next match in any case, wrapping; new text starts at the top; no match leaves the selection:
	@Test public void findsStation() throws Exception {

		hfbrx h = loaded( start( 1, "" ) );
		find( h, "INTERNATIONAL", btlisten.FINDSTN );
		assertEquals( 2, h.stations.getSelectedIndex() );
		// Matches sit at 2, 3 and 4, so two presses reach 4 and a third wraps to 2.
		find( h, "INTERNATIONAL", btlisten.FINDBUT );
		find( h, "INTERNATIONAL", btlisten.FINDBUT );
		assertEquals( 4, h.stations.getSelectedIndex() );
		find( h, "INTERNATIONAL", btlisten.FINDBUT );
		assertEquals( 2, h.stations.getSelectedIndex() );
		// New text searches again from the top, and station 0 matches "o".
		find( h, "o", btlisten.FINDBUT );
		assertEquals( 0, h.stations.getSelectedIndex() );
		loaded( h ); // Then one choice from idle, so no load in progress races it.
		find( h, "cuba", btlisten.FINDSTN );
		String out = printed( () -> find( h, "zzz", btlisten.FINDSTN ) );
		assertEquals( "Search string not found in any station name.", out.trim() );
		// An unmatched search prints a message and leaves station 6 chosen.
		assertEquals( 6, h.stations.getSelectedIndex() );
		loaded( h );
		assertEquals( lines( "freqs006.txt" ), items( h.frequencies ) );
	}


	// 8. Squelch:
	@Test public void setsSquelch() throws Exception {

		hfbrx h = start( 1, "" );
		edt( () -> h.squelch.setSelectedIndex( 8 ) );
		assertEquals( "S8", child( h, squelchpanel.class ).Squelch );
	}


	// 9. Errors and Retry, from a server that isn't there yet, then goes away and comes back:
	@Test public void retries() throws Exception {

		// This takes a free port with nothing listening, so loads fail until serve opens it.
		ServerSocket s = new ServerSocket( 0 );
		int port = s.getLocalPort();
		s.close();
		hfbrx h = start( 2, "http://localhost:" + port + "/" );
		messagespanel sm = child( h, messagespanel.class );
		await( () -> sm.Error );
		assertEquals( "Error: couldn't load image.", sm.Msg );
		assertEquals( "Retry", button( h, btlisten.RTRYBUT ).getText() );
		HttpServer server = serve( port );
		click( h, btlisten.RTRYBUT );
		// Pressing Retry clears its label.
		assertEquals( "", button( h, btlisten.RTRYBUT ).getText() );
		loaded( h );
		assertEquals( lines( "stations.txt" ), items( h.stations ) );
		server.stop( 0 );
		edt( () -> h.stations.setSelectedIndex( 3 ) );
		await( () -> sm.Error );
		assertEquals( "Couldn't find this station's frequencies.", sm.Msg );
		assertEquals( "Retry", button( h, btlisten.RTRYBUT ).getText() );
		server = serve( port );
		click( h, btlisten.RTRYBUT );
		loaded( h );
		server.stop( 0 );
		assertEquals( lines( "freqs003.txt" ), items( h.frequencies ) );
	}


	// Build an hfbrx on the Swing thread, as hfbrxstart does:
	static hfbrx start( int ls, String cb ) throws Exception {

		// The array carries the result out of the lambda.
		hfbrx[] h = new hfbrx[ 1 ];
		// 549 by 320 matches the image that shown paints into.
		edt( () -> h[ 0 ] = new hfbrx( 549, 320, ls, cb ) );
		return h[ 0 ];
	}


	// Wait until its timer has loaded a station's frequencies and cleared the messages:
	static hfbrx loaded( hfbrx h ) throws Exception {

		frequencypanel sf = child( h, frequencypanel.class );
		messagespanel sm = child( h, messagespanel.class );
		await( () -> sf.FrequenciesLoaded && sm.Msg.isEmpty() );
		return h;
	}


	static void choose( hfbrx h, int station ) throws Exception {

		edt( () -> h.stations.setSelectedIndex( station ) );
		loaded( h );
	}


	// Type into the search field, then press Return (FINDSTN) or Find/Next (FINDBUT):
	static void find( hfbrx h, String text, int id ) throws Exception {

		JTextField field = child( h, JTextField.class );
		// postActionEvent fires the field's action listeners as Return would.
		edt( () -> { field.setText( text ); if ( id == btlisten.FINDSTN ) field.postActionEvent(); else button( h, id ).doClick(); } );
	}


	static void click( hfbrx h, int id ) throws Exception {

		edt( () -> button( h, id ).doClick() );
	}


	// The button that the program wired to btlisten id:
	static JButton button( hfbrx h, int id ) {

		for ( Component k : h.getComponents() )
			if ( k instanceof JButton && ( (btlisten)( (JButton) k ).getActionListeners()[ 0 ] ).id == id ) return (JButton) k;
		return null;
	}


	static <T> T child( hfbrx h, Class<T> c ) {

		// Returns the first child of that type, or null.
		for ( Component k : h.getComponents() ) if ( c.isInstance( k ) ) return c.cast( k );
		return null;
	}


	// Paint the program as a screen would, then read the frequency it shows:
	static String shown( hfbrx h ) throws Exception {

		edt( () -> h.paint( new BufferedImage( 549, 320, BufferedImage.TYPE_INT_RGB ).getGraphics() ) );
		return (String)( h.frequencies.getSelectedItem() );
	}


	static List<String> items( JComboBox<String> c ) {

		String[] s = new String[ c.getItemCount() ];
		for ( int i = 0; i < s.length; i++ ) s[ i ] = c.getItemAt( i );
		return Arrays.asList( s );
	}


	static List<String> lines( String name ) throws Exception {

		// Paths resolve against the working directory, so tests must run from the project root.
		return Files.readAllLines( Paths.get( "src/main/resources", name ) );
	}


	// Serve src/main/resources on localhost:
	static HttpServer serve( int port ) throws Exception {

		HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
		server.createContext( "/", x -> {
			byte[] b = Files.readAllBytes( Paths.get( "src/main/resources", x.getRequestURI().getPath() ) );
			// The length is known, so the response is sent with a fixed length.
			x.sendResponseHeaders( 200, b.length );
			x.getResponseBody().write( b );
			x.close();
		} );
		server.start();
		return server;
	}


	/**
	 * Lets printed take code that throws checked exceptions, which Runnable cannot.
	 */
	interface action { void run() throws Exception; }

	static String printed( action a ) throws Exception {

		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut( new PrintStream( b, true ) );
		// finally restores System.out even when the action throws.
		try { a.run(); } finally { System.setOut( out ); }
		return b.toString();
	}


	static void edt( Runnable r ) throws Exception {

		// Blocks until r has run, so later checks see its result. It must not be called on the
		// Swing thread.
		SwingUtilities.invokeAndWait( r );
	}


	/**
	 * Polls every 50 ms, with no limit of its own.
	 */
	static void await( BooleanSupplier c ) throws InterruptedException {

		while ( !c.getAsBoolean() ) Thread.sleep( 50 );
	}
}
