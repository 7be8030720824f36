package com.google.android.gms.wearable;

/** Stand-in for the Wearable data layer: a node of the link. */
public final class Node {
	private final String mId;

	Node(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	@Override
	public String toString() {
		return "Node{" + mId + "}";
	}
}
