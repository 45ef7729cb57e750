// Stand-in for the app's backend: a small HTTP server answering the app's API from in-memory state (seed: stubs/server/seed.json).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Routes every API call by the last two path segments ("user/login"), answers
 * {"status":1,"msg":"","data":...} or {"status":0,"msg":"...","data":null}, and serves the files whose URLs it hands out:
 * /img/NAME.png (generated), /upload/NAME (uploaded), /files/NAME (update and app files), *.html (simple pages).
 */
public class ApiServer {
	/** An API handler: returns the payload (object, list, map or string) or throws {@link Refusal}. */
	interface Handler { Object handle(Req q); }

	/** A refusal: answered as status 0 with this message. */
	static class Refusal extends RuntimeException {
		Refusal(String msg) { super(msg); }
	}

	/** One API request: its parameters, its agent (when a session is live), and what to add to the answer. */
	static class Req {
		final Map<String, String> params;
		final String base;
		final State state;
		State.Agent agent;
		String setCookie;
		final Map<String, Object> top = new LinkedHashMap<>();

		Req(Map<String, String> params, String base, State state) {
			this.params = params;
			this.base = base;
			this.state = state;
		}
		String p(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
		int i(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
		/** Absolute URL of a generated image; "" for no image. */
		String img(String name) { return name == null || name.isEmpty() ? "" : base + "/img/" + name + ".png"; }
		/** The page of a list asked for with pageindex (1-based) and pagesize. */
		<T> List<T> page(List<T> list, int defSize) {
			int index = Math.max(1, i("pageindex", 1)), size = i("pagesize", defSize);
			if (size <= 0) size = defSize;
			int from = Math.min(list.size(), (index - 1) * size), to = Math.min(list.size(), from + size);
			return list.subList(from, to);
		}
	}

	static final Set<String> FREE = new HashSet<>(List.of("user/login", "user/register", "identify/getvericode",
			"identify/checkvericode", "user/getaccountinfo", "user/resetpassword", "common/updateapp", "home/citylist"));
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final State state;
	final Map<String, Handler> routes = new HashMap<>();
	final Map<String, byte[]> images = new ConcurrentHashMap<>();
	HttpServer server;
	ExecutorService pool;

	ApiServer(State state) {
		this.state = state;
		UserApi.register(routes);
		HomeApi.register(routes);
		CustomerApi.register(routes);
		WealthApi.register(routes);
	}

	public static ApiServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ApiServer s = new ApiServer(State.load());
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::serve);
		s.pool = Executors.newFixedThreadPool(4);
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public int port() { return server.getAddress().getPort(); }
	public String baseUrl() { return "http://127.0.0.1:" + port(); }
	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The code last sent by "SMS" to this phone, or null. */
	public String lastCode(String phone) {
		synchronized (state) {
			return state.lastCodes.get(phone);
		}
	}

	/** What the app sent with common/uploadsysinfo for this agent, or null. */
	public Map<String, String> sysinfo(String phone) {
		synchronized (state) {
			return state.agent(phone).sysinfo;
		}
	}

	/** The buildings (sid) this agent collected into the shop. */
	public List<String> collected(String phone) {
		synchronized (state) {
			return new java.util.ArrayList<>(state.agent(phone).collected);
		}
	}

	/** Changes the version common/updateapp announces (its file keeps the seed's size). */
	public void setLatestVersion(String version, String text, boolean forced) {
		synchronized (state) {
			state.version.version = version;
			state.version.content = text;
			state.version.constraint = forced;
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ApiServer listening on " + s.baseUrl());
	}

	// ---- HTTP ----
	void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
			if (path.startsWith("/img/")) {
				reply(ex, 200, "image/png", image(stripSize(path.substring(5))));
			} else if (path.startsWith("/upload/")) {
				byte[] b;
				synchronized (state) {
					b = state.uploads.get(stripSize(path.substring(8)));
				}
				reply(ex, b == null ? 404 : 200, "image/png", b == null ? new byte[0] : b);
			} else if (path.startsWith("/files/")) {
				byte[] b = file(path.substring(7));
				reply(ex, b == null ? 404 : 200, "application/vnd.android.package-archive", b == null ? new byte[0] : b);
			} else if (path.endsWith(".html")) {
				reply(ex, 200, "text/html; charset=utf-8", page(path, ex.getRequestURI().getRawQuery()));
			} else {
				api(ex, path, base);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	void api(HttpExchange ex, String path, String base) throws IOException {
		String[] seg = path.replaceAll("/+$", "").split("/");
		String route = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
		Map<String, String> params = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), params);
		try (InputStream in = ex.getRequestBody()) {
			form(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
		}
		Handler h = routes.get(route);
		JsonObject answer = new JsonObject();
		Req q = new Req(params, base, state);
		int code = 200;
		synchronized (state) {
			String token = cookie(ex.getRequestHeaders().getFirst("Cookie"));
			String phone = token == null ? null : state.sessions.get(token);
			q.agent = phone == null ? null : state.agent(phone);
			try {
				if (h == null) {
					code = 404;
					throw new Refusal("接口不存在");
				}
				if (q.agent == null && !FREE.contains(route)) throw new Refusal("请先登录");
				Object data = h.handle(q);
				answer.addProperty("status", 1);
				answer.addProperty("msg", "");
				for (Map.Entry<String, Object> e : q.top.entrySet()) answer.add(e.getKey(), GSON.toJsonTree(e.getValue()));
				answer.add("data", GSON.toJsonTree(data));
			} catch (Refusal r) {
				answer = new JsonObject();
				answer.addProperty("status", 0);
				answer.addProperty("msg", r.getMessage());
				answer.add("data", null);
			}
		}
		if (q.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + q.setCookie + "; Path=/");
		reply(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static String cookie(String header) {
		if (header == null) return null;
		for (String part : header.split(";")) {
			String p = part.trim();
			if (p.startsWith("ASP.NET_SessionId=")) return p.substring(18);
		}
		return null;
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- files ----
	/** "b1001_1_medium.png" -> "b1001_1.png": ImageHelper asks for size variants of the same image. */
	static String stripSize(String name) { return name.replaceFirst("_(tiny|small|medium|large)(\\.[^.]*)?$", "$2"); }

	byte[] image(String name) {
		return images.computeIfAbsent(name, n -> {
			try {
				int h = n.replaceFirst("\\.[^.]*$", "").hashCode();
				BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
				g.fillRect(0, 0, 160, 120);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The update file and the recommended apps' files: generated bytes of the announced size. */
	byte[] file(String name) {
		long size = -1;
		synchronized (state) {
			if (name.equals(state.version.file)) size = state.version.size;
			for (State.App a : state.apps) if (name.equals(a.file)) size = a.size * 1024;
		}
		if (size < 0) return null;
		byte[] b = new byte[(int) size];
		for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + name.hashCode());
		return b;
	}

	/** The web pages the screens open (news, house type, shop, share, about...): a plain page naming what was asked. */
	static byte[] page(String path, String query) {
		Map<String, String> q = new LinkedHashMap<>();
		form(query, q);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(path)).append("</title></head><body><h3>").append(esc(path.substring(path.lastIndexOf('/') + 1)))
				.append("</h3><ul>");
		for (Map.Entry<String, String> e : q.entrySet())
			sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		return sb.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
