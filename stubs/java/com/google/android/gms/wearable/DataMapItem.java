package com.google.android.gms.wearable;

/** Stand-in for the Wearable data layer: a data item read as a DataMap. */
public final class DataMapItem {
	private final DataMap mDataMap;

	private DataMapItem(DataMap dataMap) {
		mDataMap = dataMap;
	}

	public static DataMapItem fromDataItem(DataItem dataItem) {
		return new DataMapItem(dataItem.mDataMap);
	}

	public DataMap getDataMap() {
		return mDataMap;
	}
}
