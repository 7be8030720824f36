/*
 * Stands in for a device running the app under Robolectric. AsyncTask work runs inline, the
 * contacts and call log come from a stub provider, and a Wearable client of its own records every
 * message in heard. pump advances the main looper, drains the other loopers, starts queued
 * services and activities, and destroys services that stopped themselves. It repeats this until a
 * round finds nothing to do. Tests then read heard, activities and otherApps.
 */
package com.zalnovik.wearphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs what the app starts as a device would (services, activities, broadcasts, worker threads)
 * until nothing is left to do, with the device's providers and a client on the link that hears
 * every message.
 */
final class Device implements MessageApi.MessageListener {
	final Application app = RuntimeEnvironment.getApplication();
	final GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
	/**
	 * Each entry is the path, followed by a space and the UTF-8 payload when one was sent.
	 */
	final List<String> heard = new ArrayList<>();
	/**
	 * Intents without an explicit component, meant for other apps, are kept here and never
	 * launched.
	 */
	final List<Intent> otherApps = new ArrayList<>();
	final List<Activity> activities = new ArrayList<>();
	/**
	 * One controller per service class name, reused across starts as a running service would be,
	 * and removed when destroyed.
	 */
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	/**
	 * Start id of each service's latest start, used to tell whether a stopSelf(id) covers that
	 * start.
	 */
	private final Map<String, Integer> mLastStartIds = new HashMap<>();
	/**
	 * One counter shared by all services, so start ids are unique and increasing across the
	 * device.
	 */
	private int mStartId;

	Device() {
		// AsyncTask background work runs at once on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(stubs.device.DeviceProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(stubs.device.DeviceProvider.class, CallLog.AUTHORITY);
		// Connected and listening before any test step, so no message from the app is missed.
		client.blockingConnect();
		Wearable.MessageApi.addListener(client, this);
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		byte[] data = messageEvent.getData();
		heard.add(messageEvent.getPath() + (data == null ? "" : " " + CommUtils.bytesToString(data)));
	}

	/** Opens the app from its launcher entry, as a person would. */
	void openLauncher() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		app.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		pump();
	}

	/** Sends a message as the other half would. */
	void send(String path, String data) {
		// The first connected node is used as the app's end of the link.
		String peer = Wearable.NodeApi.getConnectedNodes(client).await().getNodes().get(0).getId();
		Wearable.MessageApi.sendMessage(client, peer, path, data == null ? null : CommUtils.stringToBytes(data));
		pump();
	}

	void pump() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The cap of 100 rounds ends the loop when work keeps rescheduling itself, instead of
		// hanging the test.
		for (int round = 0; round < 100; round++) {
			// Past the next frame, so that changed lists are laid out again.
			main.idleFor(Duration.ofMillis(20));
			boolean busy = false;
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Each background looper with pending work is run to idle, and the round counts as
				// busy.
				if (looper != Looper.getMainLooper() && !shadowOf(looper).isIdle()) {
					shadowOf(looper).idle();
					busy = true;
				}
			}
			Intent intent;
			// Both queues are drained completely in each round, services before activities.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				start(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				launch(intent);
				busy = true;
			}
			stopFinishedServices();
			// The loop returns only when a round did nothing and the main looper has nothing due.
			if (!busy && main.isIdle())
				return;
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		String name = intent.getComponent().getClassName();
		// A running service gets onStartCommand again without a new onCreate.
		ServiceController<? extends Service> controller = mServices.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			mServices.put(name, controller);
		}
		// Example: a first start gets id 1 and the next start of any service gets id 2; a service
		// that calls stopSelf(1) after its start with id 2 stays alive.
		mLastStartIds.put(name, ++mStartId);
		controller.withIntent(intent).startCommand(0, mStartId);
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		// An implicit intent is recorded rather than resolved.
		if (intent.getComponent() == null) {
			otherApps.add(intent);
			return;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start, postCreate, resume and visible, and
			// the instance is kept for last to find.
			activities.add(Robolectric.buildActivity(type, intent).setup().get());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A service that stopped itself after its last start is destroyed, as a device does. */
	private void stopFinishedServices() {
		// The loop iterates over a copy of the keys, because finished services are removed from
		// the map inside it.
		for (String name : new ArrayList<>(mServices.keySet())) {
			ShadowService service = shadowOf(mServices.get(name).get());
			if (service.isStoppedBySelf()
					&& (service.getStopSelfId() == 0 || service.getStopSelfId() == mLastStartIds.get(name))) {
				mServices.remove(name).destroy();
			}
		}
	}

	/** Destroys a running service, as a device does with a listener service between messages. */
	void destroy(Class<? extends Service> type) {
		// The service must be running, or remove returns null and destroy throws.
		mServices.remove(type.getName()).destroy();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T last(Class<T> type) {
		// Searches from the newest and matches the exact class only, not subclasses; returns null
		// when no such activity was launched.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass() == type)
				return (T) activities.get(i);
		}
		return null;
	}

	/** A small red PNG in the app's cache, for a contact's photo. */
	Uri photo(String name) throws IOException {
		// A 40 by 40 opaque red bitmap, written as PNG to the cache directory under the given
		// name.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	Uri insert(Uri uri, Object... keysAndValues) {
		ContentValues values = new ContentValues();
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// A null value is stored as NULL; any other value is stored as its String.valueOf
			// text, so Uris and numbers become strings.
			if (keysAndValues[i + 1] == null)
				values.putNull((String) keysAndValues[i]);
			else
				values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		}
		// The returned row Uri's last segment is the row id that callers link further rows to.
		return app.getContentResolver().insert(uri, values);
	}
}
