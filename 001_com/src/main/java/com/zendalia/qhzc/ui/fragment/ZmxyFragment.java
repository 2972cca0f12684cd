/*
 * Shows a credit-authorization state passed in the fragment arguments and lets the user either
 * start authorization or go on to rent. initViews binds the views, reads a ZmxyResp.ModelBean
 * stored under "ZmxyResp" and hands it to showScoreState, which switches between an explanation
 * panel and a score panel and sets the button label. onViewClick picks its action from the
 * button's current text, so the labels written by showScoreState are the state shared between
 * display and click handling. When the authorization page returns RESULT_OK for requestCode, the
 * state is queried again and the same showScoreState redraws the screen.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.ZmxyResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.ZmxyHtmlActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.ToastUtils;

public class ZmxyFragment extends BaseFragment {

    /**
     * Request code for the authorization page. onActivityResult compares against it as
     * this.requestCode because its parameter has the same name.
     */
    public final int requestCode = 100;
    /**
     * showScoreState writes this label and onViewClick compares against it, so both sides rely on
     * this one string.
     */
    private final String rentLabel = "马上租车";

    TextView explainText;

    RelativeLayout scoreLayout;

    TextView scoreText;

    TextView gradeText;

    TextView assessTimeText;

    Button authButton;

    @Override
    protected void setListeners(){
        authButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        explainText = (TextView) findView(R.id.tv_zmxy_expain);
        scoreLayout = (RelativeLayout) findView(R.id.rl_score);
        scoreText = (TextView) findView(R.id.tv_score);
        gradeText = (TextView) findView(R.id.tv_grade);
        assessTimeText = (TextView) findView(R.id.tv_assess_time);
        authButton = (Button) findView(R.id.bn_zmxy);
        // When nothing is stored under "ZmxyResp", showScoreState is skipped and the views keep
        // their layout defaults.
        Bundle bundle = getArguments();
        ZmxyResp.ModelBean modelBean = (ZmxyResp.ModelBean) bundle.getSerializable("ZmxyResp");
        if (modelBean != null) {
            showScoreState(modelBean);
        }
    }

    private void showScoreState(ZmxyResp.ModelBean modelBean) {
        // isAuth "0" shows the remark, hides the score and gives the button the authorization
        // label. "1" shows the score with the "分" suffix, the evaluation time and the level. Any
        // other value, including null, changes nothing.
        if (TextUtils.equals(modelBean.getInfo().getIsAuth(), "0")) {
            authButton.setText("立即芝麻信用授权");
            explainText.setText(modelBean.getInfo().remark);
            explainText.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(modelBean.getInfo().getIsAuth(), "1")) {
            explainText.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            scoreText.setText(modelBean.getInfo().getScore() + "分");
            assessTimeText.setVisibility(View.VISIBLE);
            assessTimeText.setText("评估时间:" + modelBean.getInfo().getScoreTime);
            gradeText.setText(modelBean.getInfo().level);
            // The button gets rentLabel only when getMath() is "0" or "1". Otherwise it keeps its
            // earlier text, and if that matches neither label in onViewClick, a tap does nothing.
            if (TextUtils.equals(modelBean.getInfo().getMath(), "0") || TextUtils.equals(modelBean.getInfo().getMath(), "1")) {
                authButton.setText(rentLabel);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zmxy, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bn_zmxy:
                // The text is trimmed before comparing, so surrounding whitespace in a label does
                // not change the branch.
                if (TextUtils.equals(authButton.getText()
                        .toString()
                        .trim(), rentLabel)) {
                    goHomeForRent();
                } else if (TextUtils.equals(authButton.getText()
                        .toString()
                        .trim(), "立即芝麻信用授权")) {
                    // The result comes back to onActivityResult under requestCode.
                    Intent intent = new Intent(getContext(), ZmxyHtmlActivity.class);
                    intent.putExtra(Constans.WEBVIEW_URL, "https://m.rental.example/zucheapp/los/zuche-intf-rent" +
                            ".zhimaAuthInfoAuthorize?channel=02&failureAuthorized=https://www.baidu" +
                            ".com&successAuthorized=https://www.rental.example");
                    startActivityForResult(intent, requestCode);

                }
                break;
        }
    }


    /**
     * 马上租车
     */
    public void goHomeForRent() {
        // getActivity() is null while the fragment is detached, and then the tap is ignored.
        // Otherwise it opens home with RENT_SHORT and finishes the current host activity.
        if (getActivity() != null) {
            HomeActivity.startWithServiceType(getActivity(), ServiceType.RENT_SHORT);
            getActivity().finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Both a RESULT_OK result and a matching request code are needed; a cancel or another
            // request code starts no query.
            if (requestCode == this.requestCode) {
                compositeSubscription.add(ApiService.getApi().queryZhimaCredit(new OutMessage<>())
                        .compose(new LoadingTransformer(getActivity(), 111).transformer())
                        .subscribe(new ProgressSubscriber<ZmxyResp.ModelBean>(getActivity(), true) {
                            @Override
                            public void _onNext(ZmxyResp.ModelBean data) {
                                handleResult(data);
                            }

                            public void handleResult(ZmxyResp.ModelBean modelBean) {
                                // A null result leaves the current display as it is.
                                if (modelBean != null) {
                                    showScoreState(modelBean);
                                }
                            }

                            @Override
                            public void _onError(String error) {
                                // On failure the error text is toasted and the screen keeps its
                                // previous state.
                                ToastUtils.makeToast(getActivity(), error);
                            }
                        }));
            }
        }
    }

}
