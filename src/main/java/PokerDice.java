import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// MIDlet class PokerDice: start het spel en zet het spelscherm op het display.


public class PokerDice extends MIDlet implements CommandListener {
	// Declaration of variables
	private PokerDiceCanvas gameScreen;// het spelscherm
	/**
	 * Fetched once in the constructor, although startApp looks the display up again rather than
	 * using this field.
	 */
	Display display;



	public PokerDice() {

		// haal het display van deze MIDlet op
		this.display = Display.getDisplay(this);
	}


	// Er worden geen commando's afgehandeld.
	public synchronized void commandAction(Command c, Displayable s) {
	}


	// levenscyclus van MIDlet:

	protected void pauseApp() {
	}

	/**
	 * startApp also runs on resume after pauseApp, so every call builds a new canvas and replaces
	 * the previous game screen.
	 */
	protected void startApp() throws MIDletStateChangeException { // load the MIDlet.

		//Maak het gameScreen aan
		gameScreen = new PokerDiceCanvas(this); // Create the game canvas for this MIDlet

		//Zet deze op display
		Display.getDisplay(this).setCurrent(gameScreen); // Set the canvas current in the display
	}

	protected void destroyApp(boolean arg0) throws MIDletStateChangeException {
	}

	// de applicatie afsluiten
	public void exit() {
		try {
			// notifyDestroyed does not call destroyApp itself, so cleanup has to run first.
			destroyApp(false); // Suppress the application.
			notifyDestroyed(); // Shut down the MIDlet.
		} catch (MIDletStateChangeException ex) {
			ex.printStackTrace();
		}
	}
}
