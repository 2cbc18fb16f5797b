import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// The combo box listener:

class chlisten implements ItemListener {

	// Static finals to associate friendly names with ID numbers:
	static final int STATION = 0, FREQUENCY = 1, SQUELCH = 2; 

	// Class fields:
	int id; 
	hfbrx ap; // The parent class reference.
	
		
	// Constructor:
	public chlisten( int id, hfbrx ap ) {

		this.id = id;
		this.ap = ap; // The parent class reference.
	}


	// The implementation of this method is required by the 
	// ItemListener interface. We use it to handle the state 
	// of those combo boxes that have had a selection.
	@Override
	public void itemStateChanged( ItemEvent e ) {

		// JComboBox fires this for the deselected item and for the newly selected one, and also
		// for changes made in code. A handler may therefore run twice per change and must cope
		// with repeats. Any other id does nothing.
		switch( id ) {

			case STATION: ap.selectStation(); break;

			case FREQUENCY: ap.selectFrequency(); break;

			case SQUELCH: ap.selectSquelch(); break;
		}
	}
}
