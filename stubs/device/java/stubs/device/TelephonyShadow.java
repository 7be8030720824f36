package stubs.device;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the device's hidden telephony call, for tests and tries: TelephonyManager's
 * getITelephony hands out a telephony whose endCall ends the call as a device does, by telling
 * the app that the phone went idle. Needs
 * -Dorg.robolectric.packagesToNotAcquire=com.android.internal.telephony.ITelephony.
 */
@Implements(TelephonyManager.class)
public class TelephonyShadow extends ShadowTelephonyManager {
	@Implementation
	protected static ITelephony getITelephony() {
		return new ITelephony() {
			@Override
			public boolean endCall() {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
						.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
				// Always true here; on a device, endCall gives false when there is no call.
				return true;
			}
		};
	}
}
