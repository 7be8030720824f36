/*
 * Only code 0 counts as success in this stub, whereas Google Play services also counts negative
 * codes as success.
 */
package com.google.android.gms.common.api;

/** Stand-in for Google Play services: a call's status code. */
public final class Status implements Result {
	public static final Status SUCCESS = new Status(0);

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode == 0;
	}

	@Override
	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + mStatusCode + "}";
	}
}
