/*
 * A three-wheel picker for province, city and county. setData indexes the nested address list into
 * two maps, keyed by province id and by city id, and then fills the wheels. The three selected
 * fields hold the selection state, and the name-list helpers also write them as a side effect.
 * getProvinceNameList picks the first province, getCityNameList picks the first city of that
 * province, and getAreaNameList picks the first area of that city, so the helpers must run in that
 * order. The wheel callbacks look up lists through the maps by the selected ids and refresh the
 * lower wheels when a higher one changes.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qhzc.zendalia.com.widget.WheelView;

public class AddrPickerView extends FrameLayout {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private TextView cancelView;
    private TextView okView;

    private List<AddressBean.ModelBean.FullAddressListBean> addressList;
    /**
     * Keyed by province id. A repeated id keeps only the city list of the last province put.
     */
    private Map<String, List<AddressBean.ModelBean.FullAddressListBean.CityListsBean>> cityListsByProvince = new HashMap<>();
    /**
     * Keyed by city id across all provinces. Cities with the same id in different provinces share
     * one entry, which holds the area list of the last city put.
     */
    private Map<String, List<AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean>> areaListsByCity = new HashMap<>();
    /**
     * These fields are null until setData runs. A lower one is also null while the level above it
     * has no entries.
     */
    private AddressBean.ModelBean.FullAddressListBean selectedProvince;
    private AddressBean.ModelBean.FullAddressListBean.CityListsBean selectedCity;
    private AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean selectedArea;
    private OnClickEventListener clickListener;

    public AddrPickerView(@NonNull Context context) {
        this(context, null);
    }

    public AddrPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    /**
     * The layout must provide WheelViews with ids province, city and county and TextViews with ids
     * tv_cancel and tv_ok. bindListeners calls methods on all five views right after this.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.addr_picker, this);

        provinceWheel = (WheelView) findViewById(R.id.province);
        provinceWheel.setDefault(2);
        cityWheel = (WheelView) findViewById(R.id.city);
        provinceWheel.setDefault(2);
        countyWheel = (WheelView) findViewById(R.id.county);
        countyWheel.setDefault(2);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
    }

  //设置控件不可见
    public void  setCountyGone(){
        // Once the wheel is hidden, the OK handler accepts a selection with no area, because it
        // checks this wheel's visibility.
        try{
            countyWheel.setVisibility(GONE);
        }catch (Exception e){ e.printStackTrace();
        }
    }
    /**
     * The wheel handlers index addressList and the maps directly, so they expect setData to have
     * run before any selection arrives.
     */
    private void bindListeners(){
        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {

            @Override
            public void onSelected(int index, String text) {
                // The wheel index matches the addressList position because the province wheel was
                // filled from that list in the same order.
                AddressBean.ModelBean.FullAddressListBean selectedProvince = addressList.get(index);
                // Only a change of province id refreshes the lower wheels. Reselecting the same
                // province keeps the chosen city and area. getCityNameList resets selectedCity to
                // the first city, which getAreaNameList then reads, so the two refresh calls must
                // stay in this order.
                if (AddrPickerView.this.selectedProvince==null ||
                        !TextUtils.equals(selectedProvince.getProvinceid(), AddrPickerView.this.selectedProvince.getProvinceid())) {
                    AddrPickerView.this.selectedProvince = selectedProvince;
                    cityWheel.refreshData(getCityNameList());
                    cityWheel.setDefault(0);
                    countyWheel.refreshData(getAreaNameList());
                    countyWheel.setDefault(0);
                }
            }

            @Override
            public void onSelecting(int index, String text) {

            }
        });

        cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int index, String text) {
                // The index matches this list because the city wheel was filled from the same
                // province's city list.
                List<AddressBean.ModelBean.FullAddressListBean.CityListsBean> cityLists =
                        cityListsByProvince.get(selectedProvince.getProvinceid());
                AddressBean.ModelBean.FullAddressListBean.CityListsBean cityListsBean = cityLists.get(index);
                // A new city id makes getAreaNameList reset selectedArea to the first area of that
                // city.
                if (selectedCity==null ||
                        !TextUtils.equals(cityListsBean.getCityid(), selectedCity.getCityid())) {
                    selectedCity = cityListsBean;
                    countyWheel.refreshData(getAreaNameList());
                    countyWheel.setDefault(0);
                }
            }

            @Override
            public void onSelecting(int index, String text) {

            }
        });

        countyWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int index, String text) {
                // The area is taken by index with no change check, since no wheel depends on it.
                List<AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean> areaLists = areaListsByCity.get(selectedCity.getCityid());
                selectedArea = areaLists.get(index);
            }

            @Override
            public void onSelecting(int index, String text) {

            }
        });

        // Cancel only notifies the listener. The view changes no state and hides nothing itself.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel(AddrPickerView.this);
                }
            }
        });

        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selections as they are. Nothing is confirmed while the
                // province has no city, or the shown county wheel has no area.
                if (clickListener!=null && selectedCity!=null && (selectedArea!=null || countyWheel.getVisibility()==GONE)) {
                    clickListener.onConfirm(AddrPickerView.this, selectedProvince, selectedCity, selectedArea);
                }
            }
        });
    }

    public void setOnClickEventListener(OnClickEventListener listener){
        clickListener = listener;
    }

    /**
     * Nothing happens while the host Activity is finishing or destroyed, so earlier data stays in
     * place. The maps are added to and never cleared, so a second call keeps ids from the first
     * list that the new list lacks.
     */
    public void setData(@NonNull List<AddressBean.ModelBean.FullAddressListBean> addressList){
        if (getContext() == null){
            return;
        }
        if (getContext() instanceof Activity){
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }
        this.addressList = addressList;
        // Every province needs a non-null city list and every city a non-null area list, because
        // size() is called on them here. A null list throws before any wheel is filled.
        if (this.addressList.size()>0) {
            for (int i=0; i<this.addressList.size(); i++) {
                AddressBean.ModelBean.FullAddressListBean fullAddressListBean = this.addressList.get(i);
                List<AddressBean.ModelBean.FullAddressListBean.CityListsBean> cityLists = fullAddressListBean.getCityLists();
                cityListsByProvince.put(fullAddressListBean.getProvinceid(), cityLists);
                for (int j=0; j<cityLists.size(); j++) {
                    AddressBean.ModelBean.FullAddressListBean.CityListsBean cityListsBean = cityLists.get(j);
                    List<AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean> areaLists = cityListsBean.getAreaLists();
                    areaListsByCity.put(cityListsBean.getCityid(), areaLists);
                }
            }
        }
        // The helper order carries the selection down the levels. Example: provinces A and B, A
        // with cities A1 and A2, and A1 with areas x and y. The wheels show A/B, A1/A2 and x/y,
        // with A, A1 and x selected.
        provinceWheel.setData(getProvinceNameList());
        provinceWheel.setDefault(0);
        cityWheel.setData(getCityNameList());
        cityWheel.setDefault(0);
        countyWheel.setData(getAreaNameList());
        countyWheel.setDefault(0);
    }

    /**
     * 获取省数据列表
     */
    private ArrayList<String> getProvinceNameList() {
        // A null or empty list returns an empty list and leaves selectedProvince unchanged.
        ArrayList<String> list = new ArrayList<>();
        if (addressList==null || addressList.size()<=0){
            return list;
        }
        selectedProvince = addressList.get(0);
        for (int i=0; i<addressList.size(); i++) {
            list.add(addressList.get(i).getProvince());
        }
        return list;
    }

    /**
     * 获取市数据列表
     */
    private ArrayList<String> getCityNameList() {
        ArrayList<String> list = new ArrayList<>();
        if (selectedProvince==null) {
            return list;
        }
        List<AddressBean.ModelBean.FullAddressListBean.CityListsBean> cityLists = cityListsByProvince.get(selectedProvince.getProvinceid());
        // A province with no cities, or one missing from the map, clears both lower selections,
        // which keeps the OK button from confirming.
        if (cityLists==null || cityLists.size()<=0){
            selectedCity = null;
            selectedArea = null;
            return list;
        }
        selectedCity = cityLists.get(0);
        for (int i=0;i < cityLists.size(); i++){
            list.add(cityLists.get(i).getCity());
        }
        return list;
    }

    /**
     * 获取区或县数据列表
     */
    private ArrayList<String> getAreaNameList() {
        ArrayList<String> list = new ArrayList<>();
        if (selectedCity==null) {
            return list;
        }
        List<AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean> areaLists = areaListsByCity.get(selectedCity.getCityid());
        // An empty or missing area list clears selectedArea, and the county wheel shows nothing.
        if (areaLists==null || areaLists.size()<=0) {
            selectedArea = null;
            return  list;
        }
        selectedArea = areaLists.get(0);
        for (int i=0; i<areaLists.size(); i++) {
            list.add(areaLists.get(i).getArea());
        }
        return list;
    }

    /**
     * When onConfirm is called, province and city are non-null. Area is null only when the county
     * wheel is hidden.
     */
    public interface OnClickEventListener{
        void onCancel(AddrPickerView view);
        void onConfirm(AddrPickerView view, AddressBean.ModelBean.FullAddressListBean selectedProvince,
                       AddressBean.ModelBean.FullAddressListBean.CityListsBean selectedCity,
                       AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean selectedArea);
    }

}
