/*
 * Checks start-up and quitting. The canvas shows first in mode 0, and the Main Menu follows in
 * mode 5 with its eight entries. Both the Quit entry and the Quit command destroy the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	@Test
	public void splashThenMainMenuAndInstanceId() {
		// This uses start rather than boot, so the splash can be seen before the menu replaces it.
		Phone.start();
		assertSame(Phone.canvas(), Phone.current());
		assertEquals(0, Phone.mode());
		List menu = Phone.list("Main Menu");
		assertEquals(5, Phone.mode());
		String[] entries = { "Latest", "Catalog", "Locator", "Heat Load Calculator", "Feedback", "Profile", "Update", "Quit" };
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], menu.getString(i));
		}
		String id = Phone.setting(6);
		assertEquals(50, id.length());
		Phone.restart();
		// restart keeps the host's record stores, so an equal id shows that it is made once and
		// reused.
		assertEquals("the instance id is made once", id, Phone.setting(6));
	}

	@Test
	public void quitShowsCoverThenDestroys() {
		Phone.boot();
		Object canvas = Phone.canvas();
		Phone.quit();
		// The canvas is read from the reference taken before quitting, since the MIDlet is gone;
		// mode 1 is where quitting left it.
		assertEquals(1, ((Integer) Phone.read(canvas, "mode")).intValue());
	}

	@Test
	public void quitCommandToo() {
		Phone.boot();
		Phone.press("Quit");
		Phone.until("the MIDlet destroyed", () -> !Phone.midlet().getClass().getName().equals("MainMidlet"));
	}
}
