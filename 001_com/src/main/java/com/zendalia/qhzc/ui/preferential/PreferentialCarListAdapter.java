/*
 * Binds each discounted car in a list shared with its owner to a card. The card shows the picture,
 * pick-up city, first return city, any further return cities, the model, the plate and the
 * reduction amount. Row taps go to a single listener, along with the row view and position. The
 * adapter keeps the list reference it was given, so the owner changes that list and calls the
 * matching notify method, while setCarList swaps in a whole new list.
 */
package com.zendalia.qhzc.ui.preferential;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import app.util.HtmlTextUtils;
import cn.com.gallelia.fszl.util.AppUtils2;

public class PreferentialCarListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<QueryPreferenceCarListResp.PreferenceCarBean> carList;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        /**
         * 项点击事件
         *
         * @param clickedView 点击区域
         * @param position    第几项
         */
        void onItemClick(View clickedView, int position);
    }

    /**
     * Keeps the caller's list rather than a copy, and turns null into an empty list so
     * getItemCount and get calls never meet null.
     */
    public PreferentialCarListAdapter(Context context, List<QueryPreferenceCarListResp.PreferenceCarBean> carList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.carList = carList;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NotNull
    public ViewHolder createItemViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_preferential_car_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, which only creates this class's
        // ViewHolder, so the cast always matches.
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(@NotNull final ViewHolder holder, final int position) {
        final QueryPreferenceCarListResp.PreferenceCarBean tmpCar = this.carList.get(position);

        //其他城市
        List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> mOtherCityList = new ArrayList<>();

        // 车辆图
        AppUtils2.loadImage(tmpCar.getCarPictureUrl(), holder.carPictureView, (Activity) context);

        // 去程城市
        holder.takeCarCityView.setText(tmpCar.getOutCityName());

        // 返程城市
        holder.backCarCityView.setText("");
        // Holders are recycled, so both return-city views are reset first. Without this, a car
        // with no return cities would show the previous row's values.
        holder.otherCitiesView.setVisibility(View.GONE);
        if (tmpCar.getInCityVoList() != null && tmpCar.getInCityVoList().size() > 0) {
            // The first entry is shown as the main return city. An empty name leaves the label
            // blank.
            if (!TextUtils.isEmpty(tmpCar.getInCityVoList().get(0).getInCityName())) {
                holder.backCarCityView.setText(tmpCar.getInCityVoList().get(0).getInCityName());
            }

            // The entries after the first are joined with "、". Example: with return cities A, B
            // and C, the label shows A and the other line shows "B、C".
            if (tmpCar.getInCityVoList().size() > 1) {
                holder.otherCitiesView.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 1; i < tmpCar.getInCityVoList().size(); i++) {
                    //获取其他可还城市
                    mOtherCityList.add(tmpCar.getInCityVoList().get(i));
                    stringBuilder.append(tmpCar.getInCityVoList().get(i).getInCityName());
                    if (i != tmpCar.getInCityVoList().size() - 1) {
                        stringBuilder.append("、");
                    }
                }
                // The markup shows the joined names in bold black after the fixed prefix text, and
                // HtmlTextUtils puts that into the view.
                String otherCities = "其他可还城市：<font color=#000000><strong>" + stringBuilder.toString() + "</strong></font>";
                HtmlTextUtils.setHtmlText(holder.otherCitiesView, otherCities);
            } else {
                holder.otherCitiesView.setVisibility(View.GONE);
            }
        }

        // 车型
        holder.carModelView.setText(tmpCar.getCarModelName());

        // 车牌
        holder.plateNoView.setText(tmpCar.getPlateNoBrief());

        //优惠金额
        holder.discountView.setText(tmpCar.getReduceAmount()+"元");

        // 点击事件
        holder.itemView.setOnClickListener(view -> dispatchItemClick(holder, position, view));
    }

    private void dispatchItemClick(@NotNull final ViewHolder holder, final int position, View view) {
        if (this.itemClickListener != null) {
            // Reports the row's itemView and the bound position. Nothing happens if no listener
            // has been set.
            this.itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.carList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // 车辆图
        private ImageView carPictureView;

        // 去程城市
        private TextView takeCarCityView;

        // 返程城市
        private TextView backCarCityView;

        // 车型
        private TextView carModelView;

        // 车牌号
        private TextView plateNoView;

        //优惠金额
        private TextView discountView;

        //其他城市
        private TextView otherCitiesView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.carPictureView = itemView.findViewById(R.id.iv_car_pic);
            this.takeCarCityView = itemView.findViewById(R.id.tv_take_car_city);
            this.backCarCityView = itemView.findViewById(R.id.tv_back_car_city);
            this.carModelView = itemView.findViewById(R.id.tv_car_model);
            this.plateNoView = itemView.findViewById(R.id.tv_car_plate);
            this.discountView = itemView.findViewById(R.id.tv_discount_money);
            this.otherCitiesView = itemView.findViewById(R.id.tv_other_city);
        }
    }

    /**
     * Replaces the reference outright, so after this call the adapter no longer reads the list it
     * was built with. Null becomes an empty list, and the whole set is redrawn.
     */
    public void setCarList(List<QueryPreferenceCarListResp.PreferenceCarBean> carList) {
        this.carList = carList;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the current list by index and throws for a position out of range.
     */
    public QueryPreferenceCarListResp.PreferenceCarBean getCarBean(int position) {
        return this.carList.get(position);
    }
}
