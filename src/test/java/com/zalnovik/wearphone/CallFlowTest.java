/*
 * Drives whole calls through the app on one simulated device. It broadcasts phone-state,
 * outgoing-call and Bluetooth intents, and lets Device run everything they start. It then checks
 * the messages heard on the wearable link, the call screen, the notification, the audio state and
 * the preferences. Each test gets a fresh Device with its own providers and listening client. Most
 * tests start from answeredCall, which adds a contact with a photo and moves the phone from
 * ringing to off-hook.
 */
package com.zalnovik.wearphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.wearable.NodeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A call from start to end across both halves. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
	/**
	 * Field initialisers run in order, so device must exist before prefs and audio, which both
	 * read device.app.
	 */
	private final Device device = new Device();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(device.app);
	private final AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Broadcasts a phone-state change as the telephony stack would, adding the caller's number
	 * only when one is given, then runs everything it started.
	 */
	private void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null)
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		device.app.sendBroadcast(intent);
		device.pump();
	}

	/**
	 * The photo file serves as both full photo and thumbnail; the phone row links to the new
	 * contact by the last segment of its Uri and holds 5551234, the number the call broadcasts
	 * carry.
	 */
	private void addContactWithPhoto() throws Exception {
		Uri photo = device.photo("ada.png");
		Uri id = device.insert(ContactsContract.Contacts.CONTENT_URI, "display_name", "Ada",
				"photo_uri", photo, "photo_thumb_uri", photo);
		device.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact_id", id.getLastPathSegment(),
				"data1", "5551234", "data2", 2);
	}

	/**
	 * Ringing followed by off-hook is an answered incoming call; returns the newest call screen
	 * launched, or null when none was.
	 */
	private ActiveCallActivity answeredCall() throws Exception {
		addContactWithPhoto();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		return device.last(ActiveCallActivity.class);
	}

	/**
	 * Null once the notification with id 1 has been cancelled.
	 */
	private Notification callNotification() {
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}

	/**
	 * The cast relies on RoundButton's oval ShapeDrawable background.
	 */
	private int colour(int buttonId) {
		return ((ShapeDrawable) device.last(ActiveCallActivity.class).findViewById(buttonId).getBackground()).getPaint().getColor();
	}

	@Test
	public void answeredCallOpensTheCallScreenWithNameNotificationAndPhoto() throws Exception {
		// Taken before the call so the stored start time can be checked as not earlier than it.
		long before = System.currentTimeMillis();
		ActiveCallActivity screen = answeredCall();

		assertTrue(device.heard.contains("/start/ActiveCallActivity Ada####5551234"));
		assertEquals("Ada", ((TextView) screen.findViewById(R.id.text)).getText().toString());
		// The pattern "00:0\d" checks minutes and seconds with under ten seconds elapsed.
		assertTrue(((TextView) screen.findViewById(R.id.duration)).getText().toString().matches("00:0\\d"));
		assertTrue(prefs.getLong("last_call_time", 0) >= before);
		Notification notification = callNotification();
		assertEquals("Ada", notification.extras.getString(Notification.EXTRA_TITLE));
		// The wearable actions are Open and then End, in that order; the notification End test
		// relies on index 1.
		assertEquals(Arrays.asList("Open", "End"), Arrays.asList(
				new Notification.WearableExtender(notification).getActions().get(0).title.toString(),
				new Notification.WearableExtender(notification).getActions().get(1).title.toString()));
		assertTrue(screen.getWindow().getDecorView().getBackground() instanceof GradientBitmapDrawable);
	}

	@Test
	public void endOnTheScreenEndsTheCallAndClosesEverything() throws Exception {
		ActiveCallActivity screen = answeredCall();
		// This is the End button of the call screen, as the checks below show.
		screen.findViewById(R.id.round_button).performClick();
		device.pump();

		assertTrue(device.heard.contains("/end-call"));
		assertTrue(device.heard.contains("/stop/ActiveCallActivity"));
		assertTrue(screen.isFinishing());
		assertNull(callNotification());
		// The stored start time is removed when the call ends.
		assertFalse(prefs.contains("last_call_time"));
	}

	@Test
	public void endOnTheNotificationEndsTheCall() throws Exception {
		answeredCall();
		// Fires the End action's PendingIntent directly, as a tap on the watch notification would.
		new Notification.WearableExtender(callNotification()).getActions().get(1).actionIntent.send();
		device.pump();

		assertTrue(device.heard.contains("/end-call"));
		assertTrue(device.last(ActiveCallActivity.class).isFinishing());
		assertFalse(prefs.contains("last_call_time"));
	}

	@Test
	public void speakerAndMuteFollowThePhonesReplies() throws Exception {
		ActiveCallActivity screen = answeredCall();
		// The speaker button's colour before any change serves as the off colour for both buttons.
		int off = colour(R.id.speaker_button);
		screen.findViewById(R.id.speaker_button).performClick();
		screen.findViewById(R.id.mute_button).performClick();
		device.pump();

		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(audio.isMicrophoneMute());
		assertFalse(off == colour(R.id.speaker_button));
		assertFalse(off == colour(R.id.mute_button));

		// After the phone's listener service is destroyed, the second pair of taps must still
		// switch both settings off, so the on or off state cannot live only in that service
		// instance.
		device.destroy(DataLayerListenerService.class);
		screen.findViewById(R.id.speaker_button).performClick();
		screen.findViewById(R.id.mute_button).performClick();
		device.pump();
		assertFalse(audio.isSpeakerphoneOn());
		assertFalse(audio.isMicrophoneMute());
		assertEquals(off, colour(R.id.speaker_button));
		assertEquals(off, colour(R.id.mute_button));
	}

	@Test
	public void aScreenOpenedDuringACallShowsTheAudioState() throws Exception {
		// Audio is already on speaker and muted before the call, so the first refresh must report
		// both flags, written back to back in one payload.
		audio.setSpeakerphoneOn(true);
		audio.setMicrophoneMute(true);
		answeredCall();
		assertTrue(device.heard.contains("/ui-refresh speakerphonemicrophone-muted"));
		// The expected on colour is the default button blue with alpha 200 instead of 255.
		assertEquals(Color.argb(200, 2, 136, 209), colour(R.id.speaker_button));
		assertEquals(Color.argb(200, 2, 136, 209), colour(R.id.mute_button));
	}

	/**
	 * BluetoothClass has no public constructor, so the device class is set by reflection; the
	 * address and name are fixed for every call.
	 */
	private void headset(String action, int deviceClass) {
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(headset).setName("Jabra");
		shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
		device.app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		device.pump();
	}

	@Test
	public void aHeadsetIsRememberedAndOfferedInThePicker() throws Exception {
		headset(BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
		assertEquals("Jabra", prefs.getString(BluetoothHeadsetReceiver.PREF_LAST_CONNECTED, null));
		// With the headset profile connected, each speaker tap opens a picker list instead of
		// toggling, as the loop checks.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET,
				BluetoothProfile.STATE_CONNECTED);
		ActiveCallActivity screen = answeredCall();

		// Expected (SCO on, speakerphone on) after picking rows 0, 1 and 2: row 0 is the headset,
		// row 2 is the speaker, and row 1 turns both off.
		boolean[][] expected = { { true, false }, { false, false }, { false, true } };
		for (int choice = 0; choice < 3; choice++) {
			screen.findViewById(R.id.speaker_button).performClick();
			device.pump();
			RelativeLayout layout = screen.findViewById(R.id.layout);
			// The picker is the first child of the last view added to the screen's root layout.
			ListView picker = (ListView) ((android.view.ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(0);
			assertEquals("Jabra", picker.getAdapter().getItem(0));
			shadowOf(picker).performItemClick(choice);
			device.pump();
			assertEquals(expected[choice][0], audio.isBluetoothScoOn());
			assertEquals(expected[choice][1], audio.isSpeakerphoneOn());
		}

		// A disconnect from a device that is not of headset class keeps the remembered name; only
		// a headset disconnect clears it.
		headset(BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER);
		assertEquals("Jabra", prefs.getString(BluetoothHeadsetReceiver.PREF_LAST_CONNECTED, null));
		headset(BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
		assertFalse(prefs.contains(BluetoothHeadsetReceiver.PREF_LAST_CONNECTED));
	}

	@Test
	public void aReconnectedWatchGetsTheRunningCallBack() throws Exception {
		answeredCall();
		// The start is moved 65 seconds back, which must show as "01:05".
		long started = System.currentTimeMillis() - 65000;
		prefs.edit().putLong("last_call_time", started).commit();
		// A simulated watch reconnection makes the phone resend the running call as an update
		// carrying the stored start time.
		NodeApi.announcePeerConnected(device.app);
		device.pump();

		assertTrue(device.heard.contains("/update/Notification Ada####5551234####" + started));
		ActiveCallActivity reopened = device.last(ActiveCallActivity.class);
		assertEquals("01:05", ((TextView) reopened.findViewById(R.id.duration)).getText().toString());
		// The notification time is the stored start, not the moment of reconnection.
		assertEquals(started, callNotification().when);

		// Once the call is idle, a reconnection produces only the stop message.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		device.heard.clear();
		NodeApi.announcePeerConnected(device.app);
		device.pump();
		assertEquals(Arrays.asList("/stop/ActiveCallActivity"), device.heard);
	}

	@Test
	public void anUnknownOutgoingNumberShowsTheNumber() {
		device.app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5559876"));
		device.pump();

		// Without a matching contact, the name travels as the text "null" and the screen shows the
		// number instead.
		assertTrue(device.heard.contains("/start/ActiveCallActivity null####5559876"));
		assertEquals("5559876", ((TextView) device.last(ActiveCallActivity.class).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void aMissedCallOnlyStops() {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// A call that rings but is never answered sends only the stop message and opens no call
		// screen.
		assertEquals(Arrays.asList("/stop/ActiveCallActivity"), device.heard);
		assertNull(device.last(ActiveCallActivity.class));
	}

	@Test
	public void messagesGoToTheGivenNodeOrToEveryConnectedNode() {
		// A named connected node gets its message, a null node means every connected node, and an
		// unknown node id is dropped without an exception.
		MessageSenderService.sendMessage(device.app, "wear-peer", "/to-one", "hi");
		MessageSenderService.sendMessage(device.app, null, "/to-all", null);
		MessageSenderService.sendMessage(device.app, "gone", "/to-nobody", null);
		device.pump();
		assertEquals(Arrays.asList("/to-one hi", "/to-all"), device.heard);
	}

	@Test
	public void endWithoutANodeClosesTheScreenLocally() {
		// Without a "node" extra, End finishes the screen locally and sends no end-call message.
		ActiveCallActivity screen = org.robolectric.Robolectric.buildActivity(ActiveCallActivity.class,
				new Intent().putExtra("new_call", true).putExtra("name", "Ada")).setup().get();
		screen.findViewById(R.id.round_button).performClick();
		device.pump();
		assertTrue(screen.isFinishing());
		assertFalse(device.heard.contains("/end-call"));
	}
}
