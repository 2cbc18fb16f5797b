import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The button event listener:
class btlisten implements ActionListener {

	// Static finals to give friendly names to button ID numbers:
	static final int SCANBUT = 0; 
	static final int NEXTBUT = 1; 
	static final int PREVBUT = 2; 
	static final int FINDSTN = 3; 
	static final int FINDBUT = 4; 
	static final int RTRYBUT = 5; 

	// Class fields:
	int id; 
	hfbrx ap;


	// Constructor:
	public btlisten( int id, hfbrx ap ) {

		this.id = id; // Button identification number.
		this.ap = ap; // The parent class reference.
	}


	// Classes that implement ActionListener must be 
	// able to perform this method. We use it to make 
	// calls to the parent class to handle the button 
	// presses:
	@Override
	public void actionPerformed( ActionEvent e ) {

		// The id fixed at construction picks the handler, so each control needs its own listener.
		// FINDSTN and FINDBUT both run findStation, so Return in the field acts like the button.
		// Any other id does nothing.
		switch( id ) {

			case SCANBUT: ap.pressScanBut(); break;

			case NEXTBUT: ap.pressNextBut(); break;

			case PREVBUT: ap.pressPrevBut(); break;

			case FINDSTN: ap.findStation(); break; // Return key in string search field.

			case FINDBUT: ap.findStation(); break;

			case RTRYBUT: ap.pressRtryBut(); break;
		}
	}
}
