package com.zendalia.qhzc.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendalia.qhzc.utils.ToastUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId, then finds the views,
 * binds the listeners and loads the data, in that order. Subclasses override whichever of the
 * step names they use. Requests kept in the subscription fields are cancelled in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public BaseActivity activity;
    protected BaseActivity mActivity;
    protected BaseActivity mContext;
    protected BaseActivity context;

    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /** The same requests as subscriptions, under the names some screens use. */
    protected CompositeSubscription subs = subscriptions;
    protected CompositeSubscription compositeSubscription = subscriptions;
    protected CompositeSubscription mSubscriptions = subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mActivity = this;
        mContext = this;
        context = this;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onViewReady(findViewById(android.R.id.content));
        initView();
        initViews();
        findViews();
        bindViews();
        initListener();
        bindListeners();
        initListeners();
        setListeners();
        initData(savedInstanceState);
    }

    protected int getLayoutId() {
        return getContainView();
    }

    protected int getContainView() {
        return 0;
    }

    protected void onViewReady(View contentView) {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void bindViews() {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
        handleClick(v);
        onViewClicked(v);
        onWidgetClick(v);
        processClick(v);
    }

    protected void onViewClick(View v) {
    }

    protected void handleClick(View v) {
    }

    protected void onViewClicked(View v) {
    }

    protected void onWidgetClick(View v) {
    }

    protected void processClick(View v) {
    }

    public void showToast(String msg) {
        ToastUtils.toast(this, msg);
    }

    public void showAlertDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", null)
                .show();
    }

    public void showWarningDialog(String msg, boolean cancelable) {
        showAlertDialog(msg, cancelable);
    }

    /**
     * Opens the given screen; with finishSelf this one closes behind it.
     */
    public void openActivity(Class<?> clazz, boolean finishSelf) {
        startActivity(new Intent(this, clazz));
        if (finishSelf) {
            finish();
        }
    }

    private static final String HOME_ACTIVITY = "com.zendalia.qhzc.ui.home.HomeActivity";
    private static final String CENTER_ACTIVITY = "com.zendalia.qhzc.ui.usercenter.CenterActivity";

    /** Back to the main screen, with the user centre ("me") opened over it. */
    public void startMainJumpMe() {
        Intent main = new Intent().setClassName(this, HOME_ACTIVITY);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivities(new Intent[]{main, new Intent().setClassName(this, CENTER_ACTIVITY)});
        finish();
    }

    public void startCenterActivity() {
        startActivity(new Intent().setClassName(this, CENTER_ACTIVITY));
        finish();
    }

    /** Hides the soft keyboard shown for the given view. */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
