/*
 * A FrameLayout that shows one of four children by visibility: built-in loading, empty and error
 * views, plus a success view that a subclass supplies through getSuccessView. The state int drives
 * refreshViews, which also creates the success view the first time success is shown. With caching
 * off, it recreates that view on every refresh in the success state. retry and its aliases return
 * to loading and call the subclass's getDataFromServer; setCurState switches state without
 * fetching.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import app.util.AppContextProvider;

/**
 * 自定义状态切换视图
 * 内部包含四种状态
 * 成功状态
 * 失败状态
 * 空状态
 * 正在加载的状态
 */
public abstract class MyStateView extends FrameLayout {

    private static  final String  TAG="MyStateView";

    /**
     * 加载中
     */
    private static  final  int  STATE_LOADING=1;
    /**
     * 为空
     */
    private static  final  int  STATE_EMPTY=2;
    /**
     * 失败
     */
    private static  final  int  STATE_ERROR=3;
    /**
     * 成功
     */
    private static  final  int  STATE_SUCCESS=4;

    /**
     * 加载中的View
     */
    private View loadingView;
    /**
     * 空的VIEW
     */
    private View emptyView;
    private TextView emptyTextView;
    private TitleView emptyTitleView;
    /**
     * 失败的View
     */
    private View errorView;

    /*
    * 成功的View
    * */
    private View successView;

    /**
     *当前的状态 默认为loading
     */
    private  int  state  =STATE_LOADING;

    /**
     * Read only inside refreshViews, so toggling it affects the next refresh.
     */
    private  boolean cacheSuccessView=true;

    public MyStateView(Context context) {
        super(context);
        initViews();
    }

    public MyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }



    /**
    * 初始化View
    *
    * */
    private void initViews() {
        //加载中 视图
        loadingView = View.inflate(AppContextProvider.getContext(), R.layout.pager_loading, null);
        // Children are stacked in the order loading, empty, error; the success view is added
        // later, on top.
        addView(loadingView);
        //空视图
        emptyView = View.inflate(AppContextProvider.getContext(), R.layout.pager_empty, null);
        addView(emptyView);
        emptyTextView = emptyView.findViewById(R.id.tv_empty);
        emptyTitleView = emptyView.findViewById(R.id.titleView_empty);
        //加载失败
        errorView = View.inflate(AppContextProvider.getContext(), R.layout.pager_error, null);
        addView(errorView);
        errorView.findViewById(R.id.error_btn_retry).setOnClickListener(new OnClickListener () {

            @Override
            public void onClick(View v) {
                //重试
                retry();
            }
        });
        // The initial state is loading, so only loadingView is visible and no success view exists
        // yet.
        refreshViews();
    }

    /**
     * 设置提示文字
     * @param tips
     */
    public void setTvEmpty(String tips) {
        if (emptyTextView != null) {
            emptyTextView.setText(tips);
        }
    }

    public TitleView getEmptyTitle() {
        return emptyTitleView;
    }

    /*
    * 刷新各种视图的显示
    * */
    private void refreshViews() {
        // Exactly one of the three built-in views is visible at a time.
        loadingView.setVisibility(state==STATE_LOADING?VISIBLE:GONE);
        errorView.setVisibility(state==STATE_ERROR?VISIBLE:GONE);
        emptyView.setVisibility(state==STATE_EMPTY?VISIBLE:GONE);

        if(cacheSuccessView){
            //缓存布局，将成功页面首次创建出来的对象保存起来，之后使用复用
            if(state==STATE_SUCCESS&&successView==null){
                successView = getSuccessView();
                addView(successView);
            }
        }else{
            //每次都更新成功的View，不使用缓存的成功视图。
            if(state==STATE_SUCCESS){
                // When not cached, every refresh in the success state, including a repeated
                // setCurState(SUCCESS), swaps in a fresh view.
                if(successView!=null) removeView(successView);
                successView = getSuccessView();
                addView(successView);
            }
        }
        // Stays null until the first time the state is success.
        if(successView!=null) {
            successView.setVisibility(state==STATE_SUCCESS?VISIBLE:GONE);
        }
    }


    //让调用MyStateView的代码 来定义成功页面和获取数据
    protected abstract View getSuccessView();
    public abstract void getDataFromServer();

    //重新获取数据
    public void retry() {
        state=STATE_LOADING;
        // If getDataFromServer calls setCurState synchronously, the state has already changed when
        // refreshViews runs, so the loading view shows only for asynchronous fetches.
        getDataFromServer();
        //调用该方法刷新页面
        refreshViews();
    }

    /** Names some screens use for a fresh load: back to loading, then fetch again. */
    public void reload() {
        // Identical to retry; loadData and showContent below also just call retry.
        retry();
    }

    public void loadData() {
        retry();
    }

    public void showContent() {
        retry();
    }

    /** Back to the loading view without fetching. */
    public void reset() {
        setCurState(ResultState.LODING);
    }

    /**
     * Same as reset.
     */
    public void resetState() {
        setCurState(ResultState.LODING);
    }

    public void showLoading() {
        setCurState(ResultState.LODING);
    }

    public void setCurState(ResultState curState) {
        // Stores the enum's int code; refreshViews compares against these ints.
        state=curState.getState();
        //调用该方法刷新页面
        refreshViews();
    }

    public ResultState getCurrentState(){
        ResultState currentState;
        // Any unrecognized int falls through default to LODING.
        switch (state){
            case STATE_EMPTY:
                currentState=ResultState.EMPTY;
                break;
            case STATE_ERROR:
                currentState=ResultState.ERROR;
                break;
            case STATE_SUCCESS:
                currentState=ResultState.SUCCESS;
                break;
            default:
            case STATE_LOADING:
                currentState=ResultState.LODING;
        }
        return currentState;
    }

    //定义状态的枚举
    public enum ResultState {
        /**
         * Each constant wraps the matching private int code.
         */
        SUCCESS(STATE_SUCCESS), ERROR(STATE_ERROR), EMPTY(STATE_EMPTY), LODING(STATE_LOADING);

        ResultState(int state) {
            this.state = state;
        }

        int state;

        public int getState() {
            return state;
        }


    }


    /******
     * 关闭MyStateView的缓存功能
     */
    public void disableCache(){
        cacheSuccessView=false;
    }

    /*****
     * 开启MyStateView的缓存功能
     */
    public void enableCache(){
        cacheSuccessView=true;
    }


}
