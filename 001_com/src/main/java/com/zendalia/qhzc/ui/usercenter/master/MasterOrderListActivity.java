/*
 * Lists a car owner's orders in five tabs — pending pickup, pending return, awaiting owner
 * confirmation, completed and all — each a MasterOrderIngFragment built for one status string.
 * currentPosition records the selected tab, survives recreation through the saved state, and picks
 * the fragment that receives plate filters. Plates are fetched into plateItems at start and
 * fetched again on a filter tap only while that list is empty; a tap with a filled list opens the
 * picker directly. Choosing a plate shows a banner and filters the current tab, while closing the
 * banner clears the filter.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MasterOrderIngFragment;
import com.zendalia.qhzc.ui.usercenter.master.order.MasterSelectCarPlateView;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.MasterSelectPlateResp;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.TitleBar;

import rx.Subscription;

/**
 * 车主端: 订单列表界面
 */

public class MasterOrderListActivity extends BaseActivity {

    /**
     * Status strings handed to each tab's fragment; the tabs run 2, 3, 1, 0, -1, not in numeric
     * order.
     */
    public static final String STATUS_COMPLETED="0";//已完成
    public static final String STATUS_CONFIRMING="1";//待车主确认还车
    public static final String STATUS_PENDING_PICKUP="2";// 待取车
    public static final String STATUS_PENDING_RETURN="3"; // 待还车
    public static final String STATUS_ALL="-1";

    private static final String TAG="MasterOrderListActivity";

    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Index of the selected tab, saved under "mCurrentItem" and used to pick which fragment gets
     * filter changes.
     */
    private int currentPosition;
    private RelativeLayout selectedPlateLayout;
    private TextView selectedPlateText;
    private BookSetMealDialog plateDialog;

    /**
     * Cached plate rows; loadPlateList appends to it and the picker dialog shows it.
     */
    private List<MasterSelectPlateResp.PlateItem> plateItems;
    /**
     * Null means no plate filter, which refreshFragmentPlate sends as an empty plate number.
     */
    private MasterSelectPlateResp.PlateItem selectedPlate;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_order;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_order);
        tabLayout=findViewById(R.id.tab_order);
        viewPager=findViewById(R.id.vp_order);
        selectedPlateLayout=findViewById(R.id.rl_select_plate_info);
        selectedPlateText=findViewById(R.id.tv_selected_car_plate);
    }


    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentItem", currentPosition);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The restored index is applied later by setupViewPager through setCurrentItem.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("mCurrentItem");
        }

        // Positions passed here must match the title order in setupViewPager, as both index the
        // same tab.
        fragments = new ArrayList<>();
        fragments.add(findOrCreateFragment(0, STATUS_PENDING_PICKUP));
        fragments.add(findOrCreateFragment(1, STATUS_PENDING_RETURN));
        fragments.add(findOrCreateFragment(2, STATUS_CONFIRMING));
        fragments.add(findOrCreateFragment(3, STATUS_COMPLETED));
        fragments.add(findOrCreateFragment(4, STATUS_ALL));
        setupViewPager();

        // Created before the first fetch, since the success handler appends to it.
        plateItems = new ArrayList<>();
        // 先获取车牌列表
        loadPlateList(false);
    }

    /**
     * Reuses the fragment the pager adapter restored after recreation, if any.
     */
    private Fragment findOrCreateFragment(int position, String status) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives a
        // fragment when item ids equal positions, e.g. position 2 looks for "android:switcher:" +
        // vp_order + ":2"; reusing it keeps the list pointing at the attached instances after
        // recreation.
        Fragment restored = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + position);
        return restored != null ? restored : MasterOrderIngFragment.newInstance(status);
    }

    /**
     * 初始化车牌列表
     *
     * @param showPlates 点击过滤图标时，获取完车牌列表后需要弹出筛选弹窗；否则只更新本地的车牌列表缓存
     */
    private void loadPlateList(boolean showPlates) {
        // 点击过滤图标时，先看车牌列表是否有缓存
        if (showPlates && plateItems != null && plateItems.size() > 0) {
            // 有车牌缓存直接弹出车牌弹窗
            showPlateDialog();
        } else {
            // 无车牌缓存时，先取车牌缓存、再决定是否弹窗
            SubscriptionUtils.unsubscribe(plateSubscription);
            // Any earlier plate request is cancelled first, so only the latest response updates
            // plateItems.
            plateSubscription = Network.getApi().queryMasterSelectPlate(new OutMessage<>())
                    .compose(new ResponseTransformer(this, 112).transformer())
                    .subscribe(new ProgressSubscriber(this, true) {
                        @Override
                        public void _onNext(Object o) {
                            MasterSelectPlateResp plateResp = (MasterSelectPlateResp) o;
                            onPlateListLoaded(plateResp);
                        }

                        private void onPlateListLoaded(MasterSelectPlateResp plateResp) {
                            if (plateResp != null) {
                                // A null or empty list leaves the cache as it was; otherwise the
                                // rows are appended.
                                if (plateResp.getList() != null && plateResp.getList().size() > 0) {
                                    List<MasterSelectPlateResp.PlateItem> tempList = plateResp.getList();
                                    plateItems.addAll(tempList);
                                }
                            }
                            // 获取完全车牌列表后根据 showPlates 决定是否弹窗
                            if (showPlates) {
                                // Opens even when the fetch returned no rows, so the picker may
                                // show an empty list.
                                showPlateDialog();
                            }
                        }

                        @Override
                        public void _onError(String code, String message) {
                            // On failure the message is logged and toasted, and no picker opens
                            // even when one was asked for.
                            Log.d(TAG, "获取车牌列表失败 code:" + code + ", msg:" + message);
                            ToastUtils.makeToast(activity, message);
                        }
                    });
        }
    }

    /**
     * Kept so the next fetch can cancel this one.
     */
    private Subscription plateSubscription;

    @Override
    protected void initListener() {
        // The activity listens to the title bar; onClick tells the back and right-icon ids apart.
        titleBar.setOnClickListener(this);

        findViewById(R.id.tv_close_plate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the banner is visible; clearing selectedPlate makes
                // refreshFragmentPlate send an empty filter.
                if(selectedPlateLayout.getVisibility()==View.VISIBLE){
                    selectedPlateLayout.setVisibility(View.GONE);
                    selectedPlate=null;
                    refreshFragmentPlate();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_pic:
                // The right icon either opens the picker from the cache or fetches first and then
                // opens it.
                loadPlateList(true);
                break;
        }
    }

    private void showPlateDialog(){
        // A picker still showing is dismissed before a new one replaces it, so only one is on
        // screen.
        if(plateDialog!=null && plateDialog.isShowing()){
            plateDialog.dismiss();
        }
        plateDialog=new BookSetMealDialog(this);
        MasterSelectCarPlateView bookSetMealView=new MasterSelectCarPlateView(this);
        bookSetMealView.setDatas(plateItems);
        bookSetMealView.setOnBookSetMealListener(new MasterSelectCarPlateView.OnBookSetMealListener() {
            @Override
            public void onPlateSelected(MasterSelectCarPlateView view, MasterSelectPlateResp.PlateItem plateItem) {
                plateDialog.dismiss();
                // e.g. plate "A123" with state "在租" shows "A123 (在租)"; a null pick leaves the
                // banner alone but still clears the filter below.
                if(plateItem!=null){
                    selectedPlateLayout.setVisibility(View.VISIBLE);
                    selectedPlateText.setText(plateItem.getPlateNo()+" ("+plateItem.getStateStr()+")");
                }

                MasterOrderListActivity.this.selectedPlate=plateItem;
                refreshFragmentPlate();
            }

            @Override
            public void onClose(MasterSelectCarPlateView view) {
                plateDialog.dismiss();
            }
        });
        plateDialog.setContentView(bookSetMealView);
        plateDialog.show();
    }

    private void refreshFragmentPlate() {
        // Only the current tab is filtered; another tab gets the filter when onPageSelected calls
        // this on reaching it.
        MasterOrderIngFragment fragment = (MasterOrderIngFragment) fragments.get(currentPosition);
        if(fragment!=null){
            // A null plate or an empty plate number both clear the fragment's filter by passing
            // "".
            if(selectedPlate==null || TextUtils.isEmpty(selectedPlate.getPlateNo())){
                fragment.filterByPlateNo("");
            }else{
                fragment.filterByPlateNo(selectedPlate.getPlateNo());
            }
        }
    }

    private void setupViewPager() {
        // Titles are added in the same order as the fragments list, so tab i shows
        // fragments.get(i).
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragments.get(0), "待取车");
        adapter.addFragment(fragments.get(1), "待还车");
        adapter.addFragment(fragments.get(2), "待车主确认还车");
        adapter.addFragment(fragments.get(3), "已完成");
        adapter.addFragment(fragments.get(4), "全部");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Recording the tab first makes refreshFragmentPlate target the newly shown
                // fragment.
                currentPosition=position;
                refreshFragmentPlate();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Restores the saved tab before the tabs are bound to the pager.
        viewPager.setCurrentItem(currentPosition);
        tabLayout.setupWithViewPager(viewPager);
        //预加载1个
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Keeps fragments and titles in parallel lists that addFragment fills together; getItem
     * returns the prebuilt instances instead of creating new ones.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
