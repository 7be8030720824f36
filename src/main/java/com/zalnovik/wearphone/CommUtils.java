/*
 * Converts message text to and from UTF-8 bytes in both directions, and packs a bitmap as PNG
 * bytes into a Wearable Asset for sending in a data item.
 */
package com.zalnovik.wearphone;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Encodings of what the watch and the phone send each other. */
public class CommUtils {
	public static byte[] stringToBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String bytesToString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static Asset createAssetFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the whole compressed image is
		// held in memory by the stream.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Asset.createFromBytes(stream.toByteArray());
	}
}
