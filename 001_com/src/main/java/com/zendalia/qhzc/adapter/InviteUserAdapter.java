/*
 * Lists invited users with an avatar, a name and an open date, one item_invite_user_info row each.
 * Avatars load through Glide into a CircleImageView, and a null user list counts as zero rows.
 * Views are cached in an InviteHolder kept as the view tag. getItem returns null and getItemId
 * returns 0 for every position, so row data is read only inside getView.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.InviteUserListModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InviteUserAdapter extends BaseAdapter {
    private Context context;
    private List<InviteUserListModel.ModelBean.ResultListBean> users;

    public InviteUserAdapter(Context context, List<InviteUserListModel.ModelBean.ResultListBean> users) {
        this.context = context;
        this.users = users;
    }
    @Override
    public int getCount() {
        if (users != null) {
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the row gets no layout params from the parent.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_invite_user_info, null);
            holder = new InviteHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteHolder) convertView.getTag();
        }
        InviteUserListModel.ModelBean.ResultListBean user = users.get(position);
        // The avatar loads only for a non-empty URL, with pub_ic_user shown on failure. With an
        // empty URL, the row is reset to pub_ic_user.
        if (!TextUtils.isEmpty(user.headImageUrl)) {
            Glide.with(context).load(user.headImageUrl)
                    .error(R.drawable.pub_ic_user).into(holder.avatarView);
        } else {
            Glide.with(context).load((String) null)
                    .error(R.drawable.pub_ic_user).into(holder.avatarView);
        }
        // An empty or null name falls back to a fixed placeholder label.
        holder.nameView.setText(TextUtils.isEmpty(user.custName) ? "未知名" : user.custName);
        holder.dateView.setText(user.openDate);
        return convertView;
    }
    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class InviteHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView dateView;
        public InviteHolder(View itemView) {
            avatarView = (CircleImageView) itemView.findViewById(R.id.cust_img);
            nameView = (TextView) itemView.findViewById(R.id.cust_name);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
