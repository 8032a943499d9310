/*
 * Builds URL-encoded form bodies and sends them as HttpURLConnection POSTs. AsyncFetchNumber calls
 * form and post directly. HttpRequest encodes fifteen purchase fields, posts them on a new thread
 * and blocks until that thread finishes. It then saves the reply, or an empty string if the
 * request failed, through FileStorage on Purchase.c.
 */
package com.quatadex.paymentgateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

/**
 * Talks to the payment server: one form-encoded POST serves the number request and the log request.
 */
public class Httprequestjuno {

	/**
	 * Sends the purchase details to the log address and stores the reply in FileStorage. The
	 * request runs off the main thread; this returns once the reply is stored.
	 */
	public static void HttpRequest(String url, String Name, String Email, String phone, String Amount, String Description, String MobileNo, String state, String pin,
								   String billing_country, String IP, String currencycode, String SessionId, String txnid, String dialednumber)
	{
		final String body = form("Name", Name, "Email", Email, "phone", phone, "Amount", Amount, "Description", Description,
				"MobileNo", MobileNo, "state", state, "pin", pin, "billing_country", billing_country, "IP", IP,
				"currencycode", currencycode, "SessionId", SessionId, "txnid", txnid, "dialednumber", dialednumber);
		// Android forbids network I/O on the main thread, so the post runs on its own Thread;
		// request.get() below still blocks the caller until that thread finishes.
		FutureTask<String> request = new FutureTask<String>(() -> post(url, body));
		new Thread(request).start();
		// Starts empty so that a failed request still overwrites the stored reply, with an empty
		// string.
		String response = "";
		try {
			response = request.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new FileStorage(Purchase.c).setStorage(response);
	}

	/**
	 * Names and values in turn, form-encoded.
	 */
	static String form(String... fields)
	{
		StringBuilder body = new StringBuilder();
		// Fields come as name/value pairs, and only values are encoded: form("a", "x y", "b", "1")
		// gives a=x+y&b=1. An odd count throws ArrayIndexOutOfBoundsException on the missing
		// value.
		for (int i = 0; i < fields.length; i += 2) {
			if (i > 0) {
				body.append('&');
			}
			body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		return body.toString();
	}

	/**
	 * Posts the form and returns the reply's body.
	 */
	static String post(String url, String body) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection's getInputStream throws IOException for HTTP error statuses, so
			// post returns only the bodies of successful replies.
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs even when writing or reading throws, so the connection is always released.
			connection.disconnect();
		}
	}
}
