/*
 * Lazily creates one shared Junoapp behind a synchronized getter and keeps a single mutable
 * Context in it; getmContext returns null until setmContext has been called.
 */
package com.quatadex.paymentgateway;

import android.content.Context;

/**
 * Holds the merchant app's Context; the app sets its Activity here before it uses Purchase.
 */
public class Junoapp {

	private static Junoapp instance;
	private Context mContext;

	public static synchronized Junoapp getInstance()
	{
		if (instance == null) {
			instance = new Junoapp();
		}
		return instance;
	}

	public Context getmContext()
	{
		return mContext;
	}

	public void setmContext(Context mContext)
	{
		this.mContext = mContext;
	}
}
