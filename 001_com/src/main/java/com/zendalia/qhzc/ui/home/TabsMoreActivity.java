/*
 * Shows home tab items in a three-column grid and returns the tapped one. The items arrive as a
 * JSON string in the "tabsData" extra. Callers open it through start(...) for a result. On
 * RESULT_OK they read the chosen item as JSON from the "tabData" extra. Missing or unparsable
 * input leaves the grid empty.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.TabsAdapter;
import com.zendalia.qhzc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.HomeTabItemBean;

public class TabsMoreActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TabsAdapter tabsAdapter;
    private List<HomeTabItemBean> tabItems = new ArrayList<>();

    /**
     * Exceptions are swallowed, so a failure to start simply opens nothing.
     */
    public static void start(Activity activity, String tabsData, int request) {
        try{
            Intent intent = new Intent(activity, TabsMoreActivity.class)
                    .putExtra("tabsData", tabsData);
            activity.startActivityForResult(intent, request);
        }
        catch (Exception ignore){}
    }

    public static void start(Fragment fragment, String tabsData, int request) {
        try{
            Intent intent = new Intent(fragment.getContext(), TabsMoreActivity.class)
                    .putExtra("tabsData", tabsData);
            fragment.startActivityForResult(intent, request);
        }
        catch (Exception ignore){}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tabs_more;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rvTabs);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            String tabsData = getIntent().getStringExtra("tabsData");
            // The extra is parsed only when it is non-empty. If parsing fails, tabItems keeps its
            // empty list.
            if(!TextUtils.isEmpty(tabsData))
                tabItems = AppUtils2.getGson().fromJson(tabsData, new TypeToken<ArrayList<HomeTabItemBean>>() {}.getType());
        }
        catch (Exception e){}

        // Item animations are turned off for the grid.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(tabsAdapter = new TabsAdapter(this, tabItems));

        tabsAdapter.setOnItemClickListener(this::onTabSelected);
    }

    /** 导航按钮被点击 */
    private void onTabSelected(View view, int position){
        try{
            HomeTabItemBean itemBean = tabsAdapter.getTab(position);
            // If getTab or serialization throws, no result is set. The activity still finishes, so
            // the caller gets the default RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("tabData", AppUtils2.getGson().toJson(itemBean)));
        }
        catch (Exception e){}
        finish();
    }
}
