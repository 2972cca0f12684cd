/*
 * Shows a paged, pull-to-refresh list of trips that can be invoiced, lets the user select rows one
 * by one or all at once, and keeps a colored count-and-total summary and the next-step button in
 * step with the selection. Pages come from the API service into the shared invoiceList, which the
 * adapter renders, so each change to that list or to a row's isSelect flag is followed by
 * notifyDataSetChanged and updateSelection. The next step gathers the selected settlements and
 * their summed amount, stops on any row that forbids invoicing, and opens the make-invoice screen;
 * a RESULT_OK from it reloads page one.
 */
package cn.com.gallelia.fszl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.InvoiceListAdapter;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.StringUtils2;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import app.umeng.Statistics;

import net.LoggingResultCallback;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.InvoiceListReq;
import qhzc.zendalia.com.model.InvoiceListResp;
import qhzc.zendalia.com.model.OpenNoteModel;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TitleBar;

public class InvoiceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    /**
     * Passed to startActivityForResult so onActivityResult reloads only for results from the
     * make-invoice screen.
     */
    private static final int REQUEST_CODE_MAKE_INVOICE = 0x7d1;
    private PullToRefreshListView listView;
    /**
     * Backing list handed to the adapter; a refresh clears it and a load-more appends to it.
     */
    private ArrayList<InvoiceListResp.ListBean> invoiceList = new ArrayList();
    private InvoiceListAdapter adapter;
    /**
     * Page a pull-up asks for next: one past the last page that returned rows, or the same page
     * again after an empty reply.
     */
    private int pageNo = 1;
    private CheckBox selectAllCheckBox;
    private TextView tripFeeText;
    private TextView nextStepText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_invoice);
        initTitleBar();
        initViews();
        initListView();
        // The first load shows the loading indicator and counts as a refresh, so it requests page
        // 1.
        loadInvoices(true, true);
    }

    private void initTitleBar()
    {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks are told apart by the id of the view passed in; when the router has no
                // service, nothing opens but the statistics event is still sent.
                int id = v.getId();
                if (id == R.id.title_bar_back)
                {
                    finish();
                }
                else if (id == R.id.title_bar_right_text)  //前往开票记录
                {
                    ServiceGateway service = ActivityRouter.getService();
                    if (null != service)
                    {
                        service.go2invoiceRecords(mActivity);
                    }

                    Statistics.INSTANCE.orderEvent(mActivity, "invoice_record_rentmin");
                }
            }
        });
    }

    private void initViews()
    {
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_check_all);
        tripFeeText = (TextView) findViewById(R.id.tv_trip_fee);
        nextStepText = (TextView) findViewById(R.id.tv_next_step);

        //全选
        selectAllCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no rows loaded the toggle is ignored, so the box's selected state does not
                // change.
                if(invoiceList.size() == 0)
                {
                    return;
                }

                // The box's selected flag, not its checked state, tracks select-all; the new value
                // is copied to every row, so with 3 rows all 3 end up with the same flag.
                boolean selected = !selectAllCheckBox.isSelected();
                selectAllCheckBox.setSelected(selected);
                // 选择/全选所有状态
                for (int i = 0; i < invoiceList.size(); i++)
                {
                    InvoiceListResp.ListBean bean = invoiceList.get(i);
                    bean.isSelect = selected;
                }

                // 刷新adapter
                adapter.notifyDataSetChanged();
                updateSelection();
            }
        });
        // Shows zero trips and a zero amount before any data arrives.
        updateSummary(0, 0);

        //下一步
        nextStepText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<OpenNoteModel.FSettlement> list = new ArrayList();
                double price = 0;
                int count = 0;
                for (int i = 0; i < invoiceList.size(); i++)
                {
                    InvoiceListResp.ListBean bean = invoiceList.get(i);
                    if (bean.isSelect)  //选中的才抛出数据
                    {
                        // Rows are checked in list order, so the first selected row that forbids
                        // invoicing shows the dialog and cancels the whole step, even if other
                        // rows would pass.
                        if (showNotAllowDialog(bean))
                        {
                            return;//不允许开票则拦截
                        }

                        count++;   //选中订单
                        // Amounts are summed as doubles, e.g. 12.5 and 7.5 give 20.0, which
                        // becomes the price extra.
                        price = price + Double.parseDouble(bean.getAcutalAmount());

                        OpenNoteModel.FSettlement settlement = new OpenNoteModel.FSettlement();
                        settlement.settleNo = bean.settleNo;
                        settlement.ppCompanyCode = bean.getPpCompanyCode();
                        list.add(settlement);
                    }
                }

                // Reached when no row is selected; a toast is shown and no screen opens.
                if (count == 0)
                {
                    ToastHelper.showToast(mActivity, "\u8bf7\u5148\u9009\u62e9\u8981\u5f00\u53d1\u7968\u7684\u8ba2\u5355");
                    return;
                }

                Intent intent = new Intent(mActivity, MakeoutInvoiceActivity.class);
                intent.putExtra("fSettlementList", list);
                intent.putExtra("price", price);
                startActivityForResult(intent, REQUEST_CODE_MAKE_INVOICE);
            }
        });
    }

    /**
     * 不允许开票时弹窗拦截用户
     *
     * @return 是否已拦截
     */
    private boolean showNotAllowDialog(final InvoiceListResp.ListBean bean)
    {
        // Any exception from the check or the dialog is printed and the row is treated as allowed.
        try
        {
            if (bean.notAllowMakeOutInvoice())
            {
                // The dialog cannot be cancelled; its first button has an empty handler, and its
                // second opens the help-center web page through the service when one exists. The
                // method returns true as soon as the dialog is shown, whichever button is pressed
                // later.
                DialogUtils.showNonCancelableTitledDialog(mActivity, "\u6e29\u99a8\u63d0\u793a", getString(R.string.pub_can_opend_text), "\u53d6\u6d88", "\u5728\u7ebf\u5ba2\u670d", new CustomAlertDialog.OnButtonClickListener()
                {
                    @Override
                    public void onClick(CustomAlertDialog dlg, View view)
                    {

                    }
                }, new CustomAlertDialog.OnButtonClickListener()
                {
                    @Override
                    public void onClick(CustomAlertDialog dlg, View view)
                    {
                        ServiceGateway service = ActivityRouter.getService();
                        if (null != service)
                        {
                            service.go2h5(mActivity, WebUrls.getHelpCenterUrl(mActivity));
                        }
                    }
                });
                return true;
            }
        } catch (Exception e)
        {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * check 交互
     */
    private void updateSelection()
    {
        // Count and total are rebuilt from every row on each call, so they stay right after a
        // refresh, an append or a select-all.
        double price = 0;
        int count = 0;
        for (int i = 0; i < invoiceList.size(); i++)
        {
            InvoiceListResp.ListBean bean = invoiceList.get(i);
            if (bean.isSelect)  //选中的才叠加金额
            {
                count++;   //选中订单
                price = price + Double.parseDouble(bean.getAcutalAmount());
            }
        }

        // The next-step button is enabled only while at least one row is selected.
        if (count > 0)
        {
            //可点击
            if (!nextStepText.isEnabled())
            {
                nextStepText.setEnabled(true);
            }
        }
        else
        {
            //不可点击
            if (nextStepText.isEnabled())
            {
                nextStepText.setEnabled(false);
            }
        }

        updateSummary(count, price);
    }

    /**
     * Builds the text count, fixed label, amount, unit, and colors the count digits and the amount
     * with color_base, leaving the label and unit unstyled.
     */
    private void updateSummary(int size, double price)
    {
        // 总共多少个行程
        String strCount = size + "\u4e2a\u884c\u7a0b  \u5171";

        // 总金额
        String realPrice;
        // A zero total is shown as "0"; any other total is formatted to two decimals.
        if (price != 0)
        {
            realPrice = NumberFormatUtils.formatTwoDecimals(price);
        }
        else
        {
            realPrice = "0";
        }
        String strWeight = realPrice + "\u5143";

        // 设置格式
        String content = strCount + strWeight;
        // The label's start equals the number of count digits, e.g. a count of 12 gives 2, so the
        // first span covers "12".
        int weightIndex = content.indexOf("\u4e2a\u884c\u7a0b  \u5171");
        int length = content.length();
        int baseColor = ContextCompat.getColor(mActivity, R.color.color_base);
        SpannableStringBuilder ssb = StringUtils2.buildColorSpan(content, 0, weightIndex, baseColor);
        // The second span starts just after the label and gets length - 1 as its end, one before
        // the trailing single-character unit.
        StringUtils2.setColorSpan(ssb, weightIndex + "\u4e2a\u884c\u7a0b  \u5171".length(), length - 1, baseColor);
        tripFeeText.setText(ssb);
    }

    private void initListView()
    {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(listView);

        // 空数据View
        ListViewHelper.attachEmptyView(this, listView, "\u6682\u65e0\u53ef\u5f00\u53d1\u7968\u884c\u7a0b");

        listView.setOnRefreshListener(this);
        adapter = new InvoiceListAdapter(this, invoiceList);
        listView.setAdapter(adapter);
        adapter.setOnInvoiceClickListener(new InvoiceListAdapter.OnInvoiceClickListener()
        {
            @Override
            public void onInvoiceClick(InvoiceListAdapter adapter, int position, InvoiceListResp.ListBean bean)
            {
                // A tap flips only that row's flag, then redraws the list and recomputes the
                // summary.
                bean.isSelect = !bean.isSelect;
                adapter.notifyDataSetChanged();
                updateSelection();
            }
        });
    }

    private void loadInvoices(boolean showLoading, final boolean isRefresh)
    {
        // A refresh always asks for page 1 whatever pageNo holds; a load-more asks for pageNo, 10
        // rows per page.
        int pageToLoad = isRefresh ? 1 : pageNo;
        InvoiceListReq req = new InvoiceListReq();
        req.pageNo = pageToLoad;
        req.pageSize = 10;
        // Kept final for the callback, so pageNo is set from the page that was actually requested.
        final int requestedPage = pageToLoad;
        MiscUtils.getApiService().customerInvoiceList(this,req, new ApiReqData(showLoading), new LoggingResultCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                handleResponse((InvoiceListResp) response);
            }

            public void handleResponse(InvoiceListResp resp)
            {
                super.onSuccess(resp);
                // The pull indicator is stopped on every successful reply, with or without rows.
                listView.onRefreshComplete();
                if (isRefresh)
                {
                    // A refresh drops the old rows and resets the summary to zero before
                    // appending, so earlier selections do not carry over.
                    invoiceList.clear();
                    updateSelection();
                }
                if (resp.getList() != null && resp.getList().size() > 0)
                {
                    // New rows arrive, so the select-all box is reset to unselected.
                    selectAllCheckBox.setSelected(false);
                    invoiceList.addAll(resp.getList());
                    adapter.notifyDataSetChanged();
                    // E.g. a refresh that returns rows sets pageNo to 2, so the next pull-up asks
                    // for page 2.
                    pageNo = requestedPage + 1;
                }
                else
                {
                    // On an empty refresh the cleared list still has to be redrawn; an empty
                    // load-more changed nothing.
                    if (isRefresh)
                    {
                        adapter.notifyDataSetChanged();
                    }

                    // The toast depends on whether any rows are held: none at all, or nothing
                    // beyond the rows already shown.
                    if (invoiceList.size() == 0)
                    {
                        ToastHelper.showToast(mActivity, "\u6682\u65e0\u6570\u636e");
                    }
                    else
                    {
                        ToastHelper.showToast(mActivity, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                    }
                    // After an empty page pageNo stays on that page, so the next pull-up asks for
                    // it again; an empty refresh leaves it at 1.
                    pageNo = requestedPage;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage)
            {
                super.onFailure(errorCode, errorMessage);
                // On failure the list is left as it was; the pull indicator stops and the server's
                // message is shown.
                listView.onRefreshComplete();
                ToastHelper.showToast(mActivity, errorMessage);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A pull-down reloads page 1 without the loading indicator.
        loadInvoices(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A pull-up appends page pageNo without the loading indicator.
        loadInvoices(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the make-invoice screen reloads page 1, so the list shows
        // the server's state after invoicing.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_MAKE_INVOICE == requestCode)
        {
            //去开票页面成功了，那么刷新列表
            loadInvoices(false, true);
        }
    }
}
