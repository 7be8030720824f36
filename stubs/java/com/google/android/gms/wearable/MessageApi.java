package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Stand-in for the Wearable data layer: messages over the in-process link (see Link). */
public final class MessageApi {
	public interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	public static final class SendMessageResult implements Result {
		private final Status mStatus;

		SendMessageResult(Status status) {
			mStatus = status;
		}

		@Override
		public Status getStatus() {
			return mStatus;
		}
	}

	private final Link<MessageListener> mLink = new Link<MessageListener>();

	MessageApi() {
	}

	public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
		mLink.addListener(client, listener);
		return new PendingResult<Status>(Status.SUCCESS);
	}

	/** Only the peer is connected: a message to any other node id is not sent. */
	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
			byte[] data) {
		if (!Link.PEER.getId().equals(nodeId))
			return new PendingResult<SendMessageResult>(
					new SendMessageResult(new Status(Link.TARGET_NODE_NOT_CONNECTED)));

		final MessageEvent event = new MessageEvent(path, data, Link.PEER.getId());
		final Intent serviceEvent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
				.putExtra(WearableListenerService.EXTRA_PATH, path)
				.putExtra(WearableListenerService.EXTRA_DATA, data)
				.putExtra(WearableListenerService.EXTRA_SOURCE, event.getSourceNodeId());
		final Context context = client.getContext();
		// Delivery stays in this process, to its own connected listeners and listener services on
		// the main thread, unlike the real Wearable API, which hands the message to the remote
		// node's listeners.
		Link.post(new Runnable() {
			@Override
			public void run() {
				for (MessageListener listener : mLink.listeners())
					listener.onMessageReceived(event);
				Link.startListenerServices(context, serviceEvent);
			}
		});
		return new PendingResult<SendMessageResult>(new SendMessageResult(Status.SUCCESS));
	}
}
