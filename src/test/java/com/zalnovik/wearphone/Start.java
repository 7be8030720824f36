/*
 * Draws the first started activity's window into a bitmap the size of its decor view, writes it as
 * a PNG and prints where it went.
 */
package com.zalnovik.wearphone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start: PhoneActivity opened from the launcher, in Robolectric, its host, on a
 * round watch screen; the screen is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Device device = new Device();
		device.openLauncher();
		save(device.activities.get(0), "target/start.png");
	}

	static void save(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Native graphics mode makes the draw fill real pixels. The bitmap takes the decor view's
		// laid-out size, so a view with zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream throws rather than create
		// it.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Opened " + activity.getClass().getSimpleName() + "; its screen: " + file);
	}
}
