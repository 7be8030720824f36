package stubs.device;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Stand-in for the device's Bluetooth SCO audio link, for tests and tries: starting the link routes
 * call audio to the headset and stopping it takes the audio off the headset, as isBluetoothScoOn
 * then tells.
 */
@Implements(AudioManager.class)
public class AudioShadow extends ShadowAudioManager {
	@Implementation
	protected void startBluetoothSco() {
		// SCO is on at once here, while on a device the link comes up asynchronously.
		setBluetoothScoOn(true);
	}

	@Implementation
	protected void stopBluetoothSco() {
		setBluetoothScoOn(false);
	}
}
