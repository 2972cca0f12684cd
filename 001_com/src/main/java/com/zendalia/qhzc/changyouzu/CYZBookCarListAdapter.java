/*
 * Binds a list of car offers into RecyclerView rows showing a photo, a model name, feature text,
 * an optional type badge, a daily floor price and optional tags. A tap first passes the row's bean
 * to the optional item listener, then sends a statistics event built from the bean and its
 * position.
 */
package com.zendalia.qhzc.changyouzu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.home3.BookCarTagsView;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import app.util.HtmlTextUtils;
import app.util.NumberFormatUtils;

class CYZBookCarListAdapter extends RecyclerView.Adapter<CYZBookCarListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller must call a notify method after changing it
     * before rows update. getItemCount reads its size, so it must not be null.
     */
    private List<CYZCarPriceGatherResp.NonSelfCarBean> list;

    public CYZBookCarListAdapter(List<CYZCarPriceGatherResp.NonSelfCarBean> carBeanList) {
        this.list = carBeanList;
    }


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(CYZCarPriceGatherResp.NonSelfCarBean carBean);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_cyz_car_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CYZCarPriceGatherResp.NonSelfCarBean carBean = list.get(position);
        Context context = holder.itemView.getContext();
        // The bean and position are captured at bind time, so the event reports the position the
        // row had when it was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(carBean);
            }
            // Any statistics exception is caught and printed, so a failing event cannot break the
            // click after the listener has run.
            try {
                HashMap<String, String> map = new HashMap<>();
                // cityName comes from the first store only, and is left out when the store list is
                // null or empty.
                if (carBean.getStoreList() != null && carBean.getStoreList().size() > 0) {
                    map.put("cityName", carBean.getStoreList().get(0).getCityName());
                }

                map.put("carTypeName", carBean.getCarModelAcronym());
                map.put("carSection", String.valueOf(position));
                Statistics.INSTANCE.appExperienceEvent(context, "rentCar_cooperation_CarSelect", map);
            } catch (Exception e) {
                e.printStackTrace();
            }


        });

        // With no URL, the bundled picture is shown with no transforms. With a URL, that picture
        // is the placeholder, and the loaded image gets fit-center scaling and a rounded-corner
        // transform with radius 14.
        if (TextUtils.isEmpty(carBean.getFileUrl())) {
            Glide.with(context).load(R.drawable.fs_get_car).asBitmap().into(holder.ivCar);
        } else {
            Glide.with(context).load(carBean.getFileUrl()).asBitmap()
                    .placeholder(R.drawable.fs_get_car)
                    .transform(new FitCenter(context), new RoundedBitmapTransformation(context, 14))
                    .into(holder.ivCar);
        }
        holder.tvCarModel.setText(carBean.getModelName());//车型
        holder.tvCarModelDetail.setText(carBean.getFeatureName());//特征
        // Both branches set visibility because rows are recycled; a null or empty type text hides
        // a badge that an earlier bean left visible.
        if (TextUtils.isEmpty(carBean.getCarTypeText())) {
            holder.tv_car_type.setVisibility(View.GONE);
        } else {
            holder.tv_car_type.setVisibility(View.VISIBLE);
            holder.tv_car_type.setText(carBean.getCarTypeText());//车的类型
        }
        //日均起步价
        String fee = "<font color=#0692fe><big><big><strong>" + NumberFormatUtils.formatAtMostSixDecimals(carBean.getCarDayAvgFloorPrice()) + "</strong></big></big>元</font> 起/天";

        HtmlTextUtils.setHtml(holder.tv_fee, fee);
        // Tags show only for a non-null, non-empty list; otherwise the view is hidden, so a
        // recycled row does not show the previous bean's tags.
        if (carBean.getTpcLabelNames() != null && carBean.getTpcLabelNames().size() > 0) {
            holder.book_car_tags.setData(carBean.getTpcLabelNames());
            holder.book_car_tags.setVisibility(View.VISIBLE);
        } else {
            holder.book_car_tags.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding makes no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCar;
        TextView tvCarModel;
        TextView tvCarModelDetail;
        TextView tv_car_type;//车的类型
        TextView tv_fee;//费用
        BookCarTagsView book_car_tags;//标签

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCar = itemView.findViewById(R.id.iv_car_pic);
            tvCarModel = itemView.findViewById(R.id.tv_car_model);
            tvCarModelDetail = itemView.findViewById(R.id.tv_car_model_detail);
            tv_car_type = itemView.findViewById(R.id.tv_car_type);
            tv_fee = itemView.findViewById(R.id.tv_fee);
            book_car_tags = itemView.findViewById(R.id.book_car_tags);
        }
    }
}
