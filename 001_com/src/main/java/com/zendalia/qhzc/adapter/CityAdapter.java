/*
 * Lists city names, one row per CityListBean, and highlights the row whose city number equals the
 * code of the city passed in as selected. The list and the selected city are fixed when the
 * adapter is built. getView reuses row views through a holder kept in each view's tag.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.CityList;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private Context context;
    private List<CityList.ModelBean.CityListBean> cities;
    private City selectedCity;

    public CityAdapter(Context context, List<CityList.ModelBean.CityListBean> cities, City selectedCity) {
        this.context = context;
        this.cities = cities;
        this.selectedCity = selectedCity;
    }

    @Override
    public int getCount() {
        // A null list makes the adapter empty instead of throwing.
        if (cities == null){
            return 0;
        }
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityName(position);
    }

    /**
     * Returns the name at a position, or null when no list was given. getItem delegates here, so
     * getItem yields a String, not the bean.
     */
    public String getCityName(int position){
        if (cities == null){
            return null;
        }
        return cities.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // Only a new row is inflated and bound to a holder; a recycled row already carries its
        // holder in the tag, which saves the findViewById lookup.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_open_city, parent, false);
            holder = new CityViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(holder);
        }else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // No null check is needed here: getView is only called for positions below getCount, and
        // getCount is zero when cities is null.
        CityList.ModelBean.CityListBean bean = cities.get(position);
        if (bean != null){
            holder.nameText.setText(bean.getName());
        }
        // Both branches set the color and the selected state, because a recycled row may still
        // show an earlier city's highlight. A match needs a non-empty selected code: cityNo "010"
        // against cityCode "010" highlights, while a null or empty cityCode highlights nothing.
        if (bean != null && selectedCity != null && !TextUtils.isEmpty(selectedCity.getCityCode()) &&
                TextUtils.equals(bean.getCityNo(), selectedCity.getCityCode())){
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_white));
            holder.nameText.setSelected(true);
        }else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_grey_dark));
            holder.nameText.setSelected(false);
        }
        return convertView;
    }

    public static class CityViewHolder {
        TextView nameText;
    }
}
