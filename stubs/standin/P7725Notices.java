/* Stand-in for the 7725 SDK server's notice and ad-tracking part (see P7725Server): the daily notice's
 * clock time in the runtime conf (the server's time of day now, so the notice is due at once), the
 * notice clock_url answers for the game, and adTracking (ads_url), which takes an install's referrer. */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class P7725Notices {
	static void register(P7725Server server) {
		server.on("clock", p -> new JSONObject().put("title", "Daily notice of " + p.get("game"))
				.put("content", "Today's reward of " + p.get("game") + " is waiting.")
				.put("image", "http://127.0.0.1:" + P7725Server.PORT + "/image").toString());
		server.on("ads", p -> new JSONObject().put("code", 1).put("message", "referrer " + p.get("proof") + " recorded").toString());
	}

	/** The runtime conf's clockData: {"time":"HH:mm"}. */
	static JSONObject clockData() throws JSONException {
		return new JSONObject().put("time", new SimpleDateFormat("HH:mm").format(new Date()));
	}
}
