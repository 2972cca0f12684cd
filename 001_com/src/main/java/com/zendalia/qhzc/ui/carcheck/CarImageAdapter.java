/*
 * Fills a list view with one row per car image from a check response. Each row shows the image,
 * loaded through ImageLoader2 with fs_get_car as the placeholder, and its remark text. getView
 * reuses recycled rows through a CarImageHolder stored as the row's tag. It rebinds the data and
 * the click listener on every call. Tapping an image opens PictureLookActivity with that image's
 * URL under "imagepath_param" and a fade transition.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryResp;
import com.zendalia.qhzc.ui.activity.PictureLookActivity;

import java.util.List;

import app.util.ImageLoader2;

public class CarImageAdapter extends BaseAdapter {

    private Activity activity;
    private List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarImageListBean> carImageList;

    public CarImageAdapter(Activity activity, List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarImageListBean> carImageList) {
        this.activity = activity;
        this.carImageList = carImageList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any images exist and
        // no row is requested.
        return carImageList != null ? carImageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarImageHolder holder;
        // A new row is inflated only when the list has no recycled view to hand back. Otherwise
        // the cached holder is taken from the tag set below.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_car_image, null);
            holder = new CarImageHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.car_image_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.car_surface_pic);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.layout.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (CarImageHolder) convertView.getTag();
        }
        final AppCheckCarInfoQueryResp.AppCheckCarListBean.CarImageListBean carImage = carImageList.get(position);
        ImageLoader2.display(carImage.getImageUrl(), activity, holder.image, R.drawable.fs_get_car);
        holder.remark.setText(carImage.getRemark());
        // The listener is set on every bind, not only at inflate. A recycled row therefore opens
        // the image of its current position, not the one it first showed.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PictureLookActivity.class);
                intent.putExtra("imagepath_param", carImage.getImageUrl());
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views found at inflate, so a recycled row skips findViewById.
     */
    class CarImageHolder {
        private RelativeLayout layout;
        private ImageView image;
        private TextView remark;
    }
}
