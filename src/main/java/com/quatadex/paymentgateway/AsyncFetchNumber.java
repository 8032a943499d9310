/*
 * Posts MobileNo and SessionId as a form through Httprequestjuno on the AsyncTask's background
 * thread. The address is the juno.server property, or localhost port 8080 when it is unset. An
 * IOException is printed and turned into a fixed marker string, so the task always yields a String
 * and never throws.
 */
package com.quatadex.paymentgateway;

import I.I_2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Asks the payment server for the number to dial. The server's address is the system property
 * juno.server.
 */
public class AsyncFetchNumber extends AsyncTask<Void, Void, String> {

	String MobileNo, SessionId;

	public AsyncFetchNumber()
	{
	}

	/**
	 * The Context argument is ignored; only the number and the session id are kept for the
	 * request.
	 */
	public AsyncFetchNumber(String MobileNo, Context c, String SessionId)
	{
		this.MobileNo = MobileNo;
		this.SessionId = SessionId;
	}

	/**
	 * Returns the server's reply, or I_2.I(2702) where the server can't be reached.
	 */
	@Override
	protected String doInBackground(Void... params)
	{
		try {
			return Httprequestjuno.post(System.getProperty("juno.server", "http://localhost:8080/"),
					Httprequestjuno.form("MobileNo", MobileNo, "SessionId", SessionId));
		} catch (IOException e) {
			e.printStackTrace();
			return I_2.I(2702);
		}
	}
}
