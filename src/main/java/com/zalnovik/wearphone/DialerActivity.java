/*
 * Lets the user tap digits on a round keypad, shows the number built so far, and sends it to the
 * phone as a call request when the call button is pressed. Views are wired only after the stub has
 * inflated its layout.
 */
package com.zalnovik.wearphone;

import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;

/** A ring keypad that builds a number, and a button that asks the phone to call it. */
public class DialerActivity extends GooglePlayActivity
        implements WatchViewStub.OnLayoutInflatedListener, RoundKeypad.OnDigitSelectedListener, View.OnClickListener {
    /**
     * Digits only accumulate here for the life of the screen; no code in this screen removes any.
     */
    private final StringBuilder mNumber = new StringBuilder();
    private TextView mNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(this);
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        mNumberView = (TextView) stub.findViewById(R.id.number);
        ((RoundKeypad) stub.findViewById(R.id.keypad)).setOnDigitSelectedListener(this);
        RoundButton callButton = (RoundButton) stub.findViewById(R.id.call_button);
        callButton.setImageResource(R.drawable.ic_action_call);
        callButton.setOnClickListener(this);
    }

    @Override
    public void onDigitSelected(String digit) {
        mNumber.append(digit);
        mNumberView.setText(mNumber);
    }

    @Override
    public void onClick(View view) {
        // An empty number sends nothing; otherwise the digits go as UTF-8 text to the node from
        // the "node" extra.
        if (mNumber.length() > 0)
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode, CommPaths.REQUEST_CALL,
                    CommUtils.stringToBytes(mNumber.toString()));
    }
}
