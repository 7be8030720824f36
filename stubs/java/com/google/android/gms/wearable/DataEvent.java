package com.google.android.gms.wearable;

/** Stand-in for the Wearable data layer: a data item that was put. */
public final class DataEvent {
	private final DataItem mDataItem;

	DataEvent(DataItem dataItem) {
		mDataItem = dataItem;
	}

	public DataItem getDataItem() {
		return mDataItem;
	}
}
