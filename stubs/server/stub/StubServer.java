/*
 * Stand-in for the app's server under /wawa30/, which can't be had here. It serves the channel
 * tree, article lists and search from the data in stubs/data, the pictures that articles and ads
 * name, and plain stand-ins for the ad service (AdByUser) and the statistics collector
 * (statisticsunzip), which keeps each record it receives. Bodies that the app gunzips are
 * gzip-compressed UTF-8 JSON. It listens on loopback at the port of the server setting
 * (system property lorneria.urlPrefix).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	public static final File DATA = new File("stubs/data");

	/** Every request's path and query, in the order they came. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Every statistics record received, decoded. */
	public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		URI prefix = URI.create(System.getProperty("lorneria.urlPrefix", "http://127.0.0.1:18630/wawa30/"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", prefix.getPort()), 0);
		server.createContext(prefix.getPath(), new StubServer());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			requests.add(path + "?" + ex.getRequestURI().getRawQuery());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host")
					+ path.substring(0, path.indexOf('/', 1) + 1);
			if (path.contains("/pic/")) {
				send(ex, "image/png", Files.readAllBytes(new File(DATA, "pic/" + name).toPath()));
			} else if (name.equals("channel")) {
				send(ex, gzip(read("channels.json")));
			} else if (name.equals("articlelist")) {
				send(ex, gzip(articleList(q.get("id"), Integer.parseInt(q.get("type")), base).toString()));
			} else if (name.equals("search")) {
				send(ex, gzip(search(q.get("keywords"), Integer.parseInt(q.get("number")),
						Integer.parseInt(q.get("day")), base).toString()));
			} else if (name.equals("AdByUser")) {
				JSONArray ads = new JSONArray(read("ads.json"));
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					ad.put("imageUrl", base + ad.getString("imageUrl"));
				}
				send(ex, gzip(new JSONObject().put("res", ads).toString()));
			} else if (name.equals("statisticsunzip")) {
				String info = ex.getRequestURI().getQuery().substring("info=".length());
				// Every record comes encoded by SecretUtil.
				records.add(new String(Base64.getUrlDecoder().decode(info), StandardCharsets.UTF_8));
				send(ex, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static JSONObject articleList(String channel, int type, String base) throws Exception {
		JSONObject res = new JSONObject().put("ver", "2").put("style", "1");
		JSONArray list = new JSONArray();
		for (JSONObject a : articles()) {
			if (a.getString("channel").equals(channel) && a.getInt("type") == type) {
				if (a.optBoolean("hot")) {
					res.put("hot", toApi(a, base));
				} else {
					list.put(toApi(a, base));
				}
			}
		}
		return res.put("list", list);
	}

	private static JSONObject search(String keywords, int number, int day, String base) throws Exception {
		JSONArray res = new JSONArray();
		String k = keywords.toLowerCase();
		for (JSONObject a : articles()) {
			String text = (a.getString("title") + a.getString("summary") + a.getString("content")).toLowerCase();
			if (res.length() < number && a.getInt("age") <= day * 24 * 60 && text.contains(k)) {
				res.put(toApi(a, base));
			}
		}
		return new JSONObject().put("res", res);
	}

	/** An article as the app reads it; its publish time is made from its age at this moment. */
	private static JSONObject toApi(JSONObject a, String base) throws Exception {
		String images = a.optString("images");
		return new JSONObject().put("articleid", a.getString("id"))
				.put("title", a.getString("title")).put("summary", a.getString("summary"))
				.put("content", a.getString("content").replace("{base}", base))
				.put("author", a.getString("author")).put("media", a.getString("media"))
				.put("link", base + "article?id=" + a.getString("id"))
				.put("images", images.length() == 0 ? "" : base + images)
				.put("publishtime", new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(
						new Date(System.currentTimeMillis() - a.getLong("age") * 60 * 1000)));
	}

	private static List<JSONObject> articles() throws Exception {
		JSONArray all = new JSONArray(read("articles.json"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int eq = p.indexOf('=');
				q.put(eq < 0 ? p : p.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] gzip(String json) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bytes);
		gz.write(json.getBytes(StandardCharsets.UTF_8));
		gz.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		send(ex, "application/octet-stream", body);
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
