/*
 * Shows the user's bound enterprise, with its name and time taken from intent extras, and lets the
 * user remove that binding. After a successful removal it posts a ConfirmEvent on the default
 * EventBus, sets RESULT_OK and finishes. On error it shows the returned message as a toast and
 * stays open.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.event.ConfirmEvent;
import qhzc.zendalia.com.model.RemoveCurrentBindEnterpriseReq;
import qhzc.zendalia.com.model.RemoveCurrentBindEnterpriseResp;

public class EnterpriseActivity extends BaseActivity{
    /**
     * Intent extra keys that initData reads, which callers must use when starting this screen.
     */
    public static String EXTRA_ENTERPRISE_NAME = "enterprise_name";
    public static String EXTRA_ENTERPRISE_TIME = "enterprise_time";
    TextView enterpriseNameText;
    TextView enterpriseTimeText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise;
    }

    @Override
    protected void initView() {
        enterpriseNameText=findViewById(R.id.tv_ent_name);
        enterpriseTimeText=findViewById(R.id.tv_ent_time);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String nameText= getIntent().getStringExtra(EXTRA_ENTERPRISE_NAME);
        String ent_time= getIntent().getStringExtra(EXTRA_ENTERPRISE_TIME);
        enterpriseNameText.setText(nameText);
        enterpriseTimeText.setText(ent_time);
    }

    @Override
    protected void initListener() {
        // The unbind button is the only listener wired here, so onViewClick below has nothing to
        // handle.
        findViewById(R.id.bn_ent_out).setOnClickListener(this::onUnbindClick);
    }

    private void onUnbindClick(View view) {
        // Sent with a newly constructed request that has nothing set on it here. The subscription
        // is added to the inherited subscriptions holder.
        subscriptions
                .add(Network.getBNApi().removeCurrentBindEnterprise(new OutMessage<>(new RemoveCurrentBindEnterpriseReq()))
                        .compose(new ResponseTransformer(this, 111).transformer())
                        .subscribe(new ProgressSubscriber(this, true) {
                            @Override
                            public void _onNext(Object result) {
                                onUnbindSuccess((RemoveCurrentBindEnterpriseResp) result);
                            }

                            private void onUnbindSuccess(RemoveCurrentBindEnterpriseResp result) {
                                // The event is posted and the result set before finish, so both
                                // other listeners and a startActivityForResult caller learn of the
                                // unbinding.
                                EventBus.getDefault().post(new ConfirmEvent());
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void _onError(String code, String message) {
                                Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
                            }
                        }));

    }

    @Override
    protected void onViewClick(View view) {

    }
}
