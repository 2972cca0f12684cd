/*
 * Binds advert entries to MoreGiftHolder rows, each showing a picture and a description and
 * opening the advert link in WebviewActivity when tapped. Every bind first resets the recycled
 * holder with clearItem and then fills it with fillItem, so no image, text or listener from an
 * earlier advert survives. The link travels in the title view's tag, which the click handler reads
 * at tap time.
 */
package com.zendalia.qhzc.ui.moregift;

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

public class MoreGiftRecyclerAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * Kept by reference, so the caller's list is what gets displayed and counted.
	 */
	private List<LoopModel.ModelBean.AdvertListBean> advertList;
	private LayoutInflater inflater;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((MoreGiftHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}


	public MoreGiftRecyclerAdapter(Context context, List<LoopModel.ModelBean.AdvertListBean> advertList) {
		this.context = context;
		this.advertList = advertList;
		inflater = LayoutInflater.from(context);
	}

	public MoreGiftHolder createItemHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_more_gift_recyclerview, parent, false);
		return new MoreGiftHolder(view);
	}

	public void bindViewHolder(MoreGiftHolder holder, final int position) {
		// There is no bounds check, so the position must lie within the list.
		final LoopModel.ModelBean.AdvertListBean advertListBean = advertList.get(position);
		clearItem(holder);
		// Null entries are skipped, and the holder is left cleared.
		if (advertListBean != null) {
			fillItem(advertListBean, holder, position);
		}

	}

	private void clearItem(MoreGiftHolder holder) {
		// Loading a null model through Glide clears the image and cancels any load still pending
		// for this view, so a late result from a previous row cannot appear here.
		Glide.with(context).load((String) null).into(holder.imageView);
		holder.titleText.setText(null);
		holder.titleText.setTag(null);
		holder.bgLayout.setOnClickListener(null);
	}

	private void fillItem(final LoopModel.ModelBean.AdvertListBean advertListBean, final MoreGiftHolder holder, final int position) {
		// A row is filled only when both the picture URL and picDesc are non-empty. Otherwise
		// image, text, tag and click listener stay cleared.
		if (!TextUtils.isEmpty(advertListBean.getPicUrl()) && !TextUtils.isEmpty(advertListBean.picDesc)) {
			// If the picture fails to load, invite_friends_bg is shown instead.
			Glide.with(context).load(advertListBean.getPicUrl()).error(R.drawable.invite_friends_bg).into(holder.imageView);
			holder.titleText.setText(advertListBean.picDesc);
			// The link may be null; the click handler checks for that.
			holder.titleText.setTag(advertListBean.getLinkUrl());

			holder.bgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null tag means there is no link, so the tap is ignored.
					if (holder.titleText.getTag() == null) {
						return;
					}
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra(Constans.WEBVIEW_URL, holder.titleText.getTag()
							.toString());
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return advertList.size();
	}
}
