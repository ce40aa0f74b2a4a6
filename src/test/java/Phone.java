import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.device.ui.CommandUI;

/** Drives the MIDlet in MicroEmulator's Headless host as a user would: through its screens and commands. */
final class Phone {

	/** URLs the MIDlet handed to the phone with platformRequest. */
	static final Vector<String> requests = new Vector<>();

	static {
		// MicroEmulator's Headless host reads these profile and configuration properties.
		Map<String, String> props = new HashMap<>();
		props.put("microedition.profiles", "MIDP-2.0");
		props.put("microedition.configuration", "CLDC-1.1");
		MIDletSystemProperties.setProperties(props);
		// MicroEmulator logs each platformRequest with this text, so the listener can collect the
		// URL. The prefix must match that text exactly.
		String prefix = "MIDlet requests that the device handle the following URL: ";
		Message.addListener((level, title, text, error) -> {
			if (text != null && text.startsWith(prefix)) requests.add(text.substring(prefix.length()));
		});
	}

	/** The back-end stand-in, when a test started it. */
	static BackendStub stub;

	/** Starts the back-end stand-in on a free loopback port and points the JVM's HTTP proxy at it. */
	static BackendStub backend() {
		return backend(Paths.get("stubs", "backend.txt"));
	}

	static BackendStub backend(Path data) {
		try {
			stub = new BackendStub(data, Paths.get("stubs", "www").toAbsolutePath());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(stub.start(0)));
			return stub;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Destroys the MIDlet and stops the stand-in. */
	static void shutdown() {
		try {
			// destroyApp may throw when the MIDlet has already gone; that is ignored so teardown
			// always runs.
			MIDletBridge.getMIDletAccess().destroyApp(true);
		} catch (Exception e) {
			// already destroyed
		}
		if (stub != null) stub.stop();
		stub = null;
	}

	/** Starts MainMidlet in a new Headless host, with empty record stores, and waits for the Main Menu. */
	static void boot() {
		start();
		waitFor("Main Menu");
		ticking();
	}

	/**
	 * Waits until the canvas timer runs TickTask. MicroEmulator 2.0.4's MIDletTimer looks at its empty
	 * task list and then waits under two separate locks, so the first schedule's notify can come in
	 * between and be lost, and TickTask never runs. A notify on the task list wakes it, as a later
	 * schedule would.
	 */
	static void ticking() {
		Object tasks = read(read(canvas(), "timer"), "tasks");
		Object tick = read(canvas(), "animationTick");
		// Notify on every poll, not just once, until animationTick moves and shows that TickTask
		// ran.
		until("the canvas timer ticking", () -> {
			// notifyAll requires holding the list's monitor, or it throws
			// IllegalMonitorStateException.
			synchronized (tasks) {
				tasks.notifyAll();
			}
			return !tick.equals(read(canvas(), "animationTick"));
		});
	}

	/** Starts MainMidlet in a new Headless host and waits until its first screen shows. */
	static void start() {
		// The earlier MIDlet is kept so the wait ends only for the new instance, not one left from
		// a previous test.
		MIDlet old = midlet();
		Headless.main(new String[] { "--appclasspath", "target/classes", "MainMidlet" });
		until("MainMidlet started", () -> midlet() != old && current() != null);
	}

	/** Quits the MIDlet from the Main Menu, waits until the host has destroyed it. */
	static void quit() {
		menu(7);
		// After destruction, the current MIDlet is no longer a MainMidlet.
		until("the MIDlet destroyed", () -> !midlet().getClass().getName().equals("MainMidlet"));
	}

	/** Quits, then starts MainMidlet again in the same host, which keeps its record stores. */
	static void restart() {
		quit();
		try {
			// Common keeps its host in a private static field. initMIDlet(true) reuses that host,
			// so record stores persist.
			Field instance = Common.class.getDeclaredField("instance");
			instance.setAccessible(true);
			((Common) instance.get(null)).initMIDlet(true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		waitFor("Main Menu");
		ticking();
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** The canvas that owns every screen. */
	static Object canvas() {
		return read(midlet(), "mainScreen");
	}

	static int mode() {
		return ((Integer) read(canvas(), "mode")).intValue();
	}

	/** A stored setting, as HvacCanvas.getSetting reads it. */
	static String setting(int position) {
		try {
			// getMethod finds only public methods, so getSetting has to be public for this call to
			// work.
			java.lang.reflect.Method getSetting = canvas().getClass().getMethod("getSetting", int.class);
			getSetting.setAccessible(true);
			return (String) getSetting.invoke(canvas(), position);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object read(Object o, String name) {
		// Walk up the superclasses, since getDeclaredField sees only fields declared on the class
		// itself.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static void until(String what, BooleanSupplier condition) {
		// Each wait gives up after 15 s, reporting the screen title and mode then showing.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				Displayable d = current();
				throw new AssertionError("waited for " + what + "; showing " + (d == null ? null : d.getTitle()) + " in mode " + mode());
			}
			sleep(50);
		}
		sleep(100);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen with this title is shown. */
	static Displayable waitFor(String title) {
		until("screen " + title, () -> current() != null && title.equals(current().getTitle()));
		return current();
	}

	static Form form(String title) {
		return (Form) waitFor(title);
	}

	static List list(String title) {
		return (List) waitFor(title);
	}

	/** Waits until the list with this title holds this many rows. */
	static List list(String title, int rows) {
		// Lists fill after their reply arrives, so the row count is part of the wait.
		until(rows + " rows in " + title, () -> current() instanceof List && title.equals(current().getTitle()) && ((List) current()).size() == rows);
		return (List) current();
	}

	/** Waits until the list with this title holds just these rows. */
	static List rows(String title, String... rows) {
		until(String.join(", ", rows) + " in " + title, () -> {
			if (!(current() instanceof List) || !title.equals(current().getTitle()) || ((List) current()).size() != rows.length) return false;
			for (int i = 0; i < rows.length; i++) {
				if (!((List) current()).getString(i).equals(rows[i])) return false;
			}
			return true;
		});
		return (List) current();
	}

	/** Waits until the canvas is on this screen. */
	static Displayable screen(int mode) {
		until("mode " + mode, () -> mode() == mode);
		return current();
	}

	/** Presses the command with this label on the current screen. */
	static void press(String label) {
		Displayable d = current();
		// Only the commands of the current screen are searched; a missing label fails the test.
		Vector<?> commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				display().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d.getTitle());
	}

	static boolean has(String label) {
		Vector<?> commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			if (((CommandUI) commands.elementAt(i)).getCommand().getLabel().equals(label)) return true;
		}
		return false;
	}

	/** Picks a row of the current list and presses Select. */
	static void select(int row) {
		((List) current()).setSelectedIndex(row, true);
		press("Select");
	}

	/** Opens an entry of the Main Menu. */
	static void menu(int row) {
		list("Main Menu");
		select(row);
	}

	/** Types into a text field and tells the form's listener, as the phone does. */
	static void type(Form form, int item, String text) {
		TextField field = (TextField) form.get(item);
		field.setString(text);
		// setString alone does not reach the form's ItemStateListener; this call does, as typing
		// on a phone would.
		field.notifyStateChanged();
	}

	static String text(Form form, int item) {
		Object o = form.get(item);
		if (o instanceof TextField) return ((TextField) o).getString();
		// Any other item type throws ClassCastException here.
		return ((StringItem) o).getText();
	}

	/** The text a form shows, an item a line, labels included and blank items left out. */
	static String text(Form form) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < form.size(); i++) {
			// A null label counts as empty.
			String line = (form.get(i).getLabel() == null ? "" : form.get(i).getLabel());
			if (form.get(i) instanceof StringItem || form.get(i) instanceof TextField) line += text(form, i);
			// Lines are trimmed, and those left blank are skipped.
			if (!line.trim().isEmpty()) b.append(line.trim()).append('\n');
		}
		return b.toString();
	}
}
