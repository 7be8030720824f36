/*
 * Shows an ongoing phone call on a watch and relays the user's call controls to a paired node over
 * the Wearable message API. onCreate reads the caller details from the launching intent, which is
 * either a fresh call or a re-open from the notification. It posts an ongoing notification that
 * can relaunch this screen, and starts a once-per-second timer that refreshes the elapsed-time
 * label after the stub layout has inflated. Once connected, message and data listeners are
 * registered: incoming messages recolour or re-icon the buttons, and "/image" data items supply a
 * contact photo for the background. Button taps send toggle or end-call messages, and pausing
 * stops the timer and finishes the activity.
 */
package com.zalnovik.wearphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WatchViewStub.OnLayoutInflatedListener;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ActiveCallActivity extends GooglePlayActivity implements OnClickListener, MessageApi.MessageListener,
		DataApi.DataListener, OnLayoutInflatedListener {
	/**
	 * Call start time in epoch milliseconds. It defaults to creation time and is replaced by
	 * "nt_when" when the intent carries it, so a relaunch from the notification keeps counting
	 * from the original start.
	 */
	private long mSinceWhen = System.currentTimeMillis();
	private String mName;
	private String mNumber;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private TextView mNameTextView;
	private TextView mDurationTextView;
	private RoundButton mEndCallButton;
	private RoundButton mSpeakerPhoneButton;
	private RoundButton mMuteButton;
	/**
	 * Read once from the "bluetooth-connected" extra; it only decides the speaker button's initial
	 * icon in onLayoutInflated.
	 */
	private boolean mBluetoothWasConnectedOnCall;
	private Bitmap mBitmap;
	/**
	 * Byte count of the last photo drawn, starting at -1 so the first decoded image always
	 * differs. onDataChanged redraws only when this size changes, so an equally sized image
	 * delivered again is skipped.
	 */
	private int mLastPhotoSize = -1;

	/**
	 * The two alpha levels (200 on, 150 off) of the same blue are the only on-screen record of
	 * whether speakerphone or mute is active.
	 */
	private static final int BLUE_ENABLED = Color.argb(200, 2, 136, 209);
	private static final int BLUE_DISABLED = Color.argb(150, 2, 136, 209);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_call);
		
		// A "new_call" intent uses the "name"/"number" keys; any other launch is assumed to come
		// from the intent built in updateNotification, which uses the "nt_" keys and may carry a
		// thumbnail.
		if (getIntent().getBooleanExtra("new_call", false)) {
			// Cancels every notification of this app before a fresh one is posted further down.
			updateNotification(false);

			if (getIntent().hasExtra("name")) {
				mName = getIntent().getStringExtra("name");
			}

			if (getIntent().hasExtra("number")) {
				mNumber = getIntent().getStringExtra("number");
			}
		} else {
			if (getIntent().hasExtra("nt_name"))
				mName = getIntent().getStringExtra("nt_name");

			if (getIntent().hasExtra("nt_number"))
				mNumber = getIntent().getStringExtra("nt_number");

			if (getIntent().hasExtra("nt_bitmap"))
				mBitmap = getIntent().getParcelableExtra("nt_bitmap");
		}

		mBluetoothWasConnectedOnCall = getIntent().getBooleanExtra(
				"bluetooth-connected", false);
		// -1 marks a missing "nt_when", leaving the creation-time default in place.
		long timeCall = getIntent().getLongExtra("nt_when", -1);
		if (timeCall != -1)
			mSinceWhen = timeCall;

		// After this the activity's intent has none of the extras read above, so later getIntent()
		// calls see an empty one.
		Intent intent = new Intent(this, ActiveCallActivity.class);
		this.setIntent(intent);

		if (mBitmap != null) {
			GradientBitmapDrawable b = new GradientBitmapDrawable(getResources(), mBitmap);
			getWindow().getDecorView().setBackground(b);
		}

		// A caller name that arrives as the literal text "null" is replaced by the number;
		// onLayoutInflated repeats the check.
		if ("null".equals(mName))
			mName = mNumber;

		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(this);
		// Posted only after name, number and bitmap are settled, because updateNotification copies
		// them into the relaunch intent.
		updateNotification(true);

		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so only the formatting happens here; the
				// TextView is touched on the UI thread and skipped while the stub has not inflated
				// yet.
				final long diff = System.currentTimeMillis() - mSinceWhen;
				final String value = getStringForMilliseconds(diff);

				ActiveCallActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDurationTextView != null)
							mDurationTextView.setText(value);
					}
				});
			}
		};

		// The first tick comes after one second, which is why onLayoutInflated sets an initial
		// value itself.
		mTimer.scheduleAtFixedRate(mTimerTask, 1000, 1000);
	}

	@Override
	public void onLayoutInflated(WatchViewStub stub) {
		mNameTextView = (TextView) stub.findViewById(R.id.text);
		mDurationTextView = (TextView) stub.findViewById(R.id.duration);

		// Sets the label at once so it isn't blank until the next timer tick.
		long diff = System.currentTimeMillis() - mSinceWhen;
		String value = getStringForMilliseconds(diff);
		mDurationTextView.setText(value);

		if (mName != null) {
			if ("null".equals(mName))
				mName = mNumber;

			mNameTextView.setText(mName);
		}

		mEndCallButton = (RoundButton) stub.findViewById(R.id.round_button);
		mEndCallButton.setImageResource(R.drawable.ic_action_end);
		mEndCallButton.setBackgroundColor(Color.parseColor("#ffff4444"));
		mEndCallButton.setOnClickListener(this);

		mSpeakerPhoneButton = (RoundButton) stub
				.findViewById(R.id.speaker_button);
		mSpeakerPhoneButton.setImageResource(R.drawable.ic_action_speaker);
		mSpeakerPhoneButton.setBackgroundColor(BLUE_DISABLED);
		mSpeakerPhoneButton.setOnClickListener(this);

		// Swaps only the icon; the colour stays at the "off" blue set just above.
		if (mBluetoothWasConnectedOnCall)
			mSpeakerPhoneButton.setImageResource(R.drawable.ic_bluetooth_audio);

		mMuteButton = (RoundButton) stub
				.findViewById(R.id.mute_button);
		mMuteButton.setImageResource(R.drawable.ic_action_mute);
		mMuteButton.setBackgroundColor(BLUE_DISABLED);
		mMuteButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Both are cancelled so no further ticks post updates to a finishing activity.
		mTimer.cancel();
		mTimerTask.cancel();

		super.onPause();
		// The screen never survives leaving the foreground; the notification's Open action
		// recreates it from the saved "nt_" extras.
		finish();
	}

	/**
	 * Splits the duration into whole hours, leftover minutes and leftover seconds, zero-pads the
	 * last two and prefixes hours only when nonzero. Example: 3725000 ms is 3725 s; seconds
	 * 3725-3720=5 gives "05", minutes 62-60=2 gives "02", hours 1, so "1:02:05". 65000 ms gives
	 * "01:05".
	 */
	private String getStringForMilliseconds(long diff) {
		String second = String
				.valueOf(TimeUnit.MILLISECONDS.toSeconds(diff)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(diff)));
		String minute = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(diff)
				- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
		String hour = String.valueOf(TimeUnit.MILLISECONDS.toHours(diff));

		if (second.length() == 1)
			second = "0" + second;

		if (minute.length() == 1)
			minute = "0" + minute;

		String value = String.format("%s:%s", minute, second);

		if (!"0".equals(hour))
			value = hour + ":" + value;

		return value;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "Connected, start listening for data!");

		// "/listening-for-messages" is sent only after the listener registration succeeds, and
		// only when a node is known.
		Wearable.MessageApi.addListener(mGoogleApiClient, this)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						if (status.isSuccess()) {
							if (mNode != null) {
								Wearable.MessageApi.sendMessage(
										mGoogleApiClient, mNode,
										"/listening-for-messages", null);
							}
						}
					}
				});

		Wearable.DataApi.addListener(mGoogleApiClient, this).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						if (status.isSuccess()) {
							Log.d(TAG, "Started listening for data");
							// Photo data is requested only when none came with the intent, so a
							// relaunch that already carries a thumbnail does not ask again.
							if (mNode != null && mBitmap == null) {
								Wearable.MessageApi.sendMessage(
										mGoogleApiClient, mNode,
										"/listening-for-data", null);
							}

						}
					}
				});
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Connection failed: " + result);
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		for (DataEvent event : dataEvents) {
			// Only items at "/image" are handled; their "profileImage" asset is decoded into the
			// background bitmap.
			if (event.getDataItem().getUri().getPath().equals("/image")) {
				DataMapItem dataMapItem = DataMapItem.fromDataItem(event
						.getDataItem());
				Asset profileAsset = dataMapItem.getDataMap().getAsset(
						"profileImage");
				mBitmap = loadBitmapFromAsset(profileAsset);

				if (mLastPhotoSize != mBitmap.getByteCount()) {
					mLastPhotoSize = mBitmap.getByteCount();

					// The background and notification are updated on the UI thread because both
					// touch views and window state.
					ActiveCallActivity.this.runOnUiThread(new Runnable() {
						@Override

						public void run() {
							getWindow()
									.getDecorView()
									.setBackground(
											new GradientBitmapDrawable(
													getResources(), mBitmap));
							// Reposted so the notification's background and its relaunch thumbnail
							// include the new photo.
							updateNotification(true);
						}
					});
				}
			}
		}
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		// Path and payload are copied to finals so the UI-thread runnable can read them; every
		// branch below only changes views.
		final String path = messageEvent.getPath();
		final byte[] data = messageEvent.getData();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (path.equals("/audio-output-picker")) {
					// The payload is the headset's display name, shown as the first picker entry.
					final String headsetName = CommUtils.bytesToString(data);
					showAudioPicker(headsetName);
				} else if (path.equals("/speakerphone-on")) {
					mSpeakerPhoneButton.setBackgroundColor(BLUE_ENABLED);
				} else if (path.equals("/speakerphone-off")) {
					mSpeakerPhoneButton.setBackgroundColor(BLUE_DISABLED);
				} else if (path.equals("/microphone-muted")) {
					mMuteButton.setBackgroundColor(BLUE_ENABLED);
				} else if (path.equals("/microphone-unmuted")) {
					mMuteButton.setBackgroundColor(BLUE_DISABLED);
				} else if (path.equals("/ui-refresh")) {
					// The payload is a tag string matched by substring. A Bluetooth headset wins
					// over speakerphone, and mute can only be switched on here, never off.
					String tags = CommUtils.bytesToString(data);
					if (tags.contains("bluetooth-headset")) {
						mSpeakerPhoneButton.setBackgroundColor(BLUE_DISABLED);
						mSpeakerPhoneButton.setImageResource(R.drawable.ic_bluetooth_audio);
					} else if (tags.contains("speakerphone")) {
						mSpeakerPhoneButton.setBackgroundColor(BLUE_ENABLED);
						mSpeakerPhoneButton.setImageResource(R.drawable.ic_action_speaker);
					}
					if (tags.contains("microphone-muted")) {
						mMuteButton.setBackgroundColor(BLUE_ENABLED);
					}
				} else if (path.equals("/stop/ActiveCallActivity")) {
					ActiveCallActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Stops a second overlay from stacking while one is shown; it is cleared as soon as hiding
	 * starts, not when the fade ends.
	 */
	private boolean mAudioPickerVisible;

	private void showAudioPicker(String headsetName) {
		if (mAudioPickerVisible)
			return;

		mAudioPickerVisible = true;

		// Order matters because the list position is what gets sent: 0 is the headset, 1 the
		// earpiece, 2 the loudspeaker.
		ArrayList<String> items = new ArrayList<String>();
		items.add(headsetName);
		items.add("Earpiece");
		items.add("Loudspeaker");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.audio_output_list_item, android.R.id.text1, items);
		FrameLayout frameLayout = new FrameLayout(this);
		// Translucent dark scrim over the whole layout; tapping outside the list dismisses the
		// picker.
		frameLayout.setBackgroundColor(Color.parseColor("#66000000"));

		final ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		listView.setLayoutParams(layoutParams);
		frameLayout.addView(listView);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layout.addView(frameLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		Animation anim = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		anim.setDuration(200);
		frameLayout.startAnimation(anim);

		// Shared by the scrim tap and item selection. The views are removed only in onAnimationEnd
		// so the fade-out stays visible.
		final Runnable hideRunnable = new Runnable() {
			@Override
			public void run() {
				mAudioPickerVisible = false;
				Animation anim = AnimationUtils.loadAnimation(
						getApplicationContext(), android.R.anim.fade_out);
				anim.setDuration(200);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						frameLayout.removeView(listView);
						layout.removeView(frameLayout);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

				frameLayout.startAnimation(anim);
			}
		};

		frameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRunnable.run();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The position goes out as decimal text, for example "2" for Loudspeaker, and the
				// speaker button is updated locally right away without waiting for a reply.
				Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode,
						"/set-audio-output", 
						CommUtils.stringToBytes(String.valueOf(pos)));

				if (pos == 0) {
					mSpeakerPhoneButton.setImageResource(R.drawable.ic_bluetooth_audio);
					mSpeakerPhoneButton.setBackgroundColor(BLUE_DISABLED);
				} else if (pos == 1) {
					mSpeakerPhoneButton.setImageResource(R.drawable.ic_action_speaker);
					mSpeakerPhoneButton.setBackgroundColor(BLUE_DISABLED);
				} else if (pos == 2) {
					mSpeakerPhoneButton.setImageResource(R.drawable.ic_action_speaker);
					mSpeakerPhoneButton.setBackgroundColor(BLUE_ENABLED);
				}
						
				hideRunnable.run();
			}
		});
	}

	/**
	 * With show false every notification of this app is cancelled; with true an ongoing call card
	 * is posted that can reopen this screen or end the call.
	 */
	private void updateNotification(boolean show) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat
				.from(this);

		if (show) {
			Intent intent = new Intent(this, ActiveCallActivity.class);
			// A random action makes each intent distinct, so PendingIntent does not hand back an
			// earlier one whose extras are stale.
			intent.setAction(UUID.randomUUID().toString());
			intent.putExtra("nt_when", mSinceWhen);
			intent.putExtra("nt_number", mNumber);
			intent.putExtra("nt_name", mName);
			intent.putExtra("node", mNode);

			if (mBitmap != null) {
				// The photo is cropped to 320×320 and attached only below 500000 bytes; an
				// ARGB_8888 thumbnail is 320×320×4 = 409600 bytes and passes.
				Bitmap smallBitmap = ThumbnailUtils.extractThumbnail(mBitmap,
						320, 320);
				if (smallBitmap.getByteCount() < 500000)
					intent.putExtra("nt_bitmap", smallBitmap);
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Masks the clock to its low 28 bits, keeping the request code a non-negative int; the
			// same code serves both the activity and the service PendingIntent.
			int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);

			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent endCallIntent = new Intent(this,
					NotificationHandlerService.class);
			endCallIntent.putExtra("node", mNode);
			endCallIntent.setAction("com.zalnovik.wearphone.END_CALL");
			PendingIntent endCallPendingIntent = PendingIntent.getService(this,
					requestCode, endCallIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The chronometer counts from mSinceWhen so the card shows the same elapsed time as
			// the screen, and setContentAction(0) makes the first action, Open, the card's tap
			// target.
			Notification notification = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(mName)
					.setUsesChronometer(show)
					.setWhen(mSinceWhen)
					.setOngoing(show)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.extend(new NotificationCompat.WearableExtender()
							.setHintHideIcon(true)
							.addAction(
									new NotificationCompat.Action.Builder(
											R.drawable.ic_notification, "Open",
											pendingIntent).build())
							.setContentAction(0)
							.setContentIcon(R.drawable.ic_notification)
							.addAction(
									new NotificationCompat.Action.Builder(
											R.drawable.ic_action_end, "End",
											endCallPendingIntent).build())
							.setBackground(mBitmap)).build();

			// A fixed id of 1 means each post replaces the previous call notification.
			notificationManager.notify(1, notification);
		} else {
			notificationManager.cancelAll();
		}
	}

	@Override
	public void onClick(View v) {
		// The result is ignored; it exists only so every send has a callback attached.
		final ResultCallback<SendMessageResult> resultCallback = new ResultCallback<SendMessageResult>() {
			@Override
			public void onResult(SendMessageResult sendMessageResult) {
			}
		};

		if (v.getId() == R.id.round_button) {
			// The notification is cleared before the node confirms anything; without a node there
			// is nobody to tell, so the screen just closes.
			updateNotification(false);
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

			if (mNode != null) {
				Wearable.MessageApi
						.sendMessage(mGoogleApiClient, mNode, "/end-call", null)
						.setResultCallback(resultCallback);
			} else {
				updateNotification(false);
				finish();
			}
		} else if (v.getId() == R.id.speaker_button) {
			// Speaker and mute only send toggles; their colours change when the node answers with
			// the matching on/off message.
			Wearable.MessageApi
					.sendMessage(mGoogleApiClient, mNode,
							"/toggle-speakerphone", null)
					.setResultCallback(resultCallback);
		} else if (v.getId() == R.id.mute_button) {
			Wearable.MessageApi
					.sendMessage(
							mGoogleApiClient, mNode, 
							"/toggle-mute", null)
					.setResultCallback(resultCallback);
		}
	}

	private static final String TAG = "WearPhone:ActiveCallActivity";
}
