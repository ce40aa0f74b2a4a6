/*
 * Checks how the MIDlet reaches its server: the SU record that comes back with the first request,
 * the error path when nothing listens, and cancelling a request that gets no reply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class NetworkTest {

	@After
	public void tearDown() {
		Phone.shutdown();
	}

	@Test
	public void serverSettingsFromSuAreUsedByLaterRequests() {
		BackendStub stub = Phone.backend();
		Phone.boot();
		Phone.menu(0);
		Phone.list("Latest", 2);
		Phone.select(0);
		Phone.form("Description");
		assertEquals("1001", Phone.setting(7));
		assertEquals("http://app.acme.example/mobile/v2/index.php", Phone.setting(0));
		assertEquals("http://getnorthwind.example/download/hvac.jad", Phone.setting(11));
		// The first request goes to the starting path with user 0 and the 50-character instance
		// id; user 0 is what makes the stub append the SU record.
		assertTrue(stub.requests.get(0).matches("/mobile/index.php P4U:-:\\w+:-:\\w{50}:-:0:-:0"));
		// The next request uses the server path and the user id 1001 that SU supplied.
		assertTrue(stub.requests.get(1).matches("/mobile/v2/index.php PD2U:-:\\w+:-:\\w{50}:-:1001:-:1"));
	}

	@Test
	public void serverDownGivesNetworkErrorThenMainMenu() {
		Phone.backend().stop();
		Phone.boot();
		Phone.menu(0);
		assertTrue(Phone.text(Phone.form("Network Error!")).contains("Unable to connect to server."));
		Phone.press("OK");
		Phone.list("Main Menu");
	}

	@Test
	public void slowServerCanBeCancelledAfterThirtySeconds() throws IOException {
		// The socket is bound but never accepts, so connections wait in its backlog and no reply
		// ever comes.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			Phone.boot();
			Phone.menu(0);
			Phone.screen(14);
			Phone.display().keyPressed(Canvas.KEY_NUM3);
			Phone.sleep(500);
			// Pressing key 3 half a second in leaves the canvas in mode 14; after a further 30.5
			// s, the same key returns to the Main Menu.
			assertEquals("no cancel before 30 s", 14, Phone.mode());
			Phone.sleep(30500);
			Phone.display().keyPressed(Canvas.KEY_NUM3);
			Phone.list("Main Menu");
		}
	}
}
