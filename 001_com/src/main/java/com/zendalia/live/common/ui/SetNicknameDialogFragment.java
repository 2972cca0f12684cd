/*
 * Asks the user for a live-room nickname in a non-cancelable dialog with a text field, a clear
 * icon and a warning line. Confirm trims the input, rejects blank text locally, then sends it to a
 * content check through the API service. When the check reports isIllegal as true, the nickname is
 * saved through TCUserMgr. Only a successful save dismisses the dialog and calls the listener's
 * onSuccess; every failure keeps the dialog open and shows a message in the warning line. The left
 * button calls onBack instead, so the listener must be set before either button is used.
 */
package com.zendalia.live.common.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.live.R;
import com.zendalia.live.login.TCUserMgr;

import qhzc.zendalia.com.bean.ApiReqData;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.CheckNicknameReq;
import qhzc.zendalia.com.model.CheckNicknameResp;
import qhzc.zendalia.com.model.Empty;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * @description : 设置昵称弹框
 */
public class SetNicknameDialogFragment extends DialogFragment {
    /**
     * Receives onSuccess after a saved nickname and onBack from the left button.
     */
    private OnSetNicknameListener mOnSetNicknameListener;


    public OnSetNicknameListener getOnSetNicknameListener() {
        return mOnSetNicknameListener;
    }

    public void setOnSetNicknameListener(OnSetNicknameListener onSetNicknameListener) {
        mOnSetNicknameListener = onSetNicknameListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_nickname, null);
        final EditText nicknameEt = contentView.findViewById(R.id.et_nickname);
        ImageView cancelButton = contentView.findViewById(R.id.iv_nickname_cancel);
        final TextView warningTv = contentView.findViewById(R.id.tv_nickname_warnings);
        nicknameEt.requestFocus();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides any earlier warning, since that warning referred to
                // the old input.
                nicknameEt.setText("");
                warningTv.setVisibility(View.GONE);
            }
        });
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setCancelable(false, false)
                .setTitle("设置昵称")
                .setMessage("请设置您在直播间的昵称，昵称不可修改")
                .setCustomView(contentView)
                .setDismissOnButtonClick(true, false)
                .setLeftButton("暂不设置", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View view) {
                        mOnSetNicknameListener.onBack();
                    }
                })
                .setRightButton("确定", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View view) {
                        // The input is trimmed so that spaces alone count as empty; the same
                        // trimmed text is what gets checked and saved.
                        if (TextUtils.isEmpty(nicknameEt.getText().toString().trim())) {
                            warningTv.setVisibility(View.VISIBLE);
                            warningTv.setText("昵称不能为空，请重新输入");
                        } else {
                            // This handler does not dismiss the dialog; dismissal happens only
                            // inside checkNickname after the nickname is saved.
                            checkNickname(dialog, warningTv, nicknameEt.getText().toString().trim());
                        }
                    }
                });
        return builder.create();
    }

    private void checkNickname(final CustomAlertDialog dialog, final TextView warningTv, final String nickname) {
        CheckNicknameReq ceq = new CheckNicknameReq();
        ceq.setContent(nickname);
        // The check runs asynchronously and its outcome is reported only through the warning line
        // or the nested save.
        MiscUtils.getApiService().checkContentIsIllegal(getActivity(), ceq, new ApiReqData(true), new LoggingResultCallback<CheckNicknameResp>() {
            @Override
            public void onSuccess(CheckNicknameResp data) {
                super.onSuccess(data);
                // Saving proceeds only when isIllegal returns true; false shows the not-available
                // message.
                if (data.isIllegal()) { //昵称可用
                    warningTv.setVisibility(View.GONE);
                    // The warning is hidden before saving, so a stale message is not left showing
                    // during the second request.
                    TCUserMgr.getInstance().setNickNameNew(nickname, new LoggingResultCallback<Empty>() {
                        @Override
                        public void onSuccess(Empty data) {
                            super.onSuccess(data);
                            // dismiss runs before onSuccess, so the listener sees the dialog
                            // already closed.
                            dialog.dismiss();
                            mOnSetNicknameListener.onSuccess();
                        }

                        @Override
                        public void onFailure(String returnCode, String msg) {
                            super.onFailure(returnCode, msg);
                            warningTv.setVisibility(View.VISIBLE);
                            // The save failure shows the returned message as is, unlike a failed
                            // content check, which appends a retry hint.
                            warningTv.setText(msg);
                        }
                    });
                } else {
                    warningTv.setVisibility(View.VISIBLE);
                    warningTv.setText("该昵称不可用，请重新输入");
                }
            }

            @Override
            public void onFailure(String returnCode, String msg) {
                super.onFailure(returnCode, msg);
                warningTv.setVisibility(View.VISIBLE);
                warningTv.setText(msg + "，请重新输入");
            }
        });
    }

    public interface OnSetNicknameListener {
        void onSuccess();

        void onBack();
    }
}
