/*
 * Shows a grid of ScrrenBean names in a panel with a close icon and a confirm button, lets the
 * user move a selection between them, and reports the chosen item to a registered listener.
 * setDatas fills the beans list that the inner ScreenAdapter reads directly, so the adapter only
 * sees changes after a notify call. A tap travels from the bound cell through ScreenAdapter's item
 * listener to onItemSelected, which moves the select flag and redraws the old and new cells.
 * Confirm passes selectedBean to the listener, or shows a toast when nothing is chosen.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.itemdecoration.GridSpacingItemDecoration;
import qhzc.zendalia.com.model.ScrrenBean;
import qhzc.zendalia.com.mylibrary.R;
import app.util.DensityUtil;

public class CityAbbreviationView extends ConstraintLayout {

    private Button confirmButton;
    private ImageView closeView;
    private ScreenAdapter adapter;
    /**
     * The current choice, or null; set by setDatas and onItemSelected, read by onConfirmClick, and
     * compared by identity rather than equals.
     */
    private ScrrenBean selectedBean;
    private RecyclerView recyclerView;
    private OnCityAbbreviationListener listener;
    /**
     * The same list instance is handed to ScreenAdapter, so setDatas changes it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<ScrrenBean> beans = new ArrayList<>();

    public CityAbbreviationView(Context context) {
        this(context, null);
    }

    public CityAbbreviationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_city_abbreviation, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_ok);
        recyclerView = findViewById(R.id.rvCityAbbreviation);
        adapter = new ScreenAdapter(beans);
        // Eight columns match the GridLayoutManager span of 8 below; the two spacings are
        // converted from dp to pixels for the device density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(8,
                DensityUtil.dip2px(context, 8.0F), DensityUtil.dip2px(context, 4.0F)));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
        this.closeView.setOnClickListener(view -> onCloseClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    private void onItemSelected(View view, int pos) {
        ScrrenBean bean = adapter.getItem(pos);
        // Tapping the cell that is already chosen does nothing, so a second tap never clears the
        // selection.
        if (selectedBean == bean) {
            return;
        }
        if (selectedBean != null) {
            selectedBean.setSelect(false);
            // The old cell's position was not stored, so it is found with indexOf; e.g. moving
            // from item 1 to item 3 clears item 1's flag and redraws cell 1, then flags and
            // redraws cell 3.
            adapter.notifyItemChanged(beans.indexOf(selectedBean));
        }
        bean.setSelect(true);
        adapter.notifyItemChanged(pos);
        selectedBean = bean;
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onCloseClick(this);
        }
    }

    private void onConfirmClick(View view) {
        if (selectedBean == null) {
            // With no choice the listener is not called at all.
            ToastUtils.makeToast(getContext(), "请先选择");
            return;
        }
        if (listener != null) {
            listener.onConfirmClick(this, selectedBean);
        }
    }

    /**
     * Replaces the items and picks the selection: the last bean whose getSelect is true wins,
     * otherwise the first bean; a null or empty list leaves nothing selected. Example: flags
     * false, true, true pick the third item; all false pick the first.
     */
    public void setDatas(List<ScrrenBean> datas) {
        beans.clear();
        selectedBean = null;
        if (datas != null && datas.size() > 0) {
            for (ScrrenBean bean : datas) {
                if (bean.getSelect()) {
                    selectedBean = bean;
                }
                beans.add(bean);
            }
            if (selectedBean == null) {
                selectedBean = datas.get(0);
            }
        } else {
            selectedBean = null;
        }
        // A full refresh, because every item may have changed.
        adapter.notifyDataSetChanged();
    }

    public void setOnCityAbbreviationListener(OnCityAbbreviationListener listener) {
        this.listener = listener;
    }

    public interface OnCityAbbreviationListener {
        void onConfirmClick(CityAbbreviationView view, ScrrenBean bean);

        void onCloseClick(CityAbbreviationView view);
    }

    private static class ScreenViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ScreenViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item);
        }
    }

    /**
     * Binds each item's name and select flag to a TextView and forwards cell taps as positions.
     */
    private static class ScreenAdapter extends RecyclerView.Adapter<ScreenViewHolder> {
        private List<ScrrenBean> items;
        private ScreenAdapter.OnItemClickListener itemClickListener;

        ScreenAdapter(List<ScrrenBean> items) {
            this.items = items;
            if (items == null) {
                this.items = new ArrayList<>();
            }
        }

        @NonNull
        @Override
        public ScreenViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ScreenViewHolder(
                    LayoutInflater.from(
                            viewGroup.getContext()).inflate(R.layout.pub_item_screen_single, viewGroup, false));
        }


        @Override
        public void onBindViewHolder(@NonNull ScreenViewHolder viewHolder, int pos) {
            viewHolder.textView.setText(items.get(pos).getScrrenName());
            // Both branches are needed because holders are recycled; a reused cell would otherwise
            // keep the selected state of the item it showed before.
            if (items.get(pos).getSelect()) {
                viewHolder.textView.setSelected(true);
            } else {
                viewHolder.textView.setSelected(false);
            }
            // A new click listener replaces the previous one on every bind, so the position it
            // reports is the one from the latest bind.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(viewHolder, pos, v));
        }

        private void onItemClicked(ScreenViewHolder viewHolder, int pos, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(viewHolder.itemView, pos);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ScrrenBean getItem(int pos) {
            return items.get(pos);
        }

        public void setOnItemClickListener(ScreenAdapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int pos);
        }
    }
}
