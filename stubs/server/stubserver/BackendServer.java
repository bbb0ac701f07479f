/*
 * Stand-in for the app's backend, which can't be had here: a small working server on the JDK's
 * com.sun.net.httpserver. Its data is the plain text files beside it; every answer is computed
 * from that data and the request. Start it on its own with
 *   java stubs/server/stubserver/BackendServer.java [port]     (default port 18080)
 * or in-process with BackendServer.shared() / new BackendServer(port).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

	private static final String APP_SECRET = "luting_app_secret";
	private static final int PAGE = 30;
	private static BackendServer shared;

	private final HttpServer server;
	private final String base;
	private final Path data;
	private final List<String[]> catalogs;
	private final List<String[]> albums;
	private final List<String[]> audios;
	private final List<String[]> banners;
	private final String[] version;
	private final Map<String, Integer> playCounts = new HashMap<String, Integer>();
	private final List<Map<String, String>> logins = new ArrayList<Map<String, String>>();
	private volatile boolean down;

	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("backend stand-in on " + s.url());
	}

	/**
	 * One server per class loader on a free port; points the app's system properties
	 * (luting.server, umeng.update.url) at it.
	 */
	public static synchronized BackendServer shared() throws IOException {
		if (shared == null) {
			shared = new BackendServer(0);
			System.setProperty("luting.server", shared.url());
			System.setProperty("umeng.update.url", shared.url() + "api/version");
		}
		return shared;
	}

	public BackendServer(int port) throws IOException {
		data = Paths.get(System.getProperty("stub.data", "stubs/server/stubserver"));
		catalogs = read("catalogs.txt");
		albums = read("albums.txt");
		audios = read("audios.txt");
		banners = read("banners.txt");
		version = read("version.txt").get(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return base;
	}

	/** While down, every request is answered 503, as by a backend out of service. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** 收到的登录请求 */
	public synchronized List<Map<String, String>> logins() {
		return new ArrayList<Map<String, String>>(logins);
	}

	private List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (down) {
				send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/media/audio/")) {
				send(ex, 200, "audio/wav", wav(path.hashCode()));
			} else if (path.startsWith("/media/cover/")) {
				send(ex, 200, "image/png", png(path.hashCode()));
			} else if (path.startsWith("/web/")) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>听说FM</h1><p>" + path
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/version")) {
				sendJson(ex, "{\"versionCode\":" + version[0] + ",\"version\":" + q(version[1])
						+ ",\"updateLog\":" + q(version[2]) + ",\"path\":" + q(base + version[3]) + "}");
			} else if (path.startsWith("/api/")) {
				Map<String, String> form = form(ex);
				if (!key().equals(form.get("key"))) {
					sendJson(ex, "{\"status\":0,\"msg\":\"key error\"}");
				} else {
					sendJson(ex, api(path.substring(5), form));
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized String api(String name, Map<String, String> form) {
		switch (name) {
		case "catalogs": {
			StringBuilder sb = new StringBuilder();
			for (String[] c : catalogs) {
				if (c[1].equals(form.get("parentId"))) {
					sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(q(c[0]))
							.append(",\"name\":").append(q(c[2])).append(",\"orderfor\":").append(q(c[3])).append("}");
				}
			}
			return ok("\"catalogs\":[" + sb + "]");
		}
		case "albums": {
			List<String> list = new ArrayList<String>();
			for (String[] a : albums) {
				if (a[1].equals(form.get("catalogId"))) {
					list.add(album(a));
				}
			}
			return ok("\"albums\":" + page(list, form.get("page")));
		}
		case "audios": {
			List<String> list = new ArrayList<String>();
			for (String[] a : audios) {
				if (a[1].equals(form.get("albumId"))) {
					list.add(audio(a));
				}
			}
			return ok("\"audioAmount\":" + list.size() + ",\"audios\":" + page(list, form.get("page")));
		}
		case "search": {
			List<String> list = new ArrayList<String>();
			String keyword = form.get("name");
			for (String[] a : albums) {
				if (keyword != null && !keyword.isEmpty() && a[2].contains(keyword)) {
					list.add(album(a));
				}
			}
			return ok("\"albums\":[" + String.join(",", list) + "]");
		}
		case "playcount": {
			String id = form.get("id");
			if (findAlbum(id) == null) {
				return "{\"status\":0,\"msg\":\"no album\"}";
			}
			playCounts.merge(id, Integer.parseInt(form.getOrDefault("playCount", "1")), Integer::sum);
			return ok("\"playCount\":" + playCount(findAlbum(id)));
		}
		case "login":
			logins.add(form);
			return ok("\"msg\":" + q(("1".equals(form.get("usertype")) ? "微博" : "QQ") + "登录成功"));
		case "updates": {
			StringBuilder sb = new StringBuilder();
			String date = form.getOrDefault("date", "");
			for (String id : form.getOrDefault("ids", "").split(",")) {
				if (findAlbum(id) == null) {
					continue;
				}
				int count = 0;
				for (String[] a : audios) {
					if (a[1].equals(id) && !date.isEmpty() && audioDate(a).compareTo(date) >= 0) {
						count++;
					}
				}
				sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(q(id))
						.append(",\"updateNewAmount\":").append(count).append("}");
			}
			return ok("\"albums\":[" + sb + "]");
		}
		case "banners": {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for (String[] b : banners) {
				sb.append(sb.length() > 0 ? "," : "").append("{\"pushType\":").append(q(b[0]))
						.append(",\"banner_picurl\":").append(q(base + "media/cover/banner" + (i++) + ".png"));
				if (b[0].equals("1")) {
					sb.append(",\"album\":").append(album(findAlbum(b[1])));
				} else if (b[0].equals("2")) {
					for (String[] a : audios) {
						if (a[0].equals(b[1])) {
							String albumJson = album(findAlbum(a[1]));
							sb.append(",\"audio\":").append(audio(a), 0, audio(a).length() - 1).append(",")
									.append(albumJson.substring(albumJson.indexOf("\"picRUL\"")));
						}
					}
				} else if (b[0].equals("3")) {
					sb.append(",\"keyValue\":").append(q(base + b[1]));
				} else if (b[0].equals("4") && !b[1].equals("-")) {
					sb.append(",\"recommend_update_android\":").append(q(base + b[1]));
				}
				sb.append("}");
			}
			return ok("\"banners\":[" + sb + "]");
		}
		default:
			return "{\"status\":0,\"msg\":\"unknown api\"}";
		}
	}

	private String[] findAlbum(String id) {
		for (String[] a : albums) {
			if (a[0].equals(id)) {
				return a;
			}
		}
		return null;
	}

	private int playCount(String[] a) {
		return Integer.parseInt(a[5]) + playCounts.getOrDefault(a[0], 0);
	}

	private String audioDate(String[] audio) {
		return LocalDate.now().minusDays(Long.parseLong(audio[4])).toString();
	}

	private String album(String[] a) {
		int count = 0;
		String last = "";
		for (String[] audio : audios) {
			if (audio[1].equals(a[0])) {
				count++;
				last = audioDate(audio).compareTo(last) > 0 ? audioDate(audio) : last;
			}
		}
		String pic = base + "media/cover/" + a[0] + ".png";
		return "{\"id\":" + q(a[0]) + ",\"name\":" + q(a[2]) + ",\"author\":" + q(a[3]) + ",\"intro\":"
				+ q(a[4]) + ",\"lastUpdateDate\":" + q(last) + ",\"picRUL\":" + q(pic) + ",\"pic_big_url\":"
				+ q(pic) + ",\"playCount\":" + q(String.valueOf(playCount(a))) + ",\"audioAmount\":"
				+ q(String.valueOf(count)) + ",\"orderfor\":" + q(String.valueOf(albums.indexOf(a) + 1)) + "}";
	}

	private String audio(String[] a) {
		int seconds = Integer.parseInt(a[3]);
		String url = base + "media/audio/" + a[0] + ".mp3";
		return "{\"id\":" + q(a[0]) + ",\"name\":" + q(a[2]) + ",\"audioLocalURL\":" + q(url)
				+ ",\"audioWebURL\":" + q(url) + ",\"duration\":" + q(String.valueOf(seconds))
				+ ",\"durationStr\":" + q(String.format("%02d:%02d", seconds / 60, seconds % 60))
				+ ",\"audioSize\":" + q(String.format("%.2f", wav(0).length / 1048576.0))
				+ ",\"orderfor\":" + q(a[0]) + "}";
	}

	private static String page(List<String> list, String page) {
		int p = Math.max(1, page == null ? 1 : Integer.parseInt(page));
		int from = Math.min(list.size(), (p - 1) * PAGE);
		return "[" + String.join(",", list.subList(from, Math.min(list.size(), from + PAGE))) + "]";
	}

	private static String ok(String body) {
		return "{\"status\":1," + body + "}";
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** 当日的key，与应用的 Constant.jiami() 算法相同 */
	static String key() {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(
					(LocalDate.now().toString() + APP_SECRET).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
			if (!part.isEmpty()) {
				int eq = part.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
				form.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void sendJson(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 一秒的8kHz单声道正弦音，WAV格式 */
	private static byte[] wav(int seed) {
		int rate = 8000, n = rate;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + n * 2);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, 1);
		writeInt(out, rate);
		writeInt(out, rate * 2);
		writeShort(out, 2);
		writeShort(out, 16);
		writeAscii(out, "data");
		writeInt(out, n * 2);
		double freq = 330 + Math.abs(seed % 5) * 55;
		for (int i = 0; i < n; i++) {
			writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
		}
		return out.toByteArray();
	}

	/** 64x64的纯色PNG，颜色由地址决定 */
	private static byte[] png(int seed) {
		int size = 64;
		int rgb = 0x202020 | (seed & 0x5F5F5F);
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int p = y * (size * 3 + 1) + 1 + x * 3;
				raw[p] = (byte) (rgb >> 16);
				raw[p + 1] = (byte) (rgb >> 8);
				raw[p + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		writeAscii(out, "PNG\r\n\032\n");
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeIntBE(ihdr, size);
		writeIntBE(ihdr, size);
		ihdr.write(8);
		ihdr.write(2);
		ihdr.write(0);
		ihdr.write(0);
		ihdr.write(0);
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		writeIntBE(out, body.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, t.length);
		out.write(body, 0, body.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		writeIntBE(out, (int) crc.getValue());
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		out.write(b, 0, b.length);
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		writeShort(out, v);
		writeShort(out, v >> 16);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	private static void writeIntBE(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}
}
