/*
 * Bottom-sheet content that shows a car's return cities as wrapping chips. It reports either a
 * close request or the tapped city to one listener. setDataSource copies the given cities into the
 * view's own list, which the inner adapter holds by reference, and then notifies the adapter. A
 * chip tap goes from the adapter's click listener to this view, which looks the city up by
 * position in that same list and passes it on. Events arrive only while a listener is set;
 * otherwise they are dropped.
 */
package com.zendalia.qhzc.ui.preferential;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import qhzc.zendalia.com.model.SnatchOrderCarListResp;

public class SelectBackCarCityView extends ConstraintLayout {

    private RecyclerView cityRecyclerView;

    private SelectBackCityAdapter cityAdapter;

    private OnCitySelectedListener citySelectedListener;

    /**
     * Created once and shared by reference with the adapter. It is cleared and refilled in place,
     * never replaced, so the adapter always sees its current contents.
     */
    private List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> cities = new ArrayList<>();

    private SnatchOrderCarListResp.SnatchOrderCarBean snatchOrderBean;

    public interface OnCitySelectedListener {

        /**
         * 关闭事件
         *
         * @param sender 调用者
         */
        void onCloseRequested(SelectBackCarCityView sender);

        /**
         * 选择返程城市
         *
         * @param city 返程城市
         */
        void onCitySelected(QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean city);
    }

    /**
     * Used when the view is built in code. It passes null attributes to the two-argument
     * constructor.
     */
    public SelectBackCarCityView(Context context) {
        this(context, null);
    }

    public SelectBackCarCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates the layout into this view as its root, so the findViewById calls below search
        // its new children.
        LayoutInflater.from(context).inflate(R.layout.view_select_back_city, this);
        this.setBackgroundResource(R.drawable.pub_bg_white_top_corner);

        ImageView closeView = findViewById(R.id.iv_close);
        this.cityRecyclerView = findViewById(R.id.rv_back_cities);

        // Hands the adapter this view's own list. The adapter casts the context to Activity, so
        // this view must be built with an Activity context.
        this.cityAdapter = new SelectBackCityAdapter(context, cities, this.cityRecyclerView);
        // Flexbox lays the city chips out in rows, starting a new line when a row is full.
        this.cityRecyclerView.setLayoutManager(new FlexboxLayoutManager(context));
        this.cityRecyclerView.setAdapter(this.cityAdapter);

        closeView.setOnClickListener(view -> onCloseClicked(view));

        this.cityAdapter.setItemClickListener(new SelectBackCityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (citySelectedListener != null) {
                    // position indexes the same list the adapter binds from, so the city passed on
                    // is the one shown on the tapped chip.
                    citySelectedListener.onCitySelected(cities.get(position));
                }
            }
        });
    }

    private void onCloseClicked(View view) {
        // This view does not close itself. It asks the listener, which in the list screen
        // dismisses the sheet.
        if (this.citySelectedListener != null) {
            this.citySelectedListener.onCloseRequested(this);
        }
    }

    public void setDataSource(List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> cities) {
        // Clearing first makes each call a replacement rather than an addition. Null or empty
        // input leaves an empty list and an empty grid.
        this.cities.clear();
        if (cities != null && cities.size() > 0) {
            this.cities.addAll(cities);
        }
        this.cityAdapter.notifyDataSetChanged();
    }

    public void setOnCarSelectedListener(OnCitySelectedListener listener) {
        this.citySelectedListener = listener;
    }

    private static class SelectBackCityAdapter extends RecyclerView.Adapter {
        private OnItemClickListener itemClickListener;

        private Activity activity;
        private List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> cities;
        private RecyclerView recyclerView;
        private int selectedPosition = -1;

        SelectBackCityAdapter(Context context, List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> cities,
                              RecyclerView rv) {
            // The cast fails with ClassCastException if the context is not an Activity.
            this.activity = (Activity) context;
            this.recyclerView = rv;
            this.cities = cities;
            if (this.cities == null) {
                this.cities = new ArrayList<>();
            }
        }

        public interface OnItemClickListener {

            /**
             * 行点击事件
             *
             * @param view     点击项
             * @param position 点击项
             */
            void onItemClick(View view, int position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createCityViewHolder(viewGroup, i);
        }

        @NonNull
        public OtherCityViewHolder createCityViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates against the parent without attaching, so the parent's layout params apply
            // while the RecyclerView still does the attaching itself.
            return new OtherCityViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_preferential_back_other_cities, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Every holder comes from createCityViewHolder, so the cast matches its type.
            bindCity((OtherCityViewHolder) viewHolder, i);
        }

        public void bindCity(@NonNull OtherCityViewHolder viewHolder, final int position) {
            final QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean tmpCity = this.cities.get(position);
            viewHolder.cityNameView.setText(tmpCity.getInCityName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. The view sets the listener in
                    // initView, right after creating this adapter.
                    itemClickListener.onItemClick(view, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although the constructor already turns null into an
            // empty list.
            return this.cities == null ? 0 : this.cities.size();
        }

        public QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean getCity(int n) {
            return this.cities.get(n);
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    private static class OtherCityViewHolder extends RecyclerView.ViewHolder {
        // 城市名
        TextView cityNameView;

        OtherCityViewHolder(@NonNull View itemView) {
            super(itemView);
            // The chip's only text view shows the return city name set in bindCity.
            this.cityNameView = itemView.findViewById(R.id.tv_other_city_name);
        }
    }

}
