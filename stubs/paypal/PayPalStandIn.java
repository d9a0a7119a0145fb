/*
 * Stand-in for PayPal, a billing service that is not rebuilt here, so that the project's
 * cash.order PayPalHttpService runs and is tested on this machine alone (setting
 * -Dpaypal.server=http://127.0.0.1:<port>/cgi-bin/webscr). It answers every notify-validate request
 * of an IPN with INVALID, that is unpaid, unless a test's own call to setVerified(true) says the
 * payments are made.
 * Start: java -cp target/classes paypal.PayPalStandIn [port]   (port 8090 when none is given)
 */
package paypal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PayPalStandIn {

	public static final String PATH = "/cgi-bin/webscr";

	private final HttpServer server;
	private volatile boolean verified;

	/** Serves on the loopback address and the given port (0 for any free one). */
	public PayPalStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, exchange -> {
			String request;
			try (InputStream in = exchange.getRequestBody()) {
				request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// PayPal answers VERIFIED only when the posted message matches one it sent; this stub
			// looks only at the command at the start and otherwise answers by the test's flag.
			byte[] answer = ((verified && request.startsWith("cmd=_notify-validate")) ? "VERIFIED" : "INVALID").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	/** The URL for the paypal.server setting. */
	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** Only a test calls this: true answers VERIFIED from then on. */
	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PayPalStandIn standIn = new PayPalStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("PayPal stand-in (answers unpaid) at " + standIn.getURL());
	}

}
