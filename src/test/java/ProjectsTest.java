/*
 * Exercises the calculator's projects and rooms: creating, renaming, recalculating, deleting and
 * keeping them across a restart, and sending a project for advice. With no profile saved, a room
 * form reaches its room list through Submit For Advice and then Back from the Profile form. Room
 * rows read the name, " : ", then the capacity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;

public class ProjectsTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	/** Names a new project or room, or renames one, in the name box. */
	private static void name(String title, String name) {
		// Waits for a TextBox by its title, since a new name box takes the place of the form or
		// list before it.
		Phone.until(title, () -> Phone.current() instanceof TextBox && title.equals(Phone.current().getTitle()));
		((TextBox) Phone.current()).setString(name);
		Phone.press("OK");
	}

	/** From the calculator's room form to the room list: Submit asks for the profile, Back leaves it. */
	private static void roomList(String room) {
		// With no profile saved, Submit opens the Profile form, and Back from that form lands on
		// the room list.
		Phone.form(room);
		Phone.press("Submit For Advice");
		Phone.form("Profile");
		Phone.press("Back");
		Phone.until("the room list", () -> Phone.current() instanceof List);
	}

	@Test
	public void projectsAndRoomsAreKeptAcrossRestarts() {
		Phone.boot();
		Phone.menu(3);
		roomList("AirCond Room");
		Phone.rows("AirCond", "AirCond Room : 0 BTU/HR");
		Phone.press("New Room");
		name("Room Name", "Bedroom");
		Form room = Phone.form("Bedroom");
		Phone.type(room, 0, "10");
		Phone.type(room, 1, "10");
		Phone.press("Modify Room Name");
		name("Room Name", "Master Bedroom");
		Phone.form("Master Bedroom");
		// 10 x 10 sq ft x 50 gives 5000 BTU/HR.
		Phone.press("Recalculate");
		assertEquals("5000 BTU/HR", CalculatorTest.capacity(Phone.form("Master Bedroom")));
		Phone.press("Measurement in Meter");
		// Switching to meters before leaving means the room is kept in meter mode, which the check
		// after the restart relies on.
		CalculatorTest.measured("Room Width(M):");
		roomList("Master Bedroom");
		// The new room is listed under the AirCond project, after its default room.
		Phone.rows("AirCond", "AirCond Room : 0 BTU/HR", "Master Bedroom : 5000 BTU/HR");
		Phone.press("Back");
		Phone.rows("Project List", "AirCond");
		Phone.press("New Project");
		name("Project Name", "Office");
		Phone.rows("Office");
		Phone.press("New Room");
		name("Room Name", "Lobby");
		Phone.form("Lobby");
		roomList("Lobby");
		Phone.press("New Room");
		name("Room Name", "Store");
		roomList("Store");
		Phone.rows("Office", "Lobby : 0 BTU/HR", "Store : 0 BTU/HR");
		Phone.select(0);
		roomList("Lobby");
		// Lobby is removed and Store stays.
		Phone.press("Delete Room");
		Phone.rows("Office", "Store : 0 BTU/HR");
		Phone.press("Back");
		Phone.rows("Project List", "AirCond", "Office");
		Phone.press("New Project");
		name("Project Name", "Spare");
		Phone.rows("Spare");
		Phone.press("Back");
		// Spare is the third row; selecting it before Delete Project picks the project to remove.
		Phone.rows("Project List", "AirCond", "Office", "Spare").setSelectedIndex(2, true);
		Phone.press("Delete Project");
		Phone.rows("Project List", "AirCond", "Office");
		Phone.press("Back");

		Phone.restart();
		Phone.menu(3);
		roomList("AirCond Room");
		Phone.rows("AirCond", "AirCond Room : 0 BTU/HR", "Master Bedroom : 5000 BTU/HR");
		Phone.select(1);
		room = Phone.form("Master Bedroom");
		// 10 ft reads back as 3 after the restart, so both the sizes and the meter setting were
		// kept.
		assertEquals("10 ft in meters", "3", Phone.text(room, 0));
		roomList("Master Bedroom");
		Phone.press("Back");
		Phone.rows("Project List", "AirCond", "Office");
		Phone.select(1);
		Phone.rows("Office", "Store : 0 BTU/HR");
	}

	@Test
	public void submitForAdviceAsksForTheProfileThenSendsTheProject() {
		BackendStub stub = Phone.backend();
		Phone.boot();
		Phone.menu(3);
		Form room = Phone.form("AirCond Room");
		Phone.type(room, 0, "10");
		Phone.type(room, 1, "12");
		Phone.type(room, 3, "2");
		Phone.press("Edit Window");
		Form window = Phone.form("Window");
		Phone.type(window, 1, "4");
		Phone.type(window, 2, "5");
		Phone.press("Done");
		Phone.form("AirCond Room");
		Phone.press("Submit For Advice");
		ProfileTest.fill(Phone.form("Profile"), "Aminah", "0123456789", 3, "Bangsar");
		Phone.press("Save");
		Phone.form("AirCond Room");
		Phone.press("Submit For Advice");
		// With the profile saved, the second Submit sends an SP request, and the stub stores it.
		assertTrue(Phone.text(Phone.form("Alert!")).contains("Thanks for submitting your project"));
		// The stored payload runs: profile fields, project name, room name, then width, length and
		// people, then four windows as side:width:height, with only side 0 carrying the 4 x 5
		// typed above.
		assertEquals("PROJECT Aminah:-:0123456789:-:Kuala Lumpur:-:Bangsar:-:AirCond:-----:AirCond Room:---:10:---:12:---:2:---:0:4:5:--:1:0:0:--:2:0:0:--:3:0:0", stub.stored.get(0));
		Phone.press("Back");
		// 6000 + 1000 + 20 x 80 gives 8600 on the room row.
		Phone.rows("AirCond", "AirCond Room : 8600 BTU/HR");
	}
}
