/*
 * Stand-in for the plug-in's update site, which can't be reached from here: an HTTP server on a loopback port
 * that serves the plug-in page (a "Latest build : VERSION" line), the download page (a URL="..." line) and the
 * jar that it names. Java's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT) send the plug-in's
 * requests here, so its addresses stay as they are.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateSite {
	private final HttpServer http;

	/** announces this version and serves this jar; port 0 takes a free one */
	public UpdateSite(int port, final String version, final File jar) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/server-mods/raltatra/", exchange ->
				reply(exchange, ("<li>Latest build : " + version + "</li>\n").getBytes("UTF-8")));
		http.createContext("/server-mods/raltatra/pages/download/", exchange ->
				reply(exchange, ("<p>URL=\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
						+ jar.getName() + "\"</p>\n").getBytes("UTF-8")));
		http.createContext("/files/" + jar.getName(), exchange -> reply(exchange, Files.readAllBytes(jar.toPath())));
		http.start();
	}

	/** java host.UpdateSite PORT VERSION JAR */
	public static void main(String[] args) throws IOException {
		new UpdateSite(Integer.parseInt(args[0]), args[1], new File(args[2]));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
