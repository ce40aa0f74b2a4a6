/*
 * Tests the Update entry. The stub's UM reply says whether its version is newer than the one the
 * MIDlet sends, and the form offers Download only when it is.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class UpdateTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	@Test
	public void newerVersionOffersDownload() {
		Phone.backend();
		Phone.boot();
		Phone.requests.clear();
		Phone.menu(6);
		Form notice = Phone.form("Update Midlet");
		assertEquals("Version 1.0.5 is out.\nIt brings a faster catalog and the new year's promotions.", Phone.text(notice, 0));
		Phone.press("Download");
		// Download hands the phone the stored download URL, which is setting 11 from the SU
		// record.
		Phone.until("the download URL", () -> Phone.requests.size() == 1);
		assertEquals("http://getnorthwind.example/download/hvac.jad", Phone.setting(11));
		assertEquals(Phone.setting(11), Phone.requests.get(0));
		Phone.press("Back");
		Phone.list("Main Menu");
	}

	@Test
	public void sameVersionOffersNoDownload() throws IOException {
		Path data = Files.createTempFile("backend", ".txt");
		// A copy of the data file with the app version lowered to 1.0.4 makes newer() answer
		// false, so UM replies 0.
		Files.writeString(data, Files.readString(Paths.get("stubs", "backend.txt")).replace("app | 1.0.5", "app | 1.0.4"));
		Phone.backend(data);
		Phone.boot();
		Phone.menu(6);
		Phone.form("Update Midlet");
		assertFalse(Phone.has("Download"));
		assertTrue(Phone.has("Back"));
	}
}
