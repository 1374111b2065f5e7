/*
 * Exercises the shop that GameSDKManager.pay opens. Each test starts the server and a fresh game,
 * signs in and enters a scene with a unique role before opening DepositsActivity. The page loaded
 * in the shop's WebView is fetched over HTTP, and the android.deposit order strings are extracted
 * from it. Those orders are passed to the page's JavaScript bridge through reflection, with
 * PlayBillingStandIn deciding whether the next purchase is paid. Outcomes are read from toasts,
 * alert dialogs, the requests the server recorded and the pending orders in DBManager3.
 */
package com.velvato.game;

import static com.velvato.game.TestRuns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.facebook.login.LoginManager;
import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.manager.DBManager3;
import com.solvemex.gamesdk.manager.UserManager;
import com.velvato.game.sdks.GameSDKGoogleplayTw;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.DataCollectionServer;
import standin.P7725Billing;
import standin.P7725Server;

/** The shop and its Google Play purchases, as Unity starts them (GameSDKManager) and a player taps through them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Static so it keeps counting across the new instance JUnit makes for each test, keeping role
	 * ids distinct.
	 */
	static int count;
	P7725Server server;
	GameActivity game;
	String role;

	@BeforeClass
	public static void startDataCollection() throws Exception {
		// Started once per class; the payFeedback test reads its TransactionRecord entries.
		DataCollectionServer.start();
	}

	@Before
	public void start() throws Exception {
		server = P7725Server.start();
		// Up to eight digits from nanoTime plus the counter, such as "r12345678" followed by "0".
		role = "r" + System.nanoTime() % 100000000 + (count++);
		game = newProcess();
	}

	void enterScene() {
		// Role id and name are built from role, so the shop page heading and the delivery alert
		// can be matched against them.
		GameSDKManager.enterScene("{\"roleId\":\"" + role + "\",\"roleName\":\"Hero" + role + "\",\"level\":3,\"serverId\":3,"
				+ "\"serverName\":\"S3\",\"diamond\":0,\"guildName\":\"\"}");
	}

	void pay(String order, boolean itemShop) {
		// extInfo2 carries itemShop as "true" or "false", which chooses between the deposit_item
		// and deposit pages; amount 150 is what the revenue check in the last test expects.
		GameSDKManager.pay("{\"goodsCode\":\"gold\",\"orderId\":\"" + order + "\",\"amount\":150,\"roleId\":\"" + role + "\","
				+ "\"roleName\":\"Hero" + role + "\",\"roleLevel\":3,\"serverId\":\"3\",\"serverName\":\"S3\",\"extInfo2\":\""
				+ itemShop + "\",\"extInfo3\":\"1\"}");
	}

	/** Unity's pay call and the shop it opens, where a quick account first gets the binding panel. */
	DepositsActivity shop(boolean itemShop) {
		pay("g" + role, itemShop);
		return (DepositsActivity) open(game, DepositsActivity.class);
	}

	String loaded(DepositsActivity shop) {
		// Returns the last URL the WebView loaded, after waiting until it has loaded one.
		until("the shop page", () -> shadowOf(shop.webView).getLastLoadedUrl() != null);
		return shadowOf(shop.webView).getLastLoadedUrl();
	}

	static String get(String url) throws Exception {
		// The "\A" delimiter makes next() return the whole body in one token; an empty body makes
		// next() throw NoSuchElementException.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}

	/** What the shop's page does in the WebView: the entry page leads on to the shop, whose item buttons call android.deposit(order). */
	String page(DepositsActivity shop) throws Exception {
		// Follows the first url=… link in the entry page; with no link the result is "", so
		// orders() finds nothing.
		Matcher to = Pattern.compile("url=([^\"]*)\"").matcher(get(loaded(shop)));
		return to.find() ? get(to.group(1)) : "";
	}

	static List<String> orders(String page) {
		List<String> orders = new ArrayList<String>();
		// Collects each android.deposit('…') argument in page order.
		Matcher m = Pattern.compile("android\\.deposit\\('([^']*)'\\)").matcher(page);
		while (m.find()) {
			orders.add(m.group(1));
		}
		return orders;
	}

	static String oid(String order) {
		// Takes the characters from index 4 up to the first comma, so "abcdXYZ,rest" gives "XYZ";
		// an order with no comma makes substring throw.
		return order.substring(4, order.indexOf(','));
	}

	void buy(DepositsActivity shop, String order, boolean paid) throws Exception {
		// Set before the call so the purchase the bridge starts sees this paid flag.
		PlayBillingStandIn.setNextPurchasePaid(paid);
		Object bridge = shadowOf(shop.webView).getJavascriptInterface("android");
		Method deposit = bridge.getClass().getMethod("deposit", String.class);
		// setAccessible lets reflection call the method even when the bridge's class is not
		// public.
		deposit.setAccessible(true);
		deposit.invoke(bridge, order);
	}

	String alert() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" when there is no alert or it is no longer showing, so the wait conditions can
		// compare strings without null checks.
		return a == null || !a.isShowing() ? "" : shadowOf(a).getMessage().toString();
	}

	boolean posted(String path, String key, String value) {
		// String.valueOf turns a missing key into "null", so contains never throws.
		return server.received(path).stream().anyMatch(p -> String.valueOf(p.get(key)).contains(value));
	}

	/** The binding panel's fields, then its Bind button. */
	void bind(DepositsActivity shop, String name) {
		type(shop, "et_register_input_username", name, "et_register_input_pass", "pw1", "et_register_input_passok", "pw1",
				"et_register_input_email", name + "@mail.test");
		view(shop, "btn_register").performClick();
	}

	@Test
	public void shopChecksTheRoleThenOpensTheSignedPageOfTheGoldOrItemShop() throws Exception {
		// pay checks, in order, that a server is set, that a role exists and that a role is
		// chosen, showing a different toast for each and starting no activity.
		quickLogin(game);
		pay("g1" + role, false);
		assertTrue(toast("Please enter a server first."));
		UserManager.setServer(game, "3");
		pay("g2" + role, false);
		assertTrue(toast("Please create a role first."));
		UserManager.setRole(game, role, "");
		pay("g3" + role, false);
		assertTrue(toast("Please choose a role first."));
		assertEquals(null, shadowOf(game).getNextStartedActivity());

		enterScene();
		String account = UserManager.getCurrentName(game);
		for (boolean itemShop : new boolean[] {true, false}) {
			DepositsActivity shop = shop(itemShop);
			// A quick account first sees the binding panel; going back leaves the shop page
			// itself.
			view(shop, "btn_register_back").performClick();
			String page = page(shop);
			assertTrue(page, page.contains("<h1>" + (itemShop ? "deposit_item" : "deposit") + "</h1><p>Role Hero" + role + " (" + role + ") on server 3"));
			assertEquals(2, orders(page).size());
			Map<String, String> head = server.received("deposit_head").get(server.received("deposit_head").size() - 1);
			assertEquals(account, head.get("username"));
			// The deposit_head request must name the current account and redirect to the path of
			// the chosen shop.
			assertTrue(head.get("redirect_url").startsWith("http://127.0.0.1:18725/" + (itemShop ? "deposit_item?" : "deposit?")));
		}
	}

	@Test
	public void unpaidOrderIsCancelledAndAPaidOneDeliveredThenTheShopCloses() throws Exception {
		quickLogin(game);
		enterScene();
		DepositsActivity shop = shop(false);
		view(shop, "btn_register_back").performClick();
		List<String> orders = orders(page(shop));
		buy(shop, orders.get(0), false);
		// An unpaid purchase is cancelled and its oid is never posted to billing.
		until("the cancel's answer", () -> toast("Order " + oid(orders.get(0)) + " cancelled, nothing was charged."));
		buy(shop, orders.get(1), true);
		until("the delivery", () -> alert().equals("3000 gold delivered to Hero" + role + "."));
		assertTrue(posted("billing", "order_data", "\"oid\":\"" + oid(orders.get(1)) + "\""));
		assertFalse(posted("billing", "order_data", "\"oid\":\"" + oid(orders.get(0)) + "\""));
		// No pending orders may remain once the paid one is delivered.
		assertEquals(null, new DBManager3(game).queryOrders());
		// The delivery alert's neutral button closes the shop.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		until("the shop closes", () -> shop.isFinishing());
	}

	@Test
	public void anOrderDeliveredTwiceGetsTheServersRefusal() throws Exception {
		quickLogin(game);
		enterScene();
		DepositsActivity shop = shop(true);
		view(shop, "btn_register_back").performClick();
		String order = orders(page(shop)).get(0);
		buy(shop, order, true);
		until("the delivery", () -> alert().endsWith("delivered to Hero" + role + "."));
		// Delivering the same order again must bring the server's refusal; dismissing that and
		// idling the main looper leaves the shop open.
		buy(shop, order, true);
		until("the refusal", () -> alert().equals("Order " + oid(order) + " was already delivered."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shop.isFinishing());
	}

	@Test
	public void anOrderWithNoAnswerStaysAndTheNextAliveHeartbeatSendsIt() throws Exception {
		quickLogin(game);
		enterScene();
		DepositsActivity shop = shop(false);
		view(shop, "btn_register_back").performClick();
		String order = orders(page(shop)).get(1), oid = oid(order);
		// With billing down the paid order gets no answer; finally turns billing back on even if
		// an assertion fails, so the resend below can succeed.
		P7725Billing.setBillingDown(true);
		try {
			buy(shop, order, true);
			until("no answer", () -> alert().equals("The server did not confirm your purchase yet; it will be sent again shortly."));
			// The unanswered order is kept in DBManager3, with its oid inside the stored order
			// string.
			assertTrue(new DBManager3(game).queryOrders().get(0).order.contains("oid===" + oid));
		} finally {
			P7725Billing.setBillingDown(false);
		}
		until("the resend's reply", () -> new DBManager3(game).queryOrders() == null);
		// Two billing posts carry the oid: the unanswered one and the resend that cleared the
		// pending table.
		assertEquals(2, server.received("billing").stream().filter(p -> p.get("order_data").contains("\"oid\":\"" + oid + "\"")).count());
	}

	@Test
	public void quickAccountBindsInTheShopAndAFacebookAccountMayGoBackOrBind() throws Exception {
		quickLogin(game);
		enterScene();
		String quick = UserManager.getCurrentName(game);
		DepositsActivity shop = shop(false);
		// A quick account is shown the binding panel before the shop.
		assertEquals("Bind your account", ((TextView) view(shop, "tv_register_title")).getText().toString());
		bind(shop, "b" + role);
		until("the binding", () -> toast("Account bound."));
		Map<String, String> binding = server.received("binding_account").get(server.received("binding_account").size() - 1);
		// The binding request names the quick account as oldusername, and afterwards the shop and
		// the current name use the bound account.
		assertEquals(quick, binding.get("oldusername"));
		assertTrue(binding.get("notice_uri").startsWith("https://"));
		assertTrue(loaded(shop).contains("username=b" + role));
		assertEquals("b" + role, UserManager.getCurrentName(game));

		// The id is "8" plus the role's digits, so the shop URL is expected to carry the username
		// "fb" followed by that id.
		LoginManager.setAccount("8" + role.substring(1), "Fb " + role);
		LoginProActivity chooser = openChooser(game);
		view(chooser, "btn_to_fblogin").performClick();
		until("the facebook login", () -> chooser.isFinishing());
		enterScene();
		DepositsActivity fbShop = shop(false);
		assertEquals("Bind your account", ((TextView) view(fbShop, "tv_register_title")).getText().toString());
		view(fbShop, "btn_register_back").performClick();
		assertTrue(loaded(fbShop).contains("username=fb8" + role.substring(1)));
		// A Facebook account still needs binding until it binds, after which CheckNeedBind reports
		// "false".
		assertEquals("true", GameSDKGoogleplayTw.CheckNeedBind());

		DepositsActivity fbBind = shop(false);
		bind(fbBind, "c" + role);
		until("the facebook binding", () -> String.valueOf(shadowOf(fbBind.webView).getLastLoadedUrl()).contains("username=c" + role));
		assertEquals("false", GameSDKGoogleplayTw.CheckNeedBind());
	}

	@Test
	public void bindingDialogButtonOpensTheShopThatClosesOnceBound() throws Exception {
		quickLogin(game);
		enterScene();
		// The bind call's content becomes the dialog text, and its button opens the shop with
		// BINDING_FINISH set.
		GameSDKManager.extFunc("bind", "{\"content\":\"Bind to keep " + role + "\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Bind to keep " + role, ((TextView) view(dialog, "tv_dialog_content")).getText().toString());
		view(dialog, "btn_dialog_to_binding").performClick();
		DepositsActivity shop = (DepositsActivity) open(game, DepositsActivity.class);
		assertEquals(DepositsActivity.BINDING_FINISH, shop.getIntent().getIntExtra(DepositsActivity.BINDING_FLAG, 0));
		bind(shop, "d" + role);
		// In this mode the shop closes once the account is bound, instead of going on to its page.
		until("the shop closes once bound", () -> shop.isFinishing());
		assertTrue(posted("binding_account", "username", "d" + role));
	}

	@Test
	public void payFeedbackReportsThePurchaseToAppsFlyerAndTheTransactionRecord() throws Exception {
		String name = "p" + role;
		// A registered password account, so the shop flow shows no binding panel.
		new UserManager(game, null).register(name, "pw1", name + "@mail.test");
		passwordLogin(game, name, "pw1");
		pay("t" + role, false);
		// Feedback after pay reports af_purchase with the 150 amount from pay, and a
		// TransactionRecord whose transactionId is pay's order id and whose userId is the account.
		GameSDKManager.payFeedback("{\"diam\":301}");
		assertTrue(logged("AppsFlyer", "trackEvent af_purchase"));
		assertTrue(logged("AppsFlyer", "af_revenue=150"));
		until("the transaction record", () -> DataCollectionServer.received("TransactionRecord").stream()
				.anyMatch(r -> r.get("transactionId").getAsString().equals("t" + role)
						&& r.get("userId").getAsString().equals(name)));
	}
}
