package com.zendalia.qhzc.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.MyStateView;

import app.util.LoadingDialog;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the screens that load their content from the server before showing it. The content
 * sits in a MyStateView: it shows the loading view at start while the data is fetched, and the
 * subclass sets the state (success, empty, error) when its request ends. The success view is
 * created on the first success. Subclasses override whichever of the step names they use.
 */
public abstract class AsynBaseLoadDataActivity extends AppCompatActivity {

    protected AsynBaseLoadDataActivity activity;
    protected AsynBaseLoadDataActivity mContext;
    protected AsynBaseLoadDataActivity context;

    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /** The same requests as subscriptions, under the names some screens use. */
    protected CompositeSubscription subs = subscriptions;
    protected CompositeSubscription compositeSubscription = subscriptions;

    private MyStateView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
        context = this;
        stateView = new MyStateView(this) {
            @Override
            protected View getSuccessView() {
                return createSuccessView();
            }

            @Override
            public void getDataFromServer() {
                loadAll();
            }
        };
        setContentView(stateView);
        stateView.retry();
    }

    public MyStateView getStateView() {
        return stateView;
    }

    private View createSuccessView() {
        View view = getSuccessView();
        if (view == null) {
            view = createContentView();
        }
        if (view == null) {
            view = createView();
        }
        if (view == null) {
            view = onCreateContentView();
        }
        if (view == null) {
            view = onCreateSuccessView();
        }
        if (view == null) {
            view = initContentView();
        }
        if (view == null) {
            view = initView();
        }
        return view;
    }

    private void loadAll() {
        getDataFromServer();
        loadData();
        loadFirstPage();
        loadSelfInformation();
        loadSelfMessage();
        requestPayMethods();
    }

    protected View getSuccessView() {
        return null;
    }

    protected View createContentView() {
        return null;
    }

    protected View createView() {
        return null;
    }

    protected View onCreateContentView() {
        return null;
    }

    protected View onCreateSuccessView() {
        return null;
    }

    protected View initContentView() {
        return null;
    }

    protected View initView() {
        return null;
    }

    protected void getDataFromServer() {
    }

    protected void loadData() {
    }

    protected void loadFirstPage() {
    }

    protected void loadSelfInformation() {
    }

    protected void loadSelfMessage() {
    }

    protected void requestPayMethods() {
    }

    /** The loading dialog over the content while a later request runs. */
    public void showProgressDialog(String msg) {
        LoadingDialog.showLoading(this);
    }

    public void dismissProgressDialog() {
        LoadingDialog.dismissLoading();
    }

    /**
     * A message with one button. The boolean says whether back or a touch outside closes it.
     */
    public void showErrordialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog(this).build()
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Asks before leaving. On confirm the listener is called and, when finishAfter is set, this
     * screen closes.
     */
    public void showMessage(String msg, final boolean finishAfter, final ShowMessageDialogListenr listener) {
        showLeaveDialog(msg, finishAfter, listener == null ? null : listener::onConfirm);
    }

    public void showExitDialog(String msg, final boolean finishAfter, final OnRetryListener listener) {
        showLeaveDialog(msg, finishAfter, listener == null ? null : listener::onRetry);
    }

    public void showConfirmDialog(String msg, final boolean finishAfter, final OnStateActionListener listener) {
        showLeaveDialog(msg, finishAfter, listener == null ? null : listener::onStateAction);
    }

    private void showLeaveDialog(String msg, final boolean finishAfter, final Runnable onConfirm) {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog(this).build()
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", v -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                    if (finishAfter) {
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    public interface ShowMessageDialogListenr {
        void onConfirm();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public interface OnStateActionListener {
        void onStateAction();
    }
}
