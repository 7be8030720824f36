/*
 * Acts on messages from the watch: it ends the call, switches audio output, toggles speaker and
 * mute, and dials numbers. List and contact requests are forwarded to RequestHandlerService as
 * intents tagged with the sender's node id. Replies go back through CallService's SEND_MESSAGE
 * action or MessageSenderService, not directly from here. Paths are compared against CommPaths in
 * order, and an unmatched path is ignored.
 */
package com.zalnovik.wearphone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class DataLayerListenerService extends WearableListenerService {

	private static final String TAG = "WearPhone:DataLayerListenerService";

	/**
	 * Reset on end-call and overwritten on each toggle, so it reflects only the last toggle's
	 * result.
	 */
	private boolean micMuted = false;

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		if (messageEvent.getPath().equals(CommPaths.END_CALL_PATH)) {
			Log.d(TAG, "Ending call");
			micMuted = false;
			if (endCall()) {
				// Send a message back telling that to stop the call activity
				// on the wear device.
				MessageSenderService.sendMessage(this, messageEvent.getSourceNodeId(), CommPaths.STOP_ACTIVITY_PATH,
						null);
			}
		} else if (messageEvent.getPath().equals(CommPaths.TOGGLE_SPEAKERPHONE)) {
			handleOutputSwitchPress(messageEvent.getSourceNodeId());
		} else if (messageEvent.getPath().equals(CommPaths.TOGGLE_MUTE)) {
			toggleMicrophoneMute(messageEvent.getSourceNodeId());
		} else if (messageEvent.getPath().equals(CommPaths.STARTED_LISTENING_FOR_DATA)) {
			Intent intent = new Intent(this, CallService.class);
			intent.setAction("com.zalnovik.wearphone.STARTED_LISTENING_FOR_DATA");
			intent.putExtra("node", messageEvent.getSourceNodeId());
			startService(intent);
		} else if (messageEvent.getPath().equals(CommPaths.STARTED_LISTENING_FOR_MESSAGES)) {
			Intent intent = new Intent(this, RequestHandlerService.class);
			intent.setAction("com.zalnovik.wearphone.STARTED_LISTENING_FOR_MESSAGES");
			intent.putExtra("node", messageEvent.getSourceNodeId());
			startService(intent);
		} else if (messageEvent.getPath().equals(CommPaths.REQUEST_RECENTS)) {
			Intent intent = new Intent(this, RequestHandlerService.class);
			intent.setAction("com.zalnovik.wearphone.REQUEST_RECENTS");
			// getInt reads the first four bytes big-endian, so 00 00 00 02 gives page 2. Fewer
			// than four bytes make it throw BufferUnderflowException.
			int page = ByteBuffer.wrap(messageEvent.getData()).getInt();
			intent.putExtra("page", page);
			intent.putExtra("node", messageEvent.getSourceNodeId());
			startService(intent);
		} else if (messageEvent.getPath().equals(CommPaths.REQUEST_CALL)) {
			// ACTION_CALL dials straight away. FLAG_ACTIVITY_NEW_TASK is needed because a service
			// has no activity task to start into.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + CommUtils.bytesToString(messageEvent.getData())));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (messageEvent.getPath().equals(CommPaths.REQUEST_FAVORITES)) {
			Intent intent = new Intent(this, RequestHandlerService.class);
			intent.setAction("com.zalnovik.wearphone.REQUEST_FAVORITES");
			intent.putExtra("node", messageEvent.getSourceNodeId());
			startService(intent);
		} else if (messageEvent.getPath().equals(CommPaths.REQUEST_CONTACTS)) {
			Intent intent = new Intent(this, RequestHandlerService.class);
			intent.setAction("com.zalnovik.wearphone.REQUEST_CONTACTS");
			intent.putExtra("node", messageEvent.getSourceNodeId());
			startService(intent);
		} else if (messageEvent.getPath().equals(CommPaths.REQUEST_CONTACT_DETAILS)) {
			Intent intent = new Intent(this, RequestHandlerService.class);
			intent.setAction("com.zalnovik.wearphone.REQUEST_CONTACT");
			intent.putExtra("node", messageEvent.getSourceNodeId());

			intent.putExtra("contactId", CommUtils.bytesToString(messageEvent.getData()));
			startService(intent);
		} else if (messageEvent.getPath().equals(CommPaths.SET_AUDIO_OUTPUT)) {
			// The payload is a decimal number as text, for example "2" for the speaker. Any other
			// number changes nothing, and non-numeric text throws NumberFormatException.
			int output = Integer.parseInt(CommUtils.bytesToString(messageEvent.getData()));

			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			// Bluetooth Headset
			if (output == 0) {
				audioManager.setMode(AudioManager.MODE_CURRENT);
				// The headset route leaves the speakerphone setting as it was.
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
			// Earpiece
			} else if (output == 1) {
				audioManager.setMode(AudioManager.MODE_CURRENT);
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				audioManager.setSpeakerphoneOn(false);
			// Speaker
			} else if (output == 2) {
				audioManager.setMode(AudioManager.MODE_CURRENT);
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				audioManager.setSpeakerphoneOn(true);
			}
		}
	}

	public boolean isBluetoothHeadsetConnected() {
		boolean retval = false;
		try {
			int state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
			// Any state other than disconnected counts as connected. An exception, such as from a
			// missing adapter, yields false.
			retval = (state != BluetoothProfile.STATE_DISCONNECTED);
		} catch (Exception e) {
		}
		return retval;
	}

	/**
	 * With a headset connected, RequestHandlerService is asked to show the output picker on the
	 * watch. Without one, the press simply flips speakerphone.
	 */
	public void handleOutputSwitchPress(String node) {
		if (isBluetoothHeadsetConnected()) {
			Intent intent = new Intent(this, RequestHandlerService.class);
			intent.setAction("com.zalnovik.wearphone.SHOW_AUDIO_OUTPUT_PICKER");
			intent.putExtra("node", node);
			startService(intent);
		} else {
			toggleSpeakerphone(node);
		}
	}

	/**
	 * In root mode it runs a key event through su and returns true once the process starts,
	 * without waiting for it. Otherwise it reaches TelephonyManager's hidden getITelephony method
	 * by reflection and calls endCall on the returned interface. Failures are logged and return
	 * false, so no stop message is sent.
	 */
	public boolean endCall() {
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rootMode", false)) {
			try {
				Runtime.getRuntime().exec(new String[]{"su","-c","input keyevent 6"});
			} catch (IOException ex) {
				ex.printStackTrace();
				return false;
			}
		} else {
			Class c = TelephonyManager.class;
			Method m = null;
			try {
				m = c.getDeclaredMethod("getITelephony");
				m.setAccessible(true);
			} catch (Exception e) {
				Log.e(TAG, "endCallError", e);
				return false;
			}

			TelephonyManager telephonyService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			ITelephony telephonyServiceInterface;
			try {
				telephonyServiceInterface = (ITelephony) m.invoke(telephonyService);
				telephonyServiceInterface.endCall();
			} catch (Exception e) {
				Log.e(TAG, "endCallError", e);
				return false;
			}

			return true;
		}

		return true;
	}

	public void toggleSpeakerphone(String sourceNode) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Reads the current state from AudioManager rather than tracking it. For example, speaker
		// on gives newState false, and SPEAKERPHONE_OFF is reported.
		boolean newState = audioManager.isSpeakerphoneOn() == false;
		audioManager.setSpeakerphoneOn(newState);

		Intent intent = new Intent(this, CallService.class);
		intent.setAction("com.zalnovik.wearphone.SEND_MESSAGE");
		intent.putExtra("node", sourceNode);
		intent.putExtra("path", newState ? CommPaths.SPEAKERPHONE_ON : CommPaths.SPEAKERPHONE_OFF);
		startService(intent);
	}

	public void toggleMicrophoneMute(String sourceNode) {
		// The audio system keeps the mute state, so a recreated service toggles from where it is.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		micMuted = audioManager.isMicrophoneMute() == false;

		// In root mode the mute goes through a su key event instead of setMicrophoneMute, and
		// micMuted is only the expected new state. A failing su start is logged, but the reply is
		// still sent.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rootMode", false)) {
			try {
				Runtime.getRuntime().exec(new String[]{"su","-c","input keyevent 91"});
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			audioManager.setMicrophoneMute(micMuted);
		}

		// The reply goes through CallService, which holds the connected GoogleApiClient.
		Intent intent = new Intent(this, CallService.class);
		intent.setAction("com.zalnovik.wearphone.SEND_MESSAGE");
		intent.putExtra("node", sourceNode);
		intent.putExtra("path", micMuted ? CommPaths.MICROPHONE_MUTED : CommPaths.MICROPHONE_UNMUTED);
		startService(intent);
	}

	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);

		// Lets RequestHandlerService react to a newly connected watch node.
		Intent intent = new Intent(this, RequestHandlerService.class);
		intent.setAction("com.zalnovik.wearphone.HANDLE_PEER_CONNECTED");
		intent.putExtra("node", peer.getId());
		startService(intent);
	}
}
