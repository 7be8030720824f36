package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the Wearable data layer: an in-process link with one peer. Whichever half sends,
 * the other half is "the peer", so the peer's id is both the only connected node and the source
 * of every message. What is sent reaches every listener added by a connected client, on the main
 * thread, and the app's BIND_LISTENER services.
 */
final class Link<L> {
	static final Node PEER = new Node("wear-peer");
	static final int TARGET_NODE_NOT_CONNECTED = 4000;

	private final Map<GoogleApiClient, Set<L>> mListeners = new WeakHashMap<GoogleApiClient, Set<L>>();

	synchronized void addListener(GoogleApiClient client, L listener) {
		Set<L> listeners = mListeners.get(client);
		if (listeners == null) {
			listeners = new LinkedHashSet<L>();
			mListeners.put(client, listeners);
		}
		listeners.add(listener);
	}

	/** The listeners of the clients that are connected now. */
	synchronized List<L> listeners() {
		List<L> all = new ArrayList<L>();
		for (Map.Entry<GoogleApiClient, Set<L>> entry : mListeners.entrySet()) {
			if (entry.getKey().isConnected())
				all.addAll(entry.getValue());
		}
		return all;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Hands an event to each service of this app that has the BIND_LISTENER filter. */
	static void startListenerServices(Context context, Intent event) {
		Intent query = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
				.setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
			// The library binds these services rather than starting them.
			context.startService(new Intent(event).setClassName(info.serviceInfo.packageName,
					info.serviceInfo.name));
		}
	}
}
