/*
 * Supplies a fixed menu of centred text rows to a classic AdapterView, labelled by position: 0
 * Recents, 1 Favorites, 2 Contacts, 3 Dialer.
 */
package com.zalnovik.wearphone.model;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PhoneActivityModel extends BaseAdapter {
    private Context mContext;

    public PhoneActivityModel(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0 and a null item, so callers must tell rows apart by position
        // alone.
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public int getCount() {
        // This count sets which positions getView is asked for, here 0 to 3.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused when the list offers one. A new view is inflated only when
        // convertView is null, and attachToRoot false leaves attaching it to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1,
                    viewGroup, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Gravity is set on every call, so recycled rows get it as well as newly inflated ones.
        text.setGravity(Gravity.CENTER);
        if (position == 0) {
            text.setText("Recents");
        } else if (position == 1) {
            text.setText("Favorites");
        } else if (position == 2) {
            text.setText("Contacts");
        } else if (position == 3) {
            text.setText("Dialer");
        } else if (position == 4) {
            text.setText("Voice");
        }
        return convertView;
    }
}
