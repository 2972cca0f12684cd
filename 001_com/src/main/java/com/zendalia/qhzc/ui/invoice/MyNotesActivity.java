/*
 * Shows the customer's invoiceable short-term rental orders three per page and starts an invoice
 * request for them. loadData fetches the first page, and pulling up past the end fetches the next
 * page and appends it. pageNo steps back when a page comes back empty or fails. The next button
 * sums the actual amounts in the adapter's list, stops if any order may not be invoiced, and opens
 * OpenNoteActivity for a result. When that screen returns RESULT_OK, paging restarts at page 1 and
 * the state view reloads.
 */
package com.zendalia.qhzc.ui.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.gallelia.fszl.constants.HttpConstant;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.MyNotesAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.InvoiceListReq;
import qhzc.zendalia.com.model.InvoiceListResp;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 短租自驾发票
 */
public class MyNotesActivity extends AsynBaseLoadDataActivity implements View.OnClickListener
		, TitleView.OnclickListener
{
	private TitleView titleView;
	private PullToRefreshListView pullRefreshListView;
	private ListView listView;

	private MyNotesAdapter adapter;
	private Button nextButton;
	/**
	 * Page last requested, starting at 1. It is raised before each load-more request and lowered
	 * again if that page is empty or fails, so the next pull asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Null until the first page arrives. The first load replaces it with the response list, and
	 * later pages are appended to it.
	 */
	List<InvoiceListResp.ListBean> invoices;
	/**
	 * Request code that onActivityResult matches to recognise a return from OpenNoteActivity.
	 */
	private static final int REQUEST_OPEN_NOTE = 200;

	@Override
	protected View createContentView() {
		View view = View.inflate(this, R.layout.activity_my_notes, null);
		bindViews(view);
		bindListeners();
		initAdapter();
		return view;
	}

	private void initAdapter() {
		adapter = new MyNotesAdapter(this,invoices);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		nextButton.setOnClickListener(this);
		titleView.setOnClickLisener(this);
		// Pull-down does nothing because initRefreshLabels sets PULL_FROM_END. Pull-up raises
		// pageNo before requesting, so the following page is fetched.
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo++;
				loadPage(pageNo,true);
			}
		});
	}

	private void bindViews(View view) {
		nextButton = ((Button) view.findViewById(R.id.next));
		titleView = (TitleView) view.findViewById(R.id.titleView_mynotes);
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_allnote);
		listView = pullRefreshListView.getRefreshableView();
		initRefreshLabels();
		initTitles();
	}

	private void initTitles() {
		titleView.setTitle("短租自驾发票");
		titleView.setTitleRight("发票记录");
	}

	private void initRefreshLabels() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The arguments (false, true) select only the end (footer) loading layout, which is the
		// one PULL_FROM_END shows.
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
		pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
	}

	@Override
	protected void loadData() {
		loadPage(pageNo,false);
	}

	/**
	 * Requests one page of three orders, and isLoadMore decides how the reply is used. When false,
	 * it replaces invoices and sets the whole-screen state to success or empty. When true, it
	 * appends to the rows on screen or steps pageNo back, then stops the footer spinner. Example:
	 * on page 2 a pull asks for page 3, and an empty reply sets pageNo back to 2 and shows a
	 * toast.
	 */
	private void loadPage(int pageNo,boolean isLoadMore) {
		InvoiceListReq req = new InvoiceListReq();
		req.pageNo = pageNo;
		req.pageSize = 3;
		subscriptions.add(ApiService.getApi().customerInvoiceList(new OutMessage<>(req))
				.compose(new LoadingTransformer<InvoiceListResp>(context,111).transformer())
				.subscribe(new ProgressSubscriber<InvoiceListResp>(this,false)
				{
					@Override
					public void _onNext(InvoiceListResp result) {
						handleResult(result);
					}

					public void handleResult(InvoiceListResp result)
					{
						// A first load that returns an empty list falls through to the empty state
						// instead of success.
						if (!isLoadMore){
							invoices = result.getList();
							if(invoices.size()>0){
								getStateView().setCurState(MyStateView.ResultState.SUCCESS);
								return;
							}
							showEmptyState();
						}
						else {
							if(result.getList().size()==0){
								// Qualified with the outer class because the parameter pageNo
								// shadows the field.
								MyNotesActivity.this.pageNo--;
								ToastUtils.makeToast(MyNotesActivity.this,"没有数据了");
							}
							else {
								invoices.addAll(result.getList());
								adapter.notifyDataSetChanged();
							}
							// Runs in both branches, so the footer stops spinning even when no
							// rows were added.
							pullRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void _onError(String code, String message) {
						// A failed first load puts the whole screen in the error state. A failed
						// load-more steps the page back and stops the footer spinner, and the rows
						// already shown stay.
						if (!isLoadMore){
							getStateView().setCurState(MyStateView.ResultState.ERROR);
						}
						else {
							MyNotesActivity.this.pageNo--;
							pullRefreshListView.onRefreshComplete();
						}
						Toast.makeText(MyNotesActivity.this,message,Toast.LENGTH_SHORT).show();
					}
				})
		);
	}

	/**
	 * The empty state shows its own title view, so the title texts and click handling are set
	 * again on it here. They mirror onTitleClick: back finishes, and the right text opens the
	 * record list with type 0 and logs an event.
	 */
	private void showEmptyState() {
		getStateView().setCurState(MyStateView.ResultState.EMPTY);
		getStateView().setTvEmpty("没有可开发票的订单哦~");
		getStateView().getEmptyTitle().setTitle("短租自驾发票");
		getStateView().getEmptyTitle().setTitleRight("发票记录");
		getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
			@Override
			public void onTitleClick(int id) {
				switch (id)
				{
					case R.id.head_back:
						finish();
						break;

					case R.id.tv_title_right:
						Intent intent = new Intent(MyNotesActivity.this, NotesRecordActivity.class);
						intent.putExtra("note_record_stype", 0);
						startActivity(intent);
						Statistics.INSTANCE.orderEvent(context,"invoice_record_rentday");
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
			// Shows a toast and stops when the adapter's list is empty. Otherwise each amount is
			// parsed and summed, e.g. "120.50" and "80" give 200.5. The first order that may not
			// be invoiced shows a dialog and ends the click without opening the next screen.
			case R.id.next:
				ArrayList<InvoiceListResp.ListBean> orderList = adapter.getList();
				if(orderList.size()==0){
					ToastUtils.makeToast(this,"请选择订单");
					return;
				}
				double sum = 0.00;
				for (int i = 0; i < orderList.size(); i++)
				{
					InvoiceListResp.ListBean select = orderList.get(i);
					if (showNotAllowedDialog(select)) return;//不允许开发票
					sum += Double.parseDouble(select.getAcutalAmount());
				}
				Intent intent = new Intent(MyNotesActivity.this, OpenNoteActivity.class);
				intent.putExtra("totalPrice", sum);
				intent.putExtra("orderList",orderList);
				startActivityForResult(intent,REQUEST_OPEN_NOTE);
				break;
		}
	}

	/**
	 * Returns true only after showing the not-allowed dialog. Its left button does nothing, and
	 * its right button opens the live customer-service web page. Any exception while checking or
	 * showing is printed and treated as allowed, so the caller goes on to add that order's amount.
	 */
	private boolean showNotAllowedDialog(InvoiceListResp.ListBean select)
	{
		try
		{
			if (select.notAllowMakeOutInvoice())
			{
				DialogUtils.showDialog(context, "温馨提示", getString(R.string.pub_can_opend_text), "取消", "在线客服", (dialog, view) -> {
				}, (dialog, view) -> {
					openOnlineService(dialog, view);
				});
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void openOnlineService(CustomDialog dialog, View view) {
		WebviewActivity.start(context, HttpConstant.getLiveCustomerServiceUrl(context));
	}

	@Override
	public void onTitleClick(int id)
	{
		switch (id)
		{
			case R.id.head_back:
				MyNotesActivity.this.finish();
				break;

			case R.id.tv_title_right:
				Intent intent = new Intent(MyNotesActivity.this, NotesRecordActivity.class);
				intent.putExtra("note_record_stype", 0);
				startActivity(intent);
				Statistics.INSTANCE.orderEvent(context,"invoice_record_rentday");
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the invoice form resets paging to page 1 and asks the
		// state view to reset and reload the screen.
		if (resultCode==RESULT_OK&&requestCode==REQUEST_OPEN_NOTE) {
			pageNo = 1;
			getStateView().reset();
			getStateView().reload();
		}
	}
}
