/*
 * Shows one list row per car surface from a check response. Each row has a fixed label picked by
 * position and the surface photo. Every row except the one labeled 仪表盘 also shows five damage
 * counts. Rows are recycled through a CarSurfaceHolder kept as the view tag. Each getView call
 * rebinds the label, image, count visibility and click listener, so nothing from a row's earlier
 * position remains. Tapping a photo opens PictureLookActivity with that photo's URL and a fade
 * transition.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryResp;
import com.zendalia.qhzc.ui.activity.PictureLookActivity;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.List;

import app.util.ImageLoader2;

public class CarSurfaceAdapter extends BaseAdapter {

    /**
     * Labels are matched to list entries by index, so the list order decides which surface each
     * row names. Entry 0 gets 车辆正前 and entry 4 gets 仪表盘, and position must stay within these five
     * names.
     */
    private String[] surfaceNames = new String[]{"车辆正前", "车辆正右", "车辆正后", "车辆正左", "仪表盘"};
    private Activity activity;
    private List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarSurfaceListBean> carSurfaceList;

    public CarSurfaceAdapter(Activity activity, List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarSurfaceListBean> carSurfaceList) {
        this.activity = activity;
        this.carSurfaceList = carSurfaceList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which is how the fragment's adapter behaves when a
        // response has no surface list.
        return carSurfaceList != null ? carSurfaceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carSurfaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSurfaceHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_car_surface, null);
            holder = new CarSurfaceHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.car_surface_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.car_surface_pic);
            holder.desc = (TextView) convertView.findViewById(R.id.car_surface_desc);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail_desc_layout);
            holder.nickNum = (TextView) convertView.findViewById(R.id.nick_num);
            holder.crackNum = (TextView) convertView.findViewById(R.id.crack_num);
            holder.sunkenNum = (TextView) convertView.findViewById(R.id.sunken_num);
            holder.bruiseNum = (TextView) convertView.findViewById(R.id.bruise_num);
            holder.castNum = (TextView) convertView.findViewById(R.id.cast_num);
            holder.layout.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (CarSurfaceHolder) convertView.getTag();
        }

        final AppCheckCarInfoQueryResp.AppCheckCarListBean.CarSurfaceListBean surface = carSurfaceList.get(position);
        // The label comes from the position, not from the surface bean, so it follows the list
        // order.
        holder.desc.setText(surfaceNames[position]);
        ImageLoader2.display(surface.getImageUrl(), activity, holder.image, R.drawable.fs_get_car);
        // The 仪表盘 row hides the count block. Every other row sets the block visible again
        // explicitly, because a recycled view may come from the 仪表盘 row with the block gone.
        if (surfaceNames[position].equals("仪表盘")) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.detailLayout.setVisibility(View.VISIBLE);
            // Each count is a string compared with "0", so it must not be null. A zero count goes
            // through StringUtils.colorText with the label text, the count and text_grey_medium;
            // any other value is shown as plain text. For example, nickNum "0" calls
            // colorText(activity, "划痕 0", "0", text_grey_medium), while nickNum "2" shows plain
            // "划痕 2". The next four lines repeat this pattern for their own counts.
            holder.nickNum.setText(surface.getNickNum().equals("0") ? StringUtils.colorText(activity, "划痕 " + surface.getNickNum(), surface.getNickNum(), R.color.text_grey_medium) : "划痕 " + surface.getNickNum());
            holder.crackNum.setText(surface.getCrackNum().equals("0") ? StringUtils.colorText(activity, "裂痕 " + surface.getCrackNum(), surface.getCrackNum(), R.color.text_grey_medium) : "裂痕 " + surface.getCrackNum());
            holder.sunkenNum.setText(surface.getSunkenNum().equals("0") ? StringUtils.colorText(activity, "凹陷 " + surface.getSunkenNum(), surface.getSunkenNum(), R.color.text_grey_medium) : "凹陷 " + surface.getSunkenNum());
            holder.bruiseNum.setText(surface.getBruiseNum().equals("0") ? StringUtils.colorText(activity, "擦伤 " + surface.getBruiseNum(), surface.getBruiseNum(), R.color.text_grey_medium) : "擦伤 " + surface.getBruiseNum());
            holder.castNum.setText(surface.getCastNum().equals("0") ? StringUtils.colorText(activity, "脱落 " + surface.getCastNum(), surface.getCastNum(), R.color.text_grey_medium) : "脱落 " + surface.getCastNum());
        }

        // The listener is rebound on every call so a recycled row opens the photo of the surface
        // it now shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PictureLookActivity.class);
                intent.putExtra("imagepath_param", surface.getImageUrl());
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, including the five count views that the 仪表盘 row hides.
     */
    class CarSurfaceHolder {
        private RelativeLayout layout;
        private ImageView image;
        private TextView desc;
        private LinearLayout detailLayout;
        private TextView nickNum;
        private TextView crackNum;
        private TextView sunkenNum;
        private TextView bruiseNum;
        private TextView castNum;
    }
}
