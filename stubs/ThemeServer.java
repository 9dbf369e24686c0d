/*
 * Serves theme requests over HTTPS on a loopback port with a key pair that keytool generates at
 * construction. A POST to /themes/index.php gets a JSON bucket of the held themes whose insertion
 * index falls in start through start + total - 1, and a /themes/images/ path returns the stored
 * bytes or a 404. A loopback CONNECT proxy tunnels every connection to that server, whatever host
 * is asked for. pointHttpsHere sets this JVM's proxy properties and default socket factory so that
 * HTTPS calls reach the server, and close clears those properties and restores the default
 * SSLContext's factory.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the theme server (https://apps.example/themes/index.php): answers the app's POST
 * of {start, total} with a ThemeBucket JSON of the themes it holds in that range, and serves each
 * theme's background image with its Content-Length. It speaks HTTPS with a certificate made for
 * apps.example when it starts, and a CONNECT proxy on this machine leads the app to it through
 * https.proxyHost/https.proxyPort, while the URL in the app stays as it is.
 */
public class ThemeServer implements AutoCloseable {

	private static final String PASSWORD = "stand-in";
	private final Map<String, JsonNode> themes = new LinkedHashMap<>();
	private final Map<String, byte[]> images = new LinkedHashMap<>();
	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpsServer server;
	private final ServerSocket proxy;
	private final SSLContext tls;

	public ThemeServer() throws Exception {
		tls = makeTls();
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			byte[] body = null;
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("/themes/index.php")) {
				try (InputStream in = exchange.getRequestBody()) {
					body = answer(mapper.readTree(in));
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json");
			} else if (path.startsWith("/themes/images/")) {
				body = images.get(path.substring("/themes/images/".length()));
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		});
		server.start();
		proxy = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptTunnels, "theme-server-proxy");
		accept.setDaemon(true);
		accept.start();
	}

	/** The themes with index start .. start + total - 1, as a ThemeBucket. */
	private byte[] answer(JsonNode request) throws IOException {
		int start = request.path("start").asInt(0), total = request.path("total").asInt(0), index = 0;
		ObjectNode bucket = mapper.createObjectNode();
		ObjectNode held = bucket.putObject("themes");
		for (Map.Entry<String, JsonNode> theme : themes.entrySet()) {
			if (index >= start && index < start + total)
				held.set(theme.getKey(), theme.getValue());
			index++;
		}
		bucket.put("start", String.valueOf(start));
		bucket.put("end", String.valueOf(start + held.size()));
		bucket.put("totalNumber", String.valueOf(themes.size()));
		return mapper.writeValueAsBytes(bucket);
	}

	/** Holds a theme given as the JSON of one Theme. */
	public void addTheme(String themeJson) throws IOException {
		JsonNode theme = mapper.readTree(themeJson);
		themes.put(theme.path("uniqueThemeName").asText(), theme);
	}

	public void addImage(String name, byte[] image) {
		images.put(name, image);
	}

	private void acceptTunnels() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				Thread tunnel = new Thread(() -> tunnel(client), "theme-server-tunnel");
				tunnel.setDaemon(true);
				tunnel.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** CONNECT host:port: every tunnel leads to the HTTPS server. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket target = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0)
					return;
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT "))
				return;
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> pipe(target, c));
			back.setDaemon(true);
			back.start();
			pipe(c, target);
			back.join();
		} catch (Exception ignored) {
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}

	private static SSLContext makeTls() throws Exception {
		File dir = Files.createTempDirectory("theme-server").toFile();
		File store = new File(dir, "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "apps.example",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=apps.example", "-ext", "SAN=dns:apps.example", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return context;
	}

	/** Points this JVM's HTTPS at the stand-in: its proxy, and trust in its certificate. */
	public void pointHttpsHere() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	@Override
	public void close() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
		} catch (java.security.NoSuchAlgorithmException ignored) {
		}
		proxy.close();
		server.stop(0);
	}
}
