/*
 * Tests the Profile form: a blank field is refused, and a complete profile is saved to the record
 * store and shows the same values after a restart. The feedback and project tests also use fill.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class ProfileTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	/**
	 * Fills the name, mobile, state choice and area. The choice is set directly, because only the
	 * text fields go through Phone.type's call to the listener.
	 */
	static void fill(Form profile, String name, String mobile, int state, String area) {
		Phone.type(profile, 0, name);
		Phone.type(profile, 1, mobile);
		((ChoiceGroup) profile.get(2)).setSelectedIndex(state, true);
		Phone.type(profile, 3, area);
	}

	@Test
	public void blankRefusedThenSavedAndShownAgain() {
		Phone.boot();
		Phone.menu(5);
		Form profile = Phone.form("Profile");
		fill(profile, "Aminah", "", 3, "Bangsar");
		Phone.press("Save");
		assertTrue(Phone.text(Phone.form("Alert!")).contains("Please do not leave the field blank."));
		Phone.press("Back");
		profile = Phone.form("Profile");
		fill(profile, "Aminah", "0123456789", 3, "Bangsar");
		Phone.press("Save");
		Phone.list("Main Menu");
		// Setting 4 holds the state's name, not its index: index 3 is saved as Kuala Lumpur.
		assertEquals("Kuala Lumpur", Phone.setting(4));

		Phone.restart();
		Phone.menu(5);
		profile = Phone.form("Profile");
		assertEquals("Aminah", Phone.text(profile, 0));
		assertEquals("0123456789", Phone.text(profile, 1));
		assertEquals(3, ((ChoiceGroup) profile.get(2)).getSelectedIndex());
		assertEquals("Bangsar", Phone.text(profile, 3));
		Phone.press("Back");
		Phone.list("Main Menu");
	}
}
