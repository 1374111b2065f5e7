/* Stand-in for the data-collection API's server (https://api.service.example/api/ and the stage host
 * https://stage-api.service.example/api/, not reachable here): an HTTPS server on 127.0.0.1:443. The JVM's
 * -Djdk.net.hosts.file (stubs/standin/hosts) maps both hosts here, and the server's certificate is the
 * key pair keytool puts into the -Djavax.net.ssl.trustStore file at build time (pom.xml), so the app trusts
 * it. It answers POST /api/DataCollection/<record> with {"ResultCode","ResultMessage"}: "0000" when the
 * JSON holds the record's fields, else "0001" with the missing fields. Each record received is kept,
 * readable through received(record), and printed. stop() and start() let a run show the retry queue. */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DataCollectionServer {
	public static final int PORT = 443;
	private static final String PATH = "/api/DataCollection/";
	private static final String[] SESSION = {"appId", "productToken", "appVersion", "osType", "sessionId"};
	private static final Map<String, String[]> FIELDS = new HashMap<String, String[]>();
	static {
		FIELDS.put("InstallRecord", new String[0]);
		FIELDS.put("ActivityRecord", new String[]{"activeStartTime", "activeStopTime"});
		FIELDS.put("ErrorRecord", new String[]{"errorMessage", "errorStackTrace", "errorTime"});
		FIELDS.put("RegisterRecord", new String[]{"userId", "userRegisterType", "registerDate"});
		FIELDS.put("TransactionRecord", new String[]{"transactionId", "transactionAmount", "transactionCurrency",
				"userId", "userRegisterType", "transactionDate", "transactionType"});
	}

	private static HttpsServer server;
	private static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

	/** Starts the server unless it runs; its key pair is the trust store's. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// Robolectric's Conscrypt provider, put first, refuses the binary-field curves SunJSSE sets up on
		// its first engine; the server's SSL is set up without it.
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		ssl.createSSLEngine();
		if (conscrypt != null) {
			Security.insertProviderAt(conscrypt, 1);
		}
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, DataCollectionServer::handle);
		server.start();
	}

	/** Stops the server; requests then fail to connect until start(). */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The JSON of every record of that name received so far, oldest first. */
	public static List<JsonObject> received(String record) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (received) {
			for (String[] item : received) {
				if (item[0].equals(record)) {
					list.add(JsonParser.parseString(item[1]).getAsJsonObject());
				}
			}
		}
		return list;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String record = exchange.getRequestURI().getPath().substring(PATH.length());
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String[] fields = FIELDS.get(record);
		int status = 200;
		String answer;
		if (fields == null || !"POST".equals(exchange.getRequestMethod())) {
			status = 404;
			answer = "not found";
		} else {
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			StringBuilder missing = new StringBuilder();
			for (String[] names : new String[][]{SESSION, fields}) {
				for (String name : names) {
					if (!json.has(name)) {
						missing.append(missing.length() == 0 ? "" : ",").append("{\"ErrorCode\":\"0001\",\"ErrorMessage\":\"required\",\"ErrorColumnName\":\"").append(name).append("\"}");
					}
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("ResultCode", missing.length() == 0 ? "0000" : "0001");
			reply.addProperty("ResultMessage", "[" + missing + "]");
			answer = reply.toString();
			received.add(new String[]{record, body});
		}
		System.out.println("[data collection] " + record + " " + body + " -> " + status + " " + answer);
		P7725Server.send(exchange, status, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
	}
}
