/*
 * Builds a four-tab vehicle overview screen. One CarConditionFragment per title is created before
 * the views exist and is handed to a pager adapter, and the tab strip is then linked to that
 * pager. Tab position i shows the fragment created with tabIndexes[i], so titles and tabIndexes
 * must stay the same length and in the same order.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.adapter.CarConditionItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆概况
 */

public class CarConditionActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles = new String[]{"车况信息", "系统故障", "保养状态", "OBD数据"};
    /**
     * Each entry is passed to CarConditionFragment.newInstance and matches its TAB_* constants, so
     * tab 0 gets TAB_CAR_INFO and tab 3 gets TAB_OBD_DATA.
     */
    private int[] tabIndexes = new int[]{0, 1, 2, 3};
    private List<Fragment> fragments;
    private CarConditionItemAdapter adapter;
    private TextView titleView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_car_condition);
        // The list must be filled before setupAdapter runs, because that method passes it to the
        // adapter.
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(CarConditionFragment.newInstance(tabIndexes[i], this));
        }
        initViews();
        setupAdapter();
        setupTabs();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_carcondition);
        viewPager = (ViewPager) findViewById(R.id.vp_carcondition);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("车辆概况");
    }

    private void setupAdapter() {
        // The adapter is created only once and is reused if this method runs again.
        if (adapter == null) {
            adapter = new CarConditionItemAdapter(getSupportFragmentManager(), fragments);
        }
        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        // Fixed mode gives the four tabs equal width with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager replaces the tabs, so the titles are set again
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
