/*
 * Shows the user's outstanding settlement debt and lets them pay it or open the order behind each
 * entry. createView inflates the layout and wires the title bar, list and click listeners.
 * loadData calls ApiService.queryDebt and, on a positive amount, fills the shared debts list read
 * by DebtAdapter and stores amount and summaryNo. The pay button forwards those two values to
 * DebtPayActivity, and loadData enables it only in the branch that sets them. onDestroy cancels
 * the request.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.DebtAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.DebtResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import rx.Subscription;
import qhzc.zendalia.com.util.Constants;

public class DebtListActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    private TitleView titleView;
    private ImageView backButton;
    private TextView rightText;
    private TextView debtText;
    private Button payButton;
    private NoScrollListView listView;
    private DebtAdapter adapter;
    private Subscription subscription;
    /**
     * Backing list handed to DebtAdapter; it is refilled in place with clear and addAll so the
     * adapter keeps the same reference.
     */
    private ArrayList<DebtResp.ListBean> debts = new ArrayList<>();
    /**
     * Kept as the server's string and forwarded unchanged as the "money" extra.
     */
    private String amount;
    private String summaryNo;//结算单号

    @Override
    protected View createView() {
        View contentView = View.inflate(this, R.layout.activity_debt_list, null);
        titleView = (TitleView) contentView.findViewById(R.id.title_bar);
        backButton = (ImageView) contentView.findViewById(R.id.head_back);
        rightText = (TextView) contentView.findViewById(R.id.tv_title_right);
        debtText = (TextView) contentView.findViewById(R.id.my_debt);
        payButton = (Button) contentView.findViewById(R.id.pay_now_btn);
        listView = (NoScrollListView) contentView.findViewById(R.id.list_view);
        initTitleBar();
        initListView();
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void loadData() {
        subscription = ApiService.getInstance().queryDebt().compose(new LoadingTransformer(this, Constants.FINISH).transformer()).subscribe(new ProgressSubscriber<DebtResp>(this,false) {
            @Override
            public void _onNext(DebtResp debtResp) {
                showDebtResult(debtResp);
            }

            public void showDebtResult(DebtResp debtResp) {
                Log.e("Devon", " --- debtResp = " + debtResp);
                if (debtResp != null) {
                    Log.e("Devon", " --- summaryNo = " + debtResp.summaryNo);
                    Log.e("Devon", " --- debtAmount = " + debtResp.debtAmount);
                    Log.e("Devon", " --- list = " + debtResp.list);
                }
                // The state view switches to SUCCESS before the content is checked, so a null
                // response still shows the page with the no-debt message.
                getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                // The amount is turned into text and parsed. For example, "12.50" gives 12.5 and
                // shows the list, while "0" or "-3" fails the positive test and shows the no-debt
                // message with payment disabled.
                if (debtResp == null || !(Float.parseFloat(String.valueOf(debtResp.debtAmount)) > 0)) {
                    debtText.setText("您目前没有欠款！");
                    payButton.setEnabled(false);
                } else {
                    amount = debtResp.debtAmount;
                    summaryNo = debtResp.summaryNo;
                    debts.clear();
                    debts.addAll(debtResp.list);
                    adapter.notifyDataSetChanged();
                    debtText.setText("您有待支付结算款: " + debtResp.debtAmount + "元");
                    payButton.setEnabled(true);
                }
            }

            @Override
            public void _onError(String message) {
                ToastUtils.makeToast(DebtListActivity.this, message);
                // A failed query leaves the list untouched and switches the state view to ERROR
                // after the toast.
                getStateView().setCurState(MyStateView.ResultState.ERROR);
            }
        });
    }

    private void initTitleBar() {
        titleView.setTitle("待支付结算款");
        titleView.setTitleRightGone();
    }

    private void initListView() {
        adapter = new DebtAdapter(this, debts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        // tv_title_right is registered but has no case, so it falls to default; initTitleBar also
        // hides it.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.pay_now_btn:
                Intent intent = new Intent(this, DebtPayActivity.class);
                intent.putExtra("orderInfoNumber", summaryNo);//支付的流水号  用的是summaryNo --- 结算单号
                intent.putExtra("money",amount);
                intent.putExtra("remark","欠款");
                intent.putExtra("paycode", "P01103");//欠款补款的payCode为P01103
                intent.putExtra("assoAppName", "debt");
                intent.putExtra("orderType","0");//欠款补款的用车类型为0
                intent.putExtra("paymentType","0");//欠款补款的支付类型为0
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes debts directly, which matches the rows because the adapter was
            // built on this same list.
            DebtResp.ListBean bean = debts.get(position);
            Intent intent = new Intent(DebtListActivity.this, OrderDetailsActivity.class);
            intent.putExtra("orderinfoid", bean.orderNo);
            startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late queryDebt response from updating views after the activity is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
