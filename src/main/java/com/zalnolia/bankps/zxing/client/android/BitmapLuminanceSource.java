/*
 * Converts a bitmap once into one luminance byte per pixel, row by row, for the ZXing decoder.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 图片的亮度数据：每个像素取 (R + 2G + B) / 4
 */
final class BitmapLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// Example: pixel 0xFF804020 gives (128 + 2*64 + 32) >> 2 = 72; the sum is at most
			// 1020, so the result fits in 0..255.
			luminances[i] = (byte) ((((pixel >> 16) & 0xff) + 2 * ((pixel >> 8) & 0xff) + (pixel & 0xff)) >> 2);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at y * width, e.g. offset 300 for row 3 of a 100-pixel-wide image.
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		return luminances;
	}
}
