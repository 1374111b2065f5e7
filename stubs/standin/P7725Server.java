/* Stand-in for the 7725 SDK's game server (a game's server is not rebuilt here): a small HTTP server on
 * 127.0.0.1:18725, where assets/p7725sdk_conf.properties points the SDK. Each path is a conf key
 * without "_url"; each part of the SDK registers the endpoints it calls, and they answer with the JSON
 * the SDK's code reads, computed from the request. Every request is recorded and printed, so a run or a
 * test can read back what arrived. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class P7725Server {
	public static final int PORT = 18725;

	/** Answers one request: a String (JSON, or HTML when it starts with '<') or byte[] (a PNG image). */
	public interface Endpoint {
		Object answer(Map<String, String> params) throws Exception;
	}

	/** One request as it arrived: its path and its query and form parameters. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	private static P7725Server instance;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

	/** Starts the server once per process and returns it. */
	public static synchronized P7725Server start() throws IOException {
		if (instance == null) {
			P7725Server server = new P7725Server();
			P7725Game.register(server);
			P7725Notices.register(server);
			P7725Billing.register(server);
			P7725Floats.register(server);
			P7725Accounts.register(server);
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", server::handle);
			http.start();
			instance = server;
		}
		return instance;
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Registers the endpoint unless the path has one already. */
	/** The parameters of every request to the path so far, oldest first. */
	public List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (received) {
			for (Request request : received) {
				if (request.path.equals(path)) {
					list.add(request.params);
				}
			}
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), params);
		received.add(new Request(path, params));
		Endpoint endpoint = endpoints.get(path);
		Object answer;
		int status = 200;
		try {
			answer = endpoint == null ? null : endpoint.answer(params);
		} catch (Exception e) {
			answer = e.toString();
			status = 500;
		}
		if (answer == null) {
			answer = "not found";
			status = 404;
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes("UTF-8");
		String type = answer instanceof byte[] ? "image/png"
				: String.valueOf(answer).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		System.out.println("[7725 server] " + path + " " + params + " -> " + status + " "
				+ (answer instanceof byte[] ? body.length + " bytes" : answer));
		send(exchange, status, type, body);
	}

	/** Answers a request of any of the stand-in servers. */
	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Adds the parameters of a query or form body to the map. */
	static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

}
