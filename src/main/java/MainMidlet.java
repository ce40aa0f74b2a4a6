/*
 * Entry point that builds a single HvacCanvas and shows it at page 0 on the first start. It
 * forwards every command and item-state event to that canvas. destroyApp cancels the canvas timer.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet implements CommandListener, ItemStateListener {	
	Display display;
		
	private HvacCanvas mainScreen;
	
	private boolean firstStart = true;
	
	
	
	public MainMidlet() {
		display = Display.getDisplay(this);
		mainScreen = new HvacCanvas(this);
	}

	
	
	public void startApp() {
		// Without this flag, resuming after pauseApp would reset the screen to page 0.
		if(firstStart) {
			mainScreen.goToPage(0);
			display.setCurrent(mainScreen);
			firstStart = false;	
		}

	}
	

	public void pauseApp() {
		
	}

	
	public void destroyApp(boolean unconditional) {
		try {
			// A failed cancel, for example when the timer is null, is ignored so shutdown still
			// reaches System.gc and the caller's notifyDestroyed.
			try { mainScreen.timer.cancel(); } catch(Exception ex) { }
			
			System.gc();

		} catch(Exception e) {
		}
	}
	
	
	
	
	public void commandAction(Command cmd, Displayable disp) {
		mainScreen.commandAction(cmd);
	}
	
	
	
	
	public void itemStateChanged(Item item) {
		mainScreen.itemStateChanged(item);
	}

}
