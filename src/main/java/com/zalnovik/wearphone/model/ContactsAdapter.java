/*
 * Feeds a WearableListView with one-line rows that show each contact's name. Contacts are appended
 * in batches by addContactsToEnd and read back by position through getItem. That same position is
 * stored as each row's tag when it is bound.
 */
package com.zalnovik.wearphone.model;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovik.wearphone.SimpleContact;

import java.util.ArrayList;

public class ContactsAdapter extends WearableListView.Adapter {
    private Context mContext;
    private ArrayList<SimpleContact> mContacts = new ArrayList<SimpleContact>();
    private boolean mIsRound;

    public ContactsAdapter(Context context, boolean isRound) {
        mContext = context;
        mIsRound = isRound;
    }

    public SimpleContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are built from the adapter's own context and round flag, so the choice of round or
        // square layout is fixed when the adapter is constructed.
        return new WearableListView.ViewHolder(
                new WearableItemView(mContext, mIsRound));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int position) {
        TextView view = (TextView) viewHolder.itemView.findViewById(android.R.id.text1);

        view.setText(mContacts.get(position).name);
        // The tag holds the adapter position, so code that has only the row view can pass the tag
        // to getItem.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    public void addContactsToEnd(ArrayList<SimpleContact> contacts) {
        mContacts.addAll(contacts);
        notifyDataSetChanged();
    }
}
