/* Stand-in for the 7725 SDK server's sign-in part (see P7725Server): accounts kept in memory, with
 * register, quick register, password login (the password arrives as its md5 hex), token login with the
 * token issued at the account's creation, Facebook (openid) login, change and find password; the runtime
 * conf; the heartbeat and network-error reports; and the pages and the image the conf and the login
 * screens point at. Success codes are the ones the SDK checks (1 login, 2 register, 5 token login,
 * 6 openid, 7 change password, 11 find password; 13 binding is P7725Billing's); a refusal
 * answers a negative code and a message. */
package standin;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the sign-in part of P7725Server: register hands each path to the server's on(), and each
 * handler turns the request's parameter map into a reply, a JSON string, an HTML page or PNG
 * bytes. All handlers share the static accounts map, which is keyed by account name. create issues
 * ids from the instance's counter. Replies with an account go through answer, and bare
 * code-and-message replies go through result.
 */
class P7725Accounts {
	/** Seconds between "alive" heartbeats, as the conf tells the SDK. */
	static final String HEARTBEAT_FREQUENCY = "5";
	/**
	 * The root of this same server, so the image and page links that the conf hands out are
	 * fetched from here.
	 */
	private static final String BASE = "http://127.0.0.1:" + P7725Server.PORT + "/";

	/**
	 * Fields are kept as strings, as answer writes them. openuid stays "" until a Facebook login,
	 * and isBind is "1" for registered accounts and "2" for quick and openid ones.
	 */
	static class Account {
		String userid, username, password, email, token, channel, openuid = "", nickname, isBind;
	}

	static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/**
	 * incrementAndGet makes the first account 10001.
	 */
	private final AtomicInteger ids = new AtomicInteger(10000);

	static void register(P7725Server server) throws IOException {
		final P7725Accounts a = new P7725Accounts();
		server.on("register", p -> a.register(p));
		// A quick account gets the first 8 characters of a random UUID as its password and is
		// named after its id, e.g. "q10001". Only this reply carries the password, since the
		// player never chose it.
		server.on("register_quick", p -> answer(2, "Quick account created.",
				a.create(null, UUID.randomUUID().toString().substring(0, 8), "", "autoregs", "2"), p, true));
		server.on("login", p -> a.login(p));
		server.on("login_auto", p -> a.loginAuto(p));
		server.on("openid", p -> a.openid(p));
		server.on("change_password", p -> a.changePassword(p));
		server.on("forget_password", p -> a.forgetPassword(p));
		server.on("getSdkRuntimeConf", p -> conf());
		server.on("heartbeatReporting", p -> result(1, "heartbeat " + p.get("status") + " of " + p.get("username")));
		server.on("networkerror", p -> result(1, "network error of " + p.get("action") + " recorded"));
		// The lambda captures each loop's page, so every path answers with its own name in the
		// heading.
		for (String page : new String[] {"clause", "privacy", "fb_site", "android_link"}) {
			server.on(page, p -> "<html><body><h1>" + page + "</h1><p>A page of the 7725 server stand-in.</p></body></html>");
		}
		// The PNG is built once here, and the same bytes are served on every request.
		final byte[] image = png(320, 180, 0xF5A623);
		server.on("image", p -> image);
	}

	private String register(Map<String, String> p) throws JSONException {
		String name = p.get("username"), password = p.get("password"), email = p.get("email");
		// A parameter that is missing or present but empty counts as missing.
		if (empty(name) || empty(password) || empty(email)) {
			return result(-1, "Account name, password and email are required.");
		}
		Account a = create(name, password, email, "7725", "1");
		return a == null ? result(-1, "The account name " + name + " is taken.") : answer(2, "Account " + name + " registered.", a, p, false);
	}

	/** A new account (a quick one, named after its id, when name is null), or null when the name is taken. */
	private synchronized Account create(String name, String password, String email, String channel, String isBind) {
		Account a = new Account();
		// The id is drawn before the name check, so a taken name still uses one up, and the next
		// account then skips that id.
		a.userid = String.valueOf(ids.incrementAndGet());
		name = name == null ? "q" + a.userid : name;
		if (accounts.containsKey(name)) {
			return null;
		}
		a.username = name;
		a.nickname = name;
		a.password = password;
		a.email = email;
		a.channel = channel;
		a.isBind = isBind;
		// A 32-hex-digit token, made once per account. Token login accepts only this value.
		a.token = UUID.randomUUID().toString().replace("-", "");
		accounts.put(name, a);
		return a;
	}

	private String login(Map<String, String> p) throws JSONException {
		// String.valueOf turns a missing username into "null", because ConcurrentHashMap throws on
		// a null key.
		Account a = accounts.get(String.valueOf(p.get("username")));
		if (a == null) {
			return result(-2, "No account " + p.get("username") + ".");
		}
		// The password is stored as sent at registration, and the client sends its md5 hex. For
		// example, a stored "abc" must arrive as 900150983cd24fb0d6963f7d28e17f72. md5Hex gives
		// lower case and equals is case-sensitive, so upper-case hex is refused.
		if (!DigestUtils.md5Hex(a.password).equals(p.get("password"))) {
			return result(-3, "Wrong password.");
		}
		return answer(1, "Logged in.", a, p, false);
	}

	private String loginAuto(Map<String, String> p) throws JSONException {
		Account a = accounts.get(String.valueOf(p.get("username")));
		if (a == null) {
			return result(-2, "No account " + p.get("username") + ".");
		}
		if (!a.token.equals(p.get("accesstoken"))) {
			return result(-4, "The login has expired, please log in with the password.");
		}
		return answer(5, "Logged in.", a, p, false);
	}

	/**
	 * synchronized makes the search and the create one step, so two first logins with the same
	 * openuid yield one account.
	 */
	private synchronized String openid(Map<String, String> p) throws JSONException {
		String openuid = p.get("openuid");
		if (empty(openuid)) {
			return result(-1, "openuid is required.");
		}
		for (Account a : accounts.values()) {
			if (openuid.equals(a.openuid)) {
				return answer(6, "Logged in.", a, p, false);
			}
		}
		// Named "fb" plus the openuid, with a random password nobody is told, and the channel
		// taken from openidchannel.
		Account a = create("fb" + openuid, UUID.randomUUID().toString(), "", p.get("openidchannel"), "2");
		a.openuid = openuid;
		// The nickname is the "name" field of the openidinfo JSON, falling back to the account
		// name.
		a.nickname = new JSONObject(p.get("openidinfo")).optString("name", a.username);
		return answer(6, "Logged in.", a, p, false);
	}

	private String changePassword(Map<String, String> p) throws JSONException {
		Account a = accounts.get(String.valueOf(p.get("username")));
		if (a == null) {
			return result(-2, "No account " + p.get("username") + ".");
		}
		// Unlike login, this compares the password in plain text, not as md5.
		if (!a.password.equals(p.get("password"))) {
			return result(-3, "Wrong password.");
		}
		if (empty(p.get("newpassword"))) {
			return result(-1, "The new password is required.");
		}
		a.password = p.get("newpassword");
		return answer(7, "Password changed.", a, p, false);
	}

	private String forgetPassword(Map<String, String> p) throws JSONException {
		Account a = accounts.get(String.valueOf(p.get("username")));
		if (a == null) {
			return result(-2, "No account " + p.get("username") + ".");
		}
		// The email match ignores case. A missing email becomes "null" and so fails unless the
		// stored email is that word.
		if (!a.email.equalsIgnoreCase(String.valueOf(p.get("email")))) {
			return result(-5, "The email is not the account's email.");
		}
		// Nothing is sent; only the reply reports it.
		return result(11, "The password has been sent to " + a.email + ".");
	}

	private static String conf() throws JSONException {
		JSONObject adv = new JSONObject().put("image", BASE + "image").put("android_link", BASE + "android_link");
		// Each call gives a new session_id and the current time in seconds. The float visibility
		// and clock data come from P7725Floats and P7725Notices.
		JSONObject data = new JSONObject().put("session_id", UUID.randomUUID().toString())
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("fb_site", BASE + "fb_site")
				.put("visible_float", P7725Floats.visibleFloat).put("heartbeat_frequency", HEARTBEAT_FREQUENCY)
				.put("push_adv", new JSONArray().put(adv)).put("clockData", P7725Notices.clockData());
		return new JSONObject().put("code", 1).put("message", "ok").put("data", data).toString();
	}

	/** The account as the SDK's parseUser reads it, under "data"; a new login time each answer. */
	static String answer(int code, String message, Account a, Map<String, String> p, boolean withPassword)
			throws JSONException {
		// The sign is the md5 hex of userid, logintime and token joined with no separator, e.g.
		// "10001" followed by the seconds and the token, so it changes with every answer.
		String logintime = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = new JSONObject().put("userid", a.userid).put("username", a.username)
				.put("nickname", a.nickname).put("accesstoken", a.token).put("logintime", logintime)
				.put("account_status", 1).put("channel", a.channel).put("openuid", a.openuid).put("sex", "0")
				.put("sign", DigestUtils.md5Hex(a.userid + logintime + a.token)).put("bind_username", "")
				.put("game", p.get("game")).put("is_bind", a.isBind).put("serverid", "").put("roleid", "").put("rolename", "");
		// Only the quick-register reply passes true.
		if (withPassword) {
			data.put("password", a.password);
		}
		return new JSONObject().put("code", code).put("message", message).put("data", data).toString();
	}

	private static String result(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message).toString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** A solid-colour RGB PNG, built here as the placeholder image. */
	private static byte[] png(int width, int height, int rgb) throws IOException {
		// PNG pixel data: each row is a filter byte 0 (none) and then one RGB triple per pixel,
		// all deflated together. For 320×180 that is 180 rows of 961 bytes, 172980 bytes before
		// compression.
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) {
			deflate.write(0);
			for (int x = 0; x < width; x++) {
				// The shifts and byte casts keep the low 8 bits of each channel, red first.
				deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		deflate.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The fixed 8-byte PNG signature comes before any chunk.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		// Bit depth 8, colour type 2 (RGB), then compression, filter and interlace all 0, which
		// makes a 13-byte IHDR with the two ints.
		h.write(new byte[] {8, 2, 0, 0, 0});
		// PNG requires IHDR first and IEND last.
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		// The CRC covers the type and the data but not the length. The int cast keeps all 32 bits
		// of the unsigned value.
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
