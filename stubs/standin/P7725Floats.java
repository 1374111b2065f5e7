/* Stand-in for the 7725 SDK server's floating user centre and ad part (see P7725Server): the float ads
 * with their show and hide times, the full-screen ads, the ad click log and each account's deposit
 * records. The ads and the records are the data a run
 * or a test gives it (setAds, deposit); setVisibleFloat sets the runtime conf's visible_float (the
 * float button is shown for "1", the default, and not for "0"). */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class P7725Floats {
	/** The runtime conf's visible_float, read by P7725Accounts. */
	static volatile String visibleFloat = "1";
	private static volatile JSONArray ads = new JSONArray();
	private static volatile String maintain = "60", interval = "300";
	private static final Map<String, JSONArray> deposits = new ConcurrentHashMap<String, JSONArray>();

	static void register(P7725Server server) {
		server.on("floatads", p -> ok(new JSONObject().put("ads", ads)
				.put("conf", new JSONObject().put("maintain", maintain).put("interval", interval))));
		server.on("fullscreenads", p -> ok(ads));
		server.on("adclick", p -> new JSONObject().put("code", p.get("id") == null ? -1 : 1)
				.put("message", "click (type " + p.get("type") + ") on ad " + p.get("id")).toString());
		server.on("deposits", p -> ok(deposits.getOrDefault(String.valueOf(p.get("username")), new JSONArray())));
	}

	public static void setVisibleFloat(String value) {
		visibleFloat = value;
	}

	/** The ads both ad endpoints answer, given as id and link pairs (each shows the server's image); the float
	 * ads show each ad for maintain seconds and hide for interval seconds. No pairs: no ads. */
	public static void setAds(int maintainSeconds, int intervalSeconds, String... idsAndLinks) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < idsAndLinks.length; i += 2) {
			list.put(new JSONObject().put("id", idsAndLinks[i]).put("pic", "http://127.0.0.1:" + P7725Server.PORT + "/image")
					.put("link", idsAndLinks[i + 1]));
		}
		maintain = String.valueOf(maintainSeconds);
		interval = String.valueOf(intervalSeconds);
		ads = list;
	}

	/** A deposit the account made now: the game, the payment way, the gold bought and the money paid. */
	public static void deposit(String username, String game, String paycode, String gold, String money) throws JSONException {
		JSONObject record = new JSONObject().put("game", game).put("paycode", paycode).put("gold", gold).put("money", money)
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		deposits.computeIfAbsent(username, u -> new JSONArray()).put(record);
	}

	private static String ok(Object data) throws JSONException {
		return new JSONObject().put("code", 1).put("message", "ok").put("data", data).toString();
	}
}
