/*
 * Builds the ordered list of tab beans, keyed by the tab id strings "5" to "35" in steps of five.
 * The Builder can take beans made elsewhere through addTabItems, which replaces its list and then
 * fills in icons and a local link on each bean with a known id. It can also create beans for known
 * ids through addTabItem(String), which skips duplicates. build wraps the Builder's own list
 * without copying it, so Builder calls made after build also change the built object's list.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.HomeTabItemBean;

/**
 * 首页TabItem Data
 */

public class HomeTabItemData {

    private List<HomeTabItemBean> tabItemBeanList;

    /**
     * Both constructors are private, so outside code gets an instance only through Builder.build.
     */
    private HomeTabItemData() {
    }

    private HomeTabItemData(List<HomeTabItemBean> tabItemBeanList) {
        this.tabItemBeanList = tabItemBeanList;
    }

    public List<HomeTabItemBean> getTabItemBeanList() {
        return tabItemBeanList;
    }

    public void setTabItemBeanList(List<HomeTabItemBean> tabItemBeanList) {
        this.tabItemBeanList = tabItemBeanList;
    }

    public static class Builder {

        /**
         * Shared by both ways of adding tabs; it keeps insertion order, and that is the order the
         * built object returns the tabs in.
         */
        private List<HomeTabItemBean> tabItemBeanList = new ArrayList<>();

        /**
         * Null input counts as empty, so it just clears the list. The given beans are stored first
         * and then filled in place, so the stored objects receive the icons. For example, beans
         * with ids "20" and "99" give a two-item list in which only "20" gets drawables and the
         * refuel path, while "99" stays as given.
         */
        public Builder addTabItems(List<HomeTabItemBean> arrayList) {
            if (arrayList == null) arrayList = new ArrayList<>();
            tabItemBeanList.clear();
            tabItemBeanList.addAll(arrayList);
            for (HomeTabItemBean tabItemBean : arrayList) {
                addTabItem(tabItemBean);
            }
            return this;
        }

        /**
         * Sets icon and link fields on a bean according to its id and overwrites any earlier
         * values; unknown ids are left unchanged, and a null bean throws NullPointerException from
         * getTabId. It sets enableSelected to true only for "5" and "10" and never clears it for
         * other ids.
         */
        public void addTabItem(HomeTabItemBean tabItem) {
            String tabId = tabItem.getTabId();

            if (TextUtils.equals(tabId, "5")) {
                tabItem.setEnableSelected(true);
                tabItem.setDrawableBigId(R.drawable.pub_icon_now_rent);
            } else if (TextUtils.equals(tabId, "10")) {
                tabItem.setEnableSelected(true);
                tabItem.setDrawableBigId(R.drawable.pub_icon_book_rent);
            } else if (TextUtils.equals(tabId, "15")) {
                tabItem.setDrawableBigId(R.drawable.pub_icon_customized_book);
            } else if (TextUtils.equals(tabId, "20")) {
                tabItem.setDrawableSmallId(R.drawable.pub_icon_fire_hot_red_small);
                tabItem.setDrawableId(R.drawable.pub_icon_fire_hot_red);
                tabItem.setDrawableBigId(R.drawable.pub_icon_ldy_oil);
                tabItem.setLocalUri(WebUrls.refuelPath);
            } else if (TextUtils.equals(tabId, "25")) {
                tabItem.setDrawableBigId(R.drawable.pub_icon_buy_car);
                tabItem.setLocalUrl("https://finance.rental.example/zugou-newm/index.html");
            } else if (TextUtils.equals(tabId, "30")) {
                tabItem.setDrawableBigId(R.drawable.pub_icon_cloud_shopping_mall);
                tabItem.setLocalUri(WebUrls.mallPath);
            } else if (TextUtils.equals(tabId, "35")) {
                tabItem.setDrawableBigId(R.drawable.pub_icon_long_rent);
                tabItem.setLocalUrl("https://finance.rental.example/zugou-m/modules/activity/longTerm.html");
            }
        }


        /**
         * Null or empty ids, ids already in the list and unknown ids all leave the list unchanged.
         * For example, after addTabItems with a "20" bean, addTabItem("20") adds nothing, while
         * addTabItem("35") appends a new bean and gives a size of two.
         */
        public Builder addTabItem(String tabId) {
            if (TextUtils.isEmpty(tabId)) return this;
            if (isTabItemAdded(tabId)) return this;
            if (TextUtils.equals(tabId, "5")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("5", "现在用车", false, true, 0, 0, R.drawable.pub_icon_now_rent);
                tabItemBeanList.add(tabItem);
            } else if (TextUtils.equals(tabId, "10")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("10", "预约用车", false, true, 0, 0, R.drawable.pub_icon_book_rent);
                tabItemBeanList.add(tabItem);
            } else if (TextUtils.equals(tabId, "15")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("15", "定制用车", false, false, 0, 0, R.drawable.pub_icon_customized_book);
                tabItemBeanList.add(tabItem);
            } else if (TextUtils.equals(tabId, "20")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("20", "优惠加油", false, false, R.drawable.pub_icon_fire_hot_red_small, R.drawable.pub_icon_fire_hot_red, R.drawable.pub_icon_ldy_oil, WebUrls.refuelPath);
                tabItemBeanList.add(tabItem);
            } else if (TextUtils.equals(tabId, "25")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("25", "联动购车", false, false, 0, 0, R.drawable.pub_icon_buy_car, null, "https://finance.rental.example/zugou-newm/index.html");
                tabItemBeanList.add(tabItem);
            } else if (TextUtils.equals(tabId, "30")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("30", "联动商城", false, false, 0, 0, R.drawable.pub_icon_cloud_shopping_mall, WebUrls.mallPath);
                tabItemBeanList.add(tabItem);
            } else if (TextUtils.equals(tabId, "35")) {
                HomeTabItemBean tabItem = new HomeTabItemBean("35", "企业长租", false, false, 0, 0, R.drawable.pub_icon_long_rent, null, "https://finance.rental.example/zugou-m/modules/activity/longTerm.html");
                tabItemBeanList.add(tabItem);
            }
            return this;
        }


        /**
         * Scans the whole list and compares ids with TextUtils.equals, which treats two nulls as
         * equal.
         */
        private boolean isTabItemAdded(String tabId) {
            for (int i = 0; i < tabItemBeanList.size(); i++) {
                if (TextUtils.equals(tabItemBeanList.get(i).getTabId(), tabId))
                    return true;
            }
            return false;
        }


        public HomeTabItemData build() {
            return new HomeTabItemData(tabItemBeanList);
        }
    }


}
