/*
 * Collects a service evaluation for one rental order and submits it. initData reads the order from
 * the launching Intent, keeping only the order number, supplying department and staff number.
 * Clicking submit turns five rating bars into whole-number strings and requires non-empty advice
 * text. It then logs a statistics event and posts the evaluation through the API. On success it
 * broadcasts an OrderSuccessEvent and shows a dialog whose confirm button returns RESULT_OK and
 * closes the screen; on failure the dialog only closes, and onDestroy cancels any pending request.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.com.gallelia.fszl.event.OrderSuccessEvent;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.OrderDetails;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.model.EvaluationNoteReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.TitleView;

import java.util.HashMap;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.PostWithoutResponse;
import app.util.DateUtils2;

import rx.Subscription;

/**
 * Describe: 评价activity
 */
public class EvaluateActivity extends BaseActivity {

    private TitleView titleView;
    private RatingBar serviceRating;
    private RatingBar procedureRating;
    private RatingBar carStateRating;
    private RatingBar carCleanRating;
    private RatingBar storeRating;
    private EditText adviceEditText;
    private Button submitButton;

    /**
     * Only one of these two order beans is needed; they come from different Intent extras
     * depending on which screen opened this one.
     */
    private OrderDetails.ModelBean.OrderDTOBean orderDetailBean;
    private OrderList.ModelBean.OrderListVOBean orderListBean;
    private Subscription subscription;

    private String orderNo;
    private String deptNo;
    private String staffNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_judge);
        serviceRating = (RatingBar) findViewById(R.id.rb_service);
        procedureRating = (RatingBar) findViewById(R.id.rb_procedure);
        carStateRating = (RatingBar) findViewById(R.id.rb_carstate);
        carCleanRating = (RatingBar) findViewById(R.id.rb_carclean);
        storeRating = (RatingBar) findViewById(R.id.rb_store);
        adviceEditText = (EditText) findViewById(R.id.et_judge_advice);
        submitButton = (Button) findViewById(R.id.bt_judge_sure);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView.setTitle("服务评价");
        titleView.setTitleRightGone();
        loadOrderInfo(getIntent());
    }

    /**
     * At least one of the two extras must be present, because the detail bean is dereferenced
     * whenever the list bean is absent. When both are given, the list bean wins for every field.
     */
    private void loadOrderInfo(Intent data) {
        orderDetailBean = (OrderDetails.ModelBean.OrderDTOBean) data.getSerializableExtra("orderDTOBean");
        orderListBean = (OrderList.ModelBean.OrderListVOBean) data.getSerializableExtra("orderListVOBean");
        orderNo = orderListBean != null ? orderListBean.getOrderNo() : orderDetailBean.getOrderNo();
        deptNo = orderListBean != null ? orderListBean.getCarSupplyDeptNo() : orderDetailBean.getCarSupplyDeptNo();
        // The staff number comes from different getters depending on the source: getUmNo on the
        // list bean and getRentStaffNo on the detail bean.
        staffNo = orderListBean != null ? orderListBean.getUmNo() : orderDetailBean.getRentStaffNo();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.bt_judge_sure) {
            String advice = adviceEditText.getText().toString();
            // The int cast truncates fractional ratings, so a bar showing 3.5 stars is sent as
            // "3".
            String sub1 = String.valueOf((int) serviceRating.getRating());
            String sub2 = String.valueOf((int) procedureRating.getRating());
            String sub3 = String.valueOf((int) carStateRating.getRating());
            String sub4 = String.valueOf((int) carCleanRating.getRating());
            String sub5 = String.valueOf((int) storeRating.getRating());
            // Only an empty string is rejected, so advice made only of spaces passes this check
            // and is submitted.
            if (adviceEditText.getText() != null && !"".equals(adviceEditText.getText().toString())) {

                EvaluationNoteReq bean = new EvaluationNoteReq();
                bean.evaluationDatetime = DateUtils2.getCurrentDateTime();
                bean.evaluationContent = advice;
                bean.deptNo = deptNo;
                bean.orderNo = orderNo;
                bean.umNo = staffNo;
                bean.scoreSub1 = sub1;
                bean.scoreSub2 = sub2;
                bean.scoreSub3 = sub3;
                bean.scoreSub4 = sub4;
                bean.scoreSub5 = sub5;

                // The same five scores, in the same order as scoreSub1 to scoreSub5, go to the
                // statistics event under its own short keys, independent of the request body.
                HashMap<String, String> map = new HashMap<>(5);
                map.put("fwtd", sub1);
                map.put("sxbl", sub2);
                map.put("clzt", sub3);
                map.put("clqj", sub4);
                map.put("mdxx", sub5);
                Statistics.INSTANCE.shortRentOrderEvent(context, "rentday_scorebtn", map);

                // The Subscription is stored so onDestroy can cancel the request if the screen
                // closes before the response arrives.
                subscription = ApiService.getApi().evaluateOrder(new OutMessage<>(bean))
                        .compose(new LoadingTransformer<>(this, 111).create())
                        .subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean>(
                                this, true) {
                            @Override
                            public void _onNext(PostWithoutResponse.ModelBean t) {
                                // Listeners on the default EventBus receive the order number
                                // before the dialog appears, so they can refresh that order even
                                // if the user never taps the confirm button.
                                EventBus.getDefault().post(new OrderSuccessEvent(orderNo));
                                showResultDialog("评价成功,感谢您的评价", true);
                            }

                            @Override
                            public void _onError(String error, String msg) {
                                // The failure dialog leaves the screen open with its inputs
                                // intact, so the user can tap submit again.
                                showResultDialog("评论失败:" + msg, false);
                            }
                        });
            } else {
                ToastUtils.makeToast(this, "输入不能为空");
            }
        }

    }

    private void showResultDialog(String msg, final boolean result) {
        new AlertDialog(this)
                .builder()
                .setTitle("评论结果")
                .setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a successful submission reports RESULT_OK and finishes. After a
                        // failure, tapping the button just closes the dialog.
                        if (result) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unsubscribe is skipped when no request was made or the stream has already completed
        // or been cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
