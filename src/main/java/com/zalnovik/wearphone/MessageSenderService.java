/*
 * Sends a text message over the Wearable message API from a background worker thread. The static
 * sendMessage helper puts the node, path and optional message text into an intent and starts the
 * service. onHandleIntent then connects the shared client, picks the target nodes and sends the
 * message to each one, waiting for every result. When no node is given, the message goes to every
 * connected node, and onDestroy disconnects the client.
 */
package com.zalnovik.wearphone;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class MessageSenderService extends IntentService
		implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
	private static final String TAG = "WearMusic:MessageSenderService";
	public static final String INTENT_SEND_MESSAGE = "com.zalnovik.wearmusic.SEND_MESSAGE";

	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * A null node or message is left out of the intent. onHandleIntent reads a missing node as
	 * "every connected node" and a missing message as no payload. The path is always stored, even
	 * when it is null.
	 */
	public static void sendMessage(Context context, String node, String path, String message) {
		Intent intent = new Intent(context, MessageSenderService.class);
		intent.setAction(INTENT_SEND_MESSAGE);
		if (node != null)
			intent.putExtra("node", node);
		intent.putExtra("path", path);
		if (message != null)
			intent.putExtra("message", message);
		context.startService(intent);
	}
	
	public MessageSenderService() {
		super("MessageSenderService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so the service can only be used through startService, as sendMessage
		// does.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// The client is built once and kept across intents, so later intents reuse the same
		// connection until the service is destroyed.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this, this, this)
				.addApi(Wearable.API).build();
		}
		
		// blockingConnect waits on the IntentService worker thread. This is allowed because
		// onHandleIntent never runs on the main thread.
		if (!mGoogleApiClient.isConnected())
			mGoogleApiClient.blockingConnect();
		
		ArrayList<String> nodes = new ArrayList<String>();
		String nodeId = intent.getStringExtra("node");
		// A null or empty node sends the message to each node connected at this moment. For
		// example, two paired devices get two separate sends.
		if (TextUtils.isEmpty(nodeId)) {
			NodeApi.GetConnectedNodesResult result =
					Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

			for (Node node : result.getNodes()) {
				nodes.add(node.getId());
			  }
		} else {
			nodes.add(nodeId);
		}

		// Nodes are collected before the action is checked. An intent with any other action only
		// connects and lists nodes, and sends nothing.
		if (INTENT_SEND_MESSAGE.equals(intent.getAction())) {
			String path = intent.getStringExtra("path");
			String message = intent.getStringExtra("message");
			
			byte[] data = null;
			// An empty message leaves data null, so the peer receives only the path.
			if (!TextUtils.isEmpty(message))
				data = CommUtils.stringToBytes(message);
			
			for (String iNode : nodes) {
				MessageApi.SendMessageResult result = 
						Wearable.MessageApi.sendMessage(mGoogleApiClient, iNode, path, data).await();
				// The outcome is only logged, and a failed send is not retried.
				if (result.getStatus().isSuccess()) {
				   Log.d(TAG, "Sent message");
				} else {
				  Log.d(TAG, "Failed to send message");
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * The callbacks are empty because the connection is driven by blockingConnect, not by these
	 * events.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

}
