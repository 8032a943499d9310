/*
 * Robolectric tests drive Purchase against a JunoServer on a free loopback port. Before each test,
 * juno.server is pointed at that server, Junoapp's Context is set to a test Activity, and the
 * setup fakes a ready SIM and a connected Wi-Fi network. Each test then changes one condition: the
 * SIM, airplane mode, the network, the mobile number, an empty field or the server's paid flag. It
 * checks the alert text, the call or browser intent that was started, the stored result and the
 * forms the server logged.
 */
package com.quatadex.paymentgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import I.I_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.JunoServer;

/**
 * Runs each job through Purchase as a merchant app calls it, against the payment server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * The tests pass this value as both pin and billing_country to reach the HTTP result path;
	 * resultThroughTheBrowserOpensTheLogAddress passes other values and reaches the browser path
	 * instead.
	 */
	static final String HTTP = I_2.I(1158);

	JunoServer server;
	Activity activity;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port, which port() reads back for the URL below.
		server = new JunoServer(0);
		// AsyncFetchNumber reads this property, so it must be set before any purchase runs.
		System.setProperty("juno.server", "http://127.0.0.1:" + server.port() + "/");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set as a merchant app would set it before using Purchase.
		Junoapp.getInstance().setmContext(activity);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		connect(true);
	}

	@After
	public void tearDown()
	{
		// Stopping the server frees its port and handlers, so each test starts with fresh sessions
		// and logs.
		server.stop();
	}

	void connect(boolean connected)
	{
		// A null active network makes Networkinfo.isNetworkAvailable report false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	Purchase purchase(String Email, String MobileNo, String pin, String billing_country)
	{
		Purchase purchase = new Purchase();
		// The name, phone, amount 150, description, state, IP, merchant value upgrade-77 and
		// currency INR are fixed; only the email, mobile number, pin and country vary between
		// tests.
		purchase.Purchaserequest_HTTP("Asha Rao", Email, "02212345678", "150", "Recharge", MobileNo, "MH", pin, billing_country,
				"127.0.0.1", "upgrade-77", "INR");
		return purchase;
	}

	String latestAlert()
	{
		// Reads the message of the most recent AlertDialog, whether that is an alert or the
		// confirmation.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses Call on the confirm dialog and returns the call it starts. */
	Intent confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click queued on the main thread, so the started activity can be read
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void purchaseConfirmsAndDialsTheHotline()
	{
		purchase("asha@example.com", "9876543210", HTTP, HTTP);
		// The confirmation shows the amount and the number, joined by a newline.
		assertTrue(latestAlert().contains("150"));
		assertTrue(latestAlert().contains(JunoServer.HOTLINE));
		Intent call = confirm();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + JunoServer.HOTLINE, call.getDataString());
	}

	@Test
	public void cancelDialsNothing()
	{
		purchase("asha@example.com", "9876543210", HTTP, HTTP);
		// Cancel stores nothing, so PointDownload below returns empty and the server logs no
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", new Purchase().PointDownload());
		assertTrue(server.logs.isEmpty());
	}

	@Test
	public void deviceChecksAndARefusedNumberShowTheirAlertsAndDialNothing()
	{
		// Each device check is broken in turn and then restored, so the next purchase gets past it
		// and reaches the following check.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		purchase("asha@example.com", "9876543210", HTTP, HTTP);
		assertEquals(I_2.I(2957), latestAlert());
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);

		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		purchase("asha@example.com", "9876543210", HTTP, HTTP);
		assertEquals(I_2.I(2913), latestAlert());
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

		connect(false);
		purchase("asha@example.com", "9876543210", HTTP, HTTP);
		assertEquals(I_2.I(2865), latestAlert());
		connect(true);

		// A five-digit number fails the server's ten-digit check, so the server replies
		// I_2.I(2702) and Purchase shows alert I_2.I(2706) without dialing.
		purchase("asha@example.com", "98765", HTTP, HTTP);
		assertEquals(I_2.I(2706), latestAlert());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resultOverHttpIsUnpaidUntilTheServerIsPaid()
	{
		purchase("asha@example.com", "9876543210", HTTP, HTTP);
		confirm();
		// The server answers unpaid by default, so PointDownload returns empty and toasts
		// I_2.I(1339).
		assertEquals("", new Purchase().PointDownload());
		assertEquals(I_2.I(1339), ShadowToast.getTextOfLatestToast());

		server.paid = true;
		// Once paid is set, the same request yields the merchant value upgrade-77 given to the
		// purchase.
		assertEquals("upgrade-77", new Purchase().PointDownload());
		assertEquals(I_2.I(1314), ShadowToast.getTextOfLatestToast());
		// The first Juno_Response returns upgrade-77 and the next returns I_2.I(1158).
		assertEquals("upgrade-77", new Purchase().Juno_Response());
		assertEquals(I_2.I(1158), new Purchase().Juno_Response());
	}

	@Test
	public void resultThroughTheBrowserOpensTheLogAddress()
	{
		purchase("asha@example.com", "9876543210", "400001", "IN");
		confirm();
		assertEquals("", new Purchase().PointDownload());
		// On the browser path, the log address carrying the purchase details opens as an intent
		// instead of being posted, so the server logs nothing.
		String opened = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(opened.startsWith("http://127.0.0.1:" + server.port() + "/log"));
		assertTrue(opened.contains("Asha Rao"));
		assertTrue(server.logs.isEmpty());
	}

	@Test
	public void anEmptyFieldSendsNothing()
	{
		// An empty email alone is enough to stop the log request.
		purchase("", "9876543210", HTTP, HTTP);
		confirm();
		assertEquals("", new Purchase().PointDownload());
		assertTrue(server.logs.isEmpty());
	}

	@Test
	public void dialnumberRefusesMarkedNumbers()
	{
		Purchase purchase = purchase("asha@example.com", "9876543210", HTTP, HTTP);
		// A reply made of 0 followed by I_2.I(3112) gives alert I_2.I(3116), the bare I_2.I(2702)
		// gives I_2.I(2254), and neither reply starts a call.
		purchase.Dialnumber("0" + I_2.I(3112), "S1", "150");
		assertEquals(I_2.I(3116), latestAlert());
		purchase.Dialnumber(I_2.I(2702), "S1", "150");
		assertEquals(I_2.I(2254), latestAlert());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sessionAndTransactionIdsKeepTheTailsOfARandomNumberAndTheClock()
	{
		Purchase purchase = new Purchase();
		long before = System.currentTimeMillis();
		String SessionId = purchase.GetSessionId();
		String txnid = purchase.GettxnId();
		long after = System.currentTimeMillis();
		// SessionId is a fixed prefix followed by five digits, the last three taken from the
		// clock; txnid is eight digits, the last four taken from the clock.
		assertTrue(SessionId.matches(I_2.I(2781) + "\\d{5}"));
		assertTrue(txnid.matches("\\d{8}"));
		assertTrue(clockEndsIn(SessionId.substring(SessionId.length() - 3), before, after));
		assertTrue(clockEndsIn(txnid.substring(4), before, after));
	}

	static boolean clockEndsIn(String tail, long before, long after)
	{
		// Scans every millisecond between the two clock readings, because the ids were made at
		// some instant in that window: with before 5000, after 5002 and tail 01, time 5001
		// matches.
		for (long time = before; time <= after; time++) {
			if (String.valueOf(time).endsWith(tail)) {
				return true;
			}
		}
		return false;
	}
}
