/*
 * Fragment base that maps visibility hint changes to userVisible and two hooks; by default the
 * visible hook runs loadData.
 */
package com.zendalia.qhzc.base.basefragment;

import android.support.v4.app.Fragment;

/**
 * Description: 可延时加载fragment 的基类
 */
public abstract class BaseLazyLoadFragment extends Fragment {
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every hint that reports visible reloads data, not just the first one, unless a subclass
        // overrides onFragmentVisible.
        if (getUserVisibleHint()) {
            userVisible = true;
            onFragmentVisible();
        } else {
            userVisible = false;
            onFragmentInvisible();
        }
    }

    protected void onFragmentVisible(){
        loadData();
    }

    protected void onFragmentInvisible(){

    }

    protected abstract void loadData();
}
