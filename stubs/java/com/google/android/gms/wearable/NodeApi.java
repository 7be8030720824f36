package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Wearable data layer: the nodes of the in-process link (see Link). */
public final class NodeApi {
	public static final class GetConnectedNodesResult implements Result {
		private final List<Node> mNodes;

		GetConnectedNodesResult(List<Node> nodes) {
			mNodes = nodes;
		}

		public List<Node> getNodes() {
			return mNodes;
		}

		@Override
		public Status getStatus() {
			return Status.SUCCESS;
		}
	}

	NodeApi() {
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		// The peer is always listed, unlike the library, which lists only the nodes connected at
		// the time.
		return new PendingResult<GetConnectedNodesResult>(
				new GetConnectedNodesResult(Collections.singletonList(Link.PEER)));
	}

	/**
	 * What the link does when its peer comes back after a disconnection: the app's listener
	 * services are told, on the main thread.
	 */
	public static void announcePeerConnected(final Context context) {
		Link.post(new Runnable() {
			@Override
			public void run() {
				Link.startListenerServices(context, new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
						.putExtra(WearableListenerService.EXTRA_SOURCE, Link.PEER.getId()));
			}
		});
	}
}
