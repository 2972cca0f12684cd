/*
 * Fetches a customer's signed cards for a payment path and keeps only those whose account type
 * matches the type given at construction. The request goes through the network API and the
 * response transformer, with a progress indicator shown while it runs. The filtered list goes to
 * the listener together with the caller's selectNumber; an empty result or an error shows a toast
 * instead.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;

import com.zendalia.qhzc.bean.OpenCardModel;
import com.zendalia.qhzc.model.CardListReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

public class BindCardsUtils {
    /**
     * Account type codes compared with each card's getAccType; pass one of them as cardType.
     */
    public static final String CREDITCARD = "02";
    public static final String DEBITCARD = "01";
    private String cardStype;
    Context context;

    public BindCardsUtils(Context context, String cardType) {
        this.context = context;
        this.cardStype = cardType;
    }

    /**
     * Nothing happens at all when the response value is null. The listener is called only with a
     * non-empty filtered list, so callers get no callback on any other path.
     */
    public void serchBindCardList(String custNo, String payPathNo, BindCardsListener bindCardsListener,
                                  String selectNumber) {
        CardListReq cardListReq = new CardListReq();
        cardListReq.custNo = custNo;
        cardListReq.payPathNo = payPathNo;
        Network.getBNApi()
                .centersignQry(new OutMessage<>(cardListReq))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenCardModel.ModelBean>(context, true) {
                    @Override
                    public void _onNext(OpenCardModel.ModelBean value) {
                        if (value != null) {
                            List<OpenCardModel.signListBean> signList = value.getSignList();
                            List<OpenCardModel.signListBean> newSignList = new ArrayList<>();

                            if (signList != null && signList.size() > 0) {
                                for (int i = 0; i < signList.size(); i++) {
                                    OpenCardModel.signListBean signListBean = signList.get(i);
                                    // Exact string match, e.g. with cardStype "02" only entries
                                    // whose type is "02" are kept.
                                    if (signListBean.getAccType().equals(cardStype)) {
                                        newSignList.add(signListBean);
                                    }
                                }
                                if (newSignList.size() > 0){
                                    bindCardsListener.bingCardSuccess(newSignList,selectNumber);
                                }else {
                                    ToastUtils.makeToast(BindCardsUtils.this.context, "没有您的卡信息");
                                }
                            }else {
                                ToastUtils.makeToast(BindCardsUtils.this.context, "没有您的卡信息");
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // The message from the error path is shown as is; the listener is not told
                        // about failures.
                        ToastUtils.makeToast(BindCardsUtils.this.context, message);
                    }
                });
    }


    public interface BindCardsListener {
        void bingCardSuccess(List<OpenCardModel.signListBean> signList, String selectNumber);
    }

}
