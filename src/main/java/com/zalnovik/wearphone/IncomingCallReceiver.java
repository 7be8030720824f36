/*
 * Turns phone-state and outgoing-call broadcasts into start intents for CallService. Each intent
 * carries either a "state" extra with an optional incoming number, or an "outgoing" flag with the
 * dialed number.
 */
package com.zalnovik.wearphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class IncomingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			Intent i = new Intent(context, CallService.class);
			i.putExtra("state", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
			// The incoming number is copied only when the broadcast has it, so CallService may
			// read null for it.
			if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
				i.putExtra("incoming_number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			context.startService(i);
		} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Intent i = new Intent(context, CallService.class);
			i.putExtra("outgoing", true);
			i.putExtra("number", outgoingNumber);
			context.startService(i);
		}
	}
}
