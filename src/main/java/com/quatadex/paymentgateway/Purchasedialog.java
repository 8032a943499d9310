/*
 * Builds AlertDialogs on Purchase.c: an OK-only alert for messages, and a confirmation that shows
 * the amount and the number on separate lines. Only the confirmation's positive button writes to
 * shared preferences and then starts an ACTION_CALL to the number.
 */
package com.quatadex.paymentgateway;

import I.I_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The dialogs that a purchase shows: its alerts, and the buyer's confirmation before the call.
 */
public class Purchasedialog {

	public void alertDialog(String message)
	{
		new AlertDialog.Builder(Purchase.c)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Shows the amount and the number. Call keeps a transaction id and the flag that lets
	 * PointDownload and Juno_Response go on, then dials; Cancel stores nothing and dials nothing.
	 */
	public void purchaseDialog(final String dialnumber, String SessionId, String amount)
	{
		final Context context = Purchase.c;
		new AlertDialog.Builder(context)
				.setMessage(amount + "\n" + dialnumber)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The transaction id comes from a new Purchase. commit() writes
						// synchronously, so the id and the flag are stored before the call intent
						// is started.
						context.getSharedPreferences(I_2.I(1057), Context.MODE_PRIVATE).edit()
								.putString(I_2.I(1139), new Purchase().GettxnId())
								.putString(I_2.I(1067), I_2.I(1072))
								.commit();
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android requires the CALL_PHONE permission.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialnumber)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
