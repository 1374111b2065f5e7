/* Stand-in for the 7725 SDK server's game part (see P7725Server): the server and the role a player
 * enters (setServer, setRole: code 1, or -1 when a value is missing), and the customer-service page with its JS close
 * button and picture upload; the signed entry to it (deposit_head) is the shop's (P7725Billing). */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class P7725Game {
	static void register(P7725Server server) {
		server.on("setServer", p -> enter(p, "server", p.get("serverid")));
		server.on("setRole", p -> enter(p, "role", empty(p.get("roleid")) || empty(p.get("rolename")) ? null
				: p.get("roleid") + " " + p.get("rolename")));
		server.on("customer", p -> "<html><body><h1>Customer service</h1><p>Game " + p.get("game")
				+ (p.containsKey("role") ? ", player " + p.get("uid") + " (" + p.get("username") + "), role " + p.get("role")
						+ " on server " + p.get("servername") : "")
				+ "</p><form method=\"post\"><input type=\"file\" name=\"picture\"><textarea name=\"question\"></textarea>"
				+ "<input type=\"submit\"></form><button onclick=\"android.closeButton()\">Close</button></body></html>");
	}

	private static String enter(Map<String, String> p, String what, String value) throws JSONException {
		if (empty(p.get("username")) || empty(value)) {
			return new JSONObject().put("code", -1).put("message", "username and " + what + " are required.").toString();
		}
		return new JSONObject().put("code", 1).put("message", p.get("username") + " entered " + what + " " + value).toString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
