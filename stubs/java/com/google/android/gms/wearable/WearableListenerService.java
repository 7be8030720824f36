package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Wearable data layer: the link starts this service with an intent that carries
 * a message (path, data, source node), or only the source node when that peer has connected.
 */
public abstract class WearableListenerService extends Service {
	public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
	static final String EXTRA_PATH = "wearable.path";
	static final String EXTRA_DATA = "wearable.data";
	static final String EXTRA_SOURCE = "wearable.source";

	@Override
	public IBinder onBind(Intent intent) {
		// Null here, unlike the library, whose service returns a binder for the data layer.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_SOURCE)) {
			String source = intent.getStringExtra(EXTRA_SOURCE);
			if (intent.hasExtra(EXTRA_PATH))
				onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_PATH),
						intent.getByteArrayExtra(EXTRA_DATA), source));
			else
				onPeerConnected(new Node(source));
		}
		return START_NOT_STICKY;
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}

	public void onPeerConnected(Node peer) {
	}
}
