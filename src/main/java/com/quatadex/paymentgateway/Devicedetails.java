/*
 * Holds nothing: its constructor takes a Context and ignores it.
 */
package com.quatadex.paymentgateway;

import android.content.Context;

public class Devicedetails {

	public Devicedetails(Context context)
	{
	}
}
