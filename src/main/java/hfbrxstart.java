import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

//HFBRX: HF Broadcast Receiver

//Application window that hosts hfbrx:

public class hfbrxstart extends JFrame {

	private static final long serialVersionUID = 7L;

    
    private int XE = 549;
    private int YE = 320;
    /**
     * SW and LS are matched by position: -f gives 0 (local directory), -j gives 1 (jar file) and
     * -s gives 2 (server). ls defaults to 1.
     */
    private static String SW[] = { "-f", "-j", "-s" };
    private static int LS[] = { 0, 1, 2 };
    private static int ls = 1;
    /**
     * File names are appended directly to cb, so a base URL must end with a slash.
     */
    private static String cb = "http://localhost/software/java_progs/hfbrx/";
    private hfbrx hf;


    // The constructor creates the window and its drawing area and event objects:
    public hfbrxstart() {

        super( "HF Broadcast Receiver Controller" ); 
        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        // pack keeps this preferred size, so the frame is 549 by 320 including its decorations.
        setPreferredSize( new Dimension( XE, YE ) );
        setBounds( 0, 0, XE, YE );
        setBackground( Color.black );
        
        hf = new hfbrx( XE, YE, ls, cb );
        getContentPane().add( hf );
        pack();
        setVisible( true );
    }


    public static void main( String args[] ) {

    	if ( argsValid( args ) ) {

	        try {
	        	// Builds the window on the Swing thread while main waits. An exception from the
	        	// constructors arrives here wrapped, so its cause is printed as well.
	        	SwingUtilities.invokeAndWait(
			
				    new Runnable(){
                                        @Override
					public void run() {
		                    new hfbrxstart();
		                }
		            }
		         );
		        
		    } catch ( Exception e ) { 

		    	System.out.println( "Couldn't create Swing GUI." );
		    	System.out.println( "There's probably an error in the constructor" );
		    	System.out.println( "code of one of this class's child classes." );
		    	System.out.println( e );
		    	System.out.println( e.getCause() );
		    }
    	}
    }


    // Check the validity of the command line arguments and filter off any help requests:
    private static boolean argsValid( String[] args ) {

    	int nArgs = args.length;
        // With no arguments the defaults are used.
        if ( nArgs == 0 ) return true;

    	// Only the first argument is checked for help, and any text containing "help" counts, such
    	// as -help. An unknown switch leaves ls unchanged without error.
    	String s = args[ 0 ]; // The first argument.
    	
        // If help has been requested, then display it:
    	if ( s.indexOf( "help" ) != -1 ) {

    		System.out.println( "This program accepts command line arguments to" );
    		System.out.println( "say from where it should load its data files:" );
    		System.out.println( "-f = load files from local directory." );
    		System.out.println( "-j = load files from this app's jar file." );
    		System.out.println( "-s = load files from a specified server." );
    		System.out.println( "A URL may be entered after the -s switch." );
    		System.out.println( "If no URL is given, a default URL is used." );

    		return false;
    	}
        
        // Check the location argument:
        for ( int i = 0; i < SW.length; i++ ) if ( s.equals( SW[ i ] ) ) { ls = LS[ i ]; break; }

        // If there is no second argument, then return immediately:
        if ( nArgs < 2 ) return true;
        
        // Grab the URL specifier from the command line and check it's valid:
        cb = args[ 1 ];
        // A second argument replaces cb whatever the switch was. Only http URLs are accepted, so
        // https is rejected.
        if ( !cb.startsWith( "http://" ) ) {

        	System.out.println("URL has absent or invalid protocol." );
        	return false;
        }
        
        return true;
    }
}
