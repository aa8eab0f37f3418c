/*
 * Stand-in for the app's backend server: a small working HTTP server on this machine's loopback
 * (JDK's com.sun.net.httpserver). It serves /api/<endpoint name>, reading the "data" form field
 * that HttpUtils/StringRequestParam send (the Encrypt encoding: Base64 of the JSON text), and
 * answers {"status":1,"data":...} or an error status, computed from the request and the Store.
 * It also takes picture uploads (/upload, the QiniuUtil client) and serves them back (/files/).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CircleServer {

	/** One endpoint: the decoded request parameters in, the whole answer out. */
	public interface Endpoint {
		Object answer(JSONObject params) throws Exception;
	}

	public final Store store;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	public CircleServer(Store store) {
		this.store = store;
		new AccountApi(this, store);
		new AppApi(this, store);
		new AskApi(this, store);
		new PostApi(this, store);
		new GroupApi(this, store);
		new MessageApi(this, store);
		new MineApi(this, store);
		new FeedApi(this, store);
	}

	public void route(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** Starts on the loopback address and port of the "circle.host" setting. */
	public static CircleServer start() throws IOException {
		CircleServer server = new CircleServer(Store.seeded());
		String host = System.getProperty("circle.host", "127.0.0.1:8089");
		int colon = host.lastIndexOf(':');
		server.http = HttpServer.create(new InetSocketAddress(host.substring(0, colon),
				Integer.parseInt(host.substring(colon + 1))), 0);
		server.http.createContext("/", server::handle);
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public String fileUrl(String key) {
		return filesBase() + key;
	}

	static String filesBase() {
		return "http://" + System.getProperty("circle.host", "127.0.0.1:8089") + "/files/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/files/")) {
				String key = path.substring("/files/".length());
				out = store.files.containsKey(key) ? store.files.get(key) : Pictures.seedPicture(key);
				type = "image/jpeg";
			} else if (path.equals("/upload")) {
				out = Upload.receive(this, exchange.getRequestHeaders().getFirst("Content-Type"), body)
						.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Endpoint endpoint = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
				Object answer = endpoint == null ? null : endpoint.answer(params(body));
				if (answer instanceof byte[]) {
					out = (byte[]) answer;
					type = "image/png";
				} else {
					out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		if (out == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The form's "data" field, decoded back to the JSON object the app built. */
	static JSONObject params(byte[] body) throws Exception {
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("data")) {
				String data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				return new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
			}
		}
		return new JSONObject();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("status", 1).put("data", data);
	}

	public static JSONObject fail(int status, Object data) throws Exception {
		return new JSONObject().put("status", status).put("data", data);
	}
}
