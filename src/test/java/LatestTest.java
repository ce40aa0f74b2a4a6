/*
 * Opens Latest, checks the two promotion rows and their fetched icons, then opens one promotion's
 * Description and goes back twice to reach the Main Menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

public class LatestTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	@Test
	public void promotionsThenDescriptionWithBanner() {
		Phone.backend();
		Phone.boot();
		Phone.menu(0);
		List latest = Phone.list("Latest", 2);
		assertEquals("Year-End Sale", latest.getString(0));
		assertEquals("Free Installation", latest.getString(1));
		assertEquals(32, latest.getImage(0).getWidth());
		Phone.select(1);
		Form description = Phone.form("Description");
		// The banner arrives after the form shows, so the test waits for the third item, the
		// ImageItem, to appear.
		Phone.until("banner", () -> description.size() == 3);
		assertEquals("Free Installation", description.get(0).getLabel());
		assertTrue(description.get(1) instanceof ImageItem);
		assertTrue(Phone.text(description).contains("Standard installation is free"));
		Phone.press("Back");
		Phone.list("Latest", 2);
		Phone.press("Back");
		Phone.list("Main Menu");
	}
}
