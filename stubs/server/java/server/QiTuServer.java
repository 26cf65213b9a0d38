/*
 * Replacement for the app's own server (which can't be had): a small HTTP server on the loopback
 * address that answers the app's HttpConfig endpoints (under /api, see Api) from what the app sends,
 * keeping its state in memory and uploaded files in a folder it is given, and that serves the
 * travel web pages (/wap/index/index[/type/ys]/id/<id>.html), the home page (/), uploaded files
 * (/upload/), the ad and guide images (/img/) and the template files (/template/). Images it has
 * no file for are plain placeholders, one solid shape each, drawn in a colour made from the name.
 * What the app never sends is read at start from stubs/server/data.json (or the file named by the
 * system property qitu.server.data). One-time codes are written to the log (<dir>/server.log and
 * stdout) as a line "code <telephone> <code>".
 * Start: QiTuServer.start(port, dir) in process, or main [port [dir]] (defaults 8765, target/server-data).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QiTuServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern TRAVEL_PAGE = Pattern.compile("/wap/index/index(?:/type/ys)?/id/(\\d+)\\.html");
	/** The app's assets, where the template lists json/groupJson.js and json/tempJson.js live. */
	private static final File ASSETS = new File("src/main/assets");

	private final HttpServer http;
	private final ExecutorService pool;
	private final PrintWriter log;
	private final File uploads;
	private final Api api;
	private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();

	private QiTuServer(int port, File dir) throws IOException {
		uploads = new File(dir, "upload");
		if (!uploads.isDirectory() && !uploads.mkdirs()) {
			throw new IOException("cannot make " + uploads);
		}
		log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "server.log")), StandardCharsets.UTF_8), true);
		File dataFile = new File(System.getProperty("qitu.server.data", "stubs/server/data.json"));
		JsonObject data = new JsonObject();
		if (dataFile.isFile()) {
			data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} else {
			log("no data file " + dataFile.getAbsolutePath());
		}
		api = new Api(data, uploads, this::log);
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server-" + port);
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
		log("listening on http://127.0.0.1:" + port + "/, data from " + dataFile + ", files in " + dir);
	}

	/** Starts a server on 127.0.0.1:port that keeps its files and its log in dir. */
	public static QiTuServer start(int port, File dir) {
		try {
			return new QiTuServer(port, dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		log.close();
	}

	/** Arguments: optional port (8765), optional folder (target/server-data). Runs until killed. */
	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "target/server-data"));
		Thread.currentThread().join();
	}

	synchronized void log(String line) {
		System.out.println(line);
		log.println(line);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
			if (path.startsWith("/api/")) {
				Api.Req r = parse(ex, base);
				Map<String, Object> a = api.call(path.substring(4), r);
				log(ex.getRequestMethod() + " " + path + " uid=" + r.s("uid") + " -> " + a.get("code")
						+ (a.get("code").equals("200") ? "" : " " + a.get("msg")));
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(a).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Matcher m = TRAVEL_PAGE.matcher(path);
			byte[] body = null;
			String type = "text/html; charset=utf-8";
			if (path.equals("/")) {
				body = api.homePage().getBytes(StandardCharsets.UTF_8);
			} else if (m.matches()) {
				String page = api.travelPage(Integer.parseInt(m.group(1)));
				body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
			} else if (!path.contains("..")) {
				type = contentType(path);
				if (path.startsWith("/upload/")) {
					File f = new File(uploads, path.substring(8));
					body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				} else if (path.startsWith("/template/")) {
					body = template(path.substring(10));
				} else if (path.startsWith("/img/") && path.matches(".+\\.(jpg|jpeg|png)")) {
					body = placeholder(path);
				}
			}
			log(ex.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
			if (body == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type, body);
			}
		} catch (Exception e) {
			log("error " + ex.getRequestURI() + " " + e);
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".js") ? "application/javascript; charset=utf-8" : p.endsWith(".css") ? "text/css; charset=utf-8"
				: p.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
	}

	// ---- requests: query, form-urlencoded and multipart bodies

	private static Api.Req parse(HttpExchange ex, String base) throws IOException {
		Map<String, String> p = new HashMap<>();
		Map<String, Api.Upload> files = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			multipart(body, ct, p, files);
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return new Api.Req(p, files, base);
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, Api.Upload> files) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!m.find()) {
			return;
		}
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			int next = indexOf(b, delim, start);
			int headEnd = indexOf(b, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attribute(head, "name"), filename = attribute(head, "filename");
			if (filename != null) {
				files.put(name, new Api.Upload(filename, value));
			} else if (name != null) {
				p.put(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attribute(String head, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- template files and placeholder images

	/**
	 * A file under /template/: the app's own asset of that path if there is one; else a placeholder
	 * for a thumb, mask or group image of the keys in json/groupJson.js and json/tempJson.js (any
	 * image path while neither list is there).
	 */
	private byte[] template(String rest) throws IOException {
		File asset = new File(ASSETS, rest);
		if (asset.isFile()) {
			return Files.readAllBytes(asset.toPath());
		}
		Set<String> known = templatePaths();
		boolean image = rest.matches(".+\\.(jpg|jpeg|png)");
		return image && (known == null || known.contains(rest)) ? placeholder("/template/" + rest) : null;
	}

	private static Set<String> templatePaths() throws IOException {
		File groups = new File(ASSETS, "json/groupJson.js"), temps = new File(ASSETS, "json/tempJson.js");
		if (!groups.isFile() && !temps.isFile()) {
			return null;
		}
		Set<String> keys = new HashSet<>(), paths = new HashSet<>();
		JsonElement g = readJson(groups);
		if (g != null && g.isJsonArray()) {
			for (JsonElement e : g.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				addPath(paths, o.get("groupImg"));
				if (o.has("cover")) {
					keys.add(o.get("cover").getAsString());
				}
				if (o.has("temps")) {
					for (String k : o.get("temps").getAsString().split(",")) {
						keys.add(k.trim());
					}
				}
			}
		}
		JsonElement t = readJson(temps);
		if (t != null && t.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) {
				keys.add(e.getKey());
				if (e.getValue().isJsonObject()) {
					addPath(paths, e.getValue().getAsJsonObject().get("thumb"));
					addPath(paths, e.getValue().getAsJsonObject().get("maskImg"));
				}
			}
		}
		for (String k : keys) {
			paths.add("img/thumb/" + k + "_thumb.jpg");
			paths.add("img/tempMask/" + k + "_mask.png");
		}
		return paths;
	}

	private static void addPath(Set<String> paths, JsonElement e) {
		if (e != null && e.isJsonPrimitive()) {
			paths.add(e.getAsString().replaceFirst("^/+", ""));
		}
	}

	/** The JSON in a .js file (from its first bracket on), or null. */
	private static JsonElement readJson(File f) throws IOException {
		if (!f.isFile()) {
			return null;
		}
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("[\\[{]").matcher(s);
		try {
			return m.find() ? JsonParser.parseString(s.substring(m.start())) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A plain image for a name: one solid ellipse in a colour made from the name (PNG keeps a clear background). */
	private byte[] placeholder(String name) {
		return placeholders.computeIfAbsent(name, n -> {
			boolean png = n.toLowerCase().endsWith(".png");
			BufferedImage img = new BufferedImage(240, 240, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			if (!png) {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, 240, 240);
			}
			g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
			g.fillOval(20, 20, 200, 200);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, png ? "png" : "jpg", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}
}
