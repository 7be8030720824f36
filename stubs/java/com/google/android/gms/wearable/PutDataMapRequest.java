package com.google.android.gms.wearable;

/** Stand-in for the Wearable data layer: a DataMap being filled for a path. */
public final class PutDataMapRequest {
	private final String mPath;
	private final DataMap mDataMap = new DataMap();

	private PutDataMapRequest(String path) {
		mPath = path;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path);
	}

	public DataMap getDataMap() {
		return mDataMap;
	}

	/** Takes a copy, so later puts to this map do not change the request. */
	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(mPath, new DataMap(mDataMap));
	}
}
