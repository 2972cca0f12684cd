/*
 * Shows the progress of one refund, found by the refund number passed in the intent, and lets the
 * user send the bank card that should receive the money. initData starts the refund query and the
 * address download together. The status code in the query response picks how many progress steps
 * are lit and which sections appear. A card photo is uploaded first. The readKey it returns is
 * kept in a field and sent with the next upload and with the card submission, and the photo is
 * shown as a preview and run through bank card recognition to fill the inputs. A successful
 * submission hides every section and queries the refund again.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.Event.EmptyEvent;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.ProxyAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.LoadAddrHelper;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AddrPickerView;
import com.zendalia.qhzc.view.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.bean.BankCardBean;
import zendalia.com.qhzc.auth.ocr.OcrCallback;
import zendalia.com.qhzc.auth.ocr.OcrClient2;
import zendalia.com.qhzc.auth.ocr.OcrError;
import zendalia.com.qhzc.auth.ocr.util.BitmapUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.RefundCardSubmitReq;
import qhzc.zendalia.com.model.RefundCardSubmitResp;
import qhzc.zendalia.com.model.RefundInfoQueryReq;
import qhzc.zendalia.com.model.RefundInfoQueryResp;
import qhzc.zendalia.com.upload.PicUploadHelper;

import rx.functions.Action1;

/**
 * 退款进度界面
 */
public class ReimburseProgressActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private LinearLayout baseInfoLayout;
    /**
     * 银行卡照片
     */
    private ImageView bankImage;
    private TextView openBankCityText;
    private RelativeLayout bankCardLayout;
    /**
     * Preview bitmap decoded by loadScaledBitmap; the previous one is detached from bankImage and
     * recycled before each new decode, so only this field and the view hold it.
     */
    private Bitmap bankBitmap;
    /**
     * 选择并上传银行卡照片的工具类
     */
    private PicUploadHelper imagePicker;
    /**
     * 选择地址picker
     */
    private AddrPickerView addrPicker;
    /**
     * 选择地址popup
     */
    private PopupWindow addrPopup;
    /**
     * Key returned by the last successful photo upload, empty until then; it goes back on the next
     * upload and is attached to the card submission only when present.
     */
    private String readKey;
    /**
     * 进度界面
     */
    private LinearLayout progressLayout;
    /**
     * 进度界面的logo
     */
    private ImageView firstProgressIcon, secondProgressIcon, thirdProgressIcon;
    /**
     * 进度界面的线条
     */
    private View firstLineView, secondLineView;
    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 退款记录列表
     */
    private RecyclerView recyclerView;
    /**
     * 退款列表 adapter
     */
    private RecyclerViewAdapter refundAdapter;
    /**
     * 退款卡
     */
    private View reimburseCardLayout;
    private TextView refuseNoText;
    private TextView refuseTimeText;
    private TextView requestMoneyText;
    /**
     * 已退金额
     */
    private TextView backMoneyText;
    private LinearLayout listLayout;
    public static final String REFUSE_NO_KEY = "refuse_no";
    /**
     * Read again from the intent on every loadRefundInfo call, and reused as the refund number in
     * submitRefundCard.
     */
    private String refuseNo;
    private LinearLayout helpLayout;
    /**
     * Created in loadAddress; the city row opens the picker only after this helper reports the
     * address download as finished.
     */
    private LoadAddrHelper addrHelper;
    /**
     * 省和市 对应选取的银行卡所在省市
     */
    private String province, city;
    /**
     * 银行卡布局
     */
    private LinearLayout bankCardContainer;
    /**
     * 银行卡姓名
     */
    private EditText nameInput;
    /**
     * 银行卡卡号
     */
    private EditText bankNumberInput;
    /**
     * 银行卡银行名称
     */
    private EditText bankNameInput;
    /**
     * 开户支行
     */
    private EditText bankBranchInput;

    /**
     * 失败原因
     */
    private TextView failureReasonView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reimburse_progress;
    }

    @Override
    protected void initView() {
        TitleView titleView = findViewById(R.id.titleView_reimburse_progress);
        titleView.setTitle("退款进度");

        bankImage = findViewById(R.id.iv_bank);
        bankCardContainer = findViewById(R.id.ll_bank_card);

        firstProgressIcon = findViewById(R.id.iv_reimburse_progress_first);
        secondProgressIcon = findViewById(R.id.iv_reimburse_progress_second);
        thirdProgressIcon = findViewById(R.id.iv_reimburse_progress_third);
        firstLineView = findViewById(R.id.v_first);
        secondLineView = findViewById(R.id.v_second);

        helpLayout = findViewById(R.id.ll_help);
        recyclerView = findViewById(R.id.swipe_target);

        reimburseCardLayout = findViewById(R.id.ll_reimburse_card);

        nameInput = findViewById(R.id.et_name);
        bankNumberInput = findViewById(R.id.et_bank_number);
        bankNameInput = findViewById(R.id.et_bank_name);

        progressLayout = findViewById(R.id.ll_reimburse_progress);
        submitButton = findViewById(R.id.bn_pust);
        listLayout = findViewById(R.id.ll_listview);

        refuseNoText = findViewById(R.id.tv_refuse_no);
        refuseTimeText = findViewById(R.id.tv_refuse_time);
        requestMoneyText = findViewById(R.id.tv_refuse_requet_money);
        backMoneyText = findViewById(R.id.tv_refuse_back_money);
        baseInfoLayout = findViewById(R.id.ll_reimburse_base);

        bankCardLayout = findViewById(R.id.ll_openbank_city);

        rootLayout = findViewById(R.id.ll_root);
        openBankCityText = findViewById(R.id.tv_openbank_city);

        bankBranchInput = findViewById(R.id.et_bank_branch_name);

        // 地址选择这里
        addrPicker = new AddrPickerView(this);
        addrPicker.setCountyGone();
        // The third argument makes the popup focusable so it takes input while shown; the dismiss
        // listener restores the window alpha that is lowered to 0.8 when the popup opens.
        addrPopup = new PopupWindow(addrPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        addrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        nameInput.requestFocus();
        failureReasonView = findViewById(R.id.tv_failure_reason);
    }

    /**
     * Dims or restores the whole activity window by writing alpha into its layout attributes: 0.8
     * while the address popup is open, 1.0 once it closes.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //...设置透明度
        getWindow().setAttributes(lp);
    }

	@Override
	protected void onViewClick(View view) {

	}

	@Override
    protected void initData(Bundle savedInstanceState) {
        // Both requests start at once and do not depend on each other; the address list only feeds
        // the picker and never changes the refund sections.
        loadRefundInfo();
        loadAddress();
    }

    private void loadAddress() {
        addrHelper = new LoadAddrHelper(this);
        // The callback receives an untyped object and casts it to the province list; a null list,
        // or a picker not yet created, leaves the picker without data.
        addrHelper.loadAddr(new Action1() {

            @Override
            public void call(Object o) {
                fillAddressList((List<AddressBean.ModelBean.FullAddressListBean>) o);
            }

            private void fillAddressList(final List<AddressBean
                    .ModelBean
                    .FullAddressListBean> fullAddressList) {
                if (fullAddressList != null && addrPicker != null) {
                    addrPicker.setData(fullAddressList);
                }
            }
        });
    }

    private void loadRefundInfo() {
        // Read on every call, including the reload after a submission; an empty number stops here
        // with a toast and no request, so the page keeps only its initial layout.
        refuseNo = getIntent().getStringExtra(REFUSE_NO_KEY);
        if (TextUtils.isEmpty(refuseNo)) {
            showToast("退款单号为空");
            return;
        }
        RefundInfoQueryReq refundInfoQueryRep = new RefundInfoQueryReq();
        refundInfoQueryRep.setRefundNo(refuseNo);
        subscriptions.add(Network
                .getBNApi()
                .queryRefundInfo(new OutMessage(refundInfoQueryRep))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {

                    @Override
                    public void _onNext(Object o) {
                        RefundInfoQueryResp rep = (RefundInfoQueryResp) o;
                        handleRefundInfo(rep);

                    }

                    // Base info is shown for any non-null response, then the status code picks the
                    // step: "02" lights all three steps, "04" the first two, "03" and "09" only
                    // the first; any other code shows base info alone.
                    private void handleRefundInfo(final RefundInfoQueryResp rep) {
                        if (rep != null) {
                            fillRefundDetails(rep);
                            if (TextUtils.equals(rep.getRefundNewStatus(), "02")) {
                                showRefundProgress(rep);
                            } else if (TextUtils.equals(rep.getRefundNewStatus(), "04")) {
                                showSecondProgress();
                                fillRefundDetails(rep);
                            } else if (TextUtils.equals(rep.getRefundNewStatus(), "03")
                                    || TextUtils.equals(rep.getRefundNewStatus(), "09")) {
                                // Whether the response already carries a card for this refund
                                // decides between a read-only card (no submit button) and the
                                // empty form with the submit button.
                                if (rep.haseUserBankInfo()) {
                                    // 已填写退款卡
                                    showSubmittedState(rep);
                                } else {
                                    // 待提交
                                    showPendingSubmit(rep);
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        showToast(message);
                    }
                }));
    }

    /**
     * 正在不同阶段时的 展示
     *
     * @param rep
     */
    private void showRefundProgress(final RefundInfoQueryResp rep) {
        showFullProgress();
        // 帮助中心
        helpLayout.setVisibility(View.VISIBLE);
        //是否有 之前填写的退款卡
        if (rep.haseUserBankInfo()) {
            // The stored card is shown read-only: photo area hidden, inputs disabled, the city row
            // loses its drawable and stops taking clicks so the address picker cannot open.
            reimburseCardLayout.setVisibility(View.VISIBLE);
            bankCardContainer.setVisibility(View.GONE);
            bankBranchInput.setEnabled(false);
            openBankCityText.setCompoundDrawables(null, null, null, null);
            bankCardLayout.setClickable(false);
            fillBankInfo(rep);
        } else {
            reimburseCardLayout.setVisibility(View.GONE);
        }

        // The repayment list is shown only when it has at least one entry; a null or empty list
        // leaves listLayout as it was.
        if (rep.getRepayDetailList() != null && rep.getRepayDetailList().size() > 0) {
            showRepayDetails(rep);
        }
    }

    /**
     * 根据原来上传的退款卡信息 回填退款卡信息
     *
     * @param rep
     */
    private void fillBankInfo(RefundInfoQueryResp rep) {
        // Only the visible texts are filled from the response; the province and city fields are
        // not set here and keep whatever the picker last chose.
        disableBankInputs();
        nameInput.setText(rep.getCustName());
        bankNameInput.setText(rep.getCardName());
        bankNumberInput.setText(rep.getCardNo());

        // Province and city are joined with no separator, the same form onConfirm writes after a
        // pick.
        openBankCityText.setText(rep.getBankOfProvince() + rep.getBankOfCity());
        bankBranchInput.setText(rep.getSubCardName());
    }

    /**
     * 待提交 状态
     *
     * @param rep
     */
    private void showPendingSubmit(final RefundInfoQueryResp rep) {
        // Editable form: the card inputs keep their layout state, the submit button appears, and
        // only the first progress step is lit.
        reimburseCardLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        showBasicProgress();
    }

    /**
     * 已经提交之后的 状态
     *
     * @param rep
     */
    private void showSubmittedState(final RefundInfoQueryResp rep) {
        // Same first-step progress as the pending state, but the photo area and submit button are
        // hidden and the stored card is shown read-only.
        reimburseCardLayout.setVisibility(View.VISIBLE);
        bankCardContainer.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        showBasicProgress();
        fillBankInfo(rep);
    }

    /**
     * 失败之后的 状态
     *
     * @param rep
     */
    private void showFailedState(final RefundInfoQueryResp rep) {
        reimburseCardLayout.setVisibility(View.VISIBLE);
        bankCardContainer.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        showSecondProgress();
        fillBankInfo(rep);
    }

    /**
     * Each input loses both focus and enabled state, so it can neither be edited nor take the
     * cursor.
     */
    private void disableBankInputs() {
        bankNameInput.setFocusable(false);
        bankNameInput.setEnabled(false);
        bankNumberInput.setFocusable(false);
        bankNumberInput.setEnabled(false);
        nameInput.setFocusable(false);
        nameInput.setEnabled(false);
    }

    private void enableBankInputs() {
        bankNameInput.setFocusable(false);
        bankNameInput.setEnabled(true);
        bankNumberInput.setFocusable(false);
        bankNumberInput.setEnabled(true);
        nameInput.setFocusable(false);
        nameInput.setEnabled(true);
    }

    /**
     * 初级进度
     */
    private void showBasicProgress() {
        // Steps are marked through the selected state of the icons and lines, so their look per
        // step comes from the drawables; nothing in this class sets them back to unselected.
        progressLayout.setVisibility(View.VISIBLE);
        firstProgressIcon.setSelected(true);
    }

    /**
     * Lights the first two icons and the line between them.
     */
    private void showSecondProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        firstProgressIcon.setSelected(true);
        secondProgressIcon.setSelected(true);
        firstLineView.setSelected(true);
    }

    /**
     * Lights all three icons and both connecting lines.
     */
    private void showFullProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        firstProgressIcon.setSelected(true);
        secondProgressIcon.setSelected(true);
        thirdProgressIcon.setSelected(true);
        firstLineView.setSelected(true);
        secondLineView.setSelected(true);
    }

    private void hideAllSections() {
        // Resets the page before the reload that follows a successful submission, so
        // loadRefundInfo can show only the sections the new status needs; icon selection is left
        // as it was.
        progressLayout.setVisibility(View.GONE);
        baseInfoLayout.setVisibility(View.GONE);
        reimburseCardLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        helpLayout.setVisibility(View.GONE);
    }


    private void fillRefundDetails(RefundInfoQueryResp rep) {
        baseInfoLayout.setVisibility(View.VISIBLE);
        // Each text is replaced only when its response field is non-empty, so an empty field keeps
        // the earlier or layout text; the failure reason differs and is hidden when empty.
        if (!TextUtils.isEmpty(rep.getRefundNo())) {
            refuseNoText.setText(rep.getRefundNo());
        }
        if (!TextUtils.isEmpty(rep.getRefundApplyTime())) {
            refuseTimeText.setText(rep.getRefundApplyTime());
        }
        if (!TextUtils.isEmpty(rep.getApplyAmount())) {
            requestMoneyText.setText(rep.getApplyAmount());
        }
        if (!TextUtils.isEmpty(rep.getRefundedAmount())) {
            backMoneyText.setText(rep.getRefundedAmount());
        }
        if (!TextUtils.isEmpty(rep.getFailureReason())) {
            failureReasonView.setVisibility(View.VISIBLE);
            failureReasonView.setText(rep.getFailureReason());
        } else {
            failureReasonView.setVisibility(View.GONE);
        }
    }

    private void showRepayDetails(RefundInfoQueryResp rep) {
        listLayout.setVisibility(View.VISIBLE);
        // A new adapter and header view are built on every call, so a second response replaces the
        // list instead of adding a second header.
        initRecyclerView();
        List<RefundInfoQueryResp.RefundInfoQueryListBean> list = rep.getRepayDetailList();
        refundAdapter.items.clear();
        refundAdapter.items.addAll(list);
        refundAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化 退款记录列表UI
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refundAdapter = new RecyclerViewAdapter(activity, new ArrayList<RefundInfoQueryResp.RefundInfoQueryListBean>());
        // The proxy wraps the item adapter so the header row sits above the items; the header is
        // inflated against listLayout only for its layout params and is not attached to it.
        ProxyAdapter proxyAdapter = new ProxyAdapter(refundAdapter);
        View headView = LayoutInflater.from(activity).inflate(R.layout.item_refund_progress_lv_head, listLayout, false);
        proxyAdapter.addHeaderView(headView);
        recyclerView.setAdapter(proxyAdapter);
    }

    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        /**
         * The same list object handed to the constructor; the activity clears and refills it in
         * place and then calls notifyDataSetChanged.
         */
        private List<RefundInfoQueryResp.RefundInfoQueryListBean> items;
        private Context context;

        public RecyclerViewAdapter(Context context, List<RefundInfoQueryResp.RefundInfoQueryListBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ViewHolder createItemView(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reimberse_progress, parent, false);
            return new RecyclerViewAdapter.ViewHolder(view);
        }

        public void bindItemView(final RecyclerViewAdapter.ViewHolder holder, int position) {
            RefundInfoQueryResp.RefundInfoQueryListBean data = items.get(position);

            holder.moneyText.setText(data.getRepaymentAmount());
            holder.actionText.setText(data.getFundTypeTitle());

            // Each space in the repayment time becomes a line break, so the parts before and after
            // it sit on separate lines; with a null time the exception is caught and the cell gets
            // null text.
            String time = data.getRepaymentTime();
            try {
                time = time.replace(" ", "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeText.setText(time);

        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View itemView;
            public final TextView moneyText;
            public final TextView actionText;
            public final TextView timeText;

            public ViewHolder(View view) {
                super(view);
                itemView = view;
                moneyText = itemView.findViewById(R.id.tv_refund_money);
                actionText = itemView.findViewById(R.id.tv_refund_action);
                timeText = itemView.findViewById(R.id.tv_refund_time);


            }
        }
    }

    /**
     * The photo row starts image picking, whose result flows into upload, preview and recognition;
     * the help row opens the help page, the button validates and submits, and the city row opens
     * the address popup.
     */
    @Override
    protected void initListener() {
        // 加入银行卡照片
        findViewById(R.id.rl_reimburse_photo).setOnClickListener(view -> openBankCardScan(view));
        // 帮助
        helpLayout.setOnClickListener(view -> onHelpClick(view));
        // 提交
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        //选择开户地址
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The keyboard is hidden first so it does not cover the popup; if the helper
                    // is missing or the address data has not finished downloading, the tap does
                    // nothing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    if (addrHelper != null
                            && addrHelper.checkAddrDownloadState()) {
                        setWindowAlpha(0.8f);
                        addrPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addrPicker.setOnClickEventListener(new AddrPickerView.OnClickEventListener() {
            @Override
            public void onCancel(AddrPickerView view) {
                addrPopup.dismiss();
            }

            @Override
            public void onConfirm(AddrPickerView view,
                                  AddressBean.ModelBean.FullAddressListBean fullAddressListBean,
                                  AddressBean.ModelBean.FullAddressListBean.CityListsBean cityListBean,
                                  AddressBean.ModelBean.FullAddressListBean
                                            .CityListsBean
                                            .AreaListsBean
                                            areaListsBean) {
                // 选中了地址后
                addrPopup.dismiss();
                // These two fields, not the text view, are what checkInput requires and
                // submitRefundCard sends.
                province = fullAddressListBean.getProvince();
                city = cityListBean.getCity();
                openBankCityText.setText(province + city);
            }
        });
    }

    /**
     * 选择银行卡照片
     *
     * @param view
     */
    private void openBankCardScan(View view) {
        // Created on the first tap and reused for later picks.
        if (imagePicker == null) {
            imagePicker = new PicUploadHelper(activity);
        }

        imagePicker.showPicker(null, true, true, null, (path, filePath, itemId) -> onScanResult(path, filePath, itemId));
    }

    /**
     * 处理选择图片的结果
     *
     * @param path
     * @param filePath
     * @param integer
     */
    private void onScanResult(String path, String filePath, Integer integer) {
        // Only the two paths are passed on: the display path drives the preview, the file path the
        // upload and card recognition.
        uploadBankCardImage(path, filePath);
    }

    // 点击帮助
    // 点击进入帮助中心
    private void onHelpClick(View view) {
        ServiceGateway serviceGateway = ActivityRouter.getService();
        // Without a registered gateway, a tap on help does nothing.
        if (serviceGateway != null) {
            serviceGateway.go2h5(activity, WebUrls.getHelpCenterUrl(activity));
        }
    }

    // 点击提交
    private void onSubmitClick(View view) {
        // Nothing is sent while any required field is empty; checkInput has already shown the
        // toast for the first empty one.
        if (checkInput()) {
            submitRefundCard();
        }
    }

    /**
     * 提交退款卡信息提交
     */
    private void submitRefundCard() {
        RefundCardSubmitReq refundCardSubmitReq = new RefundCardSubmitReq();
        refundCardSubmitReq.setRefundNo(refuseNo);
        refundCardSubmitReq.setCardName(bankNameInput.getText().toString());
        // Trimmed, with every space removed, so "6222 0000 1111" is sent as "622200001111"; the
        // other text fields are sent exactly as typed.
        refundCardSubmitReq.setCardNo(bankNumberInput.getText().toString().trim().replace(" ", ""));
        refundCardSubmitReq.setCustmerName(nameInput.getText().toString());

        refundCardSubmitReq.setSubCardName(bankBranchInput.getText().toString());
        refundCardSubmitReq.setBankOfCity(city);
        refundCardSubmitReq.setBankOfProvince(province);

        // readKey exists only after a photo upload succeeded, so a card typed by hand is submitted
        // without one.
        if (!TextUtils.isEmpty(readKey))
            refundCardSubmitReq.setReadKey(readKey);

        subscriptions.add(Network
                .getBNApi()
                .refundCardSubmit(new OutMessage<>(refundCardSubmitReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {

                    @Override
                    public void _onNext(Object o) {
                        RefundCardSubmitResp rep = (RefundCardSubmitResp) o;
                        handleSubmitResult(rep);

                    }

                    private void handleSubmitResult(final RefundCardSubmitResp rep) {
                        // A response not marked as success does nothing here: no toast, and the
                        // form stays as filled in.
                        if (rep.isSuccess()) {
                            // 处理提交成功
                            showToast("上传成功");
                            // 隐藏后重新加载退款信息
                            hideAllSections();
                            // Clearing first means the new query starts from a blank page, and the
                            // page redraws from the new status, for example the read-only card
                            // once the card is stored.
                            loadRefundInfo();
                            // The event carries no data, so subscribers only learn that a card
                            // submission succeeded.
                            EventBus.getDefault().post(new EmptyEvent());

                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        showToast(message);
                    }
                }));
    }

    /**
     * Checks run in order and stop at the first empty field, so only one toast shows;
     * whitespace-only input counts as filled, and province and city come from the picker fields,
     * not the shown city text.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            showToast("请输入持卡人姓名");
            return false;
        }
        if (TextUtils.isEmpty(bankNameInput.getText().toString())) {
            showToast("请输入银行名称");
            return false;
        }
        if (TextUtils.isEmpty(bankNumberInput.getText().toString())) {
            showToast("请输入银行卡号");
            return false;
        }
        if (TextUtils.isEmpty(bankBranchInput.getText().toString())) {
            showToast("请输入开户支行");
            return false;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            showToast("请选择开户省市");
            return false;
        }
        return true;
    }

    /**
     * 上传银行卡照片
     *
     * @param displayPath 用于显示的图片路径
     * @param filePath    上传和识别的图片路径
     */
    private void uploadBankCardImage(final String displayPath, String filePath) {
        // A null or empty file path ends silently, with no request and no preview change.
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        // 上传图片处理
        Map<String, RequestBody> params = new HashMap<>();
        File photoFile = new File(filePath);
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/*"), photoFile);
        // The map key holds the part name followed by a filename parameter, so when the key is
        // written inside the quoted part name the header also carries the file name; "_file1" is
        // the name read back in handleUpload.
        params.put("_file1\"; filename=\"" + photoFile.getName(), photoRequestBody);
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PF"));
        if (!TextUtils.isEmpty(readKey)) {
            // Only a repeat upload sends this value: the previous readKey, then "&", then
            // AndroidUtils.MD5 of the key's bytes.
            String delReadKeys = readKey + "&" + AndroidUtils.MD5(readKey.getBytes());
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }

        subscriptions.add(Network
                .getUploadApi()
                .uploadFile(params)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleUpload((UpLoadModel.ModelBean) o);
                    }

                    private void handleUpload(UpLoadModel.ModelBean bean) {
                        // The key is read from the _file1 entry, matching the part name sent
                        // above; if any level is missing, the handler ends with no change.
                        if (bean == null || bean.upLoadRets == null || bean.upLoadRets._file1 == null)
                            return;
                        String rk = bean.upLoadRets._file1.readKey;
                        // Only when a key arrives are the stored key replaced, the preview redrawn
                        // and recognition started; a failed upload leaves readKey and the old
                        // preview as they were.
                        if (rk != null) {
                            readKey = rk;
                            loadScaledBitmap(displayPath);
                            recognizeBankCard(filePath);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, "上传图片失败");
                    }
                }));
    }

    private void recognizeBankCard(String filePath) {
        HashMap<String, String> params = new HashMap<>(1);
        // The map starts with the failure value and is switched on success, so the same
        // ocr_bankcard event records either outcome; a failure also shows the error message.
        params.put("result", "失败");
        OcrClient2.recognizeBankCard(filePath, new OcrCallback<BankCardBean>() {

            @Override
            protected void onSuccess(BankCardBean bankCard) {
                String bankName = bankCard.getBankName();
                String bankNumber = bankCard.getCardNumber();

                // Recognized values overwrite the typed name and number only when they are
                // non-empty, so a partial result keeps the user's other input.
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameInput.setText(bankName);
                }
                if (!TextUtils.isEmpty(bankNumber)) {
                    bankNumberInput.setText(bankNumber);
                }
                params.put("result", "成功");
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard", params);
            }

            @Override
            protected void onFailure(OcrError error) {
                showToast(error.getMessage());
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard", params);
            }
        });
    }

    /**
     * 调整bitmap大小
     *
     * @param filePath
     */
    private void loadScaledBitmap(String filePath) {
        // The old preview is detached from the view before recycling, so the view never draws a
        // recycled bitmap.
        if (bankBitmap != null && !bankBitmap.isRecycled()) {
            bankImage.setImageBitmap(null);
            bankBitmap.recycle();
        }
        bankBitmap = null;
        if (filePath == null) {
            return;
        }

        BitmapFactory.Options boundOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
        // outHeight, which the sizing below reads.
        boundOptions.inJustDecodeBounds = true;
        // 获取图片尺寸
        Bitmap rawBitmap = BitmapFactory.decodeFile(filePath, boundOptions);

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // The EXIF orientation tag is turned into a rotation angle by BitmapUtils and stored
            // in the matrix, which is applied after decoding.
            int rotate = BitmapUtils.getRotateDegree(orientation);
            if (orientation != 0.0F) {
                matrix.preRotate((float) rotate);
            }
            // Target side is the smallest of the shorter image side, 2560, and two thirds of the
            // screen width: a 4000x3000 photo on a 1080-pixel-wide screen gives min(3000, 2560,
            // 720) = 720.
            int maxLengthPixels = Math.min(boundOptions.outWidth, boundOptions.outHeight);
            maxLengthPixels = Math.min(maxLengthPixels, 2560);

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            int max = point.x;

            maxLengthPixels = Math.min(maxLengthPixels, max * 2 / 3);

            boundOptions.inSampleSize = BitmapUtils.calculateInSampleSize(boundOptions, maxLengthPixels, maxLengthPixels);
            boundOptions.inScaled = true;
            // With inScaled on, the sampled bitmap is scaled by inTargetDensity/inDensity; for the
            // 4000x3000 case and sample size s, the width 4000/s times 720*s/4000 gives 720, and
            // the height 3000/s gives 540.
            boundOptions.inDensity = boundOptions.outWidth;
            boundOptions.inTargetDensity = maxLengthPixels * boundOptions.inSampleSize;
            boundOptions.inJustDecodeBounds = false;

            bankBitmap = BitmapFactory.decodeFile(filePath, boundOptions);
            // The rotated copy replaces the decoded bitmap; the decoded one is recycled only when
            // createBitmap returned a different object.
            if (bankBitmap != null && rotate != 0) {
                Bitmap rotated = Bitmap.createBitmap(bankBitmap, 0, 0, bankBitmap.getWidth(), bankBitmap.getHeight(), matrix, true);
                if (rotated != bankBitmap) {
                    bankBitmap.recycle();
                }
                bankBitmap = rotated;
            }

        } catch (IOException e) {
            e.printStackTrace();
            // If the EXIF data cannot be read, the file is decoded at full size with no rotation.
            bankBitmap = BitmapFactory.decodeFile(filePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A null bitmap, for example when decoding fails, clears the preview.
        bankImage.setImageBitmap(bankBitmap);
    }
}
