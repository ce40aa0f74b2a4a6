/*
 * Walks the catalog from the Main Menu through group lists, product lists, a product's models, its
 * description and its image gallery, and checks an error reply, all served by the BackendStub that
 * Phone.backend starts. Row images load over HTTP from the stub's www folder. Because replies and
 * pictures arrive on other threads, the tests wait on list rows or form sizes rather than on fixed
 * delays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

public class CatalogTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	@Test
	public void groupsProductsAndBackUpThePath() {
		Phone.backend();
		Phone.boot();
		Phone.menu(1);
		List top = Phone.rows("Catalog", "Residential", "Commercial", "Industrial");
		// A width of 32 shows that this row's picture was fetched and not left as the placeholder.
		assertEquals("fetched image", 32, top.getImage(0).getWidth());
		// assertSame checks identity: a row whose record has no image URL gets the canvas's single
		// shared placeholder image.
		assertSame("no image URL: the placeholder", Phone.read(Phone.canvas(), "placeholderImage"), top.getImage(2));
		Phone.select(0);
		Phone.rows("Catalog", "Wall Mounted", "Multi Split");
		Phone.select(0);
		Phone.rows("Catalog", "Inverter Wall 1.0HP", "Inverter Wall 1.5HP");
		// Each Back climbs one level: first the group list, then the top list, then the Main Menu.
		Phone.press("Back");
		Phone.rows("Catalog", "Wall Mounted", "Multi Split");
		Phone.press("Back");
		Phone.rows("Catalog", "Residential", "Commercial", "Industrial");
		Phone.press("Back");
		Phone.list("Main Menu");
		Phone.select(1);
		Phone.rows("Catalog", "Residential", "Commercial", "Industrial");
		// Main Menu jumps straight home from any depth of the catalog.
		Phone.press("Main Menu");
		Phone.list("Main Menu");
	}

	@Test
	public void productModelsDescriptionAndGallery() {
		Phone.backend();
		Phone.boot();
		Phone.menu(1);
		Phone.rows("Catalog", "Residential", "Commercial", "Industrial");
		Phone.select(0);
		Phone.rows("Catalog", "Wall Mounted", "Multi Split");
		Phone.select(0);
		Phone.rows("Catalog", "Inverter Wall 1.0HP", "Inverter Wall 1.5HP");
		Phone.select(0);
		// The models form shows each model as three labelled lines: outdoor model, indoor model
		// and cooling capacity.
		String models = Phone.text((Form) Phone.screen(23));
		assertTrue(models, models.contains("Outdoor Model:NWO-10\nIndoor Model:NWI-10\nCooling Capacity:9,000 BTU/HR"));
		assertTrue(models, models.contains("Outdoor Model:NWO-10E\nIndoor Model:NWI-10E\nCooling Capacity:9,500 BTU/HR"));
		Phone.press("Description");
		String description = Phone.text((Form) Phone.screen(22));
		assertTrue(description, description.contains("Inverter Wall 1.0HP") && description.contains("A quiet inverter unit"));
		Phone.press("Image Gallery");
		assertEquals("Front view", page());
		Phone.press("Next");
		assertEquals("The remote control", page());
		Phone.press("Next");
		// Next from the last picture wraps to the first, and Previous below wraps from the first
		// to the last.
		assertEquals("Front view", page());
		Phone.press("Previous");
		assertEquals("The remote control", page());
		Phone.press("Back");
		Phone.rows("Catalog", "Inverter Wall 1.0HP", "Inverter Wall 1.5HP");
		Phone.press("Main Menu");
		Phone.list("Main Menu");
	}

	/** The gallery page once its picture has loaded. */
	private static String page() {
		Phone.screen(21);
		// The form holds only its caption until the picture arrives as a second item, so a size of
		// 2 marks the load.
		Phone.until("picture", () -> ((Form) Phone.current()).size() == 2);
		Form gallery = (Form) Phone.current();
		assertTrue(gallery.get(1) instanceof ImageItem);
		return Phone.text(gallery, 0);
	}

	@Test
	public void errorReplyShowsItsMessage() {
		Phone.backend();
		Phone.boot();
		Phone.menu(1);
		Phone.rows("Catalog", "Residential", "Commercial", "Industrial");
		// The third top group has neither subgroups nor products, so the stub answers CLU with an
		// Error record, and the Alert shows its message.
		Phone.select(2);
		assertTrue(Phone.text(Phone.form("Alert!")).contains("No products in this group yet."));
		// Back from this Alert returns to the Main Menu, not to the catalog list.
		Phone.press("Back");
		Phone.list("Main Menu");
	}
}
