/*
 * Binds advert entries to recycler rows. Each row loads the advert picture with Glide, shows its
 * description, and opens the advert's link in WebviewActivity when the row's background is tapped.
 * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindHolder, which do
 * the typed work on MoreGiftHolder.
 */
package com.zendalia.qhzc.ui.marketing;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoopModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.List;

public class MoreGiftRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is held by reference and read on every bind and count. It must be non-null, because
     * getItemCount calls size on it.
     */
    private List<LoopModel.ModelBean.AdvertListBean> advertList;

    public MoreGiftRecyclerAdapter(Context context,List<LoopModel.ModelBean.AdvertListBean> advertList) {
        this.context = context;
        this.advertList = advertList;
        inflater = LayoutInflater.from(context);
    }


    public MoreGiftHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false takes the layout params from the
        // parent and leaves the attaching to RecyclerView.
        return new MoreGiftHolder(inflater.inflate(R.layout.item_more_gift_recyclerview, parent, false));
    }
    public void bindHolder(MoreGiftHolder vh, final int position) {
        final LoopModel.ModelBean.AdvertListBean item = advertList.get(position);
        bindAdvert(item, vh, position);
    }

    private void bindAdvert(LoopModel.ModelBean.AdvertListBean item,
                            final MoreGiftHolder holder, int position) {

        // Both a picture URL and a description are required. Otherwise, as for a null entry, the
        // row is cleared, including the click listener.
        if (item == null || TextUtils.isEmpty(item.getPicUrl()) || TextUtils.isEmpty(item.picDesc)) {
            Glide.with(context).load((String) null).into(holder.picture);
            holder.titleText.setText(null);
            holder.titleText.setTag(null);
            holder.background.setOnClickListener(null);
            return;
        }
        // If the picture fails to load, the invite friends drawable is shown in its place.
        Glide
                .with(context)
                .load(item.getPicUrl())
                .error(R.drawable.invite_friends_bg)
                .into(holder.picture);

        holder.titleText.setText(item.picDesc);
        // The link is stored on the title's tag and read back at click time. This way the listener
        // uses the link of whichever advert is currently bound to this recycled row.
        holder.titleText.setTag(item.getLinkUrl());
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object link = holder.titleText.getTag();
                // A row whose advert has no link does nothing when tapped.
                if (link == null) return;
                Intent intent = new Intent(context, WebviewActivity.class);
                // The link is passed to WebviewActivity under the Constans.X key.
                intent.putExtra(Constans.X, link.toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((MoreGiftHolder) vh, position);
    }
    @Override
    public int getItemCount() {
        return advertList.size();
    }
}
