/*
 * Answers three device questions: whether the SIM is ready, whether airplane mode is on and
 * whether an active network is connected. The SIM check reads Purchase.c, while the other two take
 * a Context argument.
 */
package com.quatadex.paymentgateway;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device checks that a purchase runs before it asks for a number.
 */
public class Networkinfo {

	public boolean isSimExists()
	{
		TelephonyManager telephonyManager = (TelephonyManager) Purchase.c.getSystemService(Context.TELEPHONY_SERVICE);
		// Every SIM state other than READY, such as ABSENT, counts as no SIM.
		return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isAirplaneModeOn(Context context)
	{
		// A missing setting defaults to 0, so it reads as airplane mode off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
