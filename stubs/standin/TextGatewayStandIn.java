// Stand-in for the internet text gateway that Quick Text (InternetTextActivity) posts a text to,
// which cannot be had here: the JDK's HTTP server on 127.0.0.1, its port the system property
// textgateway.port (default 8642, the port the text_gateway_url string resource names). It takes
// the form POST to /text, refuses one without number or message (400), and delivers the text by
// appending "number<TAB>message" to the OUTBOX file and printing that line.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class TextGatewayStandIn {

	public static final Path OUTBOX = Paths.get(System.getProperty("java.io.tmpdir"), "text-gateway-outbox.txt");

	/** Starts the gateway in the background; the returned server's stop(0) ends it. */
	public static HttpServer start() throws IOException {
		int port = Integer.getInteger("textgateway.port", 8642);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/text", TextGatewayStandIn::deliver);
		server.start();
		System.out.println("Text gateway stand-in on http://127.0.0.1:" + port + "/text, outbox " + OUTBOX);
		return server;
	}

	private static void deliver(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
			}
		}
		String number = fields.getOrDefault("number", ""), message = fields.getOrDefault("message", "");
		int status = 400;
		if (!number.isEmpty() && !message.isEmpty()) {
			String line = number + "\t" + message;
			Files.writeString(OUTBOX, line + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			System.out.println("Text gateway stand-in delivered: " + line);
			status = 200;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
