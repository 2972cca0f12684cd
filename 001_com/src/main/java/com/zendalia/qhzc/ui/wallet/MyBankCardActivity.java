/*
 * Shows either an add-card prompt or a masked card number, switching views through a 500 ms
 * delayed step while a loading dialog shows. The card state is an int passed to refreshCardStatus:
 * 0 means no card, 1 follows a successful add result and 2 a successful modify result.
 * showMaskedCardNo maps states 1 and 2 to fixed numbers. Add and modify both open
 * BankUploadActivity and differ only in request code. Delete asks for confirmation and resets the
 * view to state 0.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.callback.BankCardInputWatcher;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity {

    /**
     * onActivityResult maps these request codes to card states 2 and 1.
     */
    private static final int REQUEST_MODIFY_CARD = 2233;
    private static final int REQUEST_ADD_CARD = 2232;

    private Group noCardGroup;
    private Button addButton;
    private Group cardInfoGroup;
    private Button deleteButton;
    private TextView cardNoText;
    private TextView modifyCardText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        noCardGroup = findViewById(R.id.groupNoBankCardStatus);
        addButton = findViewById(R.id.btn_add);

        cardInfoGroup = findViewById(R.id.groupBankCardStatus);
        deleteButton = findViewById(R.id.btn_delete);
        cardNoText = findViewById(R.id.tv_bank_card_no);
        modifyCardText = findViewById(R.id.tv_modify_card_no);
    }

    @Override
    protected void initListener() {
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        modifyCardText.setOnClickListener(this);
        cardNoText.addTextChangedListener(new BankCardInputWatcher(cardNoText));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both groups start hidden, so neither shows during the first delayed refresh.
        noCardGroup.setVisibility(View.GONE);
        cardInfoGroup.setVisibility(View.GONE);
        refreshCardStatus(0);
    }

    private void refreshCardStatus(int cardStatus) {
        LoadingDialog.showLoadingCancelable(MyBankCardActivity.this, false);
        // The state is captured by the lambda and rendered 500 ms later through a Handler on this
        // thread's looper.
        new Handler().postDelayed(() -> showCardStatus(cardStatus), 500);
    }

    private void showCardStatus(int cardStatus) {
        // The delayed call can arrive after the user has left, and it skips all view updates then.
        if (isFinishing()) {
            return;
        }
        LoadingDialog.dismissLoading();
        // States 1 and 2 differ only in the number shown. Any other value leaves both groups as
        // they were.
        if (cardStatus == 0) {
            noCardGroup.setVisibility(View.VISIBLE);
            cardInfoGroup.setVisibility(View.GONE);
        } else if (cardStatus == 1) {
            noCardGroup.setVisibility(View.GONE);
            cardInfoGroup.setVisibility(View.VISIBLE);
            showMaskedCardNo(cardStatus);
        } else if (cardStatus == 2) {
            noCardGroup.setVisibility(View.GONE);
            cardInfoGroup.setVisibility(View.VISIBLE);
            showMaskedCardNo(cardStatus);
        }
    }

    private void showMaskedCardNo(int cardStatus) {
        String cardNo = null;
        if (cardStatus == 1) {
            cardNo = "1111222233334444";
        } else if (cardStatus == 2) {
            cardNo = "5555666677778888";
        }

        String maskedCardNo;
        // Keeps the first and last four characters with eight asterisks between, whatever the
        // middle length, so a 16-digit number becomes 4 + 8 + 4 characters. Null, empty or
        // four-character-or-shorter values are shown unchanged.
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
            maskedCardNo = cardNo.substring(0, 4) + "********" + cardNo.substring(cardNo.length() - 4);
        } else {
            maskedCardNo = cardNo;
        }

        cardNoText.setText(maskedCardNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                startActivityForResult(new Intent(MyBankCardActivity.this, BankUploadActivity.class), REQUEST_ADD_CARD);
                break;
            case R.id.btn_delete:
                // The first listener resets the view to the no-card state through
                // refreshCardStatus(0). The second listener is null.
                DialogUtils.showWarningDialogWithButtons(this, "确定删除银行卡？", "是", "否", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View view) {
                        refreshCardStatus(0);
                    }
                }, null);
                break;
            case R.id.tv_modify_card_no:
                startActivityForResult(new Intent(MyBankCardActivity.this, BankUploadActivity.class), REQUEST_MODIFY_CARD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any result other than RESULT_OK. On success both groups are hidden first, so the
        // old state does not linger during the delay.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_CARD) {
                noCardGroup.setVisibility(View.GONE);
                cardInfoGroup.setVisibility(View.GONE);
                refreshCardStatus(1);
            } else if (requestCode == REQUEST_MODIFY_CARD) {
                noCardGroup.setVisibility(View.GONE);
                cardInfoGroup.setVisibility(View.GONE);
                refreshCardStatus(2);
            }
        }
    }
}
