/* Stand-in for the game's push server (the pull URL Unity hands to StartPush; the game's server is not
 * rebuilt here): HTTP on 127.0.0.1:18727. A POST with imei=<device id> is answered with the JSON array
 * [{id, title, content, startTime (seconds)}] of the items a run or test gave that device (give), "[]"
 * when none. Every pull is recorded (pulls) and printed. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PullServer {
	public static final int PORT = 18727;
	public static final String URL = "http://127.0.0.1:" + PORT + "/pull";

	private static HttpServer http;
	private static final Map<String, JSONArray> items = new ConcurrentHashMap<String, JSONArray>();
	private static final List<String> pulls = new CopyOnWriteArrayList<String>();

	public static synchronized void start() throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", PullServer::handle);
			http.start();
		}
	}

	/** The hook: an item the device's next pulls get. */
	public static void give(String device, long id, String title, String content, long startTime) throws Exception {
		items.computeIfAbsent(device, d -> new JSONArray()).put(new JSONObject().put("id", id).put("title", title)
				.put("content", content).put("startTime", startTime));
	}

	/** How many pulls the device made. */
	public static int pulls(String device) {
		return Collections.frequency(pulls, device);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String device = "";
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			if (pair.startsWith("imei=")) {
				device = URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		pulls.add(device);
		String answer = items.getOrDefault(device, new JSONArray()).toString();
		System.out.println("[pull server] imei=" + device + " -> " + answer);
		P7725Server.send(exchange, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
	}
}
