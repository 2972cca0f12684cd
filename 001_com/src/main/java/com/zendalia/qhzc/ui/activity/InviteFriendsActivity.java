/*
 * Shows the user's invite screen with an invite code, descriptive texts and a QR image built from
 * a link. A share button opens a share menu for that link. loadData requests the invite model and
 * switches the inherited state view to success, empty or error. createContentView inflates and
 * wires the views, and fills them from inviteInfo through fillInviteInfo only if the model is
 * already present. The title's right action opens the referral list, and the back key is consumed
 * while the share popup is showing.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import qhzc.zendalia.com.model.InviteCodeModel;
import qhzc.zendalia.com.model.InviteCodeReq;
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

public class InviteFriendsActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    private TitleView titleBar;
    private ImageView headBack;
    private TextView titleRight;

    private TextView costDesc;
    private TextView costKey;
    private TextView inviteCodeText;
    private ImageView qrCodeImage;
    private Button shadowButton;

    /**
     * Share targets handed to the share builder. fillInviteInfo appends four entries on each call
     * that has data and never clears the list.
     */
    private List<ShareUtils.Builder.ShowShareMenu> shareMenus = new ArrayList<>();

    /**
     * Stays null until loadData's success callback assigns it. fillInviteInfo skips all work while
     * it is null, and shareInvite dereferences it directly.
     */
    private InviteCodeModel.ModelBean inviteInfo;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_invite_friends, null);
        titleBar = view.findViewById(R.id.title_bar);
        headBack = view.findViewById(R.id.head_back);
        titleRight = view.findViewById(R.id.tv_title_right);

        costDesc = view.findViewById(R.id.cost_desc);
        costKey = view.findViewById(R.id.cost_key);
        inviteCodeText = view.findViewById(R.id.invite_code);
        qrCodeImage = view.findViewById(R.id.erweima);
        shadowButton = view.findViewById(R.id.shadow_btn);
        // fillInviteInfo runs here against the freshly found views, so their content depends on
        // inviteInfo at this moment. setInviteCode below does not write to any view.
        initTitles();
        fillInviteInfo();
        shadowButton.setOnClickListener(this);
        headBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        InviteCodeReq inviteCodeReq = new InviteCodeReq();
        inviteCodeReq.created = "Y";
        // The request body is wrapped in OutMessage and composed with LoadingTransformer. The
        // subscription is kept in the inherited compositeSubscription.
        compositeSubscription.add(ApiService.getInstance().findInviteCode(new OutMessage<>(inviteCodeReq)).compose(new LoadingTransformer<InviteCodeModel.ModelBean>(this,111).transformer()).subscribe(new ProgressSubscriber<InviteCodeModel.ModelBean>(this, false) {

            @Override
            public void _onNext(InviteCodeModel.ModelBean resultPayModel) {
                setInviteCode(resultPayModel);
            }

            // Only stores the model and picks the state: a non-null model gives SUCCESS and null
            // gives EMPTY. The views themselves are not refreshed here.
            public void setInviteCode(InviteCodeModel.ModelBean inviteCode) {
                inviteInfo = inviteCode;
                if (inviteInfo !=null){
                    getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                }else{
                    getStateView().setCurState(MyStateView.ResultState.EMPTY);

                }
            }

            @Override
            public void _onError(String msg) {
                // The server message is toasted before the state view switches to its error state.
                ToastUtils.makeToast(InviteFriendsActivity.this, msg);
                getStateView().setCurState(MyStateView.ResultState.ERROR);
            }
        }));
    }

    private void initTitles() {
        titleBar.setTitle("短租自驾邀请");
        titleBar.setTitleRight("推荐记录");
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so any missing field becomes an empty string.
     * For example, a null textKey sets costKey to "".
     */
    private void fillInviteInfo() {
        if (inviteInfo != null) {
            qrCodeImage.setImageBitmap(QRCodeUtil.createQRImage(TextUtils.isEmpty(inviteInfo.aboutLink) ? "" : inviteInfo.aboutLink));
            costKey.setText(TextUtils.isEmpty(inviteInfo.textKey) ? "" : inviteInfo.textKey);
            costDesc.setText(TextUtils.isEmpty(inviteInfo.textDesc) ? "" : inviteInfo.textDesc);
            // The invite_code string resource is used as a format template, and the code is
            // substituted into it.
            inviteCodeText.setText(TextUtils.isEmpty(inviteInfo.inviteCode) ? "" : String.format(getResources().getString(R.string.invite_code), inviteInfo.inviteCode));
            // The link is both the QR content and the share URL, so the share button is hidden
            // when the link is empty.
            if (TextUtils.isEmpty(inviteInfo.aboutLink)){
                shadowButton.setVisibility(View.GONE);
            }
            shareMenus.add(ShareUtils.Builder.ShowShareMenu.WX);
            shareMenus.add(ShareUtils.Builder.ShowShareMenu.WX_ZONE);
            shareMenus.add(ShareUtils.Builder.ShowShareMenu.QQ);
            shareMenus.add(ShareUtils.Builder.ShowShareMenu.SMS);
        }

    }

    /**
     * Needs inviteInfo to be non-null. The share text is read back from costDesc, so it matches
     * what the screen shows, which is "" when textDesc was empty.
     */
    private void shareInvite() {
        ShareUtils.Builder.getInstanse(this).setTitle("邀请有礼")
                .setUrl(inviteInfo.aboutLink)
                .setText(costDesc.getText().toString())
                .setShareDrable(R.drawable.ic_launcher)
                .setShareContentList(shareMenus)
                .setPlatformActionListener(new PlatformActionListener() {

                    // Each outcome of the platform action (complete, error or cancel) only shows
                    // its own toast.
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.show(InviteFriendsActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(InviteFriendsActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(InviteFriendsActivity.this, "分享取消");
                    }
                })
                .showShareMenu();

    }

    @Override
    public void onClick(View v) {
        // Routes the three wired views: back finishes the screen, the right title action opens the
        // referral list, and the button starts sharing.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right: //推荐记录
                Intent intent = new Intent(this, InviteUserListActivity.class);
                startActivity(intent);
                break;
            case R.id.shadow_btn: //分享
                shareInvite();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the share popup is showing, the back press is swallowed and nothing happens.
        // Otherwise the default back handling runs.
        if (ShareUtils.Builder.getInstanse(InviteFriendsActivity.this).getPopupWindow() != null && ShareUtils.Builder.getInstanse(InviteFriendsActivity.this).getPopupWindow().isShowing()) {
        } else {
            super.onBackPressed();
        }
    }
}
