/*
 * Forwards notify and cancelAll to the system NotificationManager.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the support library's NotificationManagerCompat: hands on to NotificationManager. */
public final class NotificationManagerCompat {
	private final NotificationManager mManager;

	private NotificationManagerCompat(Context context) {
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationManagerCompat from(Context context) {
		return new NotificationManagerCompat(context);
	}

	public void notify(int id, Notification notification) {
		mManager.notify(id, notification);
	}

	public void cancelAll() {
		mManager.cancelAll();
	}
}
