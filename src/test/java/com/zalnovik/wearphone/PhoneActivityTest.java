/*
 * Opens the phone's menu from the launcher and checks each of its four buttons. For each one it
 * checks the icon shown and that a click starts the matching screen, with the first connected
 * node's id as node.
 */
package com.zalnovik.wearphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {
	/** The launcher entry opens the menu; each button opens its screen for the phone's node. */
	@Test
	public void launcherMenuOpensEachScreenWithThePhoneNode() {
		Device device = new Device();
		device.openLauncher();
		PhoneActivity menu = device.last(PhoneActivity.class);
		String peer = Wearable.NodeApi.getConnectedNodes(device.client).await().getNodes().get(0).getId();

		// The four arrays line up by index: a button, its icon and the screen it should open.
		int[] buttons = { R.id.dialer_button, R.id.contacts_button, R.id.favorites_button, R.id.recents_button };
		int[] icons = { R.drawable.ic_keypad, R.drawable.ic_contacts, R.drawable.ic_favorites, R.drawable.ic_recent_calls };
		Class<?>[] screens = { DialerActivity.class, ContactsActivity.class, FavoritesActivity.class, RecentsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			ImageView button = menu.findViewById(buttons[i]);
			Drawable icon = button.getDrawable();
			assertNotNull(icon);
			assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
			button.performClick();
			// getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so
			// each turn of the loop reads the intent from its own click.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(peer, started.getStringExtra("node"));
		}
	}
}
