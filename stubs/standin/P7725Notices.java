/* Stand-in for the 7725 SDK server's notice and ad-tracking part (see P7725Server): the daily notice's
 * clock time in the runtime conf, the notice clock_url answers for the game, and adTracking (ads_url),
 * which takes an install's referrer. The notice is the one a run or a test gives it (setNotice); by
 * default its time is the server's time of day now, so it is due at once, and its title and content
 * name the game. */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class P7725Notices {
	private static volatile String time, title, content;

	static void register(P7725Server server) {
		server.on("clock", p -> new JSONObject().put("title", title != null ? title : "Daily notice of " + p.get("game"))
				.put("content", content != null ? content : "Today's reward of " + p.get("game") + " is waiting.")
				.put("image", "http://127.0.0.1:" + P7725Server.PORT + "/image").toString());
		server.on("ads", p -> new JSONObject().put("code", 1).put("message", "referrer " + p.get("proof") + " recorded").toString());
	}

	/** The daily notice from now on: its clock time ("HH:mm"), title and content; null keeps the default. */
	public static void setNotice(String clockTime, String noticeTitle, String noticeContent) {
		time = clockTime;
		title = noticeTitle;
		content = noticeContent;
	}

	/** The runtime conf's clockData: {"time":"HH:mm"}. */
	static JSONObject clockData() throws JSONException {
		return new JSONObject().put("time", time != null ? time : new SimpleDateFormat("HH:mm").format(new Date()));
	}
}
