/*
 * Fills a ListView with users who accepted an invitation, showing each one's avatar, name and open
 * date. getView reuses row views through a tagged ViewHolder and loads avatars with Glide into a
 * circular image view.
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

public class InviteUserListAdapter extends BaseAdapter {

    private Context mContext;
    private List<InviteUserListModel.ModelBean.ResultListBean> mResultList;

    public InviteUserListAdapter(Context context, List<InviteUserListModel.ModelBean.ResultListBean> list) {
        mContext = context;
        mResultList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return null != mResultList ? mResultList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers must look up rows
        // in their own list rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null root means the item layout's root layout_ attributes are not
            // applied, and the ListView supplies default layout params instead.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_user_info, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InviteUserListModel.ModelBean.ResultListBean resultListBean = mResultList.get(position);

        //头像，昵称
        String avatar = resultListBean.headImageUrl;
        // An empty URL shows pub_ic_user. A failed load shows pub_ic_user.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(mContext).load(avatar).error(R.drawable.pub_ic_user).into(viewHolder.ivAvatar);
        } else {
            // The default avatar also goes through Glide rather than being set directly, so the
            // new load replaces any earlier request still attached to this recycled image view.
            Glide.with(mContext).load(R.drawable.pub_ic_user).into(viewHolder.ivAvatar);
        }
        String custName = resultListBean.custName;
        // An empty or null name shows the fixed placeholder "未知名".
        viewHolder.tvCustName.setText(TextUtils.isEmpty(custName) ? "未知名" : custName);
        viewHolder.tvDate.setText(resultListBean.openDate);
        return convertView;

    }

    /**
     * Holds the three child views, looked up once per inflated row and kept in the row's tag.
     */
    private static class ViewHolder {
        CircleImageView ivAvatar;
        TextView tvCustName;
        TextView tvDate;

        public ViewHolder(View itemView) {
            ivAvatar = (CircleImageView) itemView.findViewById(R.id.cust_img);
            tvCustName = (TextView) itemView.findViewById(R.id.cust_name);
            tvDate = (TextView) itemView.findViewById(R.id.date);
        }
    }

}
