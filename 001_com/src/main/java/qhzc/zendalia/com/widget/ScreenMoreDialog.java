/*
 * A screen-wide dialog anchored to the bottom that shows a grid of ScrrenBean options to select
 * and confirm. Builder collects the data, title, listener, gap and selection mode. build()
 * inflates the content, finds the views, wires the buttons and sets up a 3-column grid whose
 * ScreenAdapter is wrapped in ProxyAdapter. Taps change the select flag on the beans themselves,
 * which the adapter shares, and then refresh the list; confirm hands the selected beans to the
 * listener and dismisses.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.adapter.ProxyAdapter;
import com.zendalia.qhzc.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.ScrrenBean;
import qhzc.zendalia.com.mylibrary.R;

public class ScreenMoreDialog extends BaseDialog {

    public ScreenMoreDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Each build() creates a new dialog and a new set of views and stores them in these fields,
     * which the click handlers use afterward.
     */
    public static class Builder {
        private Context context;
        private boolean singleSelect = true;
        private List<ScrrenBean> dataList;
        private RecyclerView recyclerView;
        private Button confirmButton;
        private TextView titleView;
        private ImageView cancelButton;
        private SelectionListener listener;
        private int spanCount = 3;
        /**
         * Used as is for each item's bottom offset, which RecyclerView reads in pixels.
         */
        private int spaceDp = 50;
        private ScreenMoreDialog dialog;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<ScrrenBean> dataList) {
            this.dataList = dataList;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectionListener(SelectionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setItemSpace(int space) {
            this.spaceDp = space;
            return this;
        }

        public Builder setMultiSelect() {
            singleSelect = false;
            return this;
        }

        /**
         * The dialog is dismissed by a back press or a touch outside it.
         */
        public ScreenMoreDialog build() {
            dialog = new ScreenMoreDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The view is inflated with no parent, so it has no layout params until setContentView
            // attaches it; that is why the cast to MarginLayoutParams comes after that call.
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_screen_more, null);
            dialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;// 设置dialog宽度
            contentView.setLayoutParams(layoutParams);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            // initViews must run first, because both of the following calls use the views it
            // finds.
            initViews(contentView);
            bindClickListeners();
            bindAdapter();
            return dialog;
        }

        /**
         * The title is set only when it is non-empty. The grid, gap and item clicks are set up
         * only when data exists; otherwise the list gets no adapter.
         */
        private void bindAdapter() {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (dataList != null && dataList.size() > 0) {
                ScreenAdapter screenAdapter = new ScreenAdapter(dataList);
                GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
                ProxyAdapter proxyAdapter = new ProxyAdapter(screenAdapter);
                recyclerView.addItemDecoration(new SpaceItemDecoration(spaceDp, spanCount));
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(proxyAdapter);
                proxyAdapter.setOnItemClickListener((view, position) -> onItemClick(screenAdapter,view, position));
            }
        }


        /**
         * Single mode clears every flag and then toggles the tapped item, which is now false, so
         * that item always ends up selected and tapping the current choice keeps it. Multi mode
         * toggles only the tapped item. notifyDataSetChanged rebinds every row so the labels show
         * the new flags.
         */
        private void onItemClick(ScreenAdapter screenAdapter, View view, int position) {
            if (singleSelect) {
                for (ScrrenBean bea : dataList) {
                    bea.setSelect(false);
                }
                dataList.get(position).setSelect(!dataList.get(position).getSelect());
                screenAdapter.notifyDataSetChanged();
            } else {
                dataList.get(position).setSelect(!dataList.get(position).getSelect());
                screenAdapter.notifyDataSetChanged();
            }

        }

        private void bindClickListeners() {
            cancelButton.setOnClickListener(view -> onCancelClick(view));
            confirmButton.setOnClickListener(view -> onConfirmClick(view));
        }

        private void onCancelClick(View view) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * The listener gets a new list of the selected beans in data order, which is empty if none
         * are selected. With no listener or no data, the dialog is simply dismissed.
         */
        private void onConfirmClick(View view) {
            if (listener != null && dataList != null && dataList.size() > 0 ) {
                List<ScrrenBean> selects = new ArrayList<>();
                for (ScrrenBean bean : dataList) {
                    if (bean.getSelect()) {
                        selects.add(bean);
                    }
                }
                listener.selectLisense(selects);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }


        private void initViews(View view) {
            recyclerView = view.findViewById(R.id.rv_screen);
            confirmButton = view.findViewById(R.id.tv_ok);
            titleView = view.findViewById(R.id.tv_screen_title);
            cancelButton = view.findViewById(R.id.iv_cancel);
        }


        public interface SelectionListener {
            void selectLisense(List<ScrrenBean> selectLists);
        }


        /**
         * Sets only the bottom offset, so every cell gets that space beneath it and no horizontal
         * gap.
         */
        public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
            private int space;
            private int spanCount;

            public SpaceItemDecoration(int space, int spanCount) {
                this.space = space;
                this.spanCount = spanCount;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = space;
            }
        }

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_item);
        }
    }


    /**
     * Copies the bean references into its own list, so flag changes made through the Builder's
     * list show here on rebind. A null or empty input leaves the list empty.
     */
    private static class ScreenAdapter extends RecyclerView.Adapter {
        List<ScrrenBean> items = new ArrayList<>();

        public ScreenAdapter(List<ScrrenBean> items) {
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);
            }
        }

        @NonNull
        public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen, parent, false);
            return new ItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binds only positions inside the list, and sets the label's selected state to match
            // the bean's flag.
            if (items.size() > position) {
                ItemViewHolder mHolder = (ItemViewHolder) holder;
                ((ItemViewHolder) holder).label.setText(items.get(position).getScrrenName());
                if (items.get(position).getSelect()) {
                    mHolder.label.setSelected(true);
                } else {
                    mHolder.label.setSelected(false);
                }
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

}
