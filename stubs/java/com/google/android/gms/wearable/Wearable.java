package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** Stand-in for the Wearable data layer: its entry points, all over one in-process link. */
public final class Wearable {
	public static final Api API = new Api("Wearable.API");
	public static final MessageApi MessageApi = new MessageApi();
	public static final DataApi DataApi = new DataApi();
	public static final NodeApi NodeApi = new NodeApi();

	private Wearable() {
	}
}
