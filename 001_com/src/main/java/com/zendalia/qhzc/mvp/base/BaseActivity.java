/*
 * Base activity that sets up the window and layout. For subclasses that implement BaseView, it
 * builds the presenter and model from the subclass's generic type arguments and binds them before
 * initData runs. Clicks arrive in onClick, which shows the phone dialog instead of dispatching
 * while offline and otherwise forwards to onClickView.
 */
package com.zendalia.qhzc.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zendalia.qhzc.utils.CallPhoneDialogUtils;

import java.lang.reflect.ParameterizedType;

import app.util.NetworkUtils;

public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends Activity implements View.OnClickListener {
    public T presenter;
    public E model;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * Runs from onCreate. initData comes last so it can rely on the content view and, for views,
     * an attached presenter.
     */
    protected void initialize() {
        context = this;
        //设置软件盘的模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutId());
        if (this instanceof BaseView) {
            // 如果当前类是继承于BaseActivity的子类，获得p,m的Class类
            if (getClass().getGenericSuperclass() instanceof ParameterizedType &&
                    ((ParameterizedType) (getClass().getGenericSuperclass())).getActualTypeArguments().length > 0) {
                // Argument 0 is read as the presenter class and argument 1 as the model class. So
                // the concrete activity must extend BaseActivity directly, with concrete classes
                // in that order, each with an accessible no-argument constructor for newInstance.
                Class pCLass = (Class) ((ParameterizedType) (getClass().getGenericSuperclass()))
                        .getActualTypeArguments()[0];
                Class mClass = (Class) ((ParameterizedType) (getClass().getGenericSuperclass()))
                        .getActualTypeArguments()[1];
                // Fields the subclass left unset are created from the declared type arguments.
                try {
                    if (presenter == null) {
                        presenter = (T) pCLass.newInstance();
                    }
                    if (model == null){
                        model = (E) mClass.newInstance();
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }

                // attachView calls presenter.init before the next line sets presenter.context, so
                // init cannot rely on context.
                presenter.attachView(this, model);//与view和model绑定
                presenter.context = context;

            }
        }
        //初始化Data
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void onClick(View v) {
        // The check runs on every click, so an offline tap never reaches onClickView.
        if(!NetworkUtils.isNetworkConnected(this)){
            CallPhoneDialogUtils.showPhoneDialog(this);
            return;
        }
        onClickView(v);
    }

    protected abstract void onClickView(View v);
}
