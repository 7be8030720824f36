/*
 * Shows call-log entries as two-line rows: the name on the first line, the number on the second,
 * and an icon chosen from the entry's call type. A private ViewHolder keeps the text and icon
 * views that WearableTwoLineItemView already found, so binding needs no view lookups. Entries are
 * appended by addContactsToEnd and read back by position through getItem. onBindViewHolder stores
 * that position as the row's tag.
 */
package com.zalnovik.wearphone.model;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovik.wearphone.R;
import com.zalnovik.wearphone.SimpleContact;

import java.util.ArrayList;

public class RecentsAdapter extends WearableListView.Adapter {
    private ArrayList<SimpleContact> mContacts = new ArrayList<SimpleContact>();
    private boolean mIsRound;
    private Context mContext;

    /**
     * An inner class holding direct references to the views that the item view located in its own
     * constructor.
     */
    public class ViewHolder extends WearableListView.ViewHolder {
        public final WearableTwoLineItemView item;
        public final TextView text1;
        public final TextView text2;
        public final ImageView icon;

        public ViewHolder(WearableTwoLineItemView itemView) {
            super(itemView);
            item = itemView;
            text1 = itemView.txtView;
            text2 = itemView.txtView2;
            icon = item.imageView;
        }
    }

    public RecentsAdapter(Context context, boolean isRound) {
        mIsRound = isRound;
    }

    public SimpleContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    public void addContactsToEnd(ArrayList<SimpleContact> contacts) {
        mContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(new WearableTwoLineItemView(viewGroup, mIsRound));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating every holder as this class.
        ViewHolder vh = (ViewHolder) holder;
        vh.itemView.setTag(position);
        SimpleContact recent = mContacts.get(position);
        vh.text1.setText(recent.name);
        vh.text2.setText(recent.number);

        // The type is compared against the CallLog.Calls constants. Only incoming, outgoing and
        // missed calls set an image; for any other type the icon keeps whatever image it already
        // had.
        switch (recent.type) {
            case Calls.INCOMING_TYPE:
                vh.icon.setImageResource(R.drawable.ic_action_communication_call_received);
                break;
            case Calls.OUTGOING_TYPE:
                vh.icon.setImageResource(R.drawable.ic_action_communication_call_made);
                break;
            case Calls.MISSED_TYPE:
                vh.icon.setImageResource(R.drawable.ic_action_communication_call_missed);
                break;
        }

        // Limits the icon's height to the second text line's height as measured in the most recent
        // layout pass.
        vh.icon.setMaxHeight(vh.text2.getHeight());
    }

}
