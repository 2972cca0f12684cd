/*
 * Shows the user's authentication page. getDataFromServer queries the profile with the login
 * ticket, stores the returned model in authInfo and switches the state view to success or error.
 * getSuccessView builds the layout and picks the page from whatever authInfo holds at that moment.
 * Only an authenticated status adds a page, an AuthPassFragment carrying the model; a processed
 * status opens ResultActivity, and any other status closes this screen. A listener on the
 * OCR-status-change event closes the screen when that event arrives, and onDestroy unregisters it.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.QuickPayAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import zendalia.com.qhzc.auth.ui.ResultActivity;

import qhzc.zendalia.com.bean.IdentityStatusEnum;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.SelfMessageModel;

public class AuthenticationInfoActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {

    private static final String TAG = "AuthenticationInfoActivity";

    TitleView titleBar;

    ViewPager viewPager;

    /**
     * Pages handed to the pager adapter; each initPages call adds at most one fragment, and only
     * for an authenticated status.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    SelfMessageModel.ModelBean authInfo;

    private IdentityStatusEnum authStatus;

    /**
     * Kept so onDestroy can unregister the same instance that initViews registered.
     */
    private MainThreadListener ocrStatusListener;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_authtication, null);
        // initViews must run before initPages, because initPages sets the adapter on viewPager,
        // which initViews looks up.
        initViews(view);
        initPages();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        viewPager = view.findViewById(R.id.authentication_viewpager);
        initTitle();
        // Any message on this event finishes the activity; the code and payload are ignored.
        ListenerRegistry.getInstance().register(ocrStatusListener = new MainThreadListener() {
            @Override
            public void handleMessage(String code, byte[] message) {
                finish();
            }
        }, "REFRESH_UI_OCR_STATUS_CHANGE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initViews never ran, in which case there is nothing to unregister.
        if (ocrStatusListener != null) {
            ListenerRegistry.getInstance().unregister(ocrStatusListener);
        }
    }

    private void initTitle() {
        titleBar.setTitle(getString(R.string.auth_manager));
        titleBar.setTitleRightGone();
    }

    private void initPages() {
        // Without a model no status can be read, so the pager is left without an adapter.
        if (authInfo == null) {
            return;
        }
        authStatus = IdentityStatusEnum.parseOf(authInfo.getAuthed());
        if (authStatus == IdentityStatusEnum.AUTHENTICATED) {
            AuthPassFragment fragment = new AuthPassFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("authentication", authInfo);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        } else if (authStatus == IdentityStatusEnum.PROCESSED) {
            ResultActivity.start(mContext, null);
        } else {
            finish();
        }
        // The adapter is set in all three branches. It gets an empty list when no fragment was
        // added, as for a processed status.
        QuickPayAdapter adapter = new QuickPayAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void bindListeners() {
        titleBar.setOnClickLisener(this);
    }

    @Override
    protected void getDataFromServer() {
        SelfMessageReq req = new SelfMessageReq();
        req.umNo = LoginUtils.getLoginTicket(this);
        subs.add(Network.getBNApi().queryProfile(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        // authInfo is assigned before the state is set to SUCCESS, so any code run
                        // by that state change already sees the new model.
                        SelfMessageModel.ModelBean model = (SelfMessageModel.ModelBean) o;
                        authInfo = model;
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On failure the state view shows its error state and the server message
                        // is toasted; authInfo keeps its previous value.
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                        Toast.makeText(AuthenticationInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    @Override
    public void onTitleClick(int id) {
        finish();
    }
}
