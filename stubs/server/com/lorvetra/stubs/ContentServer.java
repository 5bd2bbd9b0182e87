/*
 * Stand-in for the app's content server (every host the app names resolves here through
 * stubs/hosts). It listens on 127.0.0.1:80 and computes each answer from a data folder
 * (default stubs/content/, or -Dcontent.dir): categories.json (with a parent id), items.json
 * (with a category id), events.json and the images under resources/. It keeps what the app
 * registers and, to show the fallback to the mirror, can make a host answer with an error.
 */
package com.lorvetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.Executors;

public class ContentServer {

	/**
	 * Routes compare path segments against these keys. On /item, EVENTS_KEY picks events.json and
	 * any other key picks items.json.
	 */
	static final String KEY = "03a9fea0d0049edc023b741113168f57";
	static final String EVENTS_KEY = "3453754566bd839b98f41f032a68a125";

	private static ContentServer shared;

	private final HttpServer server;
	private volatile File data;
	private final Map<String, Integer> failures = new HashMap<String, Integer>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<String> pushIds = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean refusePush;

	public ContentServer(File data) throws IOException {
		this.data = data;
		// The server listens on loopback port 80 only. If the port is taken or not allowed, create
		// throws and no server is made.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		// Requests run on pool threads, so the shared state here is volatile, synchronized or
		// guarded by its own lock.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * The one server of this JVM, on stubs/content/ (or -Dcontent.dir), emptied of what earlier
	 * users set or recorded.
	 */
	public static synchronized ContentServer shared() throws IOException {
		// The folder is read on every call, so a changed -Dcontent.dir also applies to a server
		// made earlier.
		File dir = new File(System.getProperty("content.dir", "stubs/content"));
		if (shared == null) {
			shared = new ContentServer(dir);
		}
		shared.useData(dir);
		// This clears failures, refusal and records so that one user's setup never carries into
		// the next.
		shared.reset();
		return shared;
	}

	public void useData(File dir) {
		data = dir;
	}

	/**
	 * From now on every request to that host (as its Host header names it) answers this status.
	 */
	public void fail(String host, int status) {
		synchronized (failures) {
			failures.put(host, status);
		}
	}

	/**
	 * Whether the push route refuses the ids it is sent ({"success":0}) instead of keeping them.
	 */
	public void refusePush(boolean refuse) {
		refusePush = refuse;
	}

	public void reset() {
		refusePush = false;
		synchronized (failures) {
			failures.clear();
		}
		requests.clear();
		registrations.clear();
		pushIds.clear();
	}

	/** Every request so far, as "host/path". */
	public List<String> requests() {
		// This returns a copy, so callers can iterate while handler threads keep adding.
		return new ArrayList<String>(requests);
	}

	/** The decoded fields of each sign-up received. */
	public List<Map<String, String>> registrations() {
		return new ArrayList<Map<String, String>>(registrations);
	}

	/** The push ids the app has sent. */
	public List<String> pushIds() {
		return new ArrayList<String>(pushIds);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// The port is stripped so that "host:80" matches fail("host"). Without a Host header the
		// host reads "null".
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		// This is the raw path, so percent escapes stay until a route decodes its own segment.
		String path = exchange.getRequestURI().getRawPath().substring(1);
		// The request is recorded before the failure check, so failed requests show up too.
		requests.add(host + "/" + path);
		Integer status;
		synchronized (failures) {
			status = failures.get(host);
		}
		byte[] body = new byte[0];
		String type = "application/json; charset=utf-8";
		if (status == null) {
			status = 200;
			try {
				// The -1 keeps trailing empty segments, so "feed/x/" counts as three parts.
				String[] parts = path.split("/", -1);
				// Only a single file name directly under resources/ is served. A name containing
				// ".." gets 404.
				if (parts[0].equals("resources") && parts.length == 2 && !parts[1].contains("..")) {
					File file = new File(new File(data, "resources"), parts[1]);
					if (file.isFile()) {
						body = Files.readAllBytes(file.toPath());
						// Every file is sent as image/png, whatever its extension.
						type = "image/png";
					} else {
						status = 404;
					}
				} else {
					String json = answer(parts);
					if (json == null) {
						status = 404;
					} else {
						body = json.getBytes(StandardCharsets.UTF_8);
					}
				}
			} catch (JSONException e) {
				// Only JSON errors give 500. An IOException, such as a missing data file,
				// propagates out of handle.
				status = 500;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// An empty body is sent with length -1, meaning no body, so register's "" and forced
		// failures answer with headers only.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/**
	 * The JSON for a route, or null for none.
	 */
	String answer(String[] parts) throws IOException, JSONException {
		String route = parts[0];
		// feed/KEY/anything lists the top categories.
		if (route.equals("feed") && parts.length == 3 && parts[1].equals(KEY)) {
			return children("").toString();
		}
		if (route.equals("feed") && parts.length == 3 && parts[1].equals(EVENTS_KEY)) {
			return read("events.json").toString();
		}
		if (route.equals("feed") && parts.length == 2) {
			JSONArray children = children(parts[1]);
			// A category with subcategories lists them. One without subcategories lists its items.
			return children.length() > 0 ? children.toString() : itemsOf(Collections.singletonList(parts[1]), false).toString();
		}
		// This must come before the general feednocat route, which would take the last segment as
		// a category id.
		if (route.equals("feednocat") && parts.length == 3 && parts[1].equals(KEY)) {
			return itemsOf(null, true).toString();
		}
		if (route.equals("feednocat") && parts.length >= 2) {
			// This gives the offers of the last segment's category and of every category below it.
			return itemsOf(subtree(parts[parts.length - 1]), true).toString();
		}
		// The form is search/text/KEY/anything, with the text in the second segment.
		if (route.equals("search") && parts.length == 4 && parts[2].equals(KEY)) {
			return search(decode(parts[1])).toString();
		}
		if (route.equals("item") && parts.length == 3) {
			JSONObject found = find(read(parts[1].equals(EVENTS_KEY) ? "events.json" : "items.json"), parts[2]);
			return found == null ? null : new JSONArray().put(found).toString();
		}
		if (route.equals("register") && parts.length == 3 && parts[1].equals(KEY)) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			// The segment is decoded whole before splitting, so an encoded '&' inside a value
			// still splits. Pairs without a name are dropped, and a repeated name keeps its last
			// value.
			for (String pair : decode(parts[2]).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			registrations.add(fields);
			return "";
		}
		if (route.equals("push") && parts.length == 4 && parts[1].equals(KEY) && parts[3].equals("ANDROID")) {
			if (refusePush) {
				return "{\"success\":0}";
			}
			// A refused id is not recorded.
			pushIds.add(decode(parts[2]));
			return "{\"success\":1}";
		}
		return null;
	}

	JSONArray read(String name) throws IOException, JSONException {
		return new JSONArray(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
	}

	static String decode(String text) {
		// '+' becomes a space, and a malformed '%' escape throws IllegalArgumentException.
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	static JSONObject find(JSONArray array, String id) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			// An entry without an id throws JSONException (500). The first match wins.
			if (array.getJSONObject(i).getString("id").equals(id)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The categories under the given parent ("" for the top ones), each with hasChildren.
	 */
	JSONArray children(String parent) throws IOException, JSONException {
		JSONArray categories = read("categories.json");
		JSONArray result = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			// A missing parent reads as "", so those categories are the top ones.
			if (category.optString("parent").equals(parent)) {
				boolean hasChildren = false;
				for (int j = 0; j < categories.length(); j++) {
					hasChildren |= categories.getJSONObject(j).optString("parent").equals(category.getString("id"));
				}
				// This adds hasChildren to the freshly read object. The file is reread on each
				// call, so nothing carries over between calls.
				result.put(category.put("hasChildren", hasChildren));
			}
		}
		return result;
	}

	/**
	 * The category and every category below it.
	 */
	List<String> subtree(String id) throws IOException, JSONException {
		List<String> ids = new ArrayList<String>(Collections.singletonList(id));
		JSONArray categories = read("categories.json");
		// The walk is breadth-first: ids grows while it is walked, so each added id is searched
		// for children in turn.
		for (int n = 0; n < ids.size(); n++) {
			for (int i = 0; i < categories.length(); i++) {
				if (categories.getJSONObject(i).optString("parent").equals(ids.get(n))) {
					ids.add(categories.getJSONObject(i).getString("id"));
				}
			}
		}
		return ids;
	}

	/**
	 * The items of the given categories (all when null), only those with an active offer when
	 * asked.
	 */
	JSONArray itemsOf(List<String> categories, boolean offers) throws IOException, JSONException {
		JSONArray items = read("items.json");
		JSONArray result = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if ((categories == null || categories.contains(item.optString("category")))
					&& (!offers || item.optString("oferta_activa").equals("1"))) {
				result.put(item);
			}
		}
		return result;
	}

	JSONArray search(String text) throws IOException, JSONException {
		// The match is a case-insensitive substring match in the default locale, and empty text
		// matches every item. The break adds an item once even when several fields match.
		String wanted = text.toLowerCase();
		JSONArray items = read("items.json");
		JSONArray result = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			for (String field : new String[] {"nombre", "slogan", "slogan_en", "descripcion", "descripcion_en"}) {
				if (item.optString(field).toLowerCase().contains(wanted)) {
					result.put(item);
					break;
				}
			}
		}
		return result;
	}
}
