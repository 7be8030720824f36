/*
 * Follows one phone call at a time and mirrors it onto a connected wearable through the Wearable
 * data layer. Phone-state and outgoing-call intents arrive through onStartCommand. A ringing or
 * outgoing call starts a contact lookup that fills the shared mContact, and an answered or dialed
 * call sends the caller's name and number to the watch. An idle state clears the stored call
 * details and tells the watch to close its call screen. The watch node is found asynchronously
 * after the client connects, so a start requested earlier is flagged and replayed once a node
 * appears.
 */
package com.zalnovik.wearphone;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.util.List;

public class CallService extends Service {
	private static final String TAG = "WearPhone:CallService";

	/**
	 * Set when an incoming call rings. An off-hook state opens the watch app only when this is
	 * set, so an off-hook without a prior ringing state in this instance does nothing.
	 */
	private boolean mRinging;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * First connected node returned by getNodes. It stays null until that asynchronous query
	 * returns a non-empty list.
	 */
	private Node mNode;
	/**
	 * Shared by the lookup, the photo task callback, startWatchapp and the photo upload. Each new
	 * call overwrites its number and its name.
	 */
	private Contact mContact = new Contact();
	/**
	 * Set by startWatchapp when no node is known yet. getNodes checks it after finding a node and
	 * replays the start.
	 */
	private boolean mStartWatchappWhenNodeFound;

	class Contact {
		String name;
		String number;
		String id;
		Uri uri;
		Uri thumb_uri;
		Bitmap bitmap;
		Bitmap thumb_bitmap;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// On connect the node query begins, so mNode can be filled only after the connect() call
		// below succeeds.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						Log.d(TAG, "onConnected: " + connectionHint);
						getNodes();
					}
					@Override
					public void onConnectionSuspended(int cause) {
						Log.d(TAG, "onConnectionSuspended: " + cause);
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						Log.d(TAG, "onConnectionFailed: " + result);
					}
				})
				.addApi(Wearable.API)
				.build();

		mGoogleApiClient.connect();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system restart the service with a null intent, which this check
		// skips.
		if (intent != null) {
			if ("com.zalnovik.wearphone.SEND_MESSAGE".equals(intent.getAction())) {
				String path = intent.getStringExtra("path");
				// Sends a path-only message with no payload to the node named in the intent, as
				// requested by the speakerphone and mute toggles.
				Wearable.MessageApi.sendMessage(mGoogleApiClient, intent.getStringExtra("node"), path, null);
			} else if ("com.zalnovik.wearphone.STARTED_LISTENING_FOR_DATA".equals(intent.getAction())) {
				// The photo is sent only if the background decode has already finished. The
				// changing time value makes each put a new data item, so the watch sees a change
				// even for the same photo.
				if (mContact.bitmap != null) {
					Asset asset = CommUtils.createAssetFromBitmap(mContact.bitmap);

					PutDataMapRequest dataMap = PutDataMapRequest.create("/image");
					dataMap.getDataMap().putLong("time", System.currentTimeMillis());
					dataMap.getDataMap().putAsset("profileImage", asset);
					PutDataRequest request = dataMap.asPutDataRequest();

					Wearable.DataApi.putDataItem(mGoogleApiClient, request)
							.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
								@Override
								public void onResult(DataApi.DataItemResult dataItemResult) {
									if (!dataItemResult.getStatus().isSuccess()) {
										Log.d(TAG, "Failed to send contact photo");
									} else {
										Log.d(TAG, "Sent contact thumbnail!");
									}
								}
							});
				}
			}  else {
				String number;
				// Outgoing calls open the watch app at once. startLookup fills the name
				// synchronously, so the name is ready, but the photo may not be.
				if (intent.getBooleanExtra("outgoing", false)) {
					number = intent.getStringExtra("number");
					mContact.number = number;

					startLookup();
					startWatchapp();
				}  else {
					// Ringing only looks up the caller. The watch app opens on the following
					// off-hook state, that is, when the call is answered.
					if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						mRinging = true;
						number = intent.getStringExtra("incoming_number");
						mContact.number = number;

						startLookup();
					} else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						if (mRinging)
							startWatchapp();
					} else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						stop();
					}
				}
			}
		}

		return START_STICKY;
	}

	/**
	 * Clears the last-call keys written by startWatchapp, then tells the watch to close its call
	 * screen. With a known node, the service stops only after the send completes, so the client
	 * stays alive until then. Without a node, the message goes to MessageSenderService with a null
	 * node and the service stops at once.
	 */
	private void stop() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("last_call_name");
		editor.remove("last_call_number");
		editor.remove("last_call_time");
		editor.commit();

		if (mNode == null) {
			MessageSenderService.sendMessage(this, null, CommPaths.STOP_ACTIVITY_PATH, null);
			stopSelf();
		} else {
			Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode.getId(), CommPaths.STOP_ACTIVITY_PATH,
					null).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
				@Override
				public void onResult(MessageApi.SendMessageResult sendMessageResult) {
					stopSelf();
				}
			});
		}
	}

	/**
	 * Any state other than disconnected, including connecting, counts as connected. Any exception,
	 * such as getDefaultAdapter returning null on a phone without Bluetooth, yields false.
	 */
	public boolean isBluetoothHeadsetConnected() {
		boolean retval = false;
		try {
			int state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
			if (state != BluetoothProfile.STATE_DISCONNECTED)
				retval = true;
			else
				retval = false;
		} catch (Exception e) {
		}
		return retval;
	}

	private void startWatchapp() {
		Log.d(TAG, "Starting watchapp");

		if (mNode == null) {
			Log.d(TAG, "Node is null");
			mStartWatchappWhenNodeFound = true;
			return;
		}

		// The payload joins name, number and an optional flag with "####", for example
		// "NAME####NUMBER####bluetooth-connected". A name not found in contacts is concatenated as
		// the text "null".
		String contactDetails = mContact.name + "####" + mContact.number;
		if (isBluetoothHeadsetConnected())
			contactDetails += "####bluetooth-connected";
		Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode.getId(), CommPaths.START_ACTIVITY_PATH,
				CommUtils.stringToBytes(contactDetails));

		// Stored only after the message is sent, so a deferred start writes nothing until a node
		// is found.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("last_call_name", mContact.name);
		editor.putString("last_call_number", mContact.number);
		editor.putLong("last_call_time", System.currentTimeMillis());
		editor.commit();
	}

	private void getNodes() {
		Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
				.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
					@Override
					public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
						List<Node> nodes = getConnectedNodesResult.getNodes();
						if (nodes.isEmpty()) {
							Log.d(TAG, "No nodes found");
						} else {
							// When several nodes are connected, only the first is used.
							mNode = getConnectedNodesResult.getNodes().get(0);

							if (mStartWatchappWhenNodeFound)
								startWatchapp();
						}
					}
				});
	}

	/**
	 * Reads the name, id and photo URIs for mContact.number synchronously. It then decodes the
	 * full photo on a background task and stores a centred 320x320 thumbnail in mContact.bitmap.
	 */
	private void startLookup() {

		final ContentResolver resolver = getContentResolver();
		Uri lookupUri =
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mContact.number));
		String[] projection = new String[4];
		projection[0] = ContactsContract.PhoneLookup.DISPLAY_NAME;
		projection[1] = ContactsContract.PhoneLookup._ID;
		projection[2] = ContactsContract.PhoneLookup.PHOTO_URI;
		projection[3] = ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI;

		final Cursor cursor = resolver.query(lookupUri, projection, null, null, null);
		try {
			// With no match, moveToFirst fails and the getString calls throw
			// CursorIndexOutOfBoundsException. Those exceptions are swallowed, so the fields keep
			// their reset values.
			cursor.moveToFirst();

			// A number that is not in contacts, or a contact without a photo, leaves no name or
			// photo of an earlier caller behind.
			mContact.name = null;
			try {
				mContact.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
			} catch (CursorIndexOutOfBoundsException e) {
			}

			try {
				mContact.id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			} catch (CursorIndexOutOfBoundsException e) {
			}

			mContact.uri = null;
			// Uri.parse throws NullPointerException on a null photo column, which leaves uri null
			// for a contact without a photo.
			try {
				mContact.uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI)));
				mContact.thumb_uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI)));
			} catch (CursorIndexOutOfBoundsException | NullPointerException e) {
			}

			new AsyncTask<Uri, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Uri... params) {
					return getContactBitmapFromUri(params[0]);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					super.onPostExecute(bitmap);
					// Runs on the main thread, the same thread that reads mContact.bitmap in
					// onStartCommand.
					mContact.bitmap =
							ThumbnailUtils.extractThumbnail(bitmap, 320, 320);
				}
			}.execute(mContact.uri);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns null when the URI is null, cannot be opened or fails to decode. Every exception here
	 * is swallowed.
	 */
	public Bitmap getContactBitmapFromUri(Uri uri) {
		Bitmap contact = null;
		try {
			InputStream input = getContentResolver().openInputStream(uri);
			if (input != null) {
				contact = BitmapFactory.decodeStream(input);
				input.close();
			}

		} catch (Exception e) {
		}

		return contact;
	}

}
