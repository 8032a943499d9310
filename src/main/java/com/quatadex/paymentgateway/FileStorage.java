/*
 * Writes and reads one UTF-8 string in a private app file, through the Context given at
 * construction. Each write replaces the whole file, and I/O failures never reach the caller.
 */
package com.quatadex.paymentgateway;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one string, the payment server's last reply, in a private file of the app.
 */
public class FileStorage {

	private final Context context;
	private final String fileName;

	public FileStorage(Context context)
	{
		this(context, "juno_response");
	}

	/**
	 * This constructor is package-private so that UpgradeFileStorage can choose another file name;
	 * the public constructor uses juno_response.
	 */
	FileStorage(Context context, String fileName)
	{
		this.context = context;
		this.fileName = fileName;
	}

	public void setStorage(String response)
	{
		// MODE_PRIVATE overwrites the file rather than appending to it, so only the latest
		// response is kept.
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(response.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when nothing is stored.
	 */
	public String getStorageResponse()
	{
		try (FileInputStream in = context.openFileInput(fileName)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Any IOException, a missing file included, reads as empty, so callers can't tell a
			// stored empty reply from a failed read.
			return "";
		}
	}
}
