package com.zendalia.qhzc.base;

import com.zendalia.qhzc.utils.ToastUtils;

/**
 * Base of the fragments that load their content from the server into a MyStateView before
 * showing it. BaseFragment does the view steps and the clicks; this adds the toast the
 * fragments show their messages with.
 */
public abstract class BaseLoadDataFragment extends BaseFragment {

    protected void showToast(String msg) {
        ToastUtils.makeToast(getActivity(), msg);
    }
}
