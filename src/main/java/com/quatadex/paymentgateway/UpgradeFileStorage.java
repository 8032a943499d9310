/*
 * Reuses FileStorage's read and write code on the file juno_upgrade instead of juno_response, so
 * the two stored values never overwrite each other.
 */
package com.quatadex.paymentgateway;

import android.content.Context;

/**
 * Keeps the merchant's value for a paid purchase, in a file of its own.
 */
public class UpgradeFileStorage extends FileStorage {

	public UpgradeFileStorage(Context context)
	{
		super(context, "juno_upgrade");
	}
}
