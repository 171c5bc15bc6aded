/*
 * Stand-in for the offer postback server (an ad service's, which can't be had here), on
 * 127.0.0.1. GET /completedoffers/exists?sid=..&devid=.. answers "true" when that sid and devid
 * are recorded as completed, else "false". It starts with none recorded.
 */
package postback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PostbackServer {
	private final HttpServer server;
	private final Set<String> completed = ConcurrentHashMap.newKeySet();

	public PostbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/completedoffers/exists", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			byte[] body = String.valueOf(query != null && completed.contains(query)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** The address to put in LeadBoltUtil.POSTBACK_URL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/completedoffers/exists";
	}

	public void recordCompleted(String sid, String deviceId) {
		completed.add("sid=" + sid + "&devid=" + deviceId);
	}

	public void stop() {
		server.stop(0);
	}
}
