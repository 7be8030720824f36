/*
 * Lists phone contacts on the watch and opens the numbers screen for the one tapped. The request
 * and reply paths are fixed by the constructor, so a subclass can reuse the same listing over
 * another set of contacts. Once connected, it registers as a message listener and then sends an
 * empty request. A reply on the return path is split into id and name records and appended to the
 * adapter on the UI thread.
 */
package com.zalnovik.wearphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.zalnovik.wearphone.model.ContactsAdapter;

import java.util.ArrayList;

/**
 * Lists the phone's contacts, sent as "id####name;;" records; a tap opens that contact's numbers.
 */
public class ContactsActivity extends WearableListActivity implements MessageApi.MessageListener {
    /**
     * Fixed at construction; the public no-argument constructor uses the full contact list paths.
     */
    private final String mRequestPath;
    private final String mReturnPath;
    private ContactsAdapter mAdapter;

    public ContactsActivity() {
        this(CommPaths.REQUEST_CONTACTS, CommPaths.RETURN_CONTACTS);
    }

    protected ContactsActivity(String requestPath, String returnPath) {
        mRequestPath = requestPath;
        mReturnPath = returnPath;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        super.onLayoutInflated(stub);
        mAdapter = new ContactsAdapter(this, isRound());
        setAdapter(mAdapter);
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        int position = (Integer) viewHolder.itemView.getTag();
        Intent intent = new Intent(this, ContactDetailsActivity.class);
        // Passing the node on lets the details screen's base class address the same phone.
        intent.putExtra("node", mNode);
        intent.putExtra("contactId", mAdapter.getItem(position).id);
        startActivity(intent);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The reply can only be heard once the listener is in place.
        Wearable.MessageApi.addListener(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // The request has no payload; the path alone says what is asked for.
                Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode, mRequestPath, null);
            }
        });
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(mReturnPath)) {
            final ArrayList<SimpleContact> list = new ArrayList<>();
            // Records end in ";;", and split drops the trailing empty piece; an empty payload
            // still yields one empty string, which the isEmpty check skips. Example:
            // "7####A;;9####B;;" gives "7####A" and "9####B".
            for (String entry : CommUtils.bytesToString(messageEvent.getData()).split(";;")) {
                if (TextUtils.isEmpty(entry))
                    continue;
                // The first field is the id and the second the name; any further "####" pieces are
                // ignored.
                String[] details = entry.split("####");
                SimpleContact contact = new SimpleContact();
                contact.id = details[0];
                contact.name = details[1];
                list.add(contact);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows are appended rather than replaced, so a second reply adds to the list.
                    mAdapter.addContactsToEnd(list);
                    stopProgressBar();
                }
            });
        }
    }
}
