/*
 * Shows a horizontal, scrollable row of tabs backed by tabItems, tracks the selected one in
 * selectedItem, and saves the list to shared preferences whenever it is replaced. On construction
 * it restores the saved list, falling back to six default ids when nothing usable is stored.
 * setTabData is the single path for replacing the list: it copies the items in, recomputes the
 * selection, hands the list to the adapter and saves it. Taps go through setSelectedTabItemBean,
 * which scrolls toward the tapped tab, moves the selected flag and notifies the listener, while
 * the more button sends the whole list as JSON to the listener.
 */
package com.zendalia.qhzc.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.HomeTabItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.adapter.HomeTabAdapter;
import qhzc.zendalia.com.layoutmanager.ScrollSpeedLinearLayoutManger;
import qhzc.zendalia.com.model.HomeTabItemBean;

public class HomeTabLayout extends ConstraintLayout {

    private RecyclerView tabRecycler;
    private ImageView moreButton;
    private LinearLayoutManager layoutManager;

    private HomeTabAdapter adapter;
    /**
     * This same list instance is shared with the adapter; setTabData clears and refills it instead
     * of replacing it.
     */
    private List<HomeTabItemBean> tabItems = new ArrayList<>();
    /**
     * Selected element of tabItems; updateSelection sets it to null only when the list is empty.
     */
    private HomeTabItemBean selectedItem;

    private Gson gson = new Gson();
    private OnHomeTabListener listener;

    public void setOnHomeTabListener(OnHomeTabListener l){
        listener = l;
    }

    public HomeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTabLayout(@NonNull Context context) {
        this(context, null);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.pub_view_home_tab, this);
        tabRecycler = findViewById(R.id.tvTabs);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this::onMoreClick);
        setupRecycler();
        // Restoring runs after setupRecycler because setTabData pushes the list into the adapter.
        restoreTabs();
    }

    private void onMoreClick(View view){
        if(listener != null){
            // The JSON holds the full current list, selected flags included.
            listener.onTabsChanged(this, gson.toJson(tabItems));
        }
    }

    private void setupRecycler() {
        // With no item animator, notifyItemChanged redraws the selection change without the change
        // animation.
        tabRecycler.setItemAnimator(null);
        layoutManager = new ScrollSpeedLinearLayoutManger(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        adapter = new HomeTabAdapter(getContext(), tabItems);
        tabRecycler.setAdapter(adapter);
        adapter.setClickListener(this::onTabClick);
    }

    private void onTabClick(View view, int position) {
        setSelectedTabItemBean(tabItems.get(position), position);
    }

    /**
     * 恢复营业类型数据
     */
    private void restoreTabs(){
        List<HomeTabItemBean> tabList = null;
        boolean hasSavedData = false;
        try {
            // Read or parse errors are swallowed, leaving tabList null so the defaults below are
            // used.
            SharedPreferences preferences = getContext().getSharedPreferences("qhzc_home_tabs", Context.MODE_PRIVATE);
            String tabDataJson = preferences.getString("qhzc_home_tab_items", null);
            if(!TextUtils.isEmpty(tabDataJson)){
                TypeToken<ArrayList<HomeTabItemBean>> token = new TypeToken<ArrayList<HomeTabItemBean>>() {
                };
                tabList = gson.fromJson(tabDataJson, token.getType());
            }
        }catch (Exception ignore){}
        hasSavedData = tabList != null && tabList.size() > 0;
        if(hasSavedData){
            // 有保存现场，恢复
            try {
                // Saved flags are cleared and selectedItem is still null here, so updateSelection
                // picks the tab with id "5" if present, else the first.
                for (HomeTabItemBean item : tabList){
                    item.setSelected(false);
                }
                HomeTabItemData tabItemData = new HomeTabItemData.Builder()
                        .addTabItems(tabList)
                        .build();
                setTabData(tabItemData);
            }catch (Exception ignore){
                // If building or applying the saved list throws, the default list is used instead.
                hasSavedData = false;
            }
        }
        if(!hasSavedData){
            // 恢复失败或没有保存，初始化为默认
            try {
                // Default list of six ids; none is flagged, so updateSelection selects id "5".
                HomeTabItemData tabItemData = new HomeTabItemData.Builder()
                        .addTabItem("5")
                        .addTabItem("10")
                        .addTabItem("20")
                        .addTabItem("25")
                        .addTabItem("30")
                        .addTabItem("35")
                        .build();
                setTabData(tabItemData);
            }catch (Exception ignore){}
        }
    }

    /**
     * 保存营业类型数据
     */
    private void saveTabs(){
        // Save errors are ignored, so a failed save only means the next start restores an older
        // list or the defaults.
        try {
            String tabDataJson = gson.toJson(tabItems);
            SharedPreferences preferences = getContext().getSharedPreferences("qhzc_home_tabs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("qhzc_home_tab_items", tabDataJson);
            edit.apply();
        }catch (Exception ignore){
        }
    }

    /**
     * 重新计算列表选中的项
     */
    private void updateSelection(){
        // 无列表，没有选中项
        if(tabItems.size() == 0){
            selectedItem = null;
            return ;
        }
        // 已有选中项，选中不变
        for (int i = 0; i < tabItems.size(); i++) {
            HomeTabItemBean item = tabItems.get(i);
            if(item.isSelected()){
                selectedItem = item;
                return;
            }
        }
        // 若之前有选中的，之前选中的在新列表中时，选择
        if(selectedItem != null){
            HomeTabItemBean previous = selectedItem;
            selectedItem = null;
            for (int i = 0; i < tabItems.size(); i++) {
                HomeTabItemBean item = tabItems.get(i);
                // Matching is by tab id, so a new object with the same id as the previous pick
                // takes over the selection. Example: previous pick "20" is present in the new
                // list, so its new instance is chosen before the "5" fallback.
                if(TextUtils.equals(item.getTabId(), previous.getTabId())){
                    selectedItem = item;
                    break;
                }
            }
        }
        // 还没选中的，默认选中id为5的项
        if(selectedItem == null){
            for (int i = 0; i < tabItems.size(); i++) {
                HomeTabItemBean item = tabItems.get(i);
                if(TextUtils.equals(item.getTabId(), "5")){
                    selectedItem = item;
                    break;
                }
            }
        }
        // 若仍没有选中项，选择第一项
        if(selectedItem == null){
            selectedItem = tabItems.get(0);
        }
        // Setting the flag makes the adapter draw the chosen item as selected.
        if(selectedItem != null){
            selectedItem.setSelected(true);
        }
    }

    /**
     * Returns the element of tabItems whose id matches, or null; callers need the list's own
     * instance so indexOf and the flags refer to it.
     */
    private HomeTabItemBean findTab(HomeTabItemBean tab){
        for (int i = 0; i < tabItems.size(); i++) {
            HomeTabItemBean item = tabItems.get(i);
            if(TextUtils.equals(item.getTabId(), tab.getTabId())){
                return item;
            }
        }
        return null;
    }

    /**
     * 设置tab列表数据
     * @param tabData 列表数据
     */
    public void setTabData(@NonNull HomeTabItemData tabData){
        tabItems.clear();
        // A null or empty bean list leaves tabItems empty and selectedItem null.
        if(tabData.getTabItemBeanList() != null && tabData.getTabItemBeanList().size() > 0){
            tabItems.addAll(tabData.getTabItemBeanList());
        }
        updateSelection();
        adapter.setTabs(tabItems);
        // Every replacement is saved, including the defaults on first start.
        saveTabs();
    }

    /**
     * 获取当前选中tab
     * @return 选中tab
     */
    public HomeTabItemBean getSelectedTabItemBean(){
        return selectedItem;
    }

    /**
     * 设置选中tab
     * @param tab 设置的tab
     */
    public void setSelectedTabItemBean(@NonNull HomeTabItemBean tab){
        HomeTabItemBean toSelect = findTab(tab);
        if(toSelect == null){
            return;
        }
        // A tab whose id is not in the list is ignored silently.
        setSelectedTabItemBean(toSelect, tabItems.indexOf(toSelect));
    }

    /**
     * 选中tab
     * @param tab 选中的tab
     * @param position tab的位置
     */
    public void setSelectedTabItemBean(@NonNull HomeTabItemBean tab, int position) {
        // Event reporting and scrolling sit inside a try that swallows errors, so a failure there
        // still lets the selection change below run.
        try {
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("type", tab.getTabName());
            Statistics.INSTANCE.appExperienceEvent(getContext(), "homePage_businessType_click", eventValue);
            // Midpoint of the visible range. Example: first visible 2 and last visible 6 give 4;
            // tapping 6 targets 6 + 2 = 8 and tapping 3 targets 2 - 1 = 1, so the tapped tab moves
            // toward the middle. The target is clamped to 0 through itemCount - 1.
            int centerPosition = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;
            if (position != centerPosition) {
                int targetPosition;
                if (position < centerPosition) {
                    targetPosition = layoutManager.findFirstVisibleItemPosition() - (centerPosition - position);
                } else {
                    targetPosition = layoutManager.findLastVisibleItemPosition() + (position - centerPosition);
                }
                if (targetPosition < 0) {
                    targetPosition = 0;
                } else if (targetPosition > adapter.getItemCount() - 1) {
                    targetPosition = adapter.getItemCount() - 1;
                }
                tabRecycler.smoothScrollToPosition(targetPosition);
            }
        } catch (Exception ignore) {
        }
        // Tapping the tab already selected only scrolls; the listener is not called again.
        if (selectedItem != null && TextUtils.equals(selectedItem.getTabId(), tab.getTabId())) {
            return;
        }
        // A tab whose isEnableSelected is false leaves the selection unchanged but is still
        // reported to the listener.
        if (!tab.isSelected() && tab.isEnableSelected()) {
            if (selectedItem != null) {
                selectedItem.setSelected(false);
                // Both the old and the new position are notified so the adapter redraws each.
                adapter.notifyItemChanged(tabItems.indexOf(selectedItem));
            }
            tab.setSelected(!tab.isSelected());
            adapter.notifyItemChanged(position);
            selectedItem = tab;
        }
        if (listener != null) {
            listener.onTabSelected(this, tab);
        }
    }

    /**
     * onTabSelected fires for each tap on a different tab, including one that cannot be selected.
     */
    public interface OnHomeTabListener {
        /**
         * tab选中事件
         * @param layout 当前view
         * @param tab 选中项
         */
        void onTabSelected(HomeTabLayout layout, HomeTabItemBean tab);

        /**
         * tab列表编辑项
         * @param layout 当前view
         * @param tabs 当前所有tab，json格式
         */
        void onTabsChanged(HomeTabLayout layout, String tabs);
    }
}
