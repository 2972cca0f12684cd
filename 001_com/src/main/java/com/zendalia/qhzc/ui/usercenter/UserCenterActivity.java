/*
 * Shows the signed-in user's profile page, with avatar, name and an identity-verification badge,
 * plus rows that open orders, violations, wallet, coupons, referrals, invoices, guides, feedback,
 * support and about pages. loadData fetches the profile with queryProfile on first load.
 * loadUserInfo fetches it again on swipe-to-refresh or when either of two event-bus refresh events
 * arrives. Each success replaces userInfo and calls updateUserView, which also derives authStatus
 * and idcardType that the header and verification click handlers branch on. The support row
 * fetches service info before showing a dial sheet, and onDestroy ends the loadData subscription
 * and unregisters the event listener.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.utils.LogUtil;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CustServiceInfoResp;
import com.zendalia.qhzc.bean.IdcardTypeEnum;
import com.zendalia.qhzc.bean.IdentityStatusEnum;
import com.zendalia.qhzc.bean.SelfMessageModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.AboutAsActivity;
import com.zendalia.qhzc.ui.activity.AsynSelfInformationActivity;
import com.zendalia.qhzc.ui.activity.AuthenticationActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SPUtil;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.WindowTranslucentUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscription;

import qhzc.zendalia.com.common.event.EventBus;
import qhzc.zendalia.com.common.event.EventListener;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.util.Constants;

public class UserCenterActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    /**
     * Kept so onDestroy can unregister the exact instance that createContentView registered.
     */
    private EventListener refreshListener;
    private TitleView titleBar;
    private ImageView headBackView;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView authStatusView;
    private SwipeRefreshLayout refreshLayout;
    private TextView orderView;
    private TextView illegalView;
    private TextView walletView;
    private TextView couponView;
    private RelativeLayout authenticationItem;
    private RelativeLayout recommendItem;
    private RelativeLayout invoiceItem;
    private RelativeLayout guideItem;
    private RelativeLayout feedbackItem;
    private RelativeLayout contactSupportItem;
    private RelativeLayout aboutUsItem;

    /**
     * Derived from userInfo in updateUserView and null until the first profile arrives, which
     * makes onHeaderClick and onAuthenticationClick do nothing until then.
     */
    private IdentityStatusEnum authStatus;
    /**
     * Also derived in updateUserView; it is only compared against CN, to decide name visibility
     * and whether an in-progress user may reopen the verification screen.
     */
    private IdcardTypeEnum idcardType;
    /**
     * Replaced whole by each successful profile response from loadData or loadUserInfo, and put
     * into intents for EntranceActivity and AuthenticationActivity, so those extras carry null if
     * a row is tapped before any fetch succeeds.
     */
    private SelfMessageModel.ModelBean userInfo;
    /**
     * Set only by requestServiceInfo's success handler and read by showCallDialog.
     */
    private CustServiceInfoResp.ModelBean serviceInfo;

    /**
     * Created lazily on the first loadData success and reused afterwards.
     */
    private SPUtil spUtil;
    /**
     * Holds only loadData's subscription; loadUserInfo and requestServiceInfo add theirs to the
     * inherited subscriptions collection instead.
     */
    private Subscription subscription;

    @Override
    protected View createContentView() {
        WindowTranslucentUtils.setStatusBarTransparent(this);
        View contentView = View.inflate(this, R.layout.activity_usercenter, null);

        titleBar = (TitleView) contentView.findViewById(R.id.title_bar);
        headBackView = (ImageView) contentView.findViewById(R.id.head_back);
        avatarView = (CircleImageView) contentView.findViewById(R.id.iv_icon);
        nameView = (TextView) contentView.findViewById(R.id.tv_me_name);
        authStatusView = (ImageView) contentView.findViewById(R.id.iv_authenticated_status);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipy_refresh_layout);
        orderView = (TextView) contentView.findViewById(R.id.my_order);
        illegalView = (TextView) contentView.findViewById(R.id.my_illegal);
        walletView = (TextView) contentView.findViewById(R.id.my_wallet);
        couponView = (TextView) contentView.findViewById(R.id.my_coupon);
        authenticationItem = (RelativeLayout) contentView.findViewById(R.id.authentication_item);
        recommendItem = (RelativeLayout) contentView.findViewById(R.id.recommend_item);
        invoiceItem = (RelativeLayout) contentView.findViewById(R.id.invoice_item);
        guideItem = (RelativeLayout) contentView.findViewById(R.id.guide_item);
        feedbackItem = (RelativeLayout) contentView.findViewById(R.id.feedback_item);
        contactSupportItem = (RelativeLayout) contentView.findViewById(R.id.contact_support_item);
        aboutUsItem = (RelativeLayout) contentView.findViewById(R.id.about_us_item);

        bindClickListeners();
        setupTitleBar();
        // userInfo is still null at this point, so this call changes nothing and the views keep
        // their layout defaults until a profile arrives.
        updateUserView();
        // Either event name triggers the same full profile reload; the event name and byte payload
        // are ignored. The listener is stored in refreshListener in the same expression so
        // onDestroy can remove it.
        EventBus.getInstance().register(refreshListener = new EventListener() {
            @Override
            public void onEvent(final String s, final byte[] bytes) {
                loadUserInfo();
            }
        }, new String[]{"REFRESH_UI_OCR_STATUS_CHANGE", "REFRESH_UI_USER_CENTER"});

        return contentView;
    }

    private void bindClickListeners() {
        headBackView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        illegalView.setOnClickListener(this);
        walletView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        authenticationItem.setOnClickListener(this);
        recommendItem.setOnClickListener(this);
        invoiceItem.setOnClickListener(this);
        guideItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        contactSupportItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.text_blue_light));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once, before the request starts, so the
                // isRefreshing checks in loadUserInfo's handlers normally find it already off.
                refreshLayout.setRefreshing(false);
                loadUserInfo();
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setTitleBarPaddingTop();
        // Clears the title bar background and swaps in the white back icon, matching the
        // transparent status bar set in createContentView.
        titleBar.setBackground(android.R.color.transparent);
        headBackView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_title_bar_white_back));
    }

    private void updateUserView() {
        // Does nothing while userInfo is null, leaving the previous name, badge and avatar in
        // place.
        if (userInfo != null) {
            authStatus = IdentityStatusEnum.parseOf(userInfo.getAuthed());
            idcardType = IdcardTypeEnum.parseOf(userInfo.getCardType());
            // Sets the unauthenticated badge as the default. Only the AUTHENTICATED branch
            // overrides it, so every other status, failure included, shows the unauthenticated
            // icon.
            authStatusView.setImageResource(R.drawable.ic_unauthenticated);
            boolean usernameIsEmpty = TextUtils.isEmpty(userInfo.getName());
            switch (authStatus) {
                case AUTHENTICATED:
                    // An authenticated user with no name gets an invisible name view rather than a
                    // visible empty one, so the view keeps its layout space.
                    nameView.setVisibility(usernameIsEmpty ? View.INVISIBLE : View.VISIBLE);
                    nameView.setText(userInfo.getName());
                    authStatusView.setImageResource(R.drawable.ic_authenticated);
                    break;
                case PROCESSED:
                case AUTHENTICATING:
                    // Example: status AUTHENTICATING, empty name and card type CN give INVISIBLE.
                    // The same status with any other card type gives VISIBLE with the in-progress
                    // label from the next line, and a non-empty name is always shown as is.
                    nameView.setVisibility(usernameIsEmpty && (idcardType == IdcardTypeEnum.CN) ? View.INVISIBLE : View.VISIBLE);
                    nameView.setText(usernameIsEmpty ? "身份认证中" : userInfo.getName());
                    break;
                // onHeaderClick and onAuthenticationClick both send this state to OCR, which is
                // what the tap-to-retry label leads to.
                case FAILURE:
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText("认证失败,点击重新认证");
                    break;
                // Covers every status not listed above. Its label prompts the user to complete the
                // profile, and taps route to OCR as for FAILURE.
                default:
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText("点击完善个人信息");
                    break;
            }
            // The URL comes from the latest fetched userInfo, so a refresh shows the current
            // avatar. ic_user is shown when the load fails.
            Glide.with(this).load(userInfo.getHeadImageUrl()).error(R.drawable.ic_user).into(avatarView);
        }
    }

    /**
     * Refresh path used by swipe-to-refresh and the event-bus listener. Unlike loadData it leaves
     * the state view and preferences alone, and a failure only shows a toast.
     */
    private void loadUserInfo() {
        SelfMessageReq req = new SelfMessageReq();
        req.umNo = LoginUtils.getLoginTicket(this);
        // Added to the inherited subscriptions rather than stored in the subscription field, so
        // repeated refreshes do not overwrite loadData's handle.
        subscriptions.add(ApiService.getApi().queryProfile(new OutMessage<>(req))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        // The emitted object is cast directly to SelfMessageModel.ModelBean, so
                        // queryProfile's stream must emit that type here.
                        handleSelfMessage((SelfMessageModel.ModelBean) o);
                    }

                    private void handleSelfMessage(SelfMessageModel.ModelBean selfMsg) {
                        // Stops any spinner still showing before the new profile is drawn.
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        userInfo = selfMsg;
                        updateUserView();
                    }

                    @Override
                    public void _onError(String message) {
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        ToastHelper.showToast(UserCenterActivity.this, message);
                    }
                }));
    }

    @Override
    protected void loadData() {
        SelfMessageReq req = new SelfMessageReq();
        req.umNo = LoginUtils.getLoginTicket(this);
        // Kept in the subscription field so onDestroy can unsubscribe it.
        subscription = ApiService.getApi().queryProfile(new OutMessage<>(req))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleSelfMessage((SelfMessageModel.ModelBean) o);
                    }

                    private void handleSelfMessage(SelfMessageModel.ModelBean selfMsg) {
                        userInfo = selfMsg;
                        if (spUtil == null)
                            spUtil = new SPUtil(UserCenterActivity.this);
                        // Saves the head image URL under "user_img_url".
                        spUtil.putString("user_img_url", userInfo.getHeadImageUrl());
                        // The state view is marked SUCCESS before the profile is drawn into the
                        // header.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        updateUserView();
                    }

                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(UserCenterActivity.this, message);
                        // userInfo keeps its previous value, which is null when the first load
                        // fails, so header and verification taps stay inert.
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each entrance row passes a page title, labels for its sub-items and a distinct
        // click_type from 0 to 6. Only the orders row supplies a third item label; the rest pass
        // null.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.iv_icon:
            case R.id.tv_me_name:
                // Avatar and name share one handler.
                onHeaderClick();
                break;
            case R.id.my_order:
                openEntrance("订单", "共享用车订单", "短租自驾订单", "以租代购订单", 0);
                break;
            case R.id.my_illegal:
                openEntrance("违章", "共享用车违章", "短租自驾违章", null, 1);
                break;
            case R.id.my_wallet:
                openEntrance("钱包", "共享用车钱包", "短租自驾钱包", null, 2);
                break;
            case R.id.my_coupon:
                openEntrance("优惠券", "共享用车优惠券", "短租自驾优惠劵", null, 3);
                break;
            case R.id.authentication_item:
                onAuthenticationClick();
                break;
            case R.id.recommend_item:
                openEntrance("推荐有奖", "共享用车邀请", "短租自驾邀请", null, 4);
                break;
            case R.id.invoice_item:
                openEntrance("发票", "共享用车发票", "短租自驾发票", null, 5);
                break;
            case R.id.guide_item:
                openEntrance("用车指南", "共享用车用车指南", "短租自驾用车指南", null, 6);
                break;
            case R.id.feedback_item:
                ActivityRouter.openUserFeedback(this);
                break;
            case R.id.contact_support_item:
                // Always asks for the dialog here. The dial sheet opens only after the service
                // info request succeeds.
                requestServiceInfo(true);// 客服接口
                break;
            case R.id.about_us_item:
                startActivity(new Intent(this, AboutAsActivity.class));
                break;
        }
    }

    /**
     * Packs the row's labels, click_type and the current userInfo into extras for
     * EntranceActivity.
     */
    private void openEntrance(String title, String itemFs, String itemDz, String itemZg, int cType) {
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.putExtra("entrance_title", title);
        intent.putExtra("item_fs", itemFs);
        intent.putExtra("item_dz", itemDz);
        intent.putExtra("item_zg", itemZg);
        intent.putExtra("click_type", cType);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    private void onHeaderClick() {
        // Null until the first profile fetch succeeds, so taps before then are ignored.
        if (authStatus != null) {
            switch (authStatus) {
                case AUTHENTICATED:
                // Verified or under-review users open their profile details. Failed or other
                // statuses start OCR capture tagged USER_HEADER instead.
                case PROCESSED:
                case AUTHENTICATING:
                    startActivity(new Intent(UserCenterActivity.this, AsynSelfInformationActivity.class));
                    break;
                default:
                    OcrManager.getInstance().startOcr(UserCenterActivity.this, OcrSourceEnum.USER_HEADER);
                    break;
            }
        }
    }

    private void onAuthenticationClick() {
        // As with the header, taps are ignored until a profile has been loaded.
        if (authStatus != null) {
            switch (authStatus) {
                case AUTHENTICATED:
                    startAuthentication();
                    break;
                case PROCESSED:
                case AUTHENTICATING:
                    // While the review is in progress, CN card holders may reopen the verification
                    // screen. Other card types only get a toast asking them to wait for manual
                    // review.
                    if (idcardType == IdcardTypeEnum.CN) {
                        startAuthentication();
                    } else {
                        ToastHelper.showToast(this, "用户认证中，请等待客服人员进行审核");
                    }
                    break;
                default:
                    // FAILURE and every other status restart OCR, tagged USER_AUTHEN so this
                    // source differs from the header path.
                    OcrManager.getInstance().startOcr(UserCenterActivity.this, OcrSourceEnum.USER_AUTHEN);
                    break;
            }
        }
    }

    /**
     * Passes the current profile under the extra key info.
     */
    private void startAuthentication() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra("info", userInfo);
        startActivity(intent);
    }

    // 获取客服信息，needDialog 为 true 时弹出拨号框
    private void requestServiceInfo(final boolean needDialog) {
        // needDialog goes both to ProgressSubscriber and to the success handler, where false would
        // only cache serviceInfo without showing the sheet. LoadingTransformer is given -1 here
        // instead of Constants.FINISH.
        subscriptions.add(ApiService.getApi().queryCustServiceInfo(new OutMessage<>())
                .compose(new LoadingTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, needDialog) {
                    @Override
                    public void _onNext(Object o) {
                        // Same direct cast as the profile calls, so this stream must emit
                        // CustServiceInfoResp.ModelBean.
                        handleServiceInfo((CustServiceInfoResp.ModelBean) o);
                    }

                    private void handleServiceInfo(CustServiceInfoResp.ModelBean serviceInfo) {
                        // Stored on the activity because showCallDialog takes no arguments and
                        // reads the field.
                        UserCenterActivity.this.serviceInfo = serviceInfo;
                        if (needDialog)
                            showCallDialog();
                    }

                    @Override
                    public void _onError(String message) {
                        // On failure serviceInfo keeps its old value and no dialog appears.
                        ToastUtils.makeToast(UserCenterActivity.this, message);
                    }
                }));
    }

    private void showCallDialog() {
        // Example: status "1" makes the server's value text the red title. A null serviceInfo or
        // any other status falls to the fixed title in the else branch, and both sheets dial the
        // same Constans.SERVICE_PHONE.
        if (serviceInfo != null && "1".equals(serviceInfo.getStatus())) { // 状态为 "1" 时同时显示接口返回的文案
            new ActionSheetDialog(this).builder().
                    setTitle(serviceInfo.getValue()).
                    setTitleColor(getResources().getColor(R.color.text_red)).
                    setCancelable(false)
                    .setCanceledOnTouchOutside(true).addSheetItem("拨打" + Constans.SERVICE_PHONE,
                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Hands the number to the system dialer helper only when the user taps
                            // the sheet item.
                            TelephonyUtils.callSysDial(UserCenterActivity.this, Constans.SERVICE_PHONE);
                        }
                    }).show();
        } else {
            new ActionSheetDialog(this).builder().
                    setTitle("星途出行客服竭诚为您服务").
                    setCancelable(false)
                    .setCanceledOnTouchOutside(true).addSheetItem("拨打" + Constans.SERVICE_PHONE,
                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            TelephonyUtils.callSysDial(UserCenterActivity.this, Constans.SERVICE_PHONE);
                        }
                    }).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only loadData's subscription is ended here; the subscriptions collection belongs to the
        // base class.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Removes the listener registered in createContentView, so later refresh events no longer
        // call loadUserInfo on this activity.
        if (refreshListener != null)
            EventBus.getInstance().unregister(refreshListener);
        LogUtil.d(UserCenterActivity.class.getSimpleName(), "TAG onDestroy");
    }

}
