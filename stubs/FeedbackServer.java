package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's feedback form (responder.php): takes the form post and keeps each
 * message. It listens on this machine as an HTTP proxy would, so the app reaches it with
 * http.proxyHost/http.proxyPort pointed here while its URL stays as it is.
 */
public class FeedbackServer implements AutoCloseable {

	public final CopyOnWriteArrayList<Map<String, String>> messages = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public FeedbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			int status = 404;
			if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/responder.php")) {
				try (InputStream in = exchange.getRequestBody()) {
					messages.add(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
				}
				status = 200;
			}
			byte[] body = (status == 200 ? "ok" : "not found").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
