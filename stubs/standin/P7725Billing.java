/* Stand-in for the 7725 SDK server's purchase part (see P7725Server), as the SDK's shop (DepositsActivity)
 * calls it:
 * - deposit_head: the signed entry page. It checks the player's token and sends the page on to its
 *   redirect_url (adding the player's name, where the real server keeps a session).
 * - deposit, deposit_item, deposit_payment: the gold, item and payment shops, as plain HTML for the role
 *   and server in the request. Each item's button calls the page's JavaScript bridge
 *   android.deposit(orderInfo) with an order made for that page: comma-separated "key:value" items, the
 *   first nine oid, creatTime, userName, role, game, server, currency, amount, gold and the 18th the SKU,
 *   where the SDK reads them. The price is the SKU's number, as Google Play's stand-in prices it.
 * - billing: delivers a paid order once (code 4). An order not issued or cancelled (-2), one whose Google
 *   purchase is for another SKU (-5), or one already delivered (-6, the server error a test gets by paying
 *   the same page's order twice) gets that code and a message.
 * - billingCancelOrder: cancels an unpaid order (code 1).
 * - binding_account: gives the quick or Facebook account oldusername a name, password and email
 *   (code 13, with the account as a login answers it).
 * The one test hook: setBillingDown(true) makes billing give no answer (HTTP 500, as a server that is
 * down) until setBillingDown(false); the requests are still recorded. */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class P7725Billing {
	private static final String[][] ITEMS = {
			{"deposit", "gold_150", "gold_300"}, {"deposit_item", "card_90", "card_270"}, {"deposit_payment", "pack_60"}};
	private static volatile boolean down;

	/** oid -> the SKU of the issued order; "delivered" or "cancelled" once closed. */
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger();

	public static void setBillingDown(boolean isDown) {
		down = isDown;
	}

	static void register(P7725Server server) {
		final P7725Billing b = new P7725Billing();
		server.on("deposit_head", p -> head(p));
		for (String[] shop : ITEMS) {
			server.on(shop[0], p -> b.shop(shop, p));
		}
		server.on("billing", p -> b.billing(p));
		server.on("billingCancelOrder", p -> b.cancel(p));
		server.on("binding_account", p -> bind(p));
	}

	private static String head(Map<String, String> p) throws IOException {
		P7725Accounts.Account a = P7725Accounts.accounts.get(String.valueOf(p.get("username")));
		if (a == null || !a.token.equals(p.get("accesstoken"))) {
			return "<html><body><p>Please log in again.</p></body></html>";
		}
		// the shop's address with its values encoded (the SDK joins them raw, e.g. extra's JSON)
		String[] url = String.valueOf(p.get("redirect_url")).split("\\?", 2);
		String to = url[0] + "?username=" + URLEncoder.encode(a.username, "UTF-8");
		for (String pair : url.length > 1 ? url[1].split("&") : new String[0]) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				to += "&" + pair.substring(0, eq) + "=" + URLEncoder.encode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + to + "\"></head><body><p>" + a.username
				+ "</p><a href=\"" + to + "\">Store</a></body></html>";
	}

	private String shop(String[] shop, Map<String, String> p) {
		StringBuilder page = new StringBuilder("<html><body><h1>" + shop[0] + "</h1><p>Role " + p.get("role") + " ("
				+ p.get("roleid") + ") on server " + p.get("server") + "</p>");
		for (int i = 1; i < shop.length; i++) {
			String oid = "D" + ids.incrementAndGet(), sku = shop[i];
			int amount = Integer.parseInt(sku.replaceAll("\\D", ""));
			orders.put(oid, sku);
			String order = "oid:" + oid + ",creatTime:" + System.currentTimeMillis() / 1000 + ",userName:" + p.get("username")
					+ ",role:" + p.get("role") + ",game:" + p.get("game") + ",server:" + p.get("server") + ",currency:TWD,amount:"
					+ amount + ",gold:" + amount * 10 + ",roleid:" + p.get("roleid") + ",info:" + p.get("info") + ",shop:"
					+ shop[0] + ",item:" + sku + ",price:NT$" + amount + ",package_name:" + p.get("package_name")
					+ ",paytype:googleplay,remark:" + p.getOrDefault("remark", "") + ",sku:" + sku;
			page.append("<button onclick=\"android.deposit('").append(order).append("')\">").append(amount * 10)
					.append(" gold NT$").append(amount).append("</button>");
		}
		return page.append("</body></html>").toString();
	}

	private synchronized String billing(Map<String, String> p) throws Exception {
		if (down) {
			throw new IOException("billing is down");
		}
		JSONObject order = new JSONObject(p.get("order_data"));
		String oid = order.getString("oid"), sku = orders.get(oid);
		if (sku == null || sku.equals("cancelled")) {
			return result(-2, "No open order " + oid + ".");
		}
		if (sku.equals("delivered")) {
			return result(-6, "Order " + oid + " was already delivered.");
		}
		if (!sku.equals(new JSONObject(p.get("signtrue_data")).optString("productId"))) {
			return result(-5, "The Google Play purchase is not for order " + oid + ".");
		}
		orders.put(oid, "delivered");
		return result(4, order.getString("gold") + " gold delivered to " + order.getString("role") + ".");
	}

	private synchronized String cancel(Map<String, String> p) throws JSONException {
		String oid = String.valueOf(p.get("oid")), sku = orders.get(oid);
		if (sku == null || sku.equals("cancelled") || sku.equals("delivered")) {
			return result(-2, "No open order " + oid + ".");
		}
		orders.put(oid, "cancelled");
		return result(1, "Order " + oid + " cancelled, nothing was charged.");
	}

	private static String bind(Map<String, String> p) throws JSONException {
		String name = p.get("username"), old = String.valueOf(p.get("oldusername"));
		synchronized (P7725Accounts.accounts) {
			P7725Accounts.Account a = P7725Accounts.accounts.get(old);
			if (a == null || "1".equals(a.isBind)) {
				return result(-8, "No unbound account " + old + ".");
			}
			if (name == null || name.isEmpty() || P7725Accounts.accounts.containsKey(name)) {
				return result(-1, "The account name " + name + " is taken.");
			}
			P7725Accounts.accounts.remove(old);
			a.username = name;
			a.password = p.get("password");
			a.email = p.get("email");
			a.isBind = "1";
			P7725Accounts.accounts.put(name, a);
			return P7725Accounts.answer(13, "Account " + old + " is now bound to " + name + ".", a, p, false);
		}
	}

	private static String result(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message).toString();
	}
}
