/*
 * Fragment base with the same presenter and model type parameters as BaseActivity. Both overrides
 * only call through to Fragment, so it creates no presenter or model and supplies no view of its
 * own.
 */
package com.zendalia.qhzc.mvp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
