/*
 * Tests the Feedback form. A blank message is refused with an Alert. A first send with no stored
 * profile opens the Profile form; after the profile is saved, the kept text is sent, and the
 * stub's stored list records it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class FeedbackTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	@Test
	public void blankRefused() {
		Phone.boot();
		Phone.menu(4);
		Phone.form("FeedBack");
		Phone.press("Send");
		assertTrue(Phone.text(Phone.form("Alert!")).contains("Please do not leave the feedback blank."));
		Phone.press("Back");
		Phone.form("FeedBack");
	}

	@Test
	public void profileAskedFirstThenSentAndThanked() {
		BackendStub stub = Phone.backend();
		Phone.boot();
		Phone.menu(4);
		Phone.type(Phone.form("FeedBack"), 1, "Please call me about a quote");
		Phone.press("Send");
		ProfileTest.fill(Phone.form("Profile"), "Aminah", "0123456789", 3, "Bangsar");
		Phone.press("Save");
		Form feedback = Phone.form("FeedBack");
		assertEquals("the text is kept", "Please call me about a quote", Phone.text(feedback, 1));
		Phone.press("Send");
		assertTrue(Phone.text(Phone.form("Alert!")).contains("Your feedback have been submitted. Thank you."));
		// The stub keeps FB2's fields from the fifth on: a fixed "Feedback", the text, then the
		// profile's name, mobile, state and area, with choice index 3 stored as Kuala Lumpur.
		assertEquals("FEEDBACK Feedback:-:Please call me about a quote:-:Aminah:-:0123456789:-:Kuala Lumpur:-:Bangsar", stub.stored.get(0));
		Phone.press("Back");
		// A successful send clears the text field.
		assertEquals("", Phone.text(Phone.form("FeedBack"), 1));
		Phone.press("Profile");
		assertEquals("Aminah", Phone.text(Phone.form("Profile"), 0));
		Phone.press("Back");
		Phone.form("FeedBack");
	}
}
