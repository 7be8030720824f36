/*
 * Checks the phone-side list screens and the dialer in Robolectric. Each test seeds rows with
 * device.insert, starts a screen with open, then asserts the reply string expected in device.heard
 * and the rows read back with texts. A tapped call is expected as the first intent in
 * device.otherApps, an ACTION_CALL with a tel: URI.
 */
package com.zalnovik.wearphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recents, contacts, favorites, contact details and the dialer, answered by the phone. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private final Device device = new Device();

	/**
	 * Extras alternate key and value, so open(ContactDetailsActivity.class, "contactId", "7") adds
	 * one extra, and an odd count throws at extras[i + 1]. Every screen also gets node
	 * "wear-peer".
	 */
	private <T extends GooglePlayActivity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(device.app, screen).putExtra("node", "wear-peer");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		device.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		device.pump();
		return device.last(screen);
	}

	/**
	 * Covers only the rows the ListView has laid out as children, so rows scrolled out of view
	 * would be missing.
	 */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return texts;
	}

	private void tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		device.pump();
	}

	/**
	 * Phones come as flat triples of type (data2), label (data3) and number (data1). So
	 * contact("Alice", true, null, 2, null, "5550101") adds one phone and contact("Bob", true,
	 * null) adds none. The id is the last segment of the URI the insert returns.
	 */
	private String contact(String name, boolean starred, Uri photo, Object... types) {
		String id = device.insert(Contacts.CONTENT_URI, "display_name", name, "starred", starred ? 1 : 0,
				"photo_thumb_uri", photo).getLastPathSegment();
		for (int i = 0; i < types.length; i += 3)
			device.insert(Phone.CONTENT_URI, "contact_id", id, "data2", types[i], "data3", types[i + 1], "data1", types[i + 2]);
		return id;
	}

	@Test
	public void recentsListNewestCallsAndCallTheTappedNumber() {
		// Dates are 1000, 3000, 2000 and 4000. The expected rows run newest first, and the 4000
		// call has no number, so it is expected in neither the reply nor the list.
		device.insert(CallLog.Calls.CONTENT_URI, "number", "5550001", "name", "Ada", "date", 1000, "type", 1);
		device.insert(CallLog.Calls.CONTENT_URI, "number", "5550002", "name", null, "date", 3000, "type", 2);
		device.insert(CallLog.Calls.CONTENT_URI, "number", "5550003", "name", "Bob", "date", 2000, "type", 3);
		device.insert(CallLog.Calls.CONTENT_URI, "number", null, "name", "Cy", "date", 4000, "type", 1);
		ListView list = open(RecentsActivity.class).findViewById(R.id.list);

		// Each call is name####number####type followed by ;;. A missing name is sent as null but
		// shown as Unknown.
		assertTrue(device.heard.contains("/return/recents null####5550002####2;;Bob####5550003####3;;Ada####5550001####1;;"));
		assertEquals(Arrays.asList("Unknown", "Bob", "Ada"), texts(list, android.R.id.text1));
		assertEquals(Arrays.asList("5550002", "5550003", "5550001"), texts(list, android.R.id.text2));
		// The rows have types 2, 3 and 1, so type 2 expects the made icon, 3 the missed one and 1
		// the received one.
		int[] icons = { R.drawable.ic_action_communication_call_made, R.drawable.ic_action_communication_call_missed,
				R.drawable.ic_action_communication_call_received };
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = list.getChildAt(i).findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		tap(list, 1);
		assertTrue(device.heard.contains("/request/call_number 5550003"));
		assertEquals(Uri.parse("tel:5550003"), device.otherApps.get(0).getData());
		assertEquals(Intent.ACTION_CALL, device.otherApps.get(0).getAction());
	}

	@Test
	public void recentsShowAnEmptyListForAnEmptyCallLog() {
		RecentsActivity recents = open(RecentsActivity.class);

		assertTrue(device.heard.contains("/return/recents "));
		assertEquals(0, ((ListView) recents.findViewById(R.id.list)).getChildCount());
		assertEquals(View.GONE, recents.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void contactsListThoseWithANumberByNameAndOpenTheTappedOne() {
		// Bob has no phone and is expected to be left out. The rest are expected in name order,
		// though Carol went in first.
		contact("Carol", false, null, 2, null, "5550201");
		contact("Bob", true, null);
		String alice = contact("Alice", true, null, 2, null, "5550101");
		ListView list = open(ContactsActivity.class).findViewById(R.id.list);

		assertEquals(Arrays.asList("Alice", "Carol"), texts(list, android.R.id.text1));
		tap(list, 0);
		ContactDetailsActivity details = device.last(ContactDetailsActivity.class);
		assertEquals(alice, details.getIntent().getStringExtra("contactId"));
		assertEquals("wear-peer", details.getIntent().getStringExtra("node"));
	}

	@Test
	public void favoritesListOnlyStarredContacts() {
		// Carol is not starred and is expected to be left out. Dave and Alice are expected in
		// insert order, not by name.
		contact("Carol", false, null, 2, null, "5550201");
		contact("Dave", true, null, 2, null, "5550401");
		contact("Alice", true, null, 2, null, "5550101");
		ListView list = open(FavoritesActivity.class).findViewById(R.id.list);

		assertTrue(device.heard.contains("/request/favorites"));
		assertEquals(Arrays.asList("Dave", "Alice"), texts(list, android.R.id.text1));
	}

	@Test
	public void detailsListLabelledNumbersOverThePhotoAndCallTheTappedOne() throws Exception {
		// A custom phone labelled Boat and a work phone with no label. The reply is expected to
		// name the second one Work, taken from its type.
		String id = contact("Alice", false, device.photo("alice.png"), Phone.TYPE_CUSTOM, "Boat", "5550101", Phone.TYPE_WORK, null, "5550102");
		ContactDetailsActivity details = open(ContactDetailsActivity.class, "contactId", id);
		ListView list = details.findViewById(R.id.list);

		assertTrue(device.heard.contains("/return/contact Alice####Boat://5550101;Work://5550102;"));
		assertEquals(Arrays.asList("5550101", "5550102"), texts(list, android.R.id.text1));
		assertEquals(Arrays.asList("Boat", "Work"), texts(list, android.R.id.text2));
		assertTrue(details.getWindow().getDecorView().getBackground() instanceof GradientBitmapDrawable);
		assertEquals(Color.WHITE, ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getCurrentTextColor());

		tap(list, 1);
		assertEquals(Uri.parse("tel:5550102"), device.otherApps.get(0).getData());
	}

	@Test
	public void detailsWithoutPhotoOrLabelKeepTheDefaultLook() {
		String id = contact("Bob", false, null, Phone.TYPE_CUSTOM, null, "5550301");
		ContactDetailsActivity details = open(ContactDetailsActivity.class, "contactId", id);
		ListView list = details.findViewById(R.id.list);

		// A custom phone without a label is sent as null. Its label view is INVISIBLE, not GONE,
		// so the row keeps the label's space.
		assertTrue(device.heard.contains("/return/contact Bob####null://5550301;"));
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(android.R.id.text2).getVisibility());
		assertFalse(details.getWindow().getDecorView().getBackground() instanceof GradientBitmapDrawable);
		assertEquals(Color.BLACK, ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getCurrentTextColor());
	}

	@Test
	public void detailsOfAContactThatIsGoneShowNoNumbers() {
		ContactDetailsActivity details = open(ContactDetailsActivity.class, "contactId", "99");

		assertTrue(device.heard.contains("/return/contact null####"));
		assertEquals(0, ((ListView) details.findViewById(R.id.list)).getChildCount());
		assertEquals(View.GONE, details.findViewById(R.id.progress_bar).getVisibility());
	}

	/** Touches the keypad's ring in the middle of key index (0 is "*", 11 is "9"), as a finger would. */
	private static void touch(RoundKeypad keypad, int action, double key) {
		// Keys sit 23 degrees apart starting at 130, and the extra 11.5 aims at a key's middle:
		// key 0 at 141.5 and key 11 at 394.5, that is 34.5. Screen y grows downward, so angles
		// turn clockwise.
		double angle = Math.toRadians(130 + 23 * key + 11.5);
		float radius = Math.min(keypad.getWidth(), keypad.getHeight()) / 2f - 10;
		long now = SystemClock.uptimeMillis();
		keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				(float) (keypad.getWidth() / 2f + radius * Math.cos(angle)),
				(float) (keypad.getHeight() / 2f + radius * Math.sin(angle)), 0));
	}

	private static void press(RoundKeypad keypad, double key) {
		touch(keypad, MotionEvent.ACTION_DOWN, key);
		touch(keypad, MotionEvent.ACTION_UP, key);
	}

	@Test
	public void dialerCallsTheNumberTypedOnTheRing() {
		DialerActivity dialer = open(DialerActivity.class);
		RoundKeypad keypad = dialer.findViewById(R.id.keypad);
		dialer.findViewById(R.id.call_button).performClick();
		device.pump();
		assertFalse(device.heard.contains("/request/call_number"));

		// Keys 7, 7, 2, 0 and 1 are expected to type 5, 5, 0, * and #. So from index 2 upward, a
		// key types its index less two.
		for (int key : new int[] { 7, 7, 2, 0, 1 })
			press(keypad, key);
		assertEquals("550*#", ((TextView) dialer.findViewById(R.id.number)).getText().toString());
		dialer.findViewById(R.id.call_button).performClick();
		device.pump();
		assertTrue(device.heard.contains("/request/call_number 550*#"));
		assertEquals(Uri.parse("tel:550*#"), device.otherApps.get(0).getData());
	}

	@Test
	public void keypadIgnoresCancelledTouchesAndThePlacesBesideTheKeys() {
		DialerActivity dialer = open(DialerActivity.class);
		RoundKeypad keypad = dialer.findViewById(R.id.keypad);
		// A touch cancelled after going down is expected to type nothing, even when it then moves
		// and lifts on key 4.
		touch(keypad, MotionEvent.ACTION_DOWN, 3);
		keypad.cancelTouchEvent();
		touch(keypad, MotionEvent.ACTION_MOVE, 4);
		touch(keypad, MotionEvent.ACTION_UP, 4);
		// 12.5 aims at 429 degrees, that is 69, and -0.7 aims at 125.4. Both fall between key 11,
		// which ends at 46, and key 0, which starts at 130.
		press(keypad, 12.5);
		press(keypad, -0.7);
		assertEquals("", ((TextView) dialer.findViewById(R.id.number)).getText().toString());

		// Going down on key 3 and lifting on key 11 is expected to type 9, the key under the lift.
		touch(keypad, MotionEvent.ACTION_DOWN, 3);
		touch(keypad, MotionEvent.ACTION_MOVE, 11);
		touch(keypad, MotionEvent.ACTION_UP, 11);
		assertEquals("9", ((TextView) dialer.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void digitButtonDrawsInTheColourSetBeforeItsFirstDraw() {
		RoundDigitButton digit = new RoundDigitButton(device.app);
		digit.setTextColor(Color.RED);
		Canvas canvas = new Canvas();
		digit.draw(canvas);
		assertEquals(Color.RED, shadowOf(canvas).getDrawnTextEvent(0).paint.getColor());
	}
}
