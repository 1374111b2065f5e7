/* Stand-in for the channel SDK's server (com.solvimex.sdkkit's HttpChannel; the channel's server can't be
 * had here): HTTP on 127.0.0.1:18726, where channelServer in assets/sdkParams.properties points. Each path
 * HttpChannel posts to gets the {info:{result,errorinfo},data} reply the SDK reads, computed from the
 * request: it issues users and orders and keeps them. Every request is printed. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChannelServer {
	public static final int PORT = 18726;

	/** The SDK version the server offers (the SDK goes on only with its own, 2.0.3), and the game's version
	 * code it offers as an update (0: none). */
	private static volatile String sdkVersion = "2.0.3";
	private static volatile int gameVersion;
	/** The game config's log settings: logLevel (0: no catching) and uploadLog (0: upload what is caught). */
	private static volatile int logLevel, uploadLog = 1;
	/** A field the replies leave out, in info or data (null: none). */
	private static volatile String leftOut;

	private static ChannelServer instance;
	/** Issued users: uid to token. */
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	/** Submitted orders by order number: the order's fields and its status ("0" unpaid, "1" paid). */
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();

	public static synchronized ChannelServer start() throws IOException {
		if (instance == null) {
			ChannelServer server = new ChannelServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", server::handle);
			http.start();
			instance = server;
		}
		return instance;
	}

	/** What the server offers from now on; a test sets it, and sets back ("2.0.3", 0) when done. */
	public static void offer(String sdk, int game) {
		sdkVersion = sdk;
		gameVersion = game;
	}

	/** The game config's log settings from now on; a run or a test sets them, and sets back (0, 1), logging off, when done. */
	public static void logConfig(int level, int upload) {
		logLevel = level;
		uploadLog = upload;
	}

	/** A field the replies leave out from now on; a test sets it, and sets back null when done. */
	public static void leaveOut(String field) {
		leftOut = field;
	}

	/** The reply: JSON, or the bytes of an update APK (a zip holding its version code). */
	private synchronized Object answer(String path, Map<String, String> p) throws Exception {
		if (path.equals("apk/demon3-" + gameVersion + ".apk")) {
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(apk);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(String.valueOf(gameVersion).getBytes(StandardCharsets.UTF_8));
			zip.close();
			return apk.toByteArray();
		}
		JSONObject data = new JSONObject();
		if (p.get("appId") == null || p.get("appId").isEmpty()) {
			return reply(1, "appId is missing", data);
		}
		switch (path) {
		case "version":
			return reply(0, "", data.put("latest_version", sdkVersion).put("version_control", gameVersion > 0 ? 1 : 0)
					.put("version", gameVersion).put("release_note", "demon3 " + gameVersion + "\\nupdate to it")
					.put("download_url", "http://127.0.0.1:" + PORT + "/apk/demon3-" + gameVersion + ".apk"));
		case "init":
			return reply(0, "", data.put("appId", p.get("appId")));
		case "game_config":
			return reply(0, "", data.put("logLevel", logLevel).put("uploadLog", uploadLog));
		case "simulate_user": {
			String uid = String.valueOf(10000 + users.size() + 1);
			String token = UUID.randomUUID().toString();
			users.put(uid, token);
			String nickname = "player" + users.size();
			return reply(0, "", data.put("uid", uid).put("token", token)
					.put("openid", UUID.nameUUIDFromBytes((p.get("appId") + "/" + uid).getBytes(StandardCharsets.UTF_8)).toString())
					.put("nickname", Base64.getEncoder().encodeToString(nickname.getBytes(StandardCharsets.UTF_8))));
		}
		case "order_submit": {
			if (parseInt(p.get("amount")) <= 0) {
				return reply(1, "amount must be above 0", data);
			}
			Map<String, String> order = new LinkedHashMap<String, String>(p);
			order.put("appOrderId", new String(Base64.getMimeDecoder().decode(p.get("order_no")), StandardCharsets.UTF_8));
			order.put("status", "0");
			String number = "KF" + (100000 + orders.size() + 1);
			orders.put(number, order);
			return reply(0, "", data.put("order_number", number));
		}
		case "simulate_order": {
			Map<String, String> order = orders.get(p.get("orderid"));
			if (order == null) {
				return reply(1, "no order " + p.get("orderid"), data);
			}
			order.put("status", "1");
			return reply(0, "", data.put("order_number", p.get("orderid")).put("status", "1"));
		}
		case "order_result":
			for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
				if (entry.getValue().get("appOrderId").equals(p.get("orderid"))) {
					String status = entry.getValue().get("status");
					return reply(0, "", data.put("order_number", entry.getKey()).put("status", status)
							.put("desc", "1".equals(status) ? "paid" : "unpaid"));
				}
			}
			return reply(1, "no order " + p.get("orderid"), data);
		case "log_upload":
			return reply(0, "", data.put("name", p.get("name")));
		default:
			return null;
		}
	}

	private static JSONObject reply(int result, String errorinfo, JSONObject data) throws Exception {
		JSONObject info = new JSONObject().put("result", result).put("errorinfo", errorinfo);
		JSONObject reply = new JSONObject().put("info", info).put("data", data);
		if (leftOut != null) {
			reply.remove(leftOut);
			info.remove(leftOut);
			data.remove(leftOut);
		}
		return reply;
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = new LinkedHashMap<String, String>();
		P7725Server.parse(exchange.getRequestURI().getRawQuery(), params);
		P7725Server.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		Object answer;
		int status = 200;
		try {
			answer = answer(path, params);
			status = answer == null ? 404 : 200;
		} catch (Exception e) {
			answer = e.toString();
			status = 500;
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		System.out.println("[channel server] " + path + " " + params + " -> " + status + " "
				+ (answer instanceof byte[] ? body.length + " bytes" : answer));
		P7725Server.send(exchange, status, answer instanceof byte[] ? "application/vnd.android.package-archive"
				: "application/json; charset=utf-8", body);
	}

}
