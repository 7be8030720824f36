package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in for the Wearable data layer: a stored data item, wear://node/path. */
public final class DataItem {
	private final Uri mUri;
	final DataMap mDataMap;

	DataItem(Uri uri, DataMap dataMap) {
		mUri = uri;
		mDataMap = dataMap;
	}

	public Uri getUri() {
		return mUri;
	}
}
