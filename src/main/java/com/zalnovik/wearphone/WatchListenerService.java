package com.zalnovik.wearphone;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * The watch half's side of the call messages: opens the call screen when a call starts or the
 * phone reports one after a reconnection, and clears the call notification when it ends.
 */
public class WatchListenerService extends WearableListenerService {
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		String path = messageEvent.getPath();
		if (path.equals(CommPaths.START_ACTIVITY_PATH)) {
			// "name####number", with "####bluetooth-connected" when a headset is on.
			String[] details = CommUtils.bytesToString(messageEvent.getData()).split("####");
			Intent intent = callIntent(messageEvent);
			intent.putExtra("new_call", true);
			intent.putExtra("name", details[0]);
			// The payload must hold at least one "####", or details[1] does not exist.
			intent.putExtra("number", details[1]);
			// The third field is optional, and only that exact text turns the flag on.
			intent.putExtra("bluetooth-connected", details.length > 2 && "bluetooth-connected".equals(details[2]));
			startActivity(intent);
		} else if (path.equals(CommPaths.STOP_ACTIVITY_PATH)) {
			// This clears every notification of the app, not only the call one.
			NotificationManagerCompat.from(this).cancelAll();
		} else if (path.equals(CommPaths.UPDATE_NOTIFICATION_PATH)) {
			// "name####number####time", the time when the call started.
			String[] details = CommUtils.bytesToString(messageEvent.getData()).split("####");
			Intent intent = callIntent(messageEvent);
			intent.putExtra("nt_name", details[0]);
			intent.putExtra("nt_number", details[1]);
			// The time must be a decimal long in milliseconds. For example, a start 65000 ms ago
			// shows as 01:05.
			intent.putExtra("nt_when", Long.parseLong(details[2]));
			startActivity(intent);
		}
	}

	private Intent callIntent(MessageEvent messageEvent) {
		Intent intent = new Intent(this, ActiveCallActivity.class);
		// Starting an activity from a service needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The sender's node is kept so that replies go back to the same phone.
		intent.putExtra("node", messageEvent.getSourceNodeId());
		return intent;
	}
}
