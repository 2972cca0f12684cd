/*
 * Shows a cancelable dialog anchored to the bottom of the screen that lists share targets in a
 * five-column grid. Builder collects the menu list and listener, then build inflates the layout,
 * attaches a SharePlatformAdapter over that list and creates the dialog. show calls build only
 * when no dialog exists yet, then displays it. Tapping a cell dismisses the dialog and passes the
 * tapped view and list position to the builder's listener. The cancel button only dismisses.
 */
package qhzc.zendalia.com.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.mylibrary.R;

/**
 * Adds no behaviour of its own; the theme passed in sets its look, and Builder always passes
 * R.style.AlertDialogStyle.
 */
public class CustomSharePlatformDialog extends Dialog {
    public CustomSharePlatformDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * show and both click handlers act on the stored dialog field, so build must have run before
     * any of them.
     */
    public static class Builder {
        private final Context context;
        /**
         * Not copied: the adapter reads this same list, so its order is the on-screen order and
         * the index reported on a tap.
         */
        private List<ShareConstant.ShowShareMenu> menus;
        private CustomSharePlatformDialog dialog;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMenus(List<ShareConstant.ShowShareMenu> menus) {
            this.menus = menus;
            return this;
        }

        public Builder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and replaces the stored one without dismissing the
         * previous one.
         */
        public CustomSharePlatformDialog build() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_custom, null);
            RecyclerView rv = view.findViewById(R.id.rvPlatforms);
            rv.setHasFixedSize(true);
            // Five columns, so the five default platforms fill exactly one row and a sixth entry
            // would start a second row.
            rv.setLayoutManager(new GridLayoutManager(context, 5));
            rv.setAdapter(new SharePlatformAdapter(menus, (adapter, position) -> {
                onItemSelected(adapter, position);
            }));

            view.findViewById(R.id.btnCancel).setOnClickListener(v -> {
                onCancelClicked(v);
            });

            dialog = new CustomSharePlatformDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The content spans the width and its height wraps the grid and cancel button. The
            // window attributes below stretch the window itself across the screen and pin it to
            // the bottom edge.
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            // getWindow can return null, and then the dialog keeps the theme's size, position and
            // animation.
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
                window.setWindowAnimations(R.style.share_menu_show_anim);
            }
            return dialog;
        }

        /**
         * The first argument is the tapped cell view, not the adapter. Dismissing comes first so
         * the dialog is gone before the listener starts a share. dialog is assigned in build
         * before the view can be shown, so it is set when a click arrives.
         */
        private void onItemSelected(View adapter, int position) {
            dialog.dismiss();
            if (listener != null) {
                listener.onItemClick(adapter, position);
            }
        }

        private void onCancelClicked(View v) {
            // The guard makes a tap on an already dismissed or never built dialog do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Repeated calls on the same builder reuse the first dialog and re-show it only if hidden,
         * so menus or a listener set afterwards do not take effect.
         */
        public CustomSharePlatformDialog show() {
            if (dialog == null) {
                build();
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * Binds each menu entry to one grid cell and reports taps with the cell view and its position.
     */
    public static class SharePlatformAdapter extends RecyclerView.Adapter<SharePlatformHolder> {
        private final List<ShareConstant.ShowShareMenu> menus;
        private final OnItemClickListener itemClickListener;

        public SharePlatformAdapter(List<ShareConstant.ShowShareMenu> menus, OnItemClickListener itemClickListener) {
            this.menus = menus;
            this.itemClickListener = itemClickListener;
        }

        @NonNull
        @Override
        public SharePlatformHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SharePlatformHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_share_custom_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SharePlatformHolder holder, int position) {
            // The position is captured at bind time and handed to the listener unchanged on tap.
            bindMenu(menus.get(position), holder);
            holder.itemView.setOnClickListener(v -> {
                onItemClick(position, v);
            });
        }

        private void onItemClick(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }

        @SuppressLint("SetTextI18n")
        private void bindMenu(ShareConstant.ShowShareMenu menu, SharePlatformHolder holder) {
            switch (menu) {
                case WX:
                    holder.icon.setImageResource(R.drawable.ssdk_oks_classic_wechat);
                    holder.name.setText("微信");
                    break;
                case WX_ZONE:
                    holder.icon.setImageResource(R.drawable.ssdk_oks_classic_wechatmoments);
                    holder.name.setText("微信朋友圈");
                    break;
                case QQ:
                    holder.icon.setImageResource(R.drawable.ssdk_oks_classic_qq);
                    holder.name.setText("QQ");
                    break;
                case QQ_ZONE:
                    holder.icon.setImageResource(R.drawable.ssdk_oks_classic_qzone);
                    holder.name.setText("QQ空间");
                    break;
                case SMS:
                    holder.icon.setImageResource(R.drawable.ssdk_oks_classic_shortmessage);
                    holder.name.setText("短信");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }
    }

    /**
     * Looks up the icon and label views once per inflated cell, so binding only sets their
     * contents.
     */
    public static class SharePlatformHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;

        public SharePlatformHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivPlatformIcon);
            name = itemView.findViewById(R.id.tvPlatformName);
        }
    }
}
