/*
 * Shows the signed-in user's authentication status. loadData fetches the profile using the login
 * ticket, then starts a second request for the Zmxy info, and the state view switches to success
 * only after both requests return. The stored profile decides the pager's contents in
 * initFragments: a pass page for an authenticated user, ResultActivity for a processed one, and
 * closing the screen otherwise. A bus listener registered during view setup closes the screen when
 * the OCR status event fires, and onDestroy removes it.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.QuickPayAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.ZmxyResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.ui.fragment.AuthPassFragment;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import zendalia.com.qhzc.auth.ui.ResultActivity;

import qhzc.zendalia.com.bean.IdentityStatusEnum;
import qhzc.zendalia.com.common.event.EventBus;
import qhzc.zendalia.com.common.event.EventListener;
import qhzc.zendalia.com.model.SelfMessageModel;

public class AuthenticationInfoActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {
    private static final String TAG = "AuthenticationInfoActivity";

    TitleView titleBar;
    /**
     * The profile from the first request. It stays null until that request succeeds, and
     * initFragments does nothing while it is null.
     */
    SelfMessageModel.ModelBean selfMessage;
    /**
     * The result of the Zmxy request. It is set just before the state view switches to success.
     */
    ZmxyResp.ModelBean zmxyModel;
    ViewPager viewPager;
    private String[] titles = {"身份认证", "芝麻分认证"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private IdentityStatusEnum identityStatus;

    @Override
    protected View createContentView() {
        View views = View.inflate(this, R.layout.activity_authtication, null);
        // The views must be looked up first, because initFragments uses viewPager and initListener
        // uses titleBar.
        initViews(views);
        initFragments();
        initListener();
        return views;
    }

    private void initViews(View views) {
        titleBar = (TitleView) views.findViewById(R.id.title_bar);
        viewPager = (ViewPager) views.findViewById(R.id.authentication_viewpager);
        initTitle();
        // Close this screen once the OCR status changes
        EventBus.getInstance().register(refreshListener = new EventListener() {
            @Override
            public void onEvent(String eventName, byte[] data) {
                AuthenticationInfoActivity.this.finish();
            }
        }, "REFRESH_UI_OCR_STATUS_CHANGE");
    }

    private EventListener refreshListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only set once initViews has run, so this check skips unregistering when
        // registration never happened.
        if (refreshListener != null) {
            EventBus.getInstance().unregister(refreshListener);
        }
    }

    private void initTitle() {
        titleBar.setTitle(getString(R.string.auth_manager));
        titleBar.setTitleRightGone();
    }

    private void initFragments() {
        if (selfMessage == null) {
            return;
        }
        // The status comes from the profile's authed value, so the profile must be loaded first.
        identityStatus = IdentityStatusEnum.parseOf(selfMessage.getAuthed());
        if (identityStatus == IdentityStatusEnum.AUTHENTICATED) {
            AuthPassFragment fragment = new AuthPassFragment();
            Bundle bundle = new Bundle();
            // The profile bean reaches AuthPassFragment under the "authentication" key.
            bundle.putSerializable("authentication", selfMessage);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        } else if (identityStatus == IdentityStatusEnum.PROCESSED) {
            // No page is added in this case; the result screen is started on top of this one.
            ResultActivity.start(context, null);
        } else {
            finish();
        }

        // The adapter is attached in every branch, so the processed and other statuses leave the
        // pager with an empty list.
        QuickPayAdapter adapter = new QuickPayAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initListener() {
        titleBar.setOnClickLisener(this);
    }

    @Override
    protected void loadData() {
        SelfMessageReq selfMessageApi = new SelfMessageReq();
        // The request identifies the user by the stored login ticket.
        selfMessageApi.umNo = LoginUtils.getLoginTicket(this);
        subscriptions.add(ApiService.getApi().queryProfile(new OutMessage<>(selfMessageApi)).compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(this, false) {
                    @Override
                    public void _onNext(SelfMessageModel.ModelBean modelBean) {
                        handleSelfMessage(modelBean);
                    }

                    public void handleSelfMessage(SelfMessageModel.ModelBean modelBean) {
                        selfMessage = modelBean;
                        // The Zmxy request only starts after the profile succeeds. A profile
                        // failure goes to _onError and skips it.
                        loadZmxyInfo();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // The state view shows an error and the server message is displayed as a
                        // toast.
                        AuthenticationInfoActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                        Toast.makeText(AuthenticationInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    public void onTitleClick(int which) {
        // Every title bar click closes the screen, whatever value which holds.
        finish();
    }

    private void loadZmxyInfo() {
        subscriptions.add(ApiService.getApi().queryZmxyInfo(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ZmxyResp.ModelBean>(this, false) {
                    @Override
                    public void _onNext(ZmxyResp.ModelBean String) {
                        handleZmxyModel(String);
                    }

                    public void handleZmxyModel(ZmxyResp.ModelBean modelBean) {
                        zmxyModel = modelBean;
                        // Success is shown only here, after both requests have completed in order.
                        AuthenticationInfoActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        AuthenticationInfoActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                        ToastUtils.makeToast(AuthenticationInfoActivity.this, message);
                    }
                }));
    }
}
