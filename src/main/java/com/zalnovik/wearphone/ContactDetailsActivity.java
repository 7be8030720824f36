/*
 * Shows one phone contact's numbers on the watch and asks the phone to call the one tapped. Once
 * connected, it registers for messages and data changes and then sends the contact id from the
 * "contactId" extra. A reply on the contact path is parsed into label and number pairs for the
 * adapter. A "/contact-image" data item for the same contact sets its photo, darkened, as the
 * window background, and the list text colours are inverted. All view changes go through
 * runOnUiThread.
 */
package com.zalnovik.wearphone;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.zalnovik.wearphone.model.ContactNumbersAdapter;

import java.util.ArrayList;

/**
 * One contact's numbers, sent as "name####label://number;label://number;", over the contact's
 * photo when the phone has one; a tap calls the number.
 */
public class ContactDetailsActivity extends WearableListActivity
        implements MessageApi.MessageListener, DataApi.DataListener {
    /**
     * Id of the contact on screen; it is both the request payload and the filter for incoming
     * photo items.
     */
    private String mContactId;
    private ContactNumbersAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null when the extra is absent; the photo filter then matches only items without a
        // "contactId", since TextUtils.equals treats two nulls as equal.
        mContactId = getIntent().getStringExtra("contactId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        super.onLayoutInflated(stub);
        mAdapter = new ContactNumbersAdapter(this, isRound());
        setAdapter(mAdapter);
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The cast requires each row's item view to carry its Integer position as its tag.
        int position = (Integer) viewHolder.itemView.getTag();
        Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode, CommPaths.REQUEST_CALL,
                CommUtils.stringToBytes(mAdapter.getItem(position).number));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The numbers come back as a message and the photo as a data item: both listeners are
        // added before the request goes out.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        Wearable.DataApi.addListener(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode, CommPaths.REQUEST_CONTACT_DETAILS,
                        CommUtils.stringToBytes(mContactId));
            }
        });
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(CommPaths.RETURN_CONTACT)) {
            String[] details = CommUtils.bytesToString(messageEvent.getData()).split("####", 2);
            final ArrayList<SimpleContact> numbers = new ArrayList<>();
            // split(";") drops trailing empty strings, so the final ";" adds no entry; with no
            // "####" the loop runs over an empty array and the list stays empty.
            for (String entry : details.length > 1 ? details[1].split(";") : new String[0]) {
                int separator = entry.indexOf("://");
                if (separator < 0)
                    continue;
                SimpleContact number = new SimpleContact();
                number.label = entry.substring(0, separator);
                // The phone sends the text "null" for a number without a label.
                if ("null".equals(number.label))
                    number.label = null;
                // The +3 skips the three characters of "://".
                number.number = entry.substring(separator + 3);
                numbers.add(number);
            }

            // The whole list is handed over in one call, and the spinner is hidden even when no
            // number was parsed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addNumbers(numbers);
                    stopProgressBar();
                }
            });
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (!event.getDataItem().getUri().getPath().equals("/contact-image"))
                continue;
            DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
            // Items carrying any other contact id are skipped, so only this contact's photo is
            // shown.
            if (!TextUtils.equals(mContactId, dataMap.getString("contactId")))
                continue;
            // The bitmap is decoded before the UI update is posted; only the view changes run on
            // the UI thread.
            final Bitmap bitmap = loadBitmapFromAsset(dataMap.getAsset("profileImage"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().getDecorView().setBackground(new GradientBitmapDrawable(getResources(), bitmap));
                    // Called once for each matching photo item received.
                    mAdapter.invertTextColors();
                }
            });
        }
    }
}
