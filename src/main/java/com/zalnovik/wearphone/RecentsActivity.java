/*
 * Shows recent calls in a wearable list that is filled through messages exchanged with the node in
 * mNode. After the message listener is registered, a "/request/recents" message asks for page
 * mPage. Each "/return/recents" reply is parsed into SimpleContact entries, which are appended to
 * the adapter before the progress bar stops. Tapping an entry sends its number to the same node in
 * a "/request/call_number" message.
 */
package com.zalnovik.wearphone;

import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.zalnovik.wearphone.model.RecentsAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RecentsActivity extends WearableListActivity implements MessageApi.MessageListener {
    private static final String TAG = "WearPhone:RecentsActivity";

    private int mPage = 0;
    private RecentsAdapter mAdapter;

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        super.onLayoutInflated(stub);
        // Created once the layout is inflated; onClick and incoming replies both use this adapter.
        mAdapter = new RecentsAdapter(this, isRound());
        setAdapter(mAdapter);
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The item view's tag must hold the item's position as an Integer; a missing tag fails
        // when it is unboxed.
        int position = (Integer)viewHolder.itemView.getTag();
        SimpleContact contact = mAdapter.getItem(position);
        Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode, "/request/call_number", CommUtils.stringToBytes(contact.number));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The request is sent only from the registration callback, so the listener is already in
        // place when the reply comes back.
        Wearable.MessageApi.addListener(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // The page number travels as 4 big-endian bytes, ByteBuffer's default order; for
                // example, page 2 is 00 00 00 02.
                Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode, "/request/recents", ByteBuffer.allocate(4).putInt(mPage).array());
            }
        });
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String requestPath = messageEvent.getPath();
        if (requestPath.equals("/return/recents")) {
            // The reply format is entries separated by ";;", each holding name, number and type
            // separated by "####". An empty entry, as in an empty reply, is skipped; any other entry
            // with fewer than three fields throws here, and so does a type that is not an integer.
            String data = CommUtils.bytesToString(messageEvent.getData());
            ArrayList<SimpleContact> list = new ArrayList<>();

            for (String entry : data.split(";;")) {
                if (TextUtils.isEmpty(entry))
                    continue;
                String[] details = entry.split("####");
                SimpleContact contact = new SimpleContact();
                contact.name = details[0];
                // The sender writes a missing name as the literal text "null", which is shown as
                // the platform's unknown-name string instead.
                if ("null".equals(contact.name)) {
                    contact.name = getString(android.R.string.unknownName);
                }
                contact.number = details[1];
                contact.type = Integer.parseInt(details[2]);
                list.add(contact);
            }

            // The adapter and progress-bar changes are posted to the UI thread, whichever thread
            // delivers the message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addContactsToEnd(list);
                    stopProgressBar();
                }
            });
        }
    }
}
