package com.google.android.gms.wearable;

/** Stand-in for the Wearable data layer: a data item ready to be put. */
public final class PutDataRequest {
	final String mPath;
	final DataMap mDataMap;

	PutDataRequest(String path, DataMap dataMap) {
		mPath = path;
		mDataMap = dataMap;
	}
}
