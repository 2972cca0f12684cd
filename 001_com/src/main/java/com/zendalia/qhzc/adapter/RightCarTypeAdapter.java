/*
 * Binds a list of car model entries to RecyclerView rows, each showing a picture, a name, feature
 * text, an optional type label and a price line. onCreateViewHolder inflates the row layout, and
 * ViewHolder caches its child views. onBindViewHolder fills those views from the entry at the
 * given position and attaches a click handler that passes the entry to the listener set through
 * setOnItemClickListener. The appointType given at construction decides whether rows show a
 * per-day or a per-month lowest price.
 */
package com.zendalia.qhzc.adapter;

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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.home3.BookCarTagsView;

import java.util.List;

import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.util.DecimalUtil;
import app.util.HtmlTextUtils;

/**
 * Description :   首页-右侧选车-车型信息adapter
 **/

public class RightCarTypeAdapter extends RecyclerView.Adapter<RightCarTypeAdapter.ViewHolder> {

    /**
     * Stored as given, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly and it must not be null.
     */
    List<CarList.ModelListBean> modelList;
    private OnItemClickListener listener;
    private String appointType;
    /**
     * Rebuilt on every bind and used only within that bind, to hold the HTML markup passed to
     * setHtmlText.
     */
    private String price;

    /**
     * appointType must not be null because onBindViewHolder calls equals on it; "4" selects daily
     * pricing and any other value selects monthly pricing.
     */
    public RightCarTypeAdapter(List<CarList.ModelListBean> modelList,String appointType) {
        this.modelList = modelList;
        this.appointType = appointType;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RightCarTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_right_car_info_item, parent, false);
        return new RightCarTypeAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RightCarTypeAdapter.ViewHolder holder, int position) {
        CarList.ModelListBean modelListBean = modelList.get(position);
        Context context = holder.itemView.getContext();

        // 点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks;
            // with no listener set, a click does nothing.
            if(listener != null){
                listener.onItemClick(modelListBean);
            }
        });

        // An empty or null picture URL loads the bundled default drawable with no transforms.
        // Otherwise the remote image shows that drawable as a placeholder, is fitted to the view,
        // and then gets rounded corners with radius 14.
        if(TextUtils.isEmpty(modelListBean.getModelPic())){
            //加载默认图片
            Glide.with(context).load(R.drawable.fs_get_car).asBitmap().into(holder.carPic);
        }else{
            Glide.with(context).load(modelListBean.getModelPic())
                    .asBitmap()
                    .placeholder(R.drawable.fs_get_car)
                    .transform(new BitmapTransformation[]{new FitCenter(context), new RoundedBitmapTransformation(context, 14)})
                    .into(holder.carPic);
        }
        holder.carModel.setText(modelListBean.getModelName());
        holder.carModelDetail.setText(modelListBean.getFeatureName());
        // Both branches set visibility explicitly, so a recycled row that hid the label for an
        // earlier entry shows it again when this entry has text.
        if(TextUtils.isEmpty(modelListBean.getCarTypeText())){
            holder.carType.setVisibility(View.GONE);
        }else{
            holder.carType.setVisibility(View.VISIBLE);
            holder.carType.setText(modelListBean.getCarTypeText());
        }
        //显示车型价格
        if(appointType.equals("4")){
            // Daily mode uses the average lowest price, formatted to at most six decimal places.
            price = DecimalUtil.keepMostSixDecimalPlaces(modelListBean.getAvgLowestPrice());
            // For example, a formatted price of "199" becomes a blue, enlarged, bold 199 followed
            // by "元" and the suffix " 起/天".
            price = "<font color=#0692fe><big><big><strong>"+price+"</strong></big></big>"+"元</font> 起/天";
        }else{
            // Monthly mode uses the monthly average instead and ends with the suffix " /月起".
            price = DecimalUtil.keepMostSixDecimalPlaces(modelListBean.getAvgLowestPriceOfMonth());
            price = "<font color=#0692fe><big><big><strong>"+price+"</strong></big></big>"+"元</font> /月起";
        }
        // The HTML string is parsed into styled text by HtmlTextUtils.setHtmlText.
        HtmlTextUtils.setHtmlText(holder.fee,price);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public interface OnItemClickListener{
        void onItemClick(CarList.ModelListBean modelListBean);
    }

    /**
     * Each child view is looked up once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView carPic;
        TextView carModel;
        TextView carModelDetail;
        TextView carType;
        TextView fee;
        BookCarTagsView tagsView;

        public ViewHolder(View itemView) {
            super(itemView);
            carPic = itemView.findViewById(R.id.iv_car_pic);
            carModel = itemView.findViewById(R.id.tv_car_model);
            carModelDetail = itemView.findViewById(R.id.tv_car_model_detail);
            carType = itemView.findViewById(R.id.tv_car_type);
            fee = itemView.findViewById(R.id.tv_fee);
            tagsView = itemView.findViewById(R.id.book_car_tags);
        }
    }
}
