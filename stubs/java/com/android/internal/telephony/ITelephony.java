package com.android.internal.telephony;

/**
 * Compile stand-in for the device's hidden telephony interface, with only the call this app
 * makes. On a device the platform's own interface is used.
 */
public interface ITelephony {
	boolean endCall();
}
