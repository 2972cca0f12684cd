/*
 * Shows the list passed in, keeping that reference, so the caller adds entities to it and then
 * calls notifyDataSetChanged, which also scrolls to the last row. Each row is a plain TextView,
 * reused when the recycled view is one. Only type 4 and type 5 get special handling; every other
 * type is drawn as an ordinary chat line.
 */
package com.zendalia.live.common.msg;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Chat lines of the live room, newest at the bottom: "sender: text", room notices (type 4) and
 * the assistant (type 5) in their own colours.
 */
public class TCChatMsgListAdapter extends BaseAdapter {
    private final Context mContext;
    private final ListView mListView;
    private final List<TCChatEntity> mList;

    public TCChatMsgListAdapter(Context context, ListView listView, List<TCChatEntity> list) {
        mContext = context;
        mListView = listView;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TCChatEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        TCChatEntity entity = getItem(position);
        // A notice shows only its content, in yellow; other lines show sender, two spaces and
        // text, e.g. "Ann  hi", cyan for type 5 and white for the rest.
        if (entity.getType() == 4) {
            textView.setText(entity.getContent());
            textView.setTextColor(Color.YELLOW);
        } else {
            textView.setText(entity.getSenderName() + "  " + entity.getContent());
            textView.setTextColor(entity.getType() == 5 ? Color.CYAN : Color.WHITE);
        }
        return textView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Selecting the last position after each refresh keeps the newest line in view.
        mListView.setSelection(getCount() - 1);
    }
}
