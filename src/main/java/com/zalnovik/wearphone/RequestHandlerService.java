/*
 * Answers requests from a wearable peer by reading data on the phone and sending a reply back to
 * that peer. Each intent carries an action and the requesting node in its "node" extra.
 * onHandleIntent connects a client, runs the branch for that action, sends a text reply whose path
 * tells the peer what kind of data it holds, and then disconnects. Reply text is turned into bytes
 * by CommUtils, with fields split by "####". The contact-detail request also publishes the
 * contact's thumbnail as a "/contact-image" data item.
 */
package com.zalnovik.wearphone;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.util.Date;

public class RequestHandlerService extends IntentService  {
	private static final String TAG = "WearPhone:RequestHandlerService";

	/**
	 * These action strings choose the branch in onHandleIntent, so callers must set exactly one of
	 * them as the intent action.
	 */
	public static final String INTENT_HANDLE_PEER_CONNECTED = "com.zalnovik.wearphone.HANDLE_PEER_CONNECTED";
	public static final String INTENT_REQUEST_FAVORITES = "com.zalnovik.wearphone.REQUEST_FAVORITES";
	public static final String INTENT_REQUEST_CONTACTS = "com.zalnovik.wearphone.REQUEST_CONTACTS";
	public static final String INTENT_REQUEST_RECENTS = "com.zalnovik.wearphone.REQUEST_RECENTS";
	public static final String INTENT_REQUEST_CONTACT = "com.zalnovik.wearphone.REQUEST_CONTACT";
	public static final String INTENT_SHOW_AUDIO_OUTPUT_PICKER = "com.zalnovik.wearphone.SHOW_AUDIO_OUTPUT_PICKER";
	public static final String INTENT_STARTED_LISTENING_FOR_MESSAGES = "com.zalnovik.wearphone.STARTED_LISTENING_FOR_MESSAGES";

	public RequestHandlerService() {
		super("RequestHandlerService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Every reply goes to this node. Unlike MessageSenderService, there is no fallback to all
		// connected nodes.
		String node = intent.getStringExtra("node");
		
		// A new client is built and connected for every intent, blocking this worker thread until
		// connected, and disconnected once the intent is answered.
		GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this,
			    new GoogleApiClient.ConnectionCallbacks() {
			        @Override
			        public void onConnected(Bundle connectionHint) {}
			        @Override
			        public void onConnectionSuspended(int cause) {}
			    },
			    new GoogleApiClient.OnConnectionFailedListener() {
			        @Override
			        public void onConnectionFailed(ConnectionResult result) {}
			    })
			.addApi(Wearable.API)
			.build();
		mGoogleApiClient.blockingConnect();

		if (intent != null) {
			if (INTENT_REQUEST_RECENTS.equals(intent.getAction())) {
				Uri uri = CallLog.Calls.CONTENT_URI;
				// The columns read in the loop below are NUMBER, CACHED_NAME and TYPE.
				String[] projection = new String[] { CallLog.Calls._ID,
						CallLog.Calls._ID, CallLog.Calls.NUMBER,
						CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
						CallLog.Calls.TYPE };

				// The text " limit 20" is appended to the sort order, giving "date DESC limit 20
				// ". This caps the reply at the 20 most recent calls.
				String sort = String.format("%s limit 20 ",
						CallLog.Calls.DATE + " DESC");
				Cursor cursor = getContentResolver().query(uri, projection,
						null, null, sort);

				// Each call becomes "name####number####type;;". For example, a call from 123 with
				// no cached name and type 3 gives "null####123####3;;".
				String contacts = "";
				while (cursor.moveToNext()) {
					String phone = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					String name = cursor
							.getString(cursor
									.getColumnIndex(CallLog.Calls.CACHED_NAME));
					int type = cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls.TYPE));

					// Rows with no number are skipped. A missing cached name is sent as the
					// literal "null", so each record keeps its three fields.
					if (phone != null) {
						if (name == null)
							name = "null";
						contacts += name + "####" + phone + "####"
								+ String.valueOf(type) + ";;";
					}
				}

				cursor.close();

				byte[] output = CommUtils.stringToBytes(contacts);
				MessageApi.SendMessageResult result = 
						Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/return/recents", output).await();
				// The send result is awaited but no branch acts on it.
				if (result.getStatus().isSuccess()) {}
			} else if (INTENT_REQUEST_FAVORITES.equals(intent.getAction())
					|| INTENT_REQUEST_CONTACTS.equals(intent.getAction())) {
				String[] projection = new String[] { Contacts._ID,
						Contacts.DISPLAY_NAME, Contacts.STARRED,
						Contacts.HAS_PHONE_NUMBER, };
				// For favorites, the query keeps only starred contacts and leaves them unsorted.
				// For contacts, it keeps every contact and sorts by display name, ascending.
				boolean favorites = INTENT_REQUEST_FAVORITES.equals(intent.getAction());

				Cursor cursor = getContentResolver().query(
						Contacts.CONTENT_URI, projection,
						favorites ? Contacts.STARRED
								+ "='1'" : null, null, favorites ? null : Contacts.DISPLAY_NAME + " ASC");
				String contacts = "";
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex(BaseColumns._ID));
					String name = cursor.getString(cursor
							.getColumnIndex(Contacts.DISPLAY_NAME));
					// Only contacts with at least one phone number are listed, each as
					// "id####name;;".
					int hasPhone = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));

					if (hasPhone > 0)
						contacts += id + "####" + name + ";;";
				}
				cursor.close();

				byte[] output = CommUtils.stringToBytes(contacts);
				MessageApi.SendMessageResult result = 
						Wearable.MessageApi.sendMessage(mGoogleApiClient, node, favorites ? "/return/favorites" : "/return/contacts", output).await();
				if (result.getStatus().isSuccess()) {}
			} else if (INTENT_REQUEST_CONTACT.equals(intent.getAction())) {
				// The id from the peer is passed as a selection argument, not joined into the
				// query text.
				String contactId = intent.getStringExtra("contactId");
				String[] projection = new String[] { Contacts._ID,
						Contacts.DISPLAY_NAME, Contacts.PHOTO_URI,
						Contacts.PHOTO_THUMBNAIL_URI, Contacts.STARRED, };

				Cursor cursor = getContentResolver().query(
						Contacts.CONTENT_URI, projection,
						Contacts._ID + " = ?",
						new String[] { contactId }, null);
				// The contact is looked up by the id passed from the peer; the first matching row
				// supplies the name and thumbnail. A contact that is gone has no row: its name is
				// sent as "null", with no numbers and no photo.
				String name = null;
				if (cursor.moveToFirst())
					name = cursor.getString(cursor
							.getColumnIndex(Contacts.DISPLAY_NAME));

				Uri picUri = null;
				// When no row matched, or the thumbnail column is null, this lookup throws. The
				// exception is swallowed and picUri stays null, so no image is sent.
				try {
					picUri = Uri
							.parse(cursor.getString(cursor
									.getColumnIndexOrThrow(Contacts.PHOTO_THUMBNAIL_URI)));
				} catch (Exception e) {
					
				}
				cursor.close();

				

				// Every phone row belonging to the contact is read, with all columns.
				cursor = getContentResolver().query(
						Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);

				String numbers = "";
				while (cursor.moveToNext()) {
					int typeColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int labelColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
					String label;
					int type = cursor.getInt(typeColumn);
					// A custom type uses the label the user typed. Any other type uses the
					// system's label text for that type.
					if (type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
						label = cursor.getString(labelColumn);
					} else {
						CharSequence labelBase = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), type, "Mobile");
						label = labelBase.toString();
					}

					String number = cursor.getString(cursor
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					if (TextUtils.isEmpty(label))
						label = "null";
					numbers += label + "://" + number + ";";
				}
				cursor.close();
				// A null name becomes the text "null" through string concatenation, which gives a
				// reply such as "null####" for a missing contact.
				String output = name + "####" + numbers;

				// The text reply is sent and awaited before the image is put. The details are
				// therefore queued before the picture.
				Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/return/contact",
						CommUtils.stringToBytes(output)).await();
				if (picUri != null) {
					Bitmap contactPic = getContactBitmapFromUri(picUri);
					if (contactPic != null) {
						Asset asset = CommUtils.createAssetFromBitmap(contactPic);
						PutDataMapRequest dataMap = PutDataMapRequest.create("/contact-image");
						// The current time is added so that each request's data item differs from
						// the previous one, even when the same image is sent again.
						dataMap.getDataMap().putLong("time", new Date().getTime());
						dataMap.getDataMap().putString("contactId", contactId);
						dataMap.getDataMap().putAsset("profileImage", asset);
						PutDataRequest request = dataMap.asPutDataRequest();
						Wearable.DataApi.putDataItem(mGoogleApiClient, request).await();
					}
				}
			} else if (INTENT_HANDLE_PEER_CONNECTED.equals(intent.getAction())) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				// The presence of "last_call_time" decides the reply. When it is present, the peer
				// gets a notification update as "name####number####time". When it is absent, the
				// peer is told to stop its active-call screen.
				if (prefs.contains("last_call_time")) {
					String name = prefs.getString("last_call_name", null);
					String number = prefs.getString("last_call_number", null);

					// A missing name, or a name stored as "null", falls back to the number. For
					// example, a stored name of "null" with number 123 sends "123####123####time".
					if (name == null || "null".equals(name))
						name = number;

					long time = prefs.getLong("last_call_time", -1);

					String output = name + "####" + number + "####" + time;
					Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/update/Notification",
							CommUtils.stringToBytes(output)).await();
				} else {
					Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/stop/ActiveCallActivity",
							null).await();
				}
			} else if (INTENT_SHOW_AUDIO_OUTPUT_PICKER.equals(intent.getAction())) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// "Bluetooth Headset" is sent when no headset name has been stored.
				String btHeadsetName = prefs.getString("last_connected_headset_name", "Bluetooth Headset");
				Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/audio-output-picker",
						CommUtils.stringToBytes(btHeadsetName)).await();
			} else if (INTENT_STARTED_LISTENING_FOR_MESSAGES.equals(intent.getAction())) {
				// The flags are joined with no separator. With the speaker on and the microphone
				// muted, the message is "speakerphonemicrophone-muted".
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				String uiRefreshMessage = "";

				if (am.isBluetoothScoOn())
					uiRefreshMessage += "bluetooth-headset";
				if (am.isSpeakerphoneOn())
					uiRefreshMessage += "speakerphone";
				if (am.isMicrophoneMute())
					uiRefreshMessage += "microphone-muted";

				// When none of the flags is set, no refresh message is sent.
				if (!"".equals(uiRefreshMessage)) {
					Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/ui-refresh",
							CommUtils.stringToBytes(uiRefreshMessage)).await();
				}
			}
		}
		// The client is disconnected after whichever branch ran, including when no action matched.
		mGoogleApiClient.disconnect();
	}

	/**
	 * Opens the URI through the content resolver and decodes it into a bitmap. It returns null
	 * when there is no stream, when decoding fails, or when any exception is thrown along the way.
	 */
	public Bitmap getContactBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream input = getContentResolver().openInputStream(uri);
			if (input != null) {
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception e) {
		}

		return bitmap;
	}
}
