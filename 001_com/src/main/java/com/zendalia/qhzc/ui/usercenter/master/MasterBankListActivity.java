/*
 * Shows the car owner's bound bank card, or an empty state with a commit button when none is
 * bound. Loading first queries the card and only then fetches the owner info. The loading dialog
 * closes and the view updates only after both answers arrive. The cached owner decides which
 * upload screen the commit button opens. After a deletion or a RESULT_OK from that screen, both
 * queries are reloaded and a StringEvent is posted on the EventBus. The title bar's right icon
 * appears only when a card exists and opens a popup whose delete item calls the delete API.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.view.PopWinGuarantee;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.event.StringEvent;
import qhzc.zendalia.com.model.BankCardQueryResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.TitleBar;

import rx.functions.Action1;

/**
 * 车主-银行卡
 */
public class MasterBankListActivity extends BaseActivity {

    /**
     * Request code shared by both upload screens, so onActivityResult can tell that a card
     * submission finished.
     */
    private static int REQUEST_CODE = 1000;

    private RelativeLayout bankLayout;
    private TextView emptyText;
    private Button commitButton;
    private TitleBar titleBar;
    /**
     * Owner from the most recent load. It stays null until fetchOwnerInfo returns a non-null
     * owner, and a later null answer keeps the earlier value. onCommitClick does nothing while it
     * is null.
     */
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;
    private TextView bankNumberText;
    private PopWinGuarantee guaranteePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBankInfo();
    }

    /**
     * The owner request is started from inside the card callback, so the two requests run one
     * after the other, and the dialog is dismissed only in the inner callback. Both subscriptions
     * go into the shared subscriptions holder. This method is rerun after a deletion and after a
     * successful upload.
     */
    private void loadBankInfo() {
        LoadingDialog.showLoading(activity);
        subscriptions.add(MasterProfitActivity
                .queryBankCard(activity, new Action1<BankCardQueryResp>() {
                    @Override
                    public void call(BankCardQueryResp bankCard) {
                        subscriptions.add(CarMasterActivity
                                .fetchOwnerInfo(activity, new Action1<QueryTpcCarOwnerInfoByUmNoResp>() {
                            @Override
                            public void call(QueryTpcCarOwnerInfoByUmNoResp owner) {
                                LoadingDialog.dismissLoading();
                                showBankInfo(bankCard, owner);
                            }
                        }));
                    }
                }));
    }


    /**
     * A card counts as absent when the response is null or its id is empty, even if cardNo is set.
     * For example, an id of "" shows the empty text and commit button and removes the right icon,
     * so the delete popup can no longer be opened.
     */
    private void showBankInfo(BankCardQueryResp bankCard,
                              QueryTpcCarOwnerInfoByUmNoResp owner) {
        if (bankCard == null || TextUtils.isEmpty(bankCard.getId())) {
            // 无卡信息
            bankLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.VISIBLE);
            titleBar.setRightPic(null);
        } else {
            // 有卡信息
            bankLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            commitButton.setVisibility(View.GONE);
            titleBar.setRightPic(R.drawable.icon_guarantee_right);
            // The masked number is written only when cardNo is non-empty; otherwise bankNumberText
            // keeps its previous text.
            if (!TextUtils.isEmpty(bankCard.getCardNo())) {
                bankNumberText
                        .setText(StringUtils.hideIdBankCardNumberHeadAndFood(bankCard.getCardNo()));
            }
        }
        if (owner != null) {
            ownerInfo = owner;
        }
    }

    @Override
    protected void initListener() {
        // The whole title bar shares one listener; onTitleBarClick dispatches on the clicked
        // child's id, back or right picture.
        titleBar.setOnClickListener(this::onTitleBarClick);
        findViewById(R.id.btn_commit).setOnClickListener(this::onCommitClick);
    }

    private void onTitleBarClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_pic:
               showGuaranteePopup();
                break;
            default:
                break;
        }
    }

    /**
     * tpcType "0" opens the personal upload screen with custName, and "1" opens the enterprise
     * screen with entName. Any other value does nothing. Both pass the name under
     * MasterBankUploadActivity.OWNER_NAME_EXTRA, which the upload screen requires to be non-empty.
     */
    private void onCommitClick(View view) {
        if (ownerInfo == null) {
            return;
        }
        if (TextUtils.equals(ownerInfo.getTpcType(), "0")) {
            Intent intent = new Intent(activity, MasterBankUploadActivity.class);
            intent.putExtra(MasterBankUploadActivity.OWNER_NAME_EXTRA, ownerInfo.getCustName());
            startActivityForResult(intent, REQUEST_CODE);
        } else if (TextUtils.equals(ownerInfo.getTpcType(), "1")) {
            Intent intent = new Intent(activity, MasterEnterpriseBankUploadActivity.class);
            intent.putExtra(MasterBankUploadActivity.OWNER_NAME_EXTRA, ownerInfo.getEntName());
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void showGuaranteePopup() {
        // The popup is created once and reused; its focus listener dismisses it when its content
        // view loses focus.
        if (guaranteePopup == null) {
            guaranteePopup = new PopWinGuarantee(activity,
                    this::onPopupDeleteClick,
                    0, 0, R.layout.popwin_layout_delete_bank, R.id.tv_bank_delete);
            guaranteePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        guaranteePopup.dismiss();
                    }
                }
            });
        }
        guaranteePopup.setFocusable(true);
        // The popup is anchored under the title bar, with its left edge 94dp + 8dp = 102dp in from
        // the bar's right edge. At density 3 with a 1080px bar, xoff = 1080 - 282 - 24 = 774px.
        // yoff of -16dp lifts it onto the bar.
        int xoff = titleBar.getWidth() - DensityUtil.dp2px(this, 80 + 14) - DensityUtil.dp2px(this, 8);
        int yoff = DensityUtil.dp2px(this, -16);
        guaranteePopup.showAsDropDown(titleBar, xoff, yoff);
        guaranteePopup.update();
    }

    private void onPopupDeleteClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.tv_bank_delete:
                // The popup is closed before the delete request starts.
                guaranteePopup.dismiss();
                deleteBankCard();
                break;
            default:
                break;
        }
    }

    /**
     * The request body is an empty payload wrapped in OutMessage, so no card id is sent. Success
     * reloads the screen and posts a StringEvent, as after an upload. An error only toasts the
     * server message and leaves the view as it was.
     */
    private void deleteBankCard() {
        subscriptions.add(Network.getBNApi()
                .bankCardDelete(new OutMessage<Empty>(new Empty()))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, true) {
                    @Override
                    public void _onNext(Empty empty) {
                        onDeleteSuccess(empty);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastHelper.showToast(activity, message);
                    }

                    private void onDeleteSuccess(Empty empty) {
                        loadBankInfo();
                        EventBus.getDefault().post(new StringEvent());
                    }
                }));
    }


    @Override
    protected void initView() {
        bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        commitButton = (Button) findViewById(R.id.btn_commit);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        bankNumberText = (TextView) findViewById(R.id.tv_bank_number);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_CODE triggers a reload, so backing out of the upload screen
        // changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            loadBankInfo();
            EventBus.getDefault().post(new StringEvent());
        }
    }

}
