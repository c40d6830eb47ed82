/*
 * Stand-in for the app's backend, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 that answers each address of Server.OPERATIONS_PATH by doing the work. The catalog and
 * the comment options come from the data files beside it, users are found or created by their
 * user agent, and statistics, installed apps, impressions and feedback are recorded so that a run
 * can read what the app sent. Images are served from data/images. Not the real backend.
 */
package stubs.backend;

import com.dordeVik.contenedor.io.Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	private static final File DATA = new File("stubs/backend/data");

	private final HttpServer server;
	private final String address;
	/** The catalog served by operation 0; a run may change it between downloads. */
	public final JSONObject catalog;
	private final Map<String, String> users = new HashMap<String, String>();
	/** What the app sent, by kind: the form fields with "path" added. */
	public final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> installed = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> impressions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public Backend() throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		address = "http://127.0.0.1:" + server.getAddress().getPort();
		// Image URLs get a folder part of 52 characters, the part that the app cuts off to name
		// the downloaded icon.
		StringBuilder folder = new StringBuilder(address).append("/imagenes");
		while (folder.length() < 51) {
			folder.append('_');
		}
		folder.append('/');
		catalog = new JSONObject(read("catalog.json").replace("@IMG@/", folder));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the app's operations at this server instead of the hosts that the code names. */
	public void pointAppAt() {
		for (int i = 0; i < Server.OPERATIONS_PATH.length; i++) {
			Server.OPERATIONS_PATH[i] = Server.OPERATIONS_PATH[i].replaceFirst("^https?://[^/]+", address);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(exchange.getRequestBody());
		form.put("path", path);
		try {
			if (path.startsWith("/contenedor/json/")) {
				reply(exchange, 200, catalog.toString());
			} else if (path.endsWith("/comentarios.json")) {
				reply(exchange, 200, read("comentarios.json"));
			} else if (path.startsWith("/usuarios/encuentra_o_crea/")) {
				reply(exchange, 200, new JSONObject().put("id", user(form.get("user_agent"))).toString());
			} else if (path.startsWith("/logs/generate_entry/")) {
				record(exchange, statistics, form);
			} else if (path.startsWith("/aplicaciones/actualizar/")) {
				record(exchange, installed, form);
			} else if (path.startsWith("/impresiones/registrar_en_batch/")) {
				record(exchange, impressions, form);
			} else if (path.startsWith("/appFeedback/service/feedback/application/")) {
				record(exchange, feedback, form);
			} else {
				File image = new File(new File(DATA, "images"), path.substring(path.lastIndexOf('/') + 1));
				if (image.isFile()) {
					reply(exchange, 200, Files.readAllBytes(image.toPath()));
				} else {
					reply(exchange, 404, "no existe");
				}
			}
		} catch (JSONException e) {
			reply(exchange, 500, e.toString());
		}
	}

	private synchronized String user(String userAgent) {
		String id = users.get(userAgent);
		if (id == null) {
			id = String.valueOf(1000 + users.size());
			users.put(userAgent, id);
		}
		return id;
	}

	private void record(HttpExchange exchange, List<Map<String, String>> list, Map<String, String> form)
			throws IOException, JSONException {
		list.add(form);
		reply(exchange, 200, new JSONObject().put("respuesta", "ok").toString());
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String text = new String(readAll(body), StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
