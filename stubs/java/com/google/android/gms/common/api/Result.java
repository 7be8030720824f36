package com.google.android.gms.common.api;

/** Stand-in for Google Play services: anything that a call answers with. */
public interface Result {
	Status getStatus();
}
