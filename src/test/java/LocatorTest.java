/*
 * Covers the Shop List, a shop's detail with its Call, Open Web and Google Map commands, and the
 * shop list the MIDlet keeps between runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class LocatorTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	private static final String[] SHOPS = { "Northwind Kuala Lumpur", "Northwind Penang", "Northwind Johor Bahru" };

	@Test
	public void shopListDetailAndPhoneRequests() {
		Phone.backend();
		Phone.boot();
		// Clearing drops anything handed to the phone during boot, so only the three presses below
		// count.
		Phone.requests.clear();
		Phone.menu(2);
		Phone.rows("Shop List", SHOPS);
		Phone.select(0);
		String detail = Phone.text(Phone.form("Shop Detail"));
		assertTrue(detail, detail.contains("Shop Latitude:3.1390") && detail.contains("Shop Longitude:101.6869") && detail.contains("Hours:9am - 6pm"));
		Phone.press("Call");
		Phone.press("Open Web");
		Phone.press("Google Map");
		// The three URLs reach the list through MicroEmulator's message listener on another
		// thread, so the test waits for them and checks that each is present, not their order.
		Phone.until("three URLs", () -> Phone.requests.size() == 3);
		assertTrue(Phone.requests.contains("tel:03-2100 1234"));
		assertTrue(Phone.requests.contains("http://www.northwind.example/kl"));
		assertTrue(Phone.requests.contains("http://maps.google.com/maps?f=q&source=s_q&hl=en&geocode=&q=3.1390,101.6869"));
		Phone.press("Back");
		Phone.rows("Shop List", SHOPS);
		Phone.select(2);
		Phone.form("Shop Detail");
		// The third shop's detail leaves out Call and Open Web but keeps Google Map.
		assertFalse(Phone.has("Call"));
		assertFalse(Phone.has("Open Web"));
		assertTrue(Phone.has("Google Map"));
		Phone.press("Back");
		Phone.rows("Shop List", SHOPS);
		Phone.press("Back");
		Phone.list("Main Menu");
	}

	@Test
	public void heldListKeptWhenCurrentAndShownOffline() {
		BackendStub stub = Phone.backend();
		Phone.boot();
		Phone.menu(2);
		Phone.rows("Shop List", SHOPS);
		// Setting 9 holds the shop list's version from the SLU reply.
		assertEquals("3", Phone.setting(9));
		Phone.press("Back");
		Phone.restart();
		Phone.menu(2);
		Phone.rows("Shop List", SHOPS);
		// After the restart, the SLU request ends with the held version 3. The stub answers a
		// matching version with SLU:-:0, so the rows shown come from the kept list.
		assertTrue(stub.requests.get(stub.requests.size() - 1).matches(".* SLU:-:.*:-:3"));
		Phone.press("Back");
		stub.stop();
		Phone.restart();
		Phone.menu(2);
		// With the stub stopped, the held list still shows, and its shop details still open.
		Phone.rows("Shop List", SHOPS);
		Phone.select(1);
		assertTrue(Phone.text(Phone.form("Shop Detail")).contains("Phone:04-2200 5678"));
	}
}
