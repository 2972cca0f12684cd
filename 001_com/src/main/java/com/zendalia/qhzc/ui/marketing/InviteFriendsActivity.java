/*
 * Shows an invite screen: it requests the user's invite data from the API service, keeps the
 * returned model, and fills a QR code, two text fields and an invite-code label from it. The
 * subscriber in loadData stores the model in inviteInfo and switches the state view to success,
 * empty or error. bindData reads that same field and returns early while it is null. Tapping the
 * share button opens a share menu for the link, offering the platforms collected in shareMenus,
 * and back presses are ignored while that menu's popup is showing.
 */
package com.zendalia.qhzc.ui.marketing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.QRCodeUtil;
import com.zendalia.qhzc.utils.ShareUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.InviteCodeModel;
import qhzc.zendalia.com.model.InviteCodeReq;

/**
 * Activity whose view is built in initView and whose content is fetched in loadData; it also
 * handles clicks on the share button, the back arrow and the right title text.
 */
public class InviteFriendsActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    private TitleView titleBar;
    private ImageView headBack;
    private TextView titleRight;
    private TextView costKey;
    private TextView costDesc;
    private TextView inviteCodeView;
    private ImageView qrImage;
    private Button shadowBtn;
    /**
     * Platforms offered in the share menu; bindData fills it and share passes it whole to the
     * share builder.
     */
    private List<ShareUtils.Builder.ShowShareMenu> shareMenus = new ArrayList<>();

    /**
     * Invite data from the last successful request, or null before a response arrives or when the
     * response carries no model; bindData and share both read it.
     */
    private InviteCodeModel.ModelBean inviteInfo;

    @Override
    protected View initView() {
        // Inflates with a null parent, so the returned view is handed to the base class as is.
        View view = View.inflate(this, R.layout.activity_invite_friends, null);
        titleBar = view.findViewById(R.id.title_bar);
        headBack = view.findViewById(R.id.head_back);
        titleRight = view.findViewById(R.id.tv_title_right);
        costDesc = view.findViewById(R.id.cost_desc);
        costKey = view.findViewById(R.id.cost_key);
        inviteCodeView = view.findViewById(R.id.invite_code);
        qrImage = view.findViewById(R.id.erweima);
        shadowBtn = view.findViewById(R.id.shadow_btn);
        // bindData fills views here only if inviteInfo is already set; otherwise it returns and
        // leaves the views as inflated.
        setupTitle();
        bindData();
        shadowBtn.setOnClickListener(this);
        headBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        return view;
    }


    @Override
    protected void loadData() {
        InviteCodeReq req = new InviteCodeReq();
        // Sets the request's created flag to "Y" before wrapping it in the OutMessage envelope.
        req.created = "Y";
        OutMessage<InviteCodeReq> inviteCodeModel = new OutMessage<>(req);

        // The subscription is added to subscriptions alongside the activity's other requests; the
        // loading transformer wraps the call before it is subscribed.
        subscriptions.add(ApiService.getService().findInviteCode(inviteCodeModel).compose(new LoadingTransformer(this
                , 111).transformer()).subscribe(new ProgressSubscriber(this, false) {
            @Override
            public void _onNext(Object o) {
                // Casts the untyped result, so a payload of another type would throw
                // ClassCastException here.
                InviteCodeModel.ModelBean model = (InviteCodeModel.ModelBean) o;
                handleBean(model);
            }

            public void handleBean(InviteCodeModel.ModelBean model){
                inviteInfo = model;
                // A null model counts as empty data rather than an error, so the state view shows
                // its empty state.
                if (inviteInfo != null) {
                    InviteFriendsActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                } else {
                    InviteFriendsActivity.this.getStateView().setCurState(MyStateView.ResultState.EMPTY);
                }
            }

            @Override
            public void _onError(String error_code, String error_message) {
                // Shows the server's message before switching to the error state.
                ToastUtils.makeToast(InviteFriendsActivity.this, error_message);
                InviteFriendsActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
            }
        }));
    }

    private void setupTitle() {
        titleBar.setTitle("短租自驾邀请");
        titleBar.setTitleRight("推荐记录");

        // Records a page-view event each time the title is set up.
        Statistics.INSTANCE.userCenterEvent(context, "invite_page");
    }


    private void bindData() {
        // Leaves all views untouched when no invite data is present.
        if (inviteInfo == null)
            return;

        // A null or empty link is replaced with "", so the QR code is built from an empty string
        // in that case.
        qrImage.setImageBitmap(QRCodeUtil.createQRImage(TextUtils.isEmpty(inviteInfo.aboutLink) ? "" :
                inviteInfo.aboutLink));
        costKey.setText(TextUtils.isEmpty(inviteInfo.textKey) ? "" : inviteInfo.textKey);
        costDesc.setText(TextUtils.isEmpty(inviteInfo.textDesc) ? "" : inviteInfo.textDesc);
        // Formats the code into the invite_code string resource only when a code exists; otherwise
        // the label is cleared.
        inviteCodeView.setText(TextUtils.isEmpty(inviteInfo.inviteCode) ?
                "" :
                String.format(getResources().getString(R.string.invite_code), inviteInfo.inviteCode));
        // Without a link there is nothing to share, so the share button is hidden.
        if (TextUtils.isEmpty(inviteInfo.aboutLink)) {
            shadowBtn.setVisibility(View.GONE);
        }

        // Adds the four platforms the share menu offers.
        shareMenus.add(ShareUtils.Builder.ShowShareMenu.WX);
        shareMenus.add(ShareUtils.Builder.ShowShareMenu.WX_ZONE);
        shareMenus.add(ShareUtils.Builder.ShowShareMenu.QQ);
        shareMenus.add(ShareUtils.Builder.ShowShareMenu.SMS);
    }

    /**
     * Requires inviteInfo to be non-null, since its link is read without a check.
     */
    private void share() {
        ShareUtils.Builder
                .getInstanse(this)
                .setTitle("邀请有礼")
                .setUrl(inviteInfo.aboutLink)
                .setText("好友送你150元出行礼包，请查收。")
                .setShareDrable(R.drawable.icon_dz_share_drable)
                .setShareContentList(shareMenus)
                .setPlatformActionListener(new PlatformActionListener() {
                    // Each share outcome only shows a toast; nothing else changes.
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastHelper.showToast(InviteFriendsActivity.this, "分享成功");

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastHelper.showToast(InviteFriendsActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastHelper.showToast(InviteFriendsActivity.this, "分享取消");
                    }
                })
                .showShareMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shadow_btn:
                share();
                // Logs the share tap after the menu is opened.
                Statistics.INSTANCE.userCenterEvent(context, "invite_immediately");
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Opens the list of invited users.
                startActivity(new Intent(this, InviteUserListActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the share menu's popup is showing, the back press is ignored and the activity
        // stays open.
        if (ShareUtils.Builder.getInstanse(this).getPopupWindow() != null && ShareUtils.Builder
                .getInstanse(this)
                .getPopupWindow().isShowing())
            return;
        super.onBackPressed();
    }


}
