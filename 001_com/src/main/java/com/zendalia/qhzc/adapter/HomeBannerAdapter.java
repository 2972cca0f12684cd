/*
 * Supplies advertisement banner rows, each showing a rounded image loaded by Glide and a title.
 * Row views are recycled through a BannerHolder stored as the view tag. getAdvert gives typed
 * access to the same record that getItem returns.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoopModel;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

import java.util.List;

public class HomeBannerAdapter extends BaseAdapter {
    private Context context;
    private List<LoopModel.ModelBean.AdvertListBean> adverts;

    public HomeBannerAdapter(Context context, List<LoopModel.ModelBean.AdvertListBean> adverts) {
        this.context = context;
        this.adverts = adverts;
    }
    @Override
    public int getCount() {
        // Returns the list size; an empty list yields zero either way.
        if (adverts.size() > 0) {
            return adverts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getAdvert(position);
    }

    public LoopModel.ModelBean.AdvertListBean getAdvert(int position) {
        return adverts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerHolder holder;
        View view;
        if (convertView == null) {
            holder = new BannerHolder();
            // Inflated with a null root, so no parent layout params are applied to the row.
            view = View.inflate(context, R.layout.item_home_banner, null);
            holder.bannerImage = (RoundedImageView) view.findViewById(R.id.iv_home_banner_pic);
            holder.titleView = (TextView) view.findViewById(R.id.tv_home_banner_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BannerHolder) convertView.getTag();
        }

        LoopModel.ModelBean.AdvertListBean advert = adverts.get(position);
        // The image and title are set only when both the picture URL and the description are
        // non-empty; otherwise a recycled row keeps what it last showed. Glide shows
        // invite_friends_bg if the image load fails.
        if (!TextUtils.isEmpty(advert.getPicUrl()) && !TextUtils.isEmpty(advert.picDesc)) {
            Glide.with(context).load(advert.getPicUrl())
                    .error(R.drawable.invite_friends_bg).into(holder.bannerImage);
            holder.titleView.setText(advert.picDesc);
        }

        return view;
    }
    class BannerHolder {
        RoundedImageView bannerImage;
        TextView titleView;
    }
}
