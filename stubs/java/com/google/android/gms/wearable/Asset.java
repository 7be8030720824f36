package com.google.android.gms.wearable;

/** Stand-in for the Wearable data layer: a blob sent with a data item; the link keeps its bytes. */
public final class Asset {
	private final byte[] mData;

	private Asset(byte[] data) {
		mData = data;
	}

	public static Asset createFromBytes(byte[] data) {
		return new Asset(data.clone());
	}

	public byte[] getData() {
		return mData;
	}
}
