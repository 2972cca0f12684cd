/*
 * Bottom panel that shows one parking lot's header and either a notice, an empty view or up to
 * three stacked car cards, and that drags up into a full scrolling car list. Its height is the
 * guideEnd of a ConstraintLayout Guideline found by tag in the root view. Each enter, exit, expand
 * and collapse is an ObjectAnimator on that value, and the cards and list cross-fade by animation
 * progress. setDatas must run first: it sets the listener and data, computes the collapsed and
 * expanded heights, and starts the enter animation. Tapping a car saves a map screenshot and
 * routes to the booking screen, and the empty-view button checks and sets a free-car reminder
 * through two API calls.
 */
package cn.com.gallelia.fszl.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.ParkCarListAdapter;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.ApiReqData;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.AddParkFreeCarRemindReq;
import qhzc.zendalia.com.model.AddParkFreeCarRemindResp;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindReq;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.StatusBarUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action0;
import rx.functions.Action1;
import qhzc.zendalia.com.util.Constants;

/**
 * 选车弹框
 */
public class ParkInfoView extends RelativeLayout {
	
	/**
	 * Base duration in ms. The start delay used by the animators is ANIM_TIME * 2 / 7, which in
	 * long arithmetic is 100 ms.
	 */
	private static final long ANIM_TIME = 350;
	/**
	 * Pixel distance a move must exceed from the down point before dispatchTouchEvent treats it as
	 * a swipe. It is static, so initDatas sets it for every instance.
	 */
	private static int mTouchSlop;
	
	private ParkDetailView parkDetailView;
	private ParkCarListView parkCarListView;
	private ListView listView;
	private RelativeLayout rlEmptyView;
	private Button btnNotifyMe;
	private LinearLayout redpackageLinear;
	private TextView redpackageTv;
	private ImageView redpackageIv;
	/**
	 * One animator per transition, rebuilt on each run. isAnimRunning checks all four to block
	 * touches and back presses while any is waiting or playing.
	 */
	private ObjectAnimator enterAnim;
	private ObjectAnimator exitAnim;
	private ObjectAnimator upAnim;
	private ObjectAnimator downAnim;
	/**
	 * Cached on first lookup by getGuidelineParkInfo. Its guideEnd is the panel height in pixels,
	 * and 0 means fully hidden.
	 */
	private Guideline guidelineParkInfo;
	/**
	 * Dim overlay found by tag. It is opaque and clickable only after the full list has opened.
	 */
	private View maskView;
	/**
	 * Space kept free above the expanded panel, read lazily in getMaxViewHeight.
	 */
	private float parentViewMargin;
	private ImageView ivUpDown;
	
	private float viewItemHeight;//item高度
	private float redpackageBreaksHeight;//红包碎片信息高度
	private float topUpDownHeight;//top1高度
	private float topParkInoHeight;//top2高度
	private float topSpaceHeight;//顶部间距
	private float cardGap;//多个卡片的上下间距
	private float itemGap;//车辆列表项间距
	private float bottomGap;//底部距离
	private float minCardHeight;//卡片最小高度（包括bottomGap）
	private float maxCardHeight;//列表最大高度（包括topFixedHeight和bottomGap）
	private float topFixedHeight;//顶部固定高度（包括topParkInoHeight、topSpaceHeight）
	private boolean needList;//是否需要列表
	private boolean openedRedpackageTask;//是否开通红包任务
	/**
	 * Set true when upAnim finishes and false when downAnim finishes or setDatas runs. It decides
	 * what the arrow click and a back press do.
	 */
	private boolean isListOpen;
	/**
	 * This same instance is handed to carListAdapter, so setDatas refills it in place and calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<SearchCarByParkNoResp.CarListBean> dataBeanList = new ArrayList<>();
	private ParkCarListAdapter carListAdapter;
	/**
	 * Both are captured on ACTION_DOWN and read by later moves of the same gesture.
	 */
	private boolean isClickParkDetailView;
	private boolean canScrollVerticallyDown;
	
	private OnParkInfoListener onParkInfoListener;
	/**
	 * Last data passed to setDatas. It is sent whole to the booking screen and supplies the park
	 * number and name for reminders.
	 */
	private SelectCarListLocal selectCarListLocal;
	
	
	public ParkInfoView(Context context) {
		this(context, null);
	}
	
	/**
	 * Inflation must come first, because listener setup and data setup both use the views looked
	 * up in init.
	 */
	public ParkInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initListeners();
		initDatas();
	}
	
	/**
	 * 初始化view
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.fs_view_park_info, this);
		parkCarListView = findViewById(R.id.parkCarListView);
		listView = findViewById(R.id.listView);
		rlEmptyView = findViewById(R.id.rl_empty_view);
		btnNotifyMe = findViewById(R.id.btn_notify_me);
		ivUpDown = findViewById(R.id.iv_up_down);
		parkDetailView = findViewById(R.id.parkDetailView);
		redpackageLinear = findViewById(R.id.ll_redpackage);
		redpackageTv = findViewById(R.id.tv_redpackage);
		redpackageIv = findViewById(R.id.iv_redpackage);
	}
	
	/**
	 * 初始化 listener
	 */
	private void initListeners() {
		// The arrow toggles between the expanded list and the collapsed cards according to
		// isListOpen.
		ivUpDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isListOpen) {
					downAnim();
				} else {
					upAnim();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so the index passed on is its position in the
				// full dataBeanList.
				SearchCarByParkNoResp.CarListBean bean = (SearchCarByParkNoResp.CarListBean) parent.getAdapter().getItem(position);
				itemClick(view, bean, position);
			}
		});
		btnNotifyMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkUmFreeCarRemind();
			}
		});
	}
	
	/**
	 * item点击事件
	 */
	private void itemClick(View view, final SearchCarByParkNoResp.CarListBean bean, final int index) {
		// Without a map there is nothing to snapshot, so clicks before setDatas, or with a
		// listener that has no map, do nothing.
		if (onParkInfoListener == null || onParkInfoListener.getAMap() == null || bean == null) {
			return;
		}
		if (!AppUtils2.isActivityAlive(getContext())) {
			return;
		}
		// The loading dialog is shown before the asynchronous screenshot and dismissed inside its
		// callback, whichever result it reports.
		LoadingDialog.showLoadingCancelable(getContext(), false);
		mapSnapshot(onParkInfoListener.getAMap(), new Action1<String>() {
			@Override
			public void call(String path) {
				LoadingDialog.dismissLoading();
				// map_shot_path is null when the screenshot failed. park_datas carries the whole
				// selection, and index points into its list.
				final Intent intent = new Intent();
				intent.putExtra("park_datas", selectCarListLocal);
				intent.putExtra("index", index);
				intent.putExtra("map_shot_path", path);
				// Routing happens only when a service is registered. The zero transitions then
				// replace the default activity animation, which requires getContext to be an
				// Activity.
				if (ActivityRouter.getService() != null) {
					ActivityRouter.getService().go2bookCar(intent, getContext());
					((Activity) getContext()).overridePendingTransition(0,0);
				}
				// The statistics event is sent even when no router service is available.
				HashMap<String, String> hashMap = new HashMap(1);
				hashMap.put("model", bean.getCarModelName());
				Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_select_car", hashMap);
			}
		});
	}
	
	/**
	 * 地图截屏
	 */
	private void mapSnapshot(AMap aMap, @NonNull final Action1<String> action) {
		// The map renders asynchronously. action receives the saved file path on success, or null
		// when the bitmap is missing, the file cannot be opened or JPEG compression fails.
		aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
			@Override
			public void onMapScreenShot(Bitmap bitmap) {
				if (bitmap == null) {
					action.call(null);
					return;
				}
				try {
					// The file name is fixed and in app-private storage, so each snapshot replaces
					// the previous one.
					String path = getContext().getFilesDir().getAbsolutePath() + File.separator + "map_shot.jpg";
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					FileOutputStream out = new FileOutputStream(path);
					// Quality 80 JPEG. Flush and close failures are only logged, so the reported
					// result depends on compress alone.
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					try {
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					action.call(compress ? path : null);
				} catch (FileNotFoundException e) {
					action.call(null);
				}
			}
			
			// This overload is empty, so results arriving through it never reach action.
			@Override
			public void onMapScreenShot(Bitmap bitmap, int i) {
			
			}
		});
	}
	
	/**
	 * 初始化data
	 */
	private void initDatas() {
		setClickable(true);
		// A fixed 4 px threshold rather than the system touch slop.
		mTouchSlop = 4;
		// Dimensions are read once in pixels, and setDatas combines them into the collapsed and
		// expanded heights.
		viewItemHeight = getResources().getDimension(R.dimen.park_car_list_item_height);
		redpackageBreaksHeight = getResources().getDimension(R.dimen.park_car_redpackage_breaks_height);
		topUpDownHeight = getResources().getDimension(R.dimen.park_car_list_item_top1_height);
		topParkInoHeight = getResources().getDimension(R.dimen.park_car_list_item_top2_height);
		topSpaceHeight = getResources().getDimension(R.dimen.park_car_list_item_top_space_height);
		cardGap = getResources().getDimension(R.dimen.park_car_card_space_height);
		itemGap = getResources().getDimension(R.dimen.park_car_list_item_space_height);
		// The bottom margin under the card stack equals the gap between cards.
		bottomGap = cardGap;
		
		if (carListAdapter == null) {
			carListAdapter = new ParkCarListAdapter(getContext(), dataBeanList);
			listView.setAdapter(carListAdapter);
		} else {
			listScrollToTop();
			carListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 销毁动画监听
	 */
	private void destroy() {
		// end(), unlike cancel(), jumps each animator to its final value and runs its end
		// listener, so an exit cut short this way still calls its callback.
		try {
			closeAnim(enterAnim);
			closeAnim(exitAnim);
			closeAnim(upAnim);
			closeAnim(downAnim);
		} catch (Exception e) {
		}
	}
	
	private void closeAnim(ObjectAnimator objectAnimator) {
		// Animators still in their start delay are started but not yet running, so both states are
		// checked.
		if (objectAnimator != null && (objectAnimator.isRunning() || objectAnimator.isStarted())) {
			objectAnimator.end();
		}
	}
	
	private boolean isAnimRunning() {
		if ((upAnim != null && (upAnim.isStarted() || upAnim.isRunning()))
				|| (downAnim != null && (downAnim.isStarted() || downAnim.isRunning()))
				|| (enterAnim != null && (enterAnim.isStarted() || enterAnim.isRunning()))
				|| (exitAnim != null && (exitAnim.isStarted() || exitAnim.isRunning()))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True while the exit animation is waiting or playing, so callers can tell that a hide is in
	 * progress.
	 */
	public boolean isResetiing() {
		if (exitAnim != null && (exitAnim.isStarted() || exitAnim.isRunning())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * With anim, exitAnim hides the panel and calls exitAnimEnd when it finishes. Without anim,
	 * the height drops to 0 at once and exitAnimEnd is called synchronously.
	 */
	public void reset(boolean anim, Action0 exitAnimEnd) {
		if (anim) {
			exitAnim(exitAnimEnd);
		} else {
			try {
				Guideline guideline = getGuidelineParkInfo();
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
				// Layout params are reassigned only when the height is not already 0, which avoids
				// a needless relayout.
				if (params.guideEnd != 0) {
					params.guideEnd = 0;
					guideline.setLayoutParams(params);
					stopArrowAnim();
				}
				StatusBarUtils.setStatusBarColor((Activity) getContext(), Color.WHITE);
			} catch (Exception e) {
			}
			// The callback runs even if the collapse above threw.
			if (exitAnimEnd != null) {
				exitAnimEnd.call();
			}
		}
	}
	
	/**
	 * Returns true when the press is consumed. During any animation it is swallowed, and with the
	 * list open it collapses the list instead. False lets the caller handle it.
	 */
	public boolean onBackPressed() {
		if (isAnimRunning()) {
			return true;
		}
		if (isListOpen) {
			downAnim();
			return true;
		}
		return false;
	}
	
	/**
	 * 清除listview状态，回到顶部
	 */
	private void listScrollToTop() {
		if (listView != null) {
			try {
				// ACTION_CANCEL ends any press or drag the list is tracking before the jump to row
				// 0. setSelection is still tried if dispatching throws.
				MotionEvent obtain = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
				listView.dispatchTouchEvent(obtain);
				listView.setSelection(0);
			} catch (Exception e) {
				listView.setSelection(0);
			}
		}
	}
	
	/**
	 * 填充数据
	 */
	public void setDatas(SelectCarListLocal local, @NonNull OnParkInfoListener parkInfoListener) {
		// Every call resets to the collapsed state: cards opaque and visible, list hidden, arrow
		// hidden and pointing down, mask transparent and not clickable.
		needList = false;
		isListOpen = false;
		listView.setAlpha(1f);
		listView.setVisibility(INVISIBLE);
		parkCarListView.removeAllViews();
		parkCarListView.setAlpha(1f);
		parkCarListView.setVisibility(VISIBLE);
		ivUpDown.setVisibility(GONE);
		setArrowStatus(false);
		if (getMaskView() != null) {
			getMaskView().setAlpha(0f);
			getMaskView().setClickable(false);
		}
		// setParkInfo dereferences getBookcarBaseInfoBean without a check, so local must carry it.
		this.onParkInfoListener = parkInfoListener;
		setParkInfo(local);
		List<SearchCarByParkNoResp.CarListBean> list = local.getList();
		SelectCarListLocal.BookcarBaseInfoBean bookcarBaseInfoBean = local.getBookcarBaseInfoBean();
		openedRedpackageTask = bookcarBaseInfoBean != null && bookcarBaseInfoBean.getParkBean() != null && bookcarBaseInfoBean.getParkBean().isOpenedRedEnvelopeTask();
		// Red-envelope cars are counted only when the task is open and a car list exists. A null
		// list gives 0, which on a red envelope park selects the sold-out notice.
		int availableRedPackageCarCount = (openedRedpackageTask && list != null ? bookcarBaseInfoBean.getParkBean().getRedEnvelopeCarNum() : 0);
		
		float finalHeight;
		// Branch order matters: both red envelope notices take priority over the empty and card
		// layouts, and neither notice touches dataBeanList, the cards or needList.
		if (openedRedpackageTask && bookcarBaseInfoBean.getParkBean().isRedEnvelopePark() && availableRedPackageCarCount == 0) {
			//已开通红包任务&是红包点&红包车数量为0
			redpackageTv.setText("当前红包点内红包车已被抢光，请尽快前往周边红包网点用车。");
			redpackageIv.setImageResource(R.drawable.pub_redpackage_nocar);
			redpackageLinear.setVisibility(VISIBLE);
			rlEmptyView.setVisibility(GONE);
			topFixedHeight = topParkInoHeight + topSpaceHeight;
			// Notice height is the header, the top spacing, the notice block and the bottom gap.
			finalHeight = topFixedHeight + redpackageBreaksHeight + bottomGap;
		} else if (openedRedpackageTask && bookcarBaseInfoBean.getParkBean().isReducePark() && !bookcarBaseInfoBean.getParkBean().isRedEnvelopePark()) {
			//已开通红包任务&是红包车接收点&租车可减免
			redpackageTv.setText(Html.fromHtml("该网点为红包车接收点，将红包车还至该网点可减免<b><tt>"
					+ bookcarBaseInfoBean.getParkBean().getReducedAmount()
					+ "元</tt></b>用车费用"));
			redpackageIv.setImageResource(R.drawable.pub_redpackage_breaks);
			redpackageLinear.setVisibility(VISIBLE);
			rlEmptyView.setVisibility(GONE);
			topFixedHeight = topParkInoHeight + topSpaceHeight;
			finalHeight = topFixedHeight + redpackageBreaksHeight + bottomGap;
		} else if (list == null || list.size() == 0) {
			rlEmptyView.setVisibility(VISIBLE);
			redpackageLinear.setVisibility(GONE);
			topFixedHeight = topParkInoHeight + topSpaceHeight;
			// One item height plus the bottom gap holds the empty view with its notify button.
			// Collapsed and expanded heights are equal, so there is nothing to expand.
			maxCardHeight = minCardHeight = viewItemHeight + bottomGap;
			finalHeight = topFixedHeight + minCardHeight;
		} else {
			rlEmptyView.setVisibility(GONE);
			redpackageLinear.setVisibility(GONE);
			dataBeanList.clear();
			dataBeanList.addAll(list);
			// At most three cards are stacked. With a single car there is no arrow row, so the
			// header leaves out topUpDownHeight.
			int size = dataBeanList.size() > 3 ? 3 : dataBeanList.size();
			if (size == 1) {
				topFixedHeight = topParkInoHeight + topSpaceHeight;
			} else {
				topFixedHeight = topUpDownHeight + topParkInoHeight + topSpaceHeight;
				ivUpDown.setVisibility(VISIBLE);
				startArrowAnim(false);
			}
			//卡片最小高度（包括bottomGap）
			minCardHeight = viewItemHeight + (size - 1) * cardGap + bottomGap;
			//列表最大高度（包括topFixedHeight和bottomGap）
			maxCardHeight = topFixedHeight + dataBeanList.size() * viewItemHeight + (dataBeanList.size() - 1) * itemGap + bottomGap;
			// Example with item 100, cardGap 10, itemGap 8, bottomGap 10 and five cars: three
			// cards give minCardHeight 100 + 2*10 + 10 = 130, and maxCardHeight is topFixedHeight
			// + 500 + 32 + 10. The collapsed target is topFixedHeight + 130.
			finalHeight = topFixedHeight + minCardHeight;
			// Swipe handling and expansion apply only when there is more than one car.
			needList = dataBeanList.size() > 1;
			
			// The first size cars are copied and reversed before going to the card stack. The
			// click handler in addCard undoes this reversal to recover the list index.
			List<SearchCarByParkNoResp.CarListBean> subList = new ArrayList<SearchCarByParkNoResp.CarListBean>(dataBeanList.subList(0, size));
			Collections.reverse(subList);
			addCard(subList);
			
			if (carListAdapter == null) {
				carListAdapter = new ParkCarListAdapter(getContext(), dataBeanList);
				listView.setAdapter(carListAdapter);
			} else {
				listScrollToTop();
				carListAdapter.notifyDataSetChanged();
			}
		}
		// The enter animation starts from the current height, so switching parks while the panel
		// is shown animates from the old height to the new one rather than from 0.
		Guideline guideline = getGuidelineParkInfo();
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
		int startHeight = params.guideEnd;
		//开始动画
		enterAnim(startHeight, (int) finalHeight);
	}
	
	/**
	 * 设置停车场信息
	 */
	private void setParkInfo(SelectCarListLocal selectCarListLocal) {
		parkDetailView.setParkInfo(selectCarListLocal.getBookcarBaseInfoBean().getParkNo(),
				selectCarListLocal.getBookcarBaseInfoBean().getParkName(),
				selectCarListLocal.getBookcarBaseInfoBean().getParkTypeName(),
				selectCarListLocal.getBookcarBaseInfoBean().getPayFeature(),
				"1");
		this.selectCarListLocal = selectCarListLocal;
	}
	
	/**
	 * 添加卡片
	 */
	private void addCard(List<SearchCarByParkNoResp.CarListBean> dataBeanList) {
		parkCarListView.setDatas(viewItemHeight, cardGap, bottomGap, dataBeanList, new ParkCarListView.OnItemClickListener() {
			@Override
			public void itemClick(ParkCarListView parent, ParkCarListItemView itemView, SearchCarByParkNoResp.CarListBean bean) {
				try {
					// Maps a child position back to a dataBeanList position by undoing the
					// reverse: with 3 children, child 0 gives index 2 and child 2 gives index 0.
					// If the view is not found, index stays 0.
					int index = 0;
					int childCount = parkCarListView.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View childAt = parkCarListView.getChildAt(i);
						if (childAt == itemView) {
							index = childCount - i - 1;
							break;
						}
					}
					ParkInfoView.this.itemClick(itemView, bean, index);
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * 获取最大高度
	 */
	private int getMaxViewHeight() {
		// The margin dimension is read the first time the expanded height is needed.
		if (parentViewMargin == 0) {
			parentViewMargin = getResources().getDimension(R.dimen.park_info_top_margin);
		}
		// The expanded height is the full list height, capped so parentViewMargin stays free in
		// the parent. For example, a 1800 px parent with a 200 px margin caps a 2000 px list at
		// 1600.
		return (int) Math.min(((ViewGroup) getParent()).getHeight() - parentViewMargin, maxCardHeight);
	}
	
	/**
	 * 是否点击到停车场详情
	 */
	private boolean isClickParkDetailView(MotionEvent event) {
		if (parkDetailView != null) {
			Rect globalVisibleRect = new Rect();
			parkDetailView.getGlobalVisibleRect(globalVisibleRect);
			// Raw screen coordinates are compared with the header's on-screen rectangle, edges
			// included.
			boolean match = event.getRawX() >= globalVisibleRect.left && event.getRawX() <= globalVisibleRect.right
					&& event.getRawY() >= globalVisibleRect.top && event.getRawY() <= globalVisibleRect.bottom;
			return match;
		}
		return false;
	}
	
	/**
	 * 滑动处理
	 * 如果列表在动画中拦截消息事件
	 * 如果可以滑动列表拦截消息事件
	 * 如果不可以滑动列表不拦截，继续分发父节点，执行父节点自身滑动
	 */
	private int mPointerId;
	/**
	 * Y of the gesture's first finger. Later moves are measured against this point.
	 */
	private float downY;
	/**
	 * Set once a swipe has started an animation, so the rest of the same gesture starts no more
	 * animations.
	 */
	private boolean isRespondingTouchEvent;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While any panel animator is waiting or playing, every event is consumed here and
		// children receive nothing.
		if (isAnimRunning()) {
			return true;
		}
		// Without a list to expand, events pass through normally.
		if (!needList) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRespondingTouchEvent = false;
			int pointerId = ev.getPointerId(0);
			if (pointerId >= 0) {
				int pointerIndex = ev.findPointerIndex(pointerId);
				if (pointerIndex >= 0) {
					isClickParkDetailView = isClickParkDetailView(ev);
					if (listView != null) {
						// canScrollVertically(-1) is true when the list can still scroll toward
						// its top, which means it is not showing the first row.
						canScrollVerticallyDown = listView.canScrollVertically(-1);
					}
					mPointerId = pointerId;
					downY = ev.getY(pointerIndex);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRespondingTouchEvent) {
				int pointerIndex = ev.findPointerIndex(mPointerId);
				if (pointerIndex >= 0) {
					final float y = ev.getY(pointerIndex);//当前Y的位置
					final float dy = y - downY;//移动的距离
					// Example with the 4 px slop: downY 500 and y 490 give dy -10, an upward swipe
					// that expands the list.
					if (dy < -mTouchSlop) {//向上滑动
						isRespondingTouchEvent = true;
						upAnim();
						return false;//向上滑动不分发事件
					} else if (dy > mTouchSlop && !canScrollVerticallyDown) {//向下滑动并且列表没有滑动
						isRespondingTouchEvent = true;
						downAnim();
						return false;//向下滑动不分发事件
					} else if (dy > mTouchSlop && canScrollVerticallyDown && isClickParkDetailView) {//向下滑动并且列表滑动了(同时头部点击)
						isRespondingTouchEvent = true;
						downAnim();
						return false;//向下滑动不分发事件
					}
				}
			}
			break;
		}
		// Moves within the slop, moves after a swipe was handled, and all other actions reach the
		// children normally.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 向上滑动动画，有列表的情况
	 */
	private void upAnim() {
		// Expands from the current height to getMaxViewHeight. If the panel is already there, it
		// returns before any listener is set.
		try {
			Guideline guideline = getGuidelineParkInfo();
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
			int startHeight = params.guideEnd;
			int finalHeight = getMaxViewHeight();
			if (finalHeight == startHeight) {//动画结束
				return;
			}
			// The first expansion of this view takes 500 ms, and later ones take ANIM_TIME.
			long duration = upAnim == null ? 500 : ANIM_TIME;
			// A running instance is cancelled before it is replaced, so two expand animators never
			// drive the guideline at once.
			if (upAnim != null && (upAnim.isStarted() || upAnim.isRunning())) {
				upAnim.cancel();
			}
			// "guidelineEnd" makes the animator call Guideline.setGuidelineEnd, which changes the
			// panel height on every frame.
			upAnim = ObjectAnimator.ofInt(guideline, "guidelineEnd", startHeight, finalHeight);
			upAnim.setDuration(duration);
			upAnim.setStartDelay(ANIM_TIME * 2 / 7);
			upAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					if (parkCarListView != null && listView != null) {
						int animatedValue = (int) valueAnimator.getAnimatedValue();
						// Progress is the fraction of the distance covered: start 300, end 700 and
						// value 500 give 0.5, so cards and list are each half opaque. Clamping
						// keeps the result between 0 and 1.
						float progress = (Math.abs(animatedValue - startHeight * 1f)) / Math.abs(finalHeight - startHeight);
						progress = progress < 0 ? 0 : (progress > 1 ? 1 : progress);
						parkCarListView.setAlpha(1f - progress);
						listView.setAlpha(progress);
					}
				}
			});
			upAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					upAnim.removeAllListeners();
					// Final expanded state: list fully opaque, cards hidden, mask shown and
					// clickable, status bar set to grey.
					isListOpen = true;
					if (getMaskView() != null) {
						getMaskView().setClickable(true);
						getMaskView().setAlpha(1f);
					}
					if (parkCarListView != null) {
						parkCarListView.setAlpha(0f);
						parkCarListView.setVisibility(INVISIBLE);
					}
					if (listView != null) {
						listView.setAlpha(1f);
					}
					StatusBarUtils.setStatusBarColor((Activity) getContext(), Color.parseColor("#cfcfcf"));
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// At start the arrow flips to point down and switches to its white animated
					// drawable. The list is made visible but transparent so the fade can reveal
					// it.
					setArrowStatus(true);
					stopArrowAnim();
					startArrowAnim(true);
					if (parkCarListView != null) {
						parkCarListView.setAlpha(1f);
					}
					if (listView != null) {
						listView.setAlpha(0f);
						listView.setVisibility(VISIBLE);
					}
				}
			});
			upAnim.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 向下滑动动画，有列表的情况
	 */
	private void downAnim() {
		try {
			Guideline guideline = getGuidelineParkInfo();
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
			int startHeight = params.guideEnd;
			// The collapsed height is the same sum setDatas targeted: header plus card stack.
			int finalHeight = (int) (topFixedHeight + minCardHeight);
			if (finalHeight == startHeight) {//动画结束
				return;
			}
			// Follows the same replacement rule as upAnim. A collapse always takes ANIM_TIME.
			if (downAnim != null && (downAnim.isStarted() || downAnim.isRunning())) {
				downAnim.cancel();
			}
			downAnim = ObjectAnimator.ofInt(guideline, "guidelineEnd", startHeight, finalHeight);
			downAnim.setDuration(ANIM_TIME);
			downAnim.setStartDelay(ANIM_TIME * 2 / 7);
			downAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					if (parkCarListView != null && listView != null) {
						int animatedValue = (int) valueAnimator.getAnimatedValue();
						float progress = (Math.abs(animatedValue - startHeight * 1f)) / Math.abs(finalHeight - startHeight);
						progress = progress < 0 ? 0 : (progress > 1 ? 1 : progress);
						// Opacities run opposite to upAnim: the cards fade in while the list fades
						// out.
						parkCarListView.setAlpha(progress);
						listView.setAlpha(1f - progress);
					}
				}
			});
			downAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					downAnim.removeAllListeners();
					isListOpen = false;
					if (parkCarListView != null) {
						parkCarListView.setAlpha(1f);
					}
					// After collapse the list returns to row 0 and stays transparent, ready for
					// the next expansion.
					listScrollToTop();
					if (listView != null) {
						listView.setAlpha(0f);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// Mask, arrow and status bar are reset when the collapse starts, not when it
					// ends.
					if (getMaskView() != null) {
						getMaskView().setClickable(false);
						getMaskView().setAlpha(0f);
					}
					setArrowStatus(false);
					stopArrowAnim();
					startArrowAnim(false);
					StatusBarUtils.setStatusBarColor((Activity) getContext(), Color.WHITE);
					if (parkCarListView != null) {
						parkCarListView.setAlpha(0f);
						parkCarListView.setVisibility(VISIBLE);
					}
					if (listView != null) {
						listView.setAlpha(1f);
					}
				}
			});
			downAnim.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 进入动画
	 */
	private void enterAnim(int startHeight, int finalHeight) {
		try {
			Guideline guideline = getGuidelineParkInfo();
			// Nothing animates when the target equals the current height, for example when the
			// same content height is shown twice.
			if (finalHeight == startHeight) {//动画结束
				return;
			}
			// The first entry waits 500 ms, and later entries use the usual 100 ms delay.
			long startDelay = enterAnim == null ? 500 : ANIM_TIME * 2 / 7;
			if (enterAnim != null && (enterAnim.isStarted() || enterAnim.isRunning())) {
				enterAnim.cancel();
			}
			enterAnim = ObjectAnimator.ofInt(guideline, "guidelineEnd", startHeight, finalHeight);
			enterAnim.setDuration(ANIM_TIME);
			enterAnim.setStartDelay(startDelay);
			enterAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					enterAnim.removeAllListeners();
				}
			});
			enterAnim.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 退出动画
	 */
	private void exitAnim(final Action0 exitAnimEnd) {
		try {
			Guideline guideline = getGuidelineParkInfo();
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
			int startHeight = params.guideEnd;
			// Hiding always animates down to height 0.
			int finalHeight = 0;
			// If the panel is already at 0, nothing animates: a pending enter animation is cancelled
			// and exitAnimEnd is called at once.
			if (finalHeight == startHeight) {//动画结束
				if (enterAnim != null && (enterAnim.isStarted() || enterAnim.isRunning())) {
					enterAnim.cancel();
				}
				stopArrowAnim();
				StatusBarUtils.setStatusBarColor((Activity) getContext(), Color.WHITE);
				if (exitAnimEnd != null) {
					exitAnimEnd.call();
				}
				return;
			}
			// A running exit animator is cancelled before the field is replaced by the new one.
			if (exitAnim != null && (exitAnim.isStarted() || exitAnim.isRunning())) {
				exitAnim.cancel();
			}
			exitAnim = ObjectAnimator.ofInt(guideline, "guidelineEnd", startHeight, finalHeight);
			exitAnim.setDuration(ANIM_TIME);
			exitAnim.setStartDelay(ANIM_TIME * 2 / 7);
			exitAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					exitAnim.removeAllListeners();
					// On finish the arrow stops, the status bar turns white and the caller's
					// callback runs.
					stopArrowAnim();
					StatusBarUtils.setStatusBarColor((Activity) getContext(), Color.WHITE);
					if (exitAnimEnd != null) {
						exitAnimEnd.call();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}
			});
			exitAnim.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取阴影view
	 */
	private View getMaskView() {
		// Looked up by tag from the root view and cached. It stays null when the host layout has
		// no such view, and every caller checks for that.
		if (maskView == null) {
			try {
				View rootView = getRootView();
				maskView = rootView.findViewWithTag("iv_park_bg_mask");
			} catch (Exception e) {
			}
		}
		return maskView;
	}
	
	/**
	 * 获取操作引导线
	 */
	private Guideline getGuidelineParkInfo() {
		// The lookup is retried on each call until a guideline is found, then the cached one is
		// returned.
		if (guidelineParkInfo == null) {
			try {
				Guideline viewById = (Guideline) getRootView().findViewWithTag("guidelineParkInfo");
				guidelineParkInfo = viewById;
			} catch (Exception e) {
			}
		}
		return guidelineParkInfo;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Only a change from visible to not visible resets the panel. Other changes are simply
		// applied.
		int oldVisibility = (getVisibility() == VISIBLE ? 1 : 0);
		super.setVisibility(visibility);
		// 仅在由可见变为不可见时复位
		if (oldVisibility == 0 || visibility == VISIBLE) {
			return;
		}
		try {
			StatusBarUtils.setStatusBarColor((Activity) getContext(), Color.WHITE);
			// Animators are ended before the height is forced to 0 and the mask hidden. Their end
			// listeners run first, so changes such as upAnim showing the mask are then
			// overwritten.
			destroy();
			Guideline guideline = getGuidelineParkInfo();
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
			if (params.guideEnd != 0) {
				params.guideEnd = 0;
				guideline.setLayoutParams(params);
				stopArrowAnim();
			}
			if (getMaskView() != null) {
				getMaskView().setClickable(false);
				getMaskView().setAlpha(0f);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 设置箭头状态
	 */
	private void setArrowStatus(boolean b) {
		if (ivUpDown != null) {
			ivUpDown.setSelected(b);
			// The selected state and a 180 degree turn mark the expanded direction.
			ivUpDown.setRotation(b ? 180 : 0);
		}
	}
	
	/**
	 * 启动指示箭头
	 */
	private void startArrowAnim(boolean isWhite) {
		if (ivUpDown != null) {
			if (isWhite) {
				ivUpDown.setImageResource(R.drawable.ldy_anim_up_down_white);
			} else {
				ivUpDown.setImageResource(R.drawable.ldy_anim_up_down_black);
			}
			// The image is cast to AnimationDrawable and started only when it is not already
			// running.
			AnimationDrawable drawable = (AnimationDrawable) ivUpDown.getDrawable();
			if (drawable != null && !drawable.isRunning()) {
				drawable.start();
			}
		}
	}
	
	/**
	 * 停止指示箭头
	 */
	private void stopArrowAnim() {
		if (ivUpDown != null) {
			AnimationDrawable drawable = (AnimationDrawable) ivUpDown.getDrawable();
			if (drawable != null && drawable.isRunning()) {
				drawable.stop();
			}
		}
	}
	
	/**
	 *                                     ************通知****************
	 */
	
	/**
	 * 有车通知
	 */
	private void checkUmFreeCarRemind() {
		// Park name and number must both be present. Otherwise a toast is shown and no request is
		// made.
		if (selectCarListLocal == null || selectCarListLocal.getBookcarBaseInfoBean() == null || TextUtils.isEmpty(selectCarListLocal.getBookcarBaseInfoBean().getParkName())
				|| TextUtils.isEmpty(selectCarListLocal.getBookcarBaseInfoBean().getParkNo())) {
			ToastUtils.makeToast(getContext(), "数据异常，请稍后重试");
			return;
		}
		String parkNo = selectCarListLocal.getBookcarBaseInfoBean().getParkNo();
		String parkName = selectCarListLocal.getBookcarBaseInfoBean().getParkName();
		LoadingDialog.showLoadingCancelable(getContext(), false);
		CheckUmFreeCarRemindReq checkUmFreeCarRemindReq = new CheckUmFreeCarRemindReq();
		checkUmFreeCarRemindReq.setParkNo(parkNo);
		checkUmFreeCarRemindReq.setParkName(parkName);
		// The server first reports any reminder already set. On the direct path the loading dialog
		// stays up, because addParkFreeCarRemind shows it again.
		MiscUtils.getApiService().checkUmFreeCarRemind((Activity) getContext(), checkUmFreeCarRemindReq, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback<CheckUmFreeCarRemindResp>() {
			@Override
			public void onSuccess(CheckUmFreeCarRemindResp resp) {
				super.onSuccess(resp);
				// Responses that arrive after the context is gone are ignored.
				if (!MiscUtils.isContextValid(getContext())) {
					return;
				}
				String lastRemindSetContent = resp.getLastRemindSetContent();
				// With an existing reminder, the user must confirm the change before it is
				// replaced. Cancelling sends nothing.
				if (!TextUtils.isEmpty(lastRemindSetContent)) {
					LoadingDialog.dismissLoading();
					new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
							.setTitle("有车提醒")
							.setMessage(lastRemindSetContent)
							.setMessageHtml(true)
							.setLeftButton("取消", null)
							.setRightButton("确认变更", new CustomAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(CustomAlertDialog which, View v) {
									addParkFreeCarRemind(parkNo, parkName);
								}
							})
							.show();
				} else {
					addParkFreeCarRemind(parkNo, parkName);
				}
			}
			
			@Override
			public void onFailure(String code, String msg) {
				super.onFailure(code, msg);
				if (!MiscUtils.isContextValid(getContext())) {
					return;
				}
				LoadingDialog.dismissLoading();
				ToastUtils.makeToast(getContext(), msg);
			}
		});
		// The statistics event is logged as soon as the request is sent, before any answer
		// arrives.
		Statistics.INSTANCE.appExperienceEvent(getContext(), "networkStockOfCarAlert");
	}
	
	/**
	 * 新增有车通知
	 */
	private void addParkFreeCarRemind(String parkNo, String parkName) {
		// Registers a reminder for the park and shows the server's tips text as HTML in a
		// one-button dialog.
		LoadingDialog.showLoadingCancelable(getContext(), false);
		AddParkFreeCarRemindReq req = new AddParkFreeCarRemindReq();
		req.setParkNo(parkNo);
		req.setParkName(parkName);
		MiscUtils.getApiService().addParkFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback<AddParkFreeCarRemindResp>() {
			@Override
			public void onSuccess(AddParkFreeCarRemindResp resp) {
				super.onSuccess(resp);
				if (!MiscUtils.isContextValid(getContext())) {
					return;
				}
				LoadingDialog.dismissLoading();
				new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
						.setTitle("有车提醒")
						.setMessage(resp.getTips())
						.setMessageHtml(true)
						.setRightButton("我知道了", null)
						.show();
			}
			
			@Override
			public void onFailure(String code, String msg) {
				super.onFailure(code, msg);
				if (!MiscUtils.isContextValid(getContext())) {
					return;
				}
				LoadingDialog.dismissLoading();
				ToastUtils.makeToast(getContext(), msg);
			}
		});
	}
	
	/**
	 * Supplies the map that itemClick snapshots. When it returns null, card and list clicks are
	 * ignored.
	 */
	public interface OnParkInfoListener {
		AMap getAMap();
	}
	
}
