package com.zalnovik.wearphone;

import android.app.IntentService;
import android.content.Intent;

/** Runs the call notification's End action: asks the phone to end the call. */
public class NotificationHandlerService extends IntentService {
	public static final String INTENT_END_CALL = "com.zalnovik.wearphone.END_CALL";

	public NotificationHandlerService() {
		super("NotificationHandlerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or any other action does nothing. Without a "node" extra, the message goes
		// to every connected node.
		if (intent != null && INTENT_END_CALL.equals(intent.getAction()))
			MessageSenderService.sendMessage(this, intent.getStringExtra("node"), CommPaths.END_CALL_PATH, null);
	}
}
