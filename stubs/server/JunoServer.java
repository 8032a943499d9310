package server;

import I.I_2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the payment server, which can't be had here. It speaks in the client's own
 * tokens, I_2.I(n): it hands out a number to dial for a session and answers the log request for
 * it. It answers unpaid unless a test sets paid. Start it with
 * java -cp target/classes stubs/server/JunoServer.java [port]
 */
public class JunoServer {

	public static final String HOTLINE = "18005550199";

	private final HttpServer server;
	/** Session id to the sub-account handed out for it. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The log requests received, as their forms. */
	public final List<Map<String, String>> logs = new CopyOnWriteArrayList<Map<String, String>>();
	public volatile boolean paid;

	public JunoServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::number);
		server.createContext("/log", this::log);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void number(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = form(exchange);
		String mobile = form.getOrDefault("MobileNo", "");
		if (!mobile.matches("\\d{10}")) {
			reply(exchange, I_2.I(2702));
			return;
		}
		String subAccount = String.valueOf(100000 + sessions.size() + 1);
		sessions.put(form.getOrDefault("SessionId", ""), subAccount);
		String logAddress = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/log";
		reply(exchange, logAddress + I_2.I(513) + HOTLINE + I_2.I(513) + subAccount);
	}

	private void log(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = form(exchange);
		logs.add(form);
		String subAccount = sessions.get(form.getOrDefault("SessionId", ""));
		if (subAccount == null || !subAccount.equals(form.get("dialednumber"))) {
			reply(exchange, I_2.I(1429));
		} else {
			reply(exchange, paid ? I_2.I(1288) : I_2.I(1334));
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException
	{
		JunoServer server = new JunoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("JunoServer on port " + server.port());
	}
}
