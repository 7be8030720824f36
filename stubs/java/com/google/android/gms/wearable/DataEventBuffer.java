package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the Wearable data layer: the data events of one delivery. */
public final class DataEventBuffer implements Iterable<DataEvent> {
	private final List<DataEvent> mEvents;

	DataEventBuffer(List<DataEvent> events) {
		mEvents = events;
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return mEvents.iterator();
	}
}
