/*
 * Offers three invite-sharing targets, SMS, WeChat and WeChat Moments, and hands a ShareBean to
 * ShareUtils2 when one is tapped. On create it builds the bean at once if a code is cached;
 * otherwise it fetches the code through the personal-center request, caches it, and then builds.
 * Each tap sets the platform and message on the same bean before sharing. A failed fetch offers a
 * retry or leaving the screen.
 */
package cn.com.gallelia.fszl.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.ShareBean;
import cn.com.gallelia.fszl.config.ApiConstants;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.request.PersonalCenterRequest;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.PersonalCenterResponse;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.utils.DialogUtils;
import cn.com.gallelia.fszl.utils.ShareUtils2;
import cn.com.gallelia.fszl.utils.SPUtil;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;

/**
 * Invite-sharing screen. The share link is built from the member's invitation code, which is
 * cached in SPUtil under "invitationCode".
 */
public class ShareActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    private LinearLayout smsLayout;
    private LinearLayout wechatLayout;
    private LinearLayout wechatMomentLayout;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Created only by buildShareBean, either during onCreate or after the code request returns;
     * each tap changes this one instance rather than building a new one.
     */
    private ShareBean shareBean;

    /**
     * SMS gets this longer text; both WeChat targets use the shorter shareContent below.
     */
    private String smsContent = "我现在出门都是用悦途了，送你50元共享用车专用优惠券，完成注册就有，还不叫我出去一块玩！";
    private String shareContent = "送你50元优惠券，快来叫我一块出去玩！";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_share);
        initViews();
        prepareShareBean();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("共享用车邀请");

        smsLayout = (LinearLayout) findViewById(R.id.ll_share_sms);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_share_wechat);
        wechatMomentLayout = (LinearLayout) findViewById(R.id.ll_share_wechatmoment);

        smsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatMomentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Platform names come from the ShareSDK platform classes, so ShareUtils2 receives the
        // identifiers ShareSDK defines for each target.
        if(id == R.id.ll_share_sms){
            shareBean.setPlatform(ShortMessage.NAME);
            shareBean.setContent(smsContent);
            share();
        } else if(id == R.id.ll_share_wechat){
            shareBean.setPlatform(Wechat.NAME);
            shareBean.setContent(shareContent);
            share();
        } else if(id == R.id.ll_share_wechatmoment){
            shareBean.setPlatform(WechatMoments.NAME);
            shareBean.setContent(shareContent);
            share();
        }
    }

    private void share() {
        try {
            ShareUtils2.share(this, shareBean);
        } catch (Exception e) {
            // share failures are ignored
        }
    }


    private void prepareShareBean() {
        // When no code is cached, the code is fetched first; a cached code is used without
        // contacting the server.
        if(TextUtils.isEmpty(SPUtil.getString(this, "invitationCode", ""))){
            fetchInvitationCode();
        } else {
            buildShareBean();
        }
    }

    private void buildShareBean() {
        shareBean = new ShareBean();
        shareBean.setTitle("接受我的邀请");
        // No separator is inserted here. Example: with a cached code ABC, the url is
        // SHARE_INVITE_URL followed directly by source=1003&invite=ABC.
        shareBean.setUrl(ApiConstants.SHARE_INVITE_URL + "source=1003&invite=" + SPUtil.getString(this, "invitationCode", ""));
    }

    private void fetchInvitationCode() {
        // Loading is hidden in both the response and the error path before the bean is built or a
        // retry is offered.
        showLoading();
        PersonalCenterRequest personalCenterRequest = new PersonalCenterRequest();
        personalCenterRequest.setMemberId(AppUtils2.getMemberNo(this));
        ApiRequest<PersonalCenterResponse> request = new ApiRequest<>(personalCenterRequest,
                new ResponseListener<PersonalCenterResponse>(ShareActivity.this) {
                    @Override
                    public void onResponse(PersonalCenterResponse response) {
                        super.onResponse(response);
                        ShareActivity.this.hideLoading();
                        if (response != null && response.getData() != null) {
                            String invitationCode = response.getData().getInvitationCode();
                            // The code is cached first because buildShareBean reads it back from
                            // SPUtil rather than taking it as an argument.
                            SPUtil.put(ShareActivity.this.mContext, "invitationCode", invitationCode);
                            buildShareBean();
                        } else {
                            showRetryDialog();
                        }
                    }
                }, new ErrorResponseListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ShareActivity.this.hideLoading();
                showRetryDialog();
            }
        });
        addRequest(request);
    }


    private void showRetryDialog() {
        // Retry repeats only the code fetch; back closes the screen rather than leaving it open
        // with no bean built.
        DialogUtils.showChoiceDialog(this, "网络请求失败，是否重试？", "重试", "返回", new DialogUtils.DialogClickListener2() {
            @Override
            public void onPositiveClick(View view) {
                fetchInvitationCode();
            }

            @Override
            public void onNegativeClick(View view) {
                finish();
            }
        });
    }


}
