/*
 * Keeps the name of the most recently connected Bluetooth headset in the default shared
 * preferences. It stores the name when a link to a headset-class device comes up and removes it
 * when such a link goes down.
 */
package com.zalnovik.wearphone;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BluetoothHeadsetReceiver extends BroadcastReceiver {
	/**
	 * Preference key under which the headset name is kept. It is removed again on any headset
	 * disconnect.
	 */
	public static final String PREF_LAST_CONNECTED = "last_connected_headset_name";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Any disconnecting headset clears the key, even one other than the headset whose name
			// was stored.
			if (isBluetoothHeadset(device))
				prefs.edit().putString(PREF_LAST_CONNECTED, device.getName()).commit();
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (isBluetoothHeadset(device))
				prefs.edit().remove(PREF_LAST_CONNECTED).commit();
		}
	}

	/**
	 * True only for a non-null device whose Bluetooth class is exactly the wearable-headset device
	 * class, so other audio classes such as hands-free return false.
	 */
	private boolean isBluetoothHeadset(BluetoothDevice device) {
		boolean isHeadset = false;
		if (device != null) {
			BluetoothClass btClass = device.getBluetoothClass();
			if (btClass != null) {
				if (btClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
					isHeadset = true; 
				}
			}
		}

		return isHeadset;
	}
}
