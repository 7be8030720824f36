/*
 * Binds a list of phone numbers, each with an optional label, to two-line rows in a
 * WearableListView. Callers append entries with addNumbers and read one back with getItem, using
 * the position that onBindViewHolder stores as the row's tag. Text is white when the dark_mode
 * preference was true at construction or once invertTextColors has been called, and black
 * otherwise. Neither flag is ever cleared, so once the text turns white it stays white for the
 * life of the adapter.
 */
package com.zalnovik.wearphone.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovik.wearphone.SimpleContact;

import java.util.ArrayList;

public class ContactNumbersAdapter extends WearableListView.Adapter {
    private Context mContext;
    private ArrayList<SimpleContact> mNumbers = new ArrayList<SimpleContact>();
    private boolean mIsRound;
    private boolean mIsInverted;
    private boolean mInvertedText;

    public ContactNumbersAdapter(Context context, boolean isRound) {
        mContext = context;
        mIsRound = isRound;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Read only once, here. A later change to the dark_mode preference does not affect an
        // adapter that already exists, and a missing key counts as false.
        mIsInverted = prefs.getBoolean("dark_mode", false);
    }

    public SimpleContact getItem(int position) {
        return mNumbers.get(position);
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new WearableListView.ViewHolder(
                new WearableTwoLineItemView(viewGroup, mIsRound));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int position) {
        TextView view = (TextView) viewHolder.itemView.findViewById(android.R.id.text1);
        TextView view2 = (TextView) viewHolder.itemView.findViewById(android.R.id.text2);
        View image = viewHolder.itemView.findViewById(android.R.id.icon);
        // The two-line layout's icon is hidden with GONE so that it takes no space, since number
        // rows have no image.
        image.setVisibility(View.GONE);

        SimpleContact person = mNumbers.get(position);
        view.setText(person.number);
        if (TextUtils.isEmpty(person.label)) {
            // INVISIBLE keeps the second line's space, so rows with and without a label stay the
            // same height. The old label text stays set but is not shown.
            view2.setVisibility(View.INVISIBLE);
        } else {
            view2.setText(person.label);
            view2.setVisibility(View.VISIBLE);
        }

        if (mInvertedText || mIsInverted) {
            view.setTextColor(Color.WHITE);
            view2.setTextColor(Color.WHITE);
        } else {
            view.setTextColor(Color.BLACK);
            view2.setTextColor(Color.BLACK);
        }
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mNumbers.size();
    }

    public void addNumbers(ArrayList<SimpleContact> numbers) {
        // Appends after any existing entries without checking for duplicates, then rebinds every
        // row.
        mNumbers.addAll(numbers);
        notifyDataSetChanged();
    }

    public void invertTextColors() {
        // Nothing resets this flag. The full rebind applies white text to rows already on screen
        // as well as to new ones.
        mInvertedText = true;
        notifyDataSetChanged();
    }
}
