/*
 * Drives the Heat Load Calculator's room form and Window form through Phone, checking the capacity
 * line after each edit and after switching between feet and meters. Each test boots a new MIDlet
 * with empty record stores, and tearDown destroys it, so no room data carries from one test to the
 * next.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class CalculatorTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	/** The capacity line at the foot of the room form. */
	static String capacity(Form room) {
		// The capacity line is the form's last item, so this keeps working however many items sit
		// above it.
		return Phone.text(room, room.size() - 1);
	}

	/** Waits until the room form shows its sizes under this width label, (Ft) or (M). */
	static Form measured(String widthLabel) {
		// The label on item 0 is what changes with the unit, so it tells the feet layout from the
		// meter layout.
		Phone.until(widthLabel, () -> Phone.current() instanceof Form && ((Form) Phone.current()).get(0).getLabel().equals(widthLabel));
		return (Form) Phone.current();
	}

	@Test
	public void capacityFollowsEachEditAndTheMeasurement() {
		Phone.boot();
		Phone.menu(3);
		Form room = Phone.form("AirCond Room");
		assertEquals("0 BTU/HR", capacity(room));
		Phone.type(room, 0, "10");
		Phone.type(room, 1, "12");
		// 10 x 12 is 120 sq ft, and 120 x 50 gives 6000.
		assertEquals("10 x 12 sq ft at 50", "6000 BTU/HR", capacity(room));
		Phone.type(room, 3, "2");
		// Item 3 holds the number of people: 6000 + 2 x 500 = 7000.
		assertEquals("and 500 a person", "7000 BTU/HR", capacity(room));
		Phone.press("Edit Window");
		Form window = Phone.form("Window");
		// Fields 1 and 2 size a North window at 4 x 5 ft, and fields 7 and 8 an East one at 3 x 2
		// ft, as the assertion message below names them.
		Phone.type(window, 1, "4");
		Phone.type(window, 2, "5");
		Phone.type(window, 7, "3");
		Phone.type(window, 8, "2");
		Phone.press("Done");
		room = Phone.form("AirCond Room");
		assertEquals("2", Phone.text(room, 2));
		// 7000 + 20 sq ft x 80 + 6 sq ft x 100 = 7000 + 1600 + 600 = 9200.
		assertEquals("and 80 a sq ft of North glass, 100 of East", "9200 BTU/HR", capacity(room));

		Phone.press("Measurement in Meter");
		room = measured("Room Width(M):");
		assertEquals("3", Phone.text(room, 0));
		assertEquals("4", Phone.text(room, 1));
		// 3 m is 10 ft, 4 m 13 ft: 10 x 13 x 50 + 2 x 500 + North 1 m x 2 m (3 ft x 7 ft) x 80 + East 1 m x 1 m x 100
		assertEquals("10080 BTU/HR", capacity(room));
		Phone.press("Measurement in Feet");
		room = measured("Room Width(Ft):");
		assertEquals("10", Phone.text(room, 0));
		// Back in feet the capacity stays 10080 and does not return to 9200, so the sizes kept are
		// the ones converted through meters, not the ones first typed.
		assertEquals("10080 BTU/HR", capacity(room));
	}

	@Test
	public void windowFormShowsBackWhatWasTyped() {
		Phone.boot();
		Phone.menu(3);
		Phone.form("AirCond Room");
		Phone.press("Edit Window");
		Form window = Phone.form("Window");
		// Fields 4 and 5 take the South window's width and height, as the messages below name
		// them.
		Phone.type(window, 4, "6");
		Phone.type(window, 5, "4");
		Phone.press("Done");
		Phone.form("AirCond Room");
		Phone.press("Edit Window");
		window = Phone.form("Window");
		assertEquals("South width", "6", Phone.text(window, 4));
		assertEquals("South height", "4", Phone.text(window, 5));
		Phone.press("Done");
		Phone.form("AirCond Room");

		Phone.press("Measurement in Meter");
		measured("Room Width(M):");
		Phone.press("Edit Window");
		window = Phone.form("Window");
		// 6 ft is about 1.83 m, and the form shows it as 2.
		assertEquals("6 ft is 2 m", "2", Phone.text(window, 4));
		// In meter mode the West fields 10 and 11 keep what is typed, as the reopened form shows.
		Phone.type(window, 10, "3");
		Phone.type(window, 11, "2");
		Phone.press("Done");
		Phone.form("AirCond Room");
		Phone.press("Edit Window");
		window = Phone.form("Window");
		assertEquals("West width", "3", Phone.text(window, 10));
		assertEquals("West height", "2", Phone.text(window, 11));
	}
}
