/*
 * Shows a form for submitting a name, a card type and a card number, and sends them to the server
 * through ApiService.completeSelfMessage. initView reads a SelfMessageModel.ModelBean from the
 * "authentication" argument and pre-fills the fields from it: read-only with label prefixes when
 * its authed value is "01", editable when it is "02". onViewClick handles the submit button, the
 * card-type label and the two buttons of the bottom wheel dialog built by showCardTypeDialog. The
 * wheel reports its choice into cardTypeSelected, which the confirm button copies into
 * cardTypeText; submit maps that label back to a two-digit card type code.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.CompleteMessageModel;
import com.zendalia.qhzc.model.CompleteSelfMessageReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.IdcardUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.SelfMessageModel;

public class IdentityAuthticationFragment extends BaseFragment {

    EditText nameEdit;
    EditText numberEdit;
    Button submitButton;
    TextView cardTypeText;
    TextView explainText;
    TextView carStyleText;

    /**
     * Set in initData and used only to stretch the wheel to the full screen width in
     * showCardTypeDialog.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Wheel items in display order; onViewClick compares cardTypeText against these same literal
     * labels, so renaming one here also requires changing the mapping there.
     */
    private List<String> cardTypes;
    /**
     * Holds the most recently built dialog; showCardTypeDialog replaces it on every open, and
     * dismissDialog acts only on it.
     */
    private Dialog dialog;
    /**
     * Null when the argument carries no model; when present it also supplies the stored full card
     * number that replaces a masked one on submit.
     */
    private SelfMessageModel.ModelBean authModel;
    /**
     * Starts as the first wheel label and is reassigned only by the wheel listener, so confirming
     * without scrolling applies whatever value it last held.
     */
    private String cardTypeSelected = "二代居民身份证";

    /**
     * Captures the display size and fills cardTypes before the dialog ever needs them.
     */
    @Override
    protected void initData() {

        // 获取屏幕的宽高
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // 初始化弹框里的数据
        cardTypes = new ArrayList<>();
        cardTypes.add("二代居民身份证");
        cardTypes.add("港澳回乡证");
        cardTypes.add("台胞证");
        cardTypes.add("国际护照");
    }

    @Override
    protected void initListener() {
        // Both views pass this fragment as the listener, so their clicks arrive in onViewClick;
        // this relies on initView having bound the views.
        submitButton.setOnClickListener(this);
        cardTypeText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) findView(R.id.et_auth_name);
        numberEdit = (EditText) findView(R.id.et_auth_number);
        submitButton = (Button) findView(R.id.bn_pust_auth_message);
        cardTypeText = (TextView) findView(R.id.tv_auth_cardType);
        explainText = (TextView) findView(R.id.tv_auth_explain);
        carStyleText = (TextView) findView(R.id.tv_auth_normal_carStyle);

        // Throws if the fragment was created without arguments, because getArguments() is
        // dereferenced directly.
        authModel = (SelfMessageModel.ModelBean) getArguments().getSerializable("authentication");
        // Authed "01" hides submit, disables all three inputs and greys the card type;
        // showAuthInfo then writes values with "label:" prefixes, which only make sense in a form
        // that cannot be submitted.
        if (authModel != null && TextUtils.equals("01", authModel.getAuthed())) {
            submitButton.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            numberEdit.setEnabled(false);
            cardTypeText.setEnabled(false);
            cardTypeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_grey_medium));
            explainText.setText("为了保障您的服务权益，我们郑重承诺将严格对您的个人资料保密");
            showAuthInfo(authModel, true);
        } else if (authModel != null && TextUtils.equals("02", authModel.getAuthed())) {
            // Authed "02" fills the still-editable fields without prefixes, so the masked number
            // can be submitted unchanged and later swapped back for the stored one.
            showAuthInfo(authModel, false);
        }
    }

    /**
     * When bl is true every value gets its label prefix. The card number always goes through
     * StringUtils.replaceIdNum, and card type codes "01" to "05" map to labels. For any other code
     * the label text stays as it is, and carStyleText is hidden only for "01".
     */
    private void showAuthInfo(SelfMessageModel.ModelBean authModel, boolean bl) {
        nameEdit.setText(bl ? "真实姓名:" + authModel.getName() : authModel.getName());
        numberEdit.setText(bl ? "证件号码:" + StringUtils.replaceIdNum(authModel.getCardNo()) : StringUtils.replaceIdNum(authModel.getCardNo()));
        String cardType = authModel.getCardType();
        if (TextUtils.equals("01", cardType)) {
            cardTypeText.setText(bl ? "证件类型:二代居民身份证" : "二代居民身份证");
            carStyleText.setVisibility(View.GONE);
        } else if (TextUtils.equals("02", cardType)) {
            cardTypeText.setText(bl ? "证件类型:港澳回乡证" : "港澳回乡证");
        } else if (TextUtils.equals("03", cardType)) {
            cardTypeText.setText(bl ? "证件类型:台胞证" : "台胞证");
        } else if (TextUtils.equals("04", cardType)) {
            cardTypeText.setText(bl ? "证件类型:国际护照" : "国际护照");
        } else if (TextUtils.equals("05", cardType)) {
            cardTypeText.setText(bl ? "证件类型:其他" : "其他");
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identify, null, false);
        return view;
    }

    @Override
    protected void onViewClick(View v) {

        // R.id.yes and R.id.cancel belong to the dialog layout; their views are given this
        // fragment as listener in showCardTypeDialog.
        switch (v.getId()) {
            case R.id.bn_pust_auth_message:

                // Checks run name first, then number; each failure shows a toast and stops before
                // any request is built.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastUtils.makeToast(v.getContext(), "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(numberEdit.getText())) {
                    ToastUtils.makeToast(v.getContext(), "请输入证件号");
                    return;
                }

                // An empty label is treated the same as the resident ID card label, both here and
                // in the code mapping below.
                String trim = cardTypeText.getText().toString().trim();
                String cardNo = numberEdit.getText().toString().trim();
                // Only ID card numbers are format-checked; other card types are sent as typed,
                // trimmed, or as the stored number while the field still holds its masked form.
                if (TextUtils.isEmpty(trim) || trim.equals("二代居民身份证")) {
                    // A number containing "*" that equals the stored number after replaceIdNum is
                    // the untouched masked value, so the stored full number is sent; any other
                    // input must pass IdcardUtils.verifi.
                    if (numberEdit.getText().toString().contains("*")) {
                        if (authModel != null && StringUtils.replaceIdNum(authModel.getCardNo().trim()).equals(numberEdit.getText().toString())) {
                            cardNo = authModel.getCardNo();
                        } else {
                            if (!IdcardUtils.verifi(numberEdit.getText().toString().trim())) {
                                Toast.makeText(getActivity(), "请输入正确的身份证格式", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            cardNo = numberEdit.getText().toString().trim();
                        }
                    } else {
                        if (!IdcardUtils.verifi(numberEdit.getText().toString().trim())) {
                            Toast.makeText(getActivity(), "请输入正确的身份证格式", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cardNo = numberEdit.getText().toString().trim();
                    }
                } else if (cardNo.contains("*") && authModel != null && StringUtils.replaceIdNum(authModel.getCardNo().trim()).equals(cardNo)) {
                    cardNo = authModel.getCardNo();
                }

                // Label to code, for example "台胞证" gives "03" and an empty label gives "01"; any
                // label outside the four wheel entries falls through to "05".
                CompleteSelfMessageReq proprietaryModel = new CompleteSelfMessageReq();
                proprietaryModel.cardNo = cardNo;
                if (trim.equals("二代居民身份证") || TextUtils.isEmpty(trim)) {
                    proprietaryModel.cardType = "01";
                } else if (trim.equals("港澳回乡证")) {
                    proprietaryModel.cardType = "02";
                } else if (trim.equals("台胞证")) {
                    proprietaryModel.cardType = "03";
                } else if (trim.equals("国际护照")) {
                    proprietaryModel.cardType = "04";
                } else {
                    proprietaryModel.cardType = "05";
                }
                // Unlike the number, the name is sent without trimming.
                proprietaryModel.name = nameEdit.getText().toString();
                submitAuth(proprietaryModel);
                break;

            case R.id.tv_auth_cardType:
                showCardTypeDialog();
                break;
            case R.id.yes:
                dismissDialog();
                // Confirming applies the wheel's last reported label and hides carStyleText,
                // whatever card type is chosen.
                cardTypeText.setText(cardTypeSelected);
                carStyleText.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                dismissDialog();
                break;
        }
    }

    /**
     * Builds a new view and dialog on each call. The wheel is widened to screenWidth, loaded with
     * cardTypes and reset to index 0, and its listener writes each selected label into
     * cardTypeSelected. The dialog is anchored to the bottom of the window.
     */
    private void showCardTypeDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view_slect_card, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        cancel.setOnClickListener(this);
        yes.setOnClickListener(this);
        WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_selectcard);
        wheelView.getLayoutParams().width = screenWidth;
        wheelView.requestLayout();
        wheelView.setOffset(2);
        wheelView.setItems(cardTypes);
        wheelView.setSeletion(0);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                cardTypeSelected = item;
            }
        });

        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Wraps the request in OutMessage and shows a loading indicator through LoadingTransformer.
     * The subscription is kept in the base class's subscriptions collection.
     */
    private void submitAuth(CompleteSelfMessageReq proprietaryModel) {
        subscriptions.add(ApiService.getService().completeSelfMessage(new OutMessage(proprietaryModel))
                .compose(new LoadingTransformer(getActivity(), 111).transformer()).subscribe(new ProgressSubscriber(getActivity(), true) {

                    @Override
                    public void _onNext(Object completeMessageModel) {
                        showSuccess((CompleteMessageModel) completeMessageModel);
                    }

                    public void showSuccess(CompleteMessageModel model) {
                        ToastUtils.makeToast(getActivity(), "上传成功");
                        // After the success toast, posts "need_updata" on RxBus so other listeners
                        // can react to the change.
                        RxBus.getInstance().send("need_updata", "hello RxBus!");
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Failures show the message passed to _onError; the form stays as it was.
                        ToastUtils.makeToast(getActivity(), message);
                    }
                }));
    }
}
