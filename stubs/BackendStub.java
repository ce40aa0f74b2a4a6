/*
 * Stand-in for the app's own web back end, which can't be had here. Own code, written from the
 * requests the app makes (HttpClient, HvacCanvas, TickTask and the image loaders) and
 * shared/PROJECT.md's protocol. It reads its data from stubs/backend.txt, computes each reply from
 * the request, keeps and prints what users send, and serves the images its data names from
 * stubs/www/. It listens on 127.0.0.1 only; the app reaches it through the JVM's http.proxyHost
 * and http.proxyPort settings.
 *
 * Run: java stubs/BackendStub.java [port]
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendStub {

	private static final String FIELD = ":-:";
	private static final String RECORD = ":--:";

	/** The data file's records, each split at '|'. */
	private final List<String[]> data = new ArrayList<>();
	private final Path www;
	private HttpServer server;
	private int nextUserId = 1001;

	/** Every request received, in order: its path, a space, its payload. */
	public final List<String> requests = new ArrayList<>();
	/** Feedback and projects that were stored. */
	public final List<String> stored = new ArrayList<>();

	public BackendStub(Path dataFile, Path www) throws IOException {
		this.www = www;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] fields = line.split("\\|", -1);
			for (int i = 0; i < fields.length; i++) fields[i] = fields[i].trim();
			data.add(fields);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendStub stub = new BackendStub(Paths.get("stubs", "backend.txt"), Paths.get("stubs", "www"));
		int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Back-end stand-in listening on 127.0.0.1:" + port);
	}

	/** Starts listening on the port (0 for a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body;
			if (exchange.getRequestMethod().equals("POST")) {
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String payload = request.startsWith("data=") ? request.substring(5) : request;
				body = reply(exchange.getRequestURI().getPath(), payload).getBytes(StandardCharsets.UTF_8);
			} else {
				Path file = www.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
				if (!file.startsWith(www) || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				body = Files.readAllBytes(file);
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	/** Computes the reply to one payload: CMD:-:key:-:instance:-:user:-:args... */
	synchronized String reply(String path, String payload) {
		requests.add(path + " " + payload);
		System.out.println("REQUEST " + path + " " + payload);
		String[] f = payload.split(Pattern.quote(FIELD), -1);
		if (f.length < 5) return "Error" + FIELD + "Malformed request.";
		String answer = answer(f[0], f);
		if (f[3].equals("0")) {
			answer += RECORD + "SU" + FIELD + value("server") + FIELD + FIELD + FIELD + value("download") + FIELD + (nextUserId++);
		}
		return answer;
	}

	private String answer(String command, String[] f) {
		String arg = f[4];
		switch (command) {
			case "P4U": {
				List<String> out = new ArrayList<>();
				for (String[] p : records("promotion")) out.add("P4U" + FIELD + p[2] + FIELD + p[1] + FIELD + p[3]);
				return out.isEmpty() ? "Error" + FIELD + "No promotions at the moment." : String.join(RECORD, out);
			}
			case "PD2U":
				for (String[] p : records("promotion")) {
					if (p[1].equals(arg)) return "PD2U" + FIELD + p[2] + FIELD + p[4] + FIELD + p[3];
				}
				return "Error" + FIELD + "No such promotion.";
			case "CLU": {
				String groups = triples("group", arg);
				if (!groups.isEmpty()) return "GLU" + groups;
				String products = triples("product", arg);
				if (!products.isEmpty()) return "PLU" + products;
				return "Error" + FIELD + "No products in this group yet.";
			}
			case "PDU": {
				List<String> models = new ArrayList<>(), pictures = new ArrayList<>();
				for (String[] m : records("model")) {
					if (m[1].equals(arg)) models.add(m[2] + "::" + m[3] + "::" + m[4]);
				}
				for (String[] p : records("picture")) {
					if (p[1].equals(arg)) pictures.add(p[2] + FIELD + p[3]);
				}
				for (String[] s : records("spec")) {
					if (s[1].equals(arg)) {
						String out = "PDU" + FIELD + s[2] + FIELD + s[3] + FIELD + models.size() + FIELD + pictures.size();
						for (String m : models) out += FIELD + m;
						for (String p : pictures) out += FIELD + p;
						return out;
					}
				}
				return "Error" + FIELD + "No such product.";
			}
			case "SLU": {
				String version = value("shops");
				if (arg.equals(version)) return "SLU" + FIELD + "0";
				String out = "SLU" + FIELD + version;
				for (String[] s : records("shop")) out += ":---:" + String.join(FIELD, List.of(s).subList(1, s.length));
				return out;
			}
			case "FB2":
				return "FB2" + FIELD + store("FEEDBACK", f, 10);
			case "SP":
				return "SP" + FIELD + store("PROJECT", f, 9);
			case "UM": {
				String[] app = record("app");
				return "UM" + FIELD + (newer(app[1], arg) ? "1" : "0") + FIELD + app[2];
			}
			default:
				return "Error" + FIELD + "Unknown request " + command + ".";
		}
	}

	/** Keeps a request whose fields 4 and on are all given; answers 1 when kept, 0 when refused. */
	private String store(String what, String[] f, int fields) {
		if (f.length < fields) return "0";
		for (int i = 4; i < f.length; i++) {
			if (f[i].trim().isEmpty()) return "0";
		}
		String kept = what + " " + String.join(FIELD, List.of(f).subList(4, f.length));
		stored.add(kept);
		System.out.println(kept);
		return "1";
	}

	/** The id, title and image of each record of this kind under the parent. */
	private String triples(String kind, String parent) {
		String out = "";
		for (String[] r : records(kind)) {
			if (r[1].equals(parent)) out += FIELD + r[2] + FIELD + r[3] + FIELD + r[4];
		}
		return out;
	}

	/** Whether version a is newer than b, compared number by number. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? Integer.parseInt(x[i]) : 0, n = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (m != n) return m > n;
		}
		return false;
	}

	private List<String[]> records(String kind) {
		List<String[]> out = new ArrayList<>();
		for (String[] r : data) {
			if (r[0].equals(kind)) out.add(r);
		}
		return out;
	}

	private String[] record(String kind) {
		return records(kind).get(0);
	}

	private String value(String kind) {
		return record(kind)[1];
	}
}
