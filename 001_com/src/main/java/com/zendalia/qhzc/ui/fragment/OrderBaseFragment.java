/*
 * Tracks through setUserVisibleHint whether this fragment is the one shown to the user, and calls
 * loadData from onVisible each time it becomes visible. Subclasses must check visible themselves;
 * onInvisible does nothing by default.
 */
package com.zendalia.qhzc.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class OrderBaseFragment extends Fragment {
    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 当fragment可见时调用
     */
    protected void onVisible() {
        loadData();
    }

    protected abstract void loadData();

    /**
     * 当fragment不可见时调用
     */
    protected void onInvisible() {
    }
}
