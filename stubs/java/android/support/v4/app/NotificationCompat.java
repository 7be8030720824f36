/*
 * Each builder wraps its platform counterpart and returns itself, so the platform builder holds
 * all state and build hands back the platform's own Notification.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's NotificationCompat: hands each call on to the platform's
 * Notification.Builder, Notification.WearableExtender and Notification.Action.
 */
public class NotificationCompat {
	public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setUsesChronometer(boolean usesChronometer) {
			mBuilder.setUsesChronometer(usesChronometer);
			return this;
		}

		public Builder setWhen(long when) {
			mBuilder.setWhen(when);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			mBuilder.setOngoing(ongoing);
			return this;
		}

		public Builder setPriority(int priority) {
			mBuilder.setPriority(priority);
			return this;
		}

		public Builder extend(WearableExtender extender) {
			mBuilder.extend(extender.mExtender);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}

	public static final class WearableExtender {
		private final Notification.WearableExtender mExtender = new Notification.WearableExtender();

		public WearableExtender setHintHideIcon(boolean hintHideIcon) {
			mExtender.setHintHideIcon(hintHideIcon);
			return this;
		}

		public WearableExtender addAction(Action action) {
			mExtender.addAction(action.mAction);
			return this;
		}

		public WearableExtender setContentAction(int actionIndex) {
			mExtender.setContentAction(actionIndex);
			return this;
		}

		public WearableExtender setContentIcon(int icon) {
			mExtender.setContentIcon(icon);
			return this;
		}

		public WearableExtender setBackground(Bitmap background) {
			mExtender.setBackground(background);
			return this;
		}
	}

	public static final class Action {
		private final Notification.Action mAction;

		private Action(Notification.Action action) {
			mAction = action;
		}

		public static final class Builder {
			private final Notification.Action.Builder mBuilder;

			public Builder(int icon, CharSequence title, PendingIntent intent) {
				mBuilder = new Notification.Action.Builder(icon, title, intent);
			}

			public Action build() {
				return new Action(mBuilder.build());
			}
		}
	}
}
