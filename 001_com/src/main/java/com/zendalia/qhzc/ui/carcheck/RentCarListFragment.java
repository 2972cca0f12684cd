/*
 * Shows the rental bill of one order as titled sections in a list and lets the user mail the
 * rental document. createView reads the order number and starts a MyStateView whose
 * getDataFromServer queries the bill and stores customer, order base, fee scale, fee and deposit
 * data into fields. Its success view then calls initListView, which turns those fields into
 * sections through buildInfoList and adds a footer send button. The button chains three steps:
 * fetchEmail loads the profile email, showEmailDialog lets the user confirm or edit it, and
 * sendRentalDoc posts the address with the order number. onDestroy cancels whichever of the three
 * requests is still running.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.RentCarInfoAdapter;
import com.zendalia.qhzc.base.BaseLoadDataFragment;
import com.zendalia.qhzc.bean.RentBillReq;
import com.zendalia.qhzc.bean.RentBillResp;
import com.zendalia.qhzc.bean.RentCarInfoBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.DownloadCarRentalDocReq;
import qhzc.zendalia.com.model.DownloadCarRentalDocResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import app.util.DialogUtils;
import app.util.OrderStatus;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

public class RentCarListFragment extends BaseLoadDataFragment {
    private ListView listView;
    /**
     * Titles are indexed by the TYPE_ constants below, so their order must match those values.
     */
    private static final String[] sectionTitles = new String[]{"客户信息", "订单基本信息", "订单收费标准", "订单预计费用", "订单实际费用", "押金信息"};
    private static final int TYPE_CUSTOMER = 0;
    private static final int TYPE_ORDER_BASE = 1;
    private static final int TYPE_FEE_SCALE = 2;
    private static final int TYPE_FEE_PREDICT = 3;
    private static final int TYPE_FEE_ACTUAL = 4;
    private static final int TYPE_DEPOSIT = 5;
    /**
     * These fields are filled by the bill response and read by buildInfoList. customer,
     * orderBaseInfo, orderFee and feeScaleList are dereferenced there directly.
     */
    private RentBillResp.CustomerBean customer;
    private RentBillResp.OrderBaseInfoBean orderBaseInfo;
    private List<RentBillResp.OrderFeeScaleBean> feeScaleList;
    private RentBillResp.OrderFeeBean orderFee;
    /**
     * This is reassigned from orderFee each time a fee section is built.
     */
    private List<RentBillResp.OrderFeeBean.FeeListBean> feeList;
    private String orderNo;
    private List<RentBillResp.DepositListBean> depositList;
    /**
     * Each request's subscription is kept so that onDestroy can unsubscribe it.
     */
    private Subscription downloadSubscription;
    private Subscription emailSubscription;
    private Subscription billSubscription;
    private MyStateView stateView;

    public RentCarListFragment() {
        // Required empty public constructor
    }

    public static RentCarListFragment newInstance(Bundle bundle) {
        RentCarListFragment fragment = new RentCarListFragment();
        // The order number is kept per instance and in the arguments, so it survives recreation.
        // A null bundle throws here.
        fragment.orderNo = bundle.getString("order_no");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An instance the system recreates through the empty constructor starts with a null
        // orderNo field, so it is read again from the restored arguments.
        orderNo = getArguments().getString("order_no");

        stateView = new MyStateView(getActivity()) {
            @Override
            public void getDataFromServer() {
                RentBillReq rentBillReq = new RentBillReq();
                rentBillReq.orderNo = orderNo;
                // The bill request for orderNo goes through the shared response transformer. On
                // success the data arrives in _onNext; on failure _onError receives a code and a
                // message.
                billSubscription = Network.getBNApi().queryRentBill(new OutMessage<RentBillReq>(rentBillReq))
                        .compose(new ResponseTransformer(getActivity(), 111).transformer())
                        .subscribe(new ProgressSubscriber(getActivity(), false) {
                            @Override
                            public void _onNext(Object data) {
                                onBillLoaded((RentBillResp) data);
                            }

                            public void onBillLoaded(RentBillResp data) {
                                // All the section data is stored before the state switches to
                                // SUCCESS, because the success view builds its rows from these
                                // fields.
                                feeScaleList = data.getOrderFeeScale();
                                orderBaseInfo = data.getOrderBaseInfo();
                                orderFee = data.getOrderFee();
                                customer = data.getCustomer();
                                depositList = data.getDepositList();
                                stateView.setCurState(MyStateView.ResultState.SUCCESS);
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                ToastUtils.makeToast(getActivity(), msg);
                                // On failure the user sees the server message as a toast and the
                                // state view moves to its error state.
                                stateView.setCurState(MyStateView.ResultState.ERROR);
                            }
                        });
            }

            @Override
            protected View getSuccessView() {
                View inflate = View.inflate(getActivity(), R.layout.fragment_rent_car_list, null);
                initListView(inflate);
                return inflate;
            }
        };

        stateView.loadData();
        return stateView;
    }

    private void initListView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.rent_car_list_view);
        final ArrayList<RentCarInfoBean> data = new ArrayList<>();
        // Sections are walked in TYPE_ order. Each one is dropped if the order status hides it or
        // if it yields no rows. For example, a returned order loses section 3 (predicted fees),
        // while an order awaiting return, awaiting pickup or dispatchable loses section 4 (actual
        // fees).
        for (int i = 0; i < sectionTitles.length; i++) {
            RentCarInfoBean bean = new RentCarInfoBean();
            ArrayList<RentCarInfoBean.InfoBean> list = buildInfoList(i);

            // 考虑数据返回错误的情况, 即按理要显示的数据没有内容,跳过这些title.避免出现空的title.
            // 已完结订单, 隐藏 预计再产生的费用
            if ((OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) &&
                    i == TYPE_FEE_PREDICT)
                    // 待送还的 订单, 隐藏 实际产生的费用
                    || (OrderStatus.isAwaitingReturn(orderBaseInfo.getOrderStatus())
                    && i == TYPE_FEE_ACTUAL)
                    || (OrderStatus.isAwaitingPickup(orderBaseInfo.getOrderStatus())
                    && i == TYPE_FEE_ACTUAL)
                    // 可调派的 订单, 隐藏  实际产生的费用
                    || (OrderStatus.isDispatchable(orderBaseInfo.getOrderStatus())
                    && i == TYPE_FEE_ACTUAL)
                    // 其它所有情况都显示
                    ) {
                continue;
            }


            // An empty section would show a bare title, so it is skipped, e.g. a deposit list
            // whose entries all lack a name or amount.
            if (list == null || list.size() <= 0)
                continue;
            bean.setTitle(sectionTitles[i]);
            bean.setInfoList(buildInfoList(i));
            data.add(bean);
        }
        RentCarInfoAdapter adapter = new RentCarInfoAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // The footer's send button first loads the user's profile email. Then it opens the mail
        // dialog filled with that email.
        View footer = View.inflate(listView.getContext(), R.layout.pub_item_send_rent_mail, null);
        footer.findViewById(R.id.bn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchEmail(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The callback always gets a String: the profile email, or "" when the
                        // profile is null or the request failed.
                        final String s = (String) o;
                        showEmailDialog(s);
                    }
                });
            }
        });
        listView.addFooterView(footer);

    }

    private void showEmailDialog(final String s) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pub_dialog_send_rent_mail, null);
        final EditText et = (EditText) view.findViewById(R.id.et);
        // A null or empty email leaves the field blank for the user to type.
        if (!TextUtils.isEmpty(s)) {
            et.setText(s);
        }
        new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
                .setTitle("设置邮箱")
                .setCustomView(view)
                .setLeftButton("暂不发送", null)
                .setDismissOnButtonClick(true, false)
                .setRightButton("确认发送", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View v) {
                        // The emptiness check, the format check and the address sent all use the
                        // trimmed text.
                        if (et.getText().toString().trim().length() == 0) {
                            showToast("请输入邮箱");
                            return;
                        } else if (!PhoneUtils.isEmail(et.getText().toString().trim())) {
                            showToast("请输入正确的邮箱格式");
                            return;
                        }
                        // The dialog is dismissed only after both checks pass. Invalid input only
                        // shows a toast.
                        final String trim = et.getText().toString().trim();
                        dialog.dismiss();
                        sendRentalDoc(trim);
                    }
                })
                .show()
        ;
    }

    private void fetchEmail(final Action1<String> callback) {
        SelfMessageReq selfMessageReq = new SelfMessageReq();
        // The profile is looked up by the login ticket.
        String umNo = LoginUtils.getLoginTicket(getContext());
        selfMessageReq.umNo = umNo;
        emailSubscription = Network.getBNApi().queryProfile(new OutMessage<SelfMessageReq>(selfMessageReq))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object t) {
                        onEmailLoaded((SelfMessageModel.ModelBean) t);
                    }

                    public void onEmailLoaded(SelfMessageModel.ModelBean t) {
                        // A null profile is treated like a missing email, so the dialog still
                        // opens.
                        if (t != null) {
                            callback.call(t.getEmail());
                        } else {
                            callback.call("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // 考虑到各种原因, 若请求失败, 则视为没有邮箱. 仍然继续让用户输入邮箱.
                        callback.call("");
                    }
                });
    }

    private void sendRentalDoc(String s) {
        // With an empty address or a missing order number nothing is sent and no message is shown.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(orderNo)) {
            return;
        }
        DownloadCarRentalDocReq downloadCarRentalDocReq = new DownloadCarRentalDocReq();
        downloadCarRentalDocReq.setMailbox(s);
        downloadCarRentalDocReq.setOrderNo(orderNo);
        // The request carries the mailbox and order number. Success shows a notice to check the
        // mailbox later.
        downloadSubscription = Network.getBNApi().downloadCarRentalDoc(new OutMessage<DownloadCarRentalDocReq>(downloadCarRentalDocReq))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), true) {
                    @Override
                    public void _onNext(Object t) {
                        // onDownloadSuccess
                        onDownloadSuccess((DownloadCarRentalDocResp) t);
                    }

                    public void onDownloadSuccess(DownloadCarRentalDocResp t) {
                        // The response can arrive after the activity began finishing. In that case
                        // no dialog is shown.
                        if (getActivity().isFinishing())
                            return;

                        DialogUtils.showPositiveDialogNoCancel(getActivity(), "温馨提示",
                                "请稍后检查邮箱，查收租车单", "确认", new CustomAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CustomAlertDialog alertDialog, View v) {

                                    }
                                });
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (getActivity().isFinishing())
                            return;


                        // A failure with an empty message shows no dialog at all.
                        if (!TextUtils.isEmpty(msg))
                            DialogUtils.showPositiveDialog(getActivity(), "温馨提示", msg, "确认", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog alertDialog, View v) {

                                }
                            });
                    }
                });
    }

    /**
     * Builds the label and value rows of one section from the stored bill fields. An empty result
     * makes initListView skip the section.
     */
    private ArrayList<RentCarInfoBean.InfoBean> buildInfoList(int type) {
        ArrayList<RentCarInfoBean.InfoBean> list = new ArrayList<>();
        int i;
        switch (type) {
            case TYPE_CUSTOMER:
                list.add(new RentCarInfoBean.InfoBean("姓名", customer.getRentUmName()));
                // The phone and ID numbers pass through StringUtils hidePhoneNum and replaceIdNum
                // before display.
                list.add(new RentCarInfoBean.InfoBean("手机号码", StringUtils.hidePhoneNum(customer.getRentUmMobile())));
                list.add(new RentCarInfoBean.InfoBean("证件号码", StringUtils.replaceIdNum(customer.getRentUmIDNo())));
                break;
            case TYPE_ORDER_BASE:
                list.add(new RentCarInfoBean.InfoBean("车辆品牌型号", orderBaseInfo.getCarModelAcronym(), orderBaseInfo.getCarFeatureName(), true));
                list.add(new RentCarInfoBean.InfoBean("车牌号码", orderBaseInfo.getCarId()));
                list.add(new RentCarInfoBean.InfoBean("实际取车日期", orderBaseInfo.getCarOutDateTimeAct()));
                // For a returned order the return date, rent days and return place rows switch to
                // the actual labels and the Act values. Otherwise they show the planned labels
                // with the order values.
                list.add(new RentCarInfoBean.InfoBean(!OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) ? "预计还车日期" : "实际还车日期",
                        !OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) ? orderBaseInfo.getCarInDateTimeOrder() : orderBaseInfo.getCarInDateTimeAct()));
                list.add(new RentCarInfoBean.InfoBean(!OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) ? "预计租期" : "实际租期",
                        !OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) ? orderBaseInfo.getRentDayOrder() : orderBaseInfo.getRentDayAct()));
                list.add(new RentCarInfoBean.InfoBean("实际取车地点", orderBaseInfo.getCarOutAddressAct()));
                list.add(new RentCarInfoBean.InfoBean(!OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) ? "预计还车地点" : "实际还车地点",
                        !OrderStatus.isReturned(orderBaseInfo.getOrderStatus()) ? orderBaseInfo.getCarInAddress() : orderBaseInfo.getCarInAddressAct()));
                break;
            case TYPE_FEE_SCALE:
                // 使用注意空指针
                for (i = 0; i < feeScaleList.size(); i++) {
                    RentBillResp.OrderFeeScaleBean scale = feeScaleList.get(i);
                    String s = "";
                    // TextUtils.isEmpty is true for null too, so a missing unit adds nothing
                    // rather than the text "null". A price of 200 with unit "/天" becomes "¥200/天",
                    // and with no unit just "¥200".
                    if (!TextUtils.isEmpty(scale.getFeeUnit()))
                        s = scale.getFeeUnit();

                    list.add(new RentCarInfoBean.InfoBean(scale.getFeeName(), "¥" + scale.getFeeSinglePrice() + s));
                }
                break;
            case TYPE_FEE_PREDICT:
                // Each fee row holds the fee name, its calculation formula and "¥" plus its total.
                // A final total row follows.
                feeList = orderFee.getFeeList();
                for (i = 0; i < feeList.size(); i++) {
                    RentBillResp.OrderFeeBean.FeeListBean feeBean = feeList.get(i);
                    list.add(new RentCarInfoBean.InfoBean(feeBean.getFullName(), feeBean.getPriceCalcFomula(), "¥" + feeBean.getTotalPrice()));
                }
                list.add(new RentCarInfoBean.InfoBean("预计总金额", orderFee.getFeeActualTotalAmount()));
                break;
            case TYPE_FEE_ACTUAL:
                // This section builds the same fee rows from orderFee as the predicted section. It
                // differs only in the label of the total row.
                feeList = orderFee.getFeeList();
                for (i = 0; i < feeList.size(); i++) {
                    RentBillResp.OrderFeeBean.FeeListBean feeBean = feeList.get(i);
                    list.add(new RentCarInfoBean.InfoBean(feeBean.getFullName(), feeBean.getPriceCalcFomula(), "¥" + feeBean.getTotalPrice()));
                }
                list.add(new RentCarInfoBean.InfoBean("实际总金额", orderFee.getFeeActualTotalAmount()));
                break;
            case TYPE_DEPOSIT:
                // 使用注意空指针
                if (depositList != null && depositList.size() > 0) {
                    for (i = 0; i < depositList.size(); i++) {
                        RentBillResp.DepositListBean scale = depositList.get(i);
                        if (TextUtils.isEmpty(scale.getDepositName())) {
                            continue;
                        }
                        if (TextUtils.isEmpty(scale.getAmount())) {
                            continue;
                        }

                        list.add(new RentCarInfoBean.InfoBean(scale.getDepositName(), "¥" + scale.getAmount()));
                    }
                }
                break;
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any request still pending is unsubscribed, so its callbacks do not run against a
        // destroyed fragment.
        if (billSubscription != null && !billSubscription.isUnsubscribed())
            billSubscription.unsubscribe();
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed())
            downloadSubscription.unsubscribe();
        if (emailSubscription != null && !emailSubscription.isUnsubscribed())
            emailSubscription.unsubscribe();
    }

    @Override
    protected void onViewClick(View v) {

    }
}
