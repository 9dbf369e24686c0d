package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the keyboard layout server: GET /layout lists the layouts it holds as
 * {@code <layouts><layout name file_name url/></layouts>}, and each layout's url serves its file
 * ("key = letter" lines). It listens on this machine as an HTTP proxy would, so the app reaches it
 * with http.proxyHost/http.proxyPort pointed here while its URLs stay as they are.
 */
public class LayoutServer implements AutoCloseable {

	private static final String HOST = "http://apps.layouts.example";
	private final Map<String, String> layouts = new LinkedHashMap<>();
	private final HttpServer server;

	public LayoutServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = null;
			if (path.equals("/layout")) {
				StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<layouts>\n");
				for (String fileName : layouts.keySet())
					list.append("  <layout name=\"").append(fileName.replaceAll("\\.txt$", "")).append("\" file_name=\"").append(fileName)
							.append("\" url=\"").append(HOST).append("/files/").append(fileName).append("\"/>\n");
				body = list.append("</layouts>\n").toString();
			} else if (path.startsWith("/files/")) {
				body = layouts.get(path.substring("/files/".length()));
			}
			byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	/** Adds a layout file that the list then offers. */
	public void addLayout(String fileName, String content) {
		layouts.put(fileName, content);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
