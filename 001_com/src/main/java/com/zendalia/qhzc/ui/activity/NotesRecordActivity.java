/*
 * Shows a paged list of invoice records for one record type, chosen by an intent extra: electronic
 * records come from the mobile API and paper records come from a separate cached request. The base
 * class calls loadData for the first page, which replaces the list and sets the state view to
 * success, empty or error. Each pull-up gesture raises pageNo and loads the next page in refresh
 * mode; that page is appended to the list and the adapter is notified. Paper responses are mapped
 * into the same list bean type, so one adapter serves both sources.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.gallelia.fszl.bean.InvoiceRecordBean;
import cn.com.gallelia.fszl.helper.CacheHelper;
import cn.com.gallelia.fszl.helper.FszlCallback;
import cn.com.gallelia.fszl.net.request.InvoiceRecordRequest;
import cn.com.gallelia.fszl.net.response.InvoiceRecordResponse;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.NoteRecordAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.InvoiceHistroyListReq;
import com.zendalia.qhzc.bean.InvoiceHistroyListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NotesRecordActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {
	/**
	 * Source-only marker for int parameters that should hold TYPE_ELECTRONIC or TYPE_PAPER, as on
	 * loadPage.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface RecordTypeMarker {}

	/**
	 * Intent extra key carrying the record type; every read here defaults to -1, which matches no
	 * case, so a missing extra loads nothing.
	 */
	public static final String EXTRA_NOTE_RECORD_STYPE = "note_record_stype";
	public static final int TYPE_ELECTRONIC = 0;
	public static final int TYPE_PAPER = 1;

	private View contentView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private NoteRecordAdapter adapter;
	private List<InvoiceHistroyListResp.ModelBean.ListBean> invoiceList;
	/**
	 * 1-based number of the page most recently requested; a pull-up raises it before the request
	 * and a failed pull-up lowers it again.
	 */
	private int pageNo = 1;

	@Override
	protected View onCreateContentView() {
		// The layout is inflated only once and kept, but the views are looked up and wired on
		// every call.
		if (contentView == null) {
			contentView = View.inflate(this, R.layout.activity_notes_record, null);
		}
		initViews();
		setupRefreshListener();
		// Must run after initViews, since it sets the adapter on the listView that initViews
		// obtains.
		setupAdapter();
		return contentView;
	}

	private void setupRefreshListener() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Raised before the request so the next page is fetched: after the first load
					// pageNo is 1, so one pull-up requests page 2.
					pageNo++;
				loadPage(pageNo, true, getIntent().getIntExtra(EXTRA_NOTE_RECORD_STYPE, -1));
			}
		});
	}


	private void setupAdapter() {
		int intExtra = getIntent().getIntExtra(EXTRA_NOTE_RECORD_STYPE, -1);
		switch (intExtra) {
			case TYPE_ELECTRONIC:
				adapter = new NoteRecordAdapter(NotesRecordActivity.this, invoiceList, TYPE_ELECTRONIC);
				break;
			case TYPE_PAPER:
				adapter = new NoteRecordAdapter(NotesRecordActivity.this, invoiceList, TYPE_PAPER);
				break;
			default:
				break;
		}
		listView.setAdapter(adapter);
	}

	private void initViews() {
		TitleView titleView = (TitleView) contentView.findViewById(R.id.titleView_notes_record);
		setupTitle(titleView);

		pullListView = (PullToRefreshListView) contentView.findViewById(R.id.pl_notes_record);
		configurePullMode(pullListView);
		listView = pullListView.getRefreshableView();
	}

	private void configurePullMode(PullToRefreshListView pullListView) {
		// Only pulling from the end is enabled, so the list offers just the load-more gesture at
		// its bottom, with these labels.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
	}

	/**
	 * isRefresh false means the first load that replaces the list, and true means a load-more page
	 * to append.
	 */
	private void loadPage(int pageNo, boolean isRefresh, @RecordTypeMarker int type) {
		switch (type) {
			case TYPE_ELECTRONIC:
				loadPageFromMobileApi(pageNo, isRefresh);
				break;
			case TYPE_PAPER:
				loadPageFromFszlApi(pageNo, isRefresh);
				break;
			default:
				break;
		}
	}

	private void loadPageFromMobileApi(int pageNo, boolean isRefresh) {
		InvoiceHistroyListReq req = new InvoiceHistroyListReq();
		req.pageNo = pageNo;
		// This endpoint is asked for 3 records per page.
		req.pageSize = 3;
		subscriptions.add(ApiService.getApi().getInvoiceHistoryList(new OutMessage(req))
				.compose(new LoadingTransformer(context, 111).create())
				.subscribe(new ProgressSubscriber(NotesRecordActivity.this, false) {
					@Override
					public void _onNext(Object o) {
						InvoiceHistroyListResp.ModelBean model = (InvoiceHistroyListResp.ModelBean) o;
						handleModel(model);
					}

					public void handleModel(InvoiceHistroyListResp.ModelBean model) {
						// First load: the list is replaced, and the state view shows success or,
						// for an empty page, the empty state.
						if (!isRefresh) {
							invoiceList = model.getList();
							if (model.getList().size() > 0) {
								getStateView().setCurState(MyStateView.ResultState.SUCCESS);
							} else {
								showEmptyState();
							}
						} else {
							// Load more: an empty page only shows a "no more data" toast, and the
							// list is left unchanged.
							if (model.getList().size() == 0) {
								ToastUtils.makeToast(NotesRecordActivity.this, "没有数据了");
							} else {
								invoiceList.addAll(model.getList());
								adapter.notifyDataSetChanged();
							}
							// Ends the pull-up spinner whether or not rows were added.
							pullListView.onRefreshComplete();
						}
					}

					@Override
					public void _onError(String message) {
						if (!isRefresh) {
							getStateView().setCurState(MyStateView.ResultState.ERROR);
						} else {
							// Undoes the earlier increment, so the next pull-up asks for the same
							// page again, e.g. page 2 fails and pageNo returns to 1.
							NotesRecordActivity.this.pageNo--;
							pullListView.onRefreshComplete();
						}
						Toast.makeText(NotesRecordActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	private void loadPageFromFszlApi(int pageNo, boolean isRefresh) {
		InvoiceRecordRequest request = new InvoiceRecordRequest();
		// The page number is sent as a string, and the user id is the stored member number.
		request.setPageNo(pageNo + "");
		request.setUserId(AppUtils2.getMemberNo(this));
		CacheHelper.execute(this, request, new FszlCallback<InvoiceRecordResponse>() {
			@Override
			public void onSuccess(InvoiceRecordResponse data) {
				if (!isRefresh) {
					List<InvoiceHistroyListResp.ModelBean.ListBean> list = toRecordList(data);
					invoiceList = list;
					if (list.size() > 0) {
						getStateView().setCurState(MyStateView.ResultState.SUCCESS);
					} else {
						showEmptyState();
					}
				} else {
					List<InvoiceHistroyListResp.ModelBean.ListBean> list = toRecordList(data);
					if (list.size() == 0) {
						ToastUtils.makeToast(NotesRecordActivity.this, "没有数据了");
					} else {
						invoiceList.addAll(list);
						adapter.notifyDataSetChanged();
					}
					pullListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(String errMsg) {
				if (!isRefresh) {
					getStateView().setCurState(MyStateView.ResultState.ERROR);
				} else {
					NotesRecordActivity.this.pageNo--;
					pullListView.onRefreshComplete();
				}
				Toast.makeText(NotesRecordActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Maps each paper record onto the electronic list bean, so both sources feed one list and one
	 * adapter; receiveWay is always set to "1".
	 */
	private List<InvoiceHistroyListResp.ModelBean.ListBean> toRecordList(InvoiceRecordResponse data) {
		List<InvoiceHistroyListResp.ModelBean.ListBean> list = new ArrayList<>();
		List<InvoiceRecordBean> records = data.getData();
		for (int i = 0; i < records.size(); i++) {
			InvoiceRecordBean record = records.get(i);
			InvoiceHistroyListResp.ModelBean.ListBean e = new InvoiceHistroyListResp.ModelBean.ListBean();
			e.setId(record.getInvoiceId());
			e.setStatusName(record.getStatusName());
			e.setOrderCount(record.getOrderCount());
			e.setInvoiceNo(record.getFphm());
			e.setTotalAmount(record.getAllTotalAmount());
			e.setReceiveWay("1");
			e.setPdfUrl(record.getPdfurl());
			e.setAssoNo(record.getAssoNo());
			list.add(e);
		}
		return list;
	}

	/**
	 * The empty state has its own title bar, so its back button is wired separately to close the
	 * screen.
	 */
	private void showEmptyState() {
		getStateView().setCurState(MyStateView.ResultState.EMPTY);
		getStateView().setTvEmpty("没有开票记录哦~");
		getStateView().getEmptyTitle().setTitle("发票记录");
		getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
			@Override
			public void onTitleClick(int id) {
				switch (id) {
					case R.id.head_back:
						finish();
						break;
				}
			}
		});
	}

	private void setupTitle(TitleView titleView) {
		titleView.setTitle("发票记录");
		titleView.setTitleRightGone();
		titleView.setOnClickLisener(this);
	}

	/**
	 * Any click reported by the title bar closes the screen.
	 */
	@Override
	public void onTitleClick(int viewId) {
		finish();
	}

	@Override
	protected void loadData() {
		loadPage(pageNo, false, getIntent().getIntExtra(EXTRA_NOTE_RECORD_STYPE, -1));
	}
}
