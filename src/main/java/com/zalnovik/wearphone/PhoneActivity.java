/*
 * Builds a four-button launcher. Once the stub has inflated its layout, each button gets an icon
 * and a click listener, and a click starts the matching activity. Separately, onConnected stores
 * the id of the first connected Wearable node in mNode, and every launched activity receives that
 * id as the "node" extra. A button pressed before that lookup finishes passes whatever mNode
 * already held.
 */
package com.zalnovik.wearphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class PhoneActivity extends GooglePlayActivity implements View.OnClickListener {
    private static final String TAG = "WearPhone:PhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);

        // The buttons live in the layout that the stub inflates. They are therefore looked up and
        // wired only in this callback, because they are not there yet when setContentView returns.
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                ((RoundButton)findViewById(R.id.dialer_button)).setImageResource(R.drawable.ic_keypad);
                ((RoundButton)findViewById(R.id.contacts_button)).setImageResource(R.drawable.ic_contacts);
                ((RoundButton)findViewById(R.id.favorites_button)).setImageResource(R.drawable.ic_favorites);
                ((RoundButton)findViewById(R.id.recents_button)).setImageResource(R.drawable.ic_recent_calls);
                int[] onClicks = new int[] {
                        R.id.dialer_button, R.id.contacts_button, R.id.favorites_button, R.id.recents_button
                };

                for (int resId : onClicks)
                    findViewById(resId).setOnClickListener(PhoneActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four registered buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.recents_button:
                startRecentsDialer();
                break;
            case R.id.favorites_button:
                startFavorites();
                break;
            case R.id.dialer_button:
                startNumericalDialer();
                break;
            case R.id.contacts_button:
                startContacts();
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The node query is asynchronous. mNode changes only inside this callback, and it stays as
        // it was if no node is connected.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                List<Node> nodes = getConnectedNodesResult.getNodes();
                if (nodes.isEmpty()) {
                    Log.d(TAG, "No nodes found");
                } else {
                    Node firstNode = getConnectedNodesResult.getNodes().get(0);
                    mNode = firstNode.getId();
                }
            }
        });
    }

    private void startContacts() {
        startWearActivity(ContactsActivity.class);
    }

    private void startRecentsDialer() {
        startWearActivity(RecentsActivity.class);
    }

    private void startNumericalDialer() {
        startWearActivity(DialerActivity.class);
    }

    private void startFavorites() {
        startWearActivity(FavoritesActivity.class);
    }

    /**
     * Shared by the four launch helpers: the target class is started with the current node id
     * attached under the key "node".
     */
    private void startWearActivity(Class<?> class_) {
        Intent intent = new Intent(this, class_);
        intent.putExtra("node", mNode);
        startActivity(intent);
    }
}
