/*
 * Feeds a RecyclerView with share targets, turning each enum entry in the given list into a row. A
 * switch on the enum constant picks the row's icon and label. Each ShareContentHolder it creates
 * receives the click listener, the context and the list size. Binding also records the row's
 * position in the holder. The list is held by reference and read directly for both the count and
 * the binding.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zendalia.qhzc.holder.ShareContentHolder;
import com.zendalia.qhzc.utils.ShareUtils;

import java.util.List;

import qhzc.zendalia.com.mylibrary.R;

public class ShareContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int position;
    private Context context;
    private List<ShareUtils.Builder.ShowShareMenu> shareMenus;
    private LayoutInflater inflater;
    private ShareContentHolder.OnItemClickListener itemListener;

    public ShareContentAdapter(Context context, List<ShareUtils.Builder.ShowShareMenu> shareMenus,
                               ShareContentHolder.OnItemClickListener listener) {
        this.context = context;
        this.shareMenus = shareMenus;
        inflater = LayoutInflater.from(context);
        itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the share_item layout, inflated with attachToRoot false because
        // RecyclerView attaches the view itself.
        return new ShareContentHolder(inflater.inflate(R.layout.share_item, parent, false), itemListener, context, shareMenus.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShareUtils.Builder.ShowShareMenu shareMenu = shareMenus.get(position);
        // A null entry returns before binding, so the holder keeps its previous position and
        // views.
        if (shareMenu == null)
            return;
        bindShareItem(shareMenu, (ShareContentHolder) holder, position);
    }

    private void bindShareItem(ShareUtils.Builder.ShowShareMenu shareMenu, ShareContentHolder holder, int position) {
        holder.position = position;
        // Constants other than these five leave the icon and text unchanged. Switching on a null
        // enum would throw, which the null check in onBindViewHolder prevents.
        switch (shareMenu) {
            case WX:
                holder.shareIcon.setImageResource(R.drawable.ssdk_oks_classic_wechat);
                holder.shareText.setText("微信");
                break;
            case WX_ZONE:
                holder.shareIcon.setImageResource(R.drawable.ssdk_oks_classic_wechatmoments);
                holder.shareText.setText("微信朋友圈");
                break;
            case QQ:
                holder.shareIcon.setImageResource(R.drawable.ssdk_oks_classic_qq);
                holder.shareText.setText("QQ");
                break;
            case QQ_ZONE:
                holder.shareIcon.setImageResource(R.drawable.ssdk_oks_classic_qzone);
                holder.shareText.setText("QQ空间");
                break;
            case SMS:
                holder.shareIcon.setImageResource(R.drawable.ssdk_oks_classic_shortmessage);
                holder.shareText.setText("短信");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return shareMenus.size();
    }
}
