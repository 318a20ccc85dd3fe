package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltero.entity.ResponseMessage;
import com.veltero.utils.JsonOperate;

/**
 * Stands in for the app's server (every *.example host: /User/..., /business/..., /BusinessBack/...,
 * /GetBusinessGroupInfo, the Alipay notify URL and the UpYun picture store), which can't be had here:
 * a small HTTP server on a loopback port over an in-memory {@link Store} seeded from stubs/seed.json.
 * All app calls are GET with the parameters in the query; replies are UTF-8 JSON built from the app's
 * own entity classes through JsonOperate, so the names are the ones the app reads.
 */
public class Backend {

	/** 一个接口：读请求，给出要回的对象（实体、Map、String 或 Raw） */
	interface Api {
		Object answer(Req r) throws Exception;
	}

	/** 原样返回的字节（图片等） */
	static class Raw {
		final int code;
		final String type;
		final byte[] bytes;

		Raw(int code, String type, byte[] bytes) {
			this.code = code;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static Backend running;

	private final HttpServer server;
	private final Map<String, Api> routes = new HashMap<>();
	private final String url;
	final Store store;

	Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		store = new Store(url);
		new AccountApi(store).routes(this);
		new NearbyApi(store).routes(this);
		new VenueApi(store).routes(this);
		new GroupApi(store).routes(this);
		new CardApi(store).routes(this);
		on("/upload", r -> r.store.upload(r.param("name"), r.body));
		on("/files/", r -> r.store.file(r.path.substring("/files/".length())));
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(job -> {
			Thread t = new Thread(job, "backend");
			t.setDaemon(true);
			return t;
		}));
		// 调度线程继承守护属性：测试结束时不拖住 JVM
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The running backend (started once per JVM class loader, on a free loopback port); sets server.url. */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.out.println("[backend] serving at " + running.url);
		}
		System.setProperty("server.url", running.url);
		return running;
	}

	/** Runs the backend until killed: args[0] = port (0 or none = a free one). */
	public static void main(String[] args) throws Exception {
		Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.setProperty("server.url", b.url);
		System.out.println("[backend] serving at " + b.url);
		Thread.currentThread().join();
	}

	/** Base URL, e.g. http://127.0.0.1:40123 */
	public String getUrl() {
		return url;
	}

	public Store getStore() {
		return store;
	}

	/** Puts the seed data back (drops every change made since). */
	public void reset() {
		synchronized (store) {
			store.load();
		}
	}

	void on(String path, Api api) {
		routes.put(path, api);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Api api = routes.get(path.startsWith("/files/") ? "/files/" : path);
		Object answer;
		try {
			if (api == null) {
				answer = new Raw(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] body = read(ex.getRequestBody());
				String query = ex.getRequestURI().getRawQuery();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					// 表单提交（POST）的参数与查询参数一样读
					query = (query == null ? "" : query + "&") + new String(body, StandardCharsets.UTF_8);
				}
				Req r = new Req(store, path, query, body);
				synchronized (store) {
					answer = api.answer(r);
				}
			}
		} catch (Exception e) {
			System.out.println("[backend] " + path + ": " + e);
			answer = fail("参数错误");
		}
		Raw raw = answer instanceof Raw ? (Raw) answer
				: answer instanceof String ? new Raw(200, "text/plain;charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8))
				: new Raw(200, "application/json;charset=UTF-8", JsonOperate.toJSon(answer).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.code, raw.bytes.length == 0 ? -1 : raw.bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(raw.bytes);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** 一个请求：路径、查询参数（可带空的首参数 ?&a=b）、请求体 */
	static class Req {
		final Store store;
		final String path;
		final byte[] body;
		private final Map<String, String> params = new HashMap<>();

		Req(Store store, String path, String query, byte[] body) {
			this.store = store;
			this.path = path;
			this.body = body;
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.isEmpty()) {
						continue;
					}
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq);
					String v = eq < 0 ? "" : pair.substring(eq + 1);
					params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
				}
			}
		}

		boolean has(String k) {
			return params.containsKey(k);
		}

		String param(String k) {
			return params.get(k);
		}

		/** 整数参数，缺少或为空时取 def */
		int num(String k, int def) {
			String v = params.get(k);
			return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
		}

		/** 小数参数，缺少时为 NaN */
		double real(String k) {
			String v = params.get(k);
			return v == null || v.trim().isEmpty() ? Double.NaN : Double.parseDouble(v.trim());
		}
	}

	static <T extends ResponseMessage> T ack(T a, int status, String message) {
		a.setStatus(status);
		a.setMessage(message);
		return a;
	}

	static ResponseMessage ok(String message) {
		return ack(new ResponseMessage(), 1, message);
	}

	static ResponseMessage fail(String message) {
		return ack(new ResponseMessage(), 0, message);
	}

	/** 登录失效：uid 或签名不对 */
	static ResponseMessage expired() {
		return ack(new ResponseMessage(), 2, "登录已失效，请重新登录");
	}

	/** 小写十六进制 MD5（UTF-8） */
	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 两点间球面距离（米） */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** 第 pageNo 页（从0起），每页 itemNum 条 */
	static <T> List<T> page(List<T> all, int pageNo, int itemNum) {
		int from = Math.max(pageNo, 0) * Math.max(itemNum, 0);
		return from >= all.size() || itemNum <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + itemNum)));
	}

	/** 请求的那一页（itemNum 缺省为给的数），空页为 null：客户端只在列表非空时翻页 */
	static <T> List<T> pageOrNull(List<T> all, Req r, int itemNum) {
		List<T> page = page(all, r.num("pageNo", 0), r.num("itemNum", itemNum));
		return page.isEmpty() ? null : page;
	}
}
