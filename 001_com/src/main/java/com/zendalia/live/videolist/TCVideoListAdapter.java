/*
 * Binds a list of playback items to rows showing a cover, the title and the timeToPlay text, and
 * reports row taps as positions through OnItemClickListener. The list is the caller's own
 * instance, not a copy, so the caller changes it and then calls the adapter's notify methods.
 */
package com.zendalia.live.videolist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.live.R;
import com.zendalia.live.common.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.LiveQueryPlaybackListResp;

public class TCVideoListAdapter extends RecyclerView.Adapter<TCVideoListAdapter.ViewHolder> {
    private Context mContext;
    private List<LiveQueryPlaybackListResp.LivePlaybackItem> mData;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public TCVideoListAdapter(Context context, List<LiveQueryPlaybackListResp.LivePlaybackItem> data) {
        this.mContext = context;
        // Stored by reference, so items the activity appends become visible here once it notifies
        // the adapter.
        this.mData = data;
        if (data == null) {
            new ArrayList<>();
        }
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.listview_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        LiveQueryPlaybackListResp.LivePlaybackItem item = mData.get(position);
        // No load is started for an empty cover; any pending load is cleared and the placeholder
        // is shown instead.
        if (!TextUtils.isEmpty(item.coverPic)) {
            Glide.with(mContext).load(item.coverPic)
                    .placeholder(R.drawable.ldy_live_playback_bg)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 14))
                    .into(holder.ivCover);
        } else {
            Glide.clear(holder.ivCover);
            holder.ivCover.setImageResource(R.drawable.ldy_live_playback_bg);
        }
        holder.tvMembers.setText(item.timeToPlay);
        holder.tvTitle.setText(item.videoName);
        // A new listener is set on each bind; it reads getAdapterPosition at tap time rather than
        // the bound position, so a row that has moved since binding reports its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mData == null ? 0: mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the three row views once per inflated row so that binding does not repeat the
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvMembers;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivCover = itemView.findViewById(R.id.anchor_iv_cover);
            this.tvTitle = itemView.findViewById(R.id.anchor_tv_title);
            this.tvMembers = itemView.findViewById(R.id.anchor_tv_view_count);
        }
    }
}
