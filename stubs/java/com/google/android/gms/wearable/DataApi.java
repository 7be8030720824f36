package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

/** Stand-in for the Wearable data layer: data items over the in-process link (see Link). */
public final class DataApi {
	public interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}

	public static final class DataItemResult implements Result {
		@Override
		public Status getStatus() {
			return Status.SUCCESS;
		}
	}

	private final Link<DataListener> mLink = new Link<DataListener>();

	DataApi() {
	}

	public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
		mLink.addListener(client, listener);
		return new PendingResult<Status>(Status.SUCCESS);
	}

	/** The item is put under the sending node, and every data listener hears of the change. */
	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		Uri uri = new Uri.Builder().scheme("wear").authority(Link.PEER.getId()).path(request.mPath).build();
		final DataItem item = new DataItem(uri, request.mDataMap);
		Link.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the library, the item is not stored and no listener service hears of it.
				for (DataListener listener : mLink.listeners())
					listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(item))));
			}
		});
		return new PendingResult<DataItemResult>(new DataItemResult());
	}
}
