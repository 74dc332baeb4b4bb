package com.zalnolia.bankps;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Files in the app's private storage.
 */
public final class FileManager {

	/** The content of the file name, or null when there is no such file. */
	public static byte[] readFile(BaseView bv, String name) throws Exception {
		FileInputStream in;
		try {
			in = bv.openFileInput(name);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Writes data as the whole content of the file name. */
	public static void updateFile(BaseView bv, String name, byte[] data) throws Exception {
		FileOutputStream out = bv.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
