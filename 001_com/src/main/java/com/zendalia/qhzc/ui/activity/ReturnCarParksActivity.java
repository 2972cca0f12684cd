/*
 * Lets the user pick the park where a rented car will be returned, on an AMap map of the return
 * city, and hands the choice back to the caller through the activity result. The launcher passes
 * the pickup city and park and the return city and park. initData draws the city's parks as
 * markers. Tapping a marker chains a price-comment request, a park query and a park detail
 * request, then fills the detail card with fee rows and outlines the park's area. Typing in the
 * search field runs a keyword search limited to the return city, and picking a result drops a pin
 * with a 500 m circle. The city chooser resets the cached price, the pin, the selection and the
 * search before reloading parks.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager2;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.widget.ParkDetailView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.ReturnCarParkFeesAdapter;
import com.zendalia.qhzc.adapter.SearchParkAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.BackCarChooseCityActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationSimplifyDetailResp;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.PriceCommentReq;
import qhzc.zendalia.com.model.PriceCommentResp;
import qhzc.zendalia.com.model.QueryParkReq;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.NumberFormatUtils;
import app.util.SubscriptionUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.observables.SyncOnSubscribe;

/**
 * 还车选择网点 (异地还车)
 */
public class ReturnCarParksActivity extends BaseActivity implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Lifecycle calls are forwarded to this view from the activity's own callbacks; aMap is taken
     * from it in initData.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Owns the park markers; each marker carries its ParkBean as the marker object, which the
     * click and info-window code checks for.
     */
    private ParkMarkerManager2 parkMarkerManager;

    // 初始城市数据
    private MyLocation takeCarCity;
    /**
     * When set, its city id is used as the car-out city number instead of the pickup city's code
     * (see getCarOutCityNo).
     */
    private ParkBean takeCarPark;
    /**
     * City whose parks are listed and whose name limits the keyword search; onCityChosen replaces
     * it with a new MyLocation.
     */
    private MyLocation returnCarCity;
    /**
     * Park handed in by the caller; focusParkMarker looks up its marker by park number to open its
     * detail.
     */
    private ParkBean returnCarPark;
    /**
     * Park sent back on confirm; showParkDetail sets it to the shown park, or to null when the
     * card is hidden.
     */
    private ParkBean currentPark;

    // 详情卡片
    private ConstraintLayout parkDetailLayout;
    private ParkDetailView parkDetailView;
    private TextView spaceRemainderText;
    private TextView spaceRemainderDescText;
    private RecyclerView feesRecycler;
    private TextView feesTitleText;
    private Button setParkButton;
    /**
     * Rows are rebuilt on every showParkDetail call with a park; clicks on a row open its
     * explanation dialog.
     */
    private ReturnCarParkFeesAdapter feesAdapter;

    // 搜索
    private ImageView backImage;
    private RecyclerView searchRecycler;
    private TextView cityText;
    private EditText searchEdit;
    private TextView cancelText;
    private ConstraintLayout descLayout;
    private TextView cityNameText;
    private SearchParkAdapter searchAdapter;
    /**
     * Latest search query; onPoiSearched drops any result whose query does not equal it, and
     * setting it to null makes pending results ignored.
     */
    private PoiSearch.Query poiQuery;

    /**
     * Search pin and its circle exist together: showPin creates or moves both, and clearPin
     * removes both and sets them to null.
     */
    private Marker pinMarker;
    private Circle radiusCircle;
    /**
     * Pixel size of the last pin bitmap, used by the tap hit-test in onMarkerClick and onMapClick.
     */
    private int pinHeight;
    private int pinWidth;
    /**
     * Screen position of the last ACTION_DOWN on the map, kept because a marker click does not
     * report where the finger was.
     */
    private Point touchDownPoint;
    // 区域范围
    private List<LatLng> boundsPoints = new ArrayList<>();
    /**
     * Outline drawn for the selected park; replaced by showPolygon and removed by clearPolygon.
     */
    private Polygon areaPolygon;
    /**
     * Parsed area points of the selected park; boundsPoints above receives a copy of them for the
     * camera fit.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();

    // 订阅
    private Subscription stationsSubscription;
    /**
     * Each request field holds its latest subscription so a new request or a map tap can cancel
     * the one still running.
     */
    private Subscription parkListSubscription;
    private Subscription parkDetailSubscription;
    private Subscription chooseCitySubscription;

    /**
     * Price-comment response reused by fetchPriceComment for later park taps; onCityChosen sets it
     * to null so the next tap fetches it again.
     */
    private PriceCommentResp priceComment;

    /**
     * Starts the screen for a result. The four values travel as extras under fixed keys that
     * initData reads back.
     */
    public static void launchForResult(Activity activity,
                                       MyLocation takeCarCity, ParkBean takeCarPark,
                                       MyLocation returnCarCity, ParkBean returnCarPark,
                                       int requestCode) {
        try {
            // With no return city the pickup city is sent as the return city, so the map opens on
            // the pickup city; a given return city is sent as is.
            MyLocation defCity = returnCarCity == null ? takeCarCity : returnCarCity;
            Intent intent = new Intent(activity, ReturnCarParksActivity.class);
            intent.putExtra("take_car_city", takeCarCity);
            intent.putExtra("take_car_park", takeCarPark);
            intent.putExtra("return_car_city", defCity);
            intent.putExtra("return_car_park", returnCarPark);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static void start(Activity activity, MyLocation takeCarCity, ParkBean takeCarPark,
                             MyLocation returnCarCity, ParkBean returnCarPark, int requestCode) {
        // Same as launchForResult, with the result delivered to the calling activity.
        launchForResult(activity, takeCarCity, takeCarPark, returnCarCity, returnCarPark, requestCode);
    }

    /**
     * The same extras as launchForResult, with the result going back to the fragment.
     */
    public static void start(android.support.v4.app.Fragment fragment, MyLocation takeCarCity, ParkBean takeCarPark,
                             MyLocation returnCarCity, ParkBean returnCarPark, int requestCode) {
        // Starting through the fragment sends the result to the fragment's onActivityResult rather
        // than to its host activity.
        Intent intent = new Intent(fragment.getContext(), ReturnCarParksActivity.class);
        intent.putExtra("take_car_city", takeCarCity);
        intent.putExtra("take_car_park", takeCarPark);
        intent.putExtra("return_car_city", returnCarCity == null ? takeCarCity : returnCarCity);
        intent.putExtra("return_car_park", returnCarPark);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_car_parks;
    }

    /**
     * Clicks are wired one by one in initListener, so this hook and onClick below do nothing.
     */
    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void initView() {
        // initData uses the views looked up here, so this has to run before initData.
        mapView = (MapView) findViewById(R.id.mapView);
        // add detail layout
        parkDetailView = (ParkDetailView) findViewById(R.id.parkDetailView);
        parkDetailLayout = (ConstraintLayout) findViewById(R.id.cl_park_detail);
        spaceRemainderText = (TextView) findViewById(R.id.tv_space_remainder);
        spaceRemainderDescText = (TextView) findViewById(R.id.tv_space_remainder_desc);
        feesTitleText = (TextView) findViewById(R.id.tv_fees_title);
        feesRecycler = (RecyclerView) findViewById(R.id.rvFees);
        setParkButton = (Button) findViewById(R.id.btn_set_park);

        // add search view
        backImage = (ImageView) findViewById(R.id.iv_back);
        searchRecycler = (RecyclerView) findViewById(R.id.rv_search);
        cityText = (TextView) findViewById(R.id.tv_city);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        descLayout = (ConstraintLayout) findViewById(R.id.cl_desc);
        cityNameText = (TextView) findViewById(R.id.tv_city_name);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initListener() {
        // Confirm, back, cancel and city taps go to private handlers; the text watcher below
        // drives the keyword search.
        setParkButton.setOnClickListener(this::onConfirmClick);

        backImage.setOnClickListener(this::onBackClick);
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // A search starts on every change with non-blank text; results arrive later in
            // onPoiSearched.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means input of spaces alone counts as empty and clears the list.
                String inputText = s.toString().trim();
                if (!TextUtils.isEmpty(inputText)) {
                    searchPois(inputText);
                } else {
                    // Nulling the query first makes any search still in flight fail the equality
                    // check in onPoiSearched, so stale rows cannot reappear.
                    poiQuery = null;
                    showSearchResults(null);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        cancelText.setOnClickListener(this::onCancelClick);
        cityText.setOnClickListener(this::onCityClick);
    }

    private void onConfirmClick(View view) {
        // Returns the current return city under "return_car_city" and the shown park under
        // "park_info"; the park is null when no detail card is open.
        setResult(RESULT_OK, new Intent().putExtra("return_car_city", returnCarCity).putExtra("park_info", currentPark));
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCancelClick(View view) {
        // The keyboard is hidden before the screen closes, and finish is skipped if the activity
        // is already finishing.
        AppUtils2.hideKeyboard(activity, view);
        if (!isFinishing()) finish();
    }

    private void onCityClick(View view) {
        openCityChooser();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The map view receives the saved state before getMap is called below.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            takeCarCity = intent.getParcelableExtra("take_car_city");
            // A missing take-car city ends the screen before the map is set up. getCarOutCityNo
            // needs it whenever there is no take-car park.
            if (takeCarCity == null) {
                ToastUtils.toast(this, "数据异常，请选择取车网点后重新尝试");
                finish();
                return;
            }
            // The return city read here has already been defaulted to the pickup city by the
            // launchers.
            takeCarPark = (ParkBean) intent.getSerializableExtra("take_car_park");
            returnCarCity = intent.getParcelableExtra("return_car_city");
            returnCarPark = (ParkBean) intent.getSerializableExtra("return_car_park");
            // Seeded from the caller's park so that showCityOnMap centres the camera on that park
            // instead of the city centre.
            currentPark = returnCarPark;
        }
        // Fetched once; a second initData call reuses the same map.
        if (aMap == null) aMap = mapView.getMap();
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Only ACTION_DOWN positions are kept; they feed the pin hit-test when a marker is
        // clicked.
        aMap.setOnMapTouchListener(this::recordTouchDown);

        parkMarkerManager = new ParkMarkerManager2(this, aMap);
        // The manager calls this back, and focusParkMarker then opens the caller's park if one was
        // passed in.
        parkMarkerManager.setListener(this::focusParkMarker);

        // add search view
        searchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration searchDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        searchDivider.setDrawable(new ColorDrawable(Color.parseColor("#fff2f2f2")));
        searchRecycler.addItemDecoration(searchDivider);
        // The adapter starts with no rows; showSearchResults fills it and toggles the list's
        // visibility.
        searchRecycler.setAdapter(searchAdapter = new SearchParkAdapter(this, null));
        searchAdapter.setOnItemClickListener(this::onSearchItemClick);

        // add detail layout
        feesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fee rows start empty; showParkDetail fills them once a park's detail has loaded.
        feesRecycler.setAdapter(feesAdapter = new ReturnCarParkFeesAdapter(activity, null));
        feesAdapter.setOnItemClickListener(this::onFeeItemClick);

        // Order matters: showCityOnMap reads currentPark for the camera target and loads the
        // parks, then showParkDetail with null shows the description panel and resets currentPark
        // to null.
        showCityOnMap();
        showParkDetail((ParkBean) null, null);
    }

    /**
     * One Point is reused after the first touch, updated in place on each later ACTION_DOWN.
     */
    private void recordTouchDown(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchDownPoint == null) {
                touchDownPoint = new Point((int) event.getX(), (int) event.getY());
            } else {
                touchDownPoint.set((int) event.getX(), (int) event.getY());
            }
        }
    }

    /**
     * findMarkerByParkNo may return null; onMarkerClick returns true on a null marker without
     * loading anything.
     */
    private void focusParkMarker() {
        if (returnCarPark != null)
            onMarkerClick(parkMarkerManager.findMarkerByParkNo(returnCarPark.getParkNo()));
    }

    /**
     * onMapClick with null skips the pin hit-test and only clears the park selection, the detail
     * card and the area outline.
     */
    private void onSearchItemClick(View view, int position) {
        onMapClick(null);
        SearchAddressBean addressBean = searchAdapter.getAddressBean(position);
        LatLng target = new LatLng(addressBean.getLat(), addressBean.getLon());
        // Zoom 16 is closer than the city view's 13, so the picked place fills the screen.
        MapHelper.moveCamera(aMap, target, 16f);
        // Clearing the text runs the watcher's empty branch, which nulls the query and hides the
        // result list.
        searchEdit.setText("");
        showPin(target, addressBean.getAddress());
    }

    /**
     * Fee types match the keys set when showParkDetail builds the rows; a row with any other type
     * opens no dialog.
     */
    private void onFeeItemClick(View view, int position) {
        ReturnCarParkFeesAdapter.FeeItem feeItem = feesAdapter.getFeeItem(position);
        String title = feeItem.getFeeName();
        String message = null;
        if (TextUtils.equals(feeItem.getFeeType(), "elsewhereReturnFee")) {
            message = "畅途部分城市已开通异地还车服务，如取车点与还车点不在同一城市均视为异地还车。异地还车将收取异地还车费。";
        } else if (TextUtils.equals(feeItem.getFeeType(), "overLadderFee")) {
            message = "因在网点超停还车, 产生的专程人工调度该车辆服务费。";
        } else if (TextUtils.equals(feeItem.getFeeType(), "serviceFeeBack")) {
            message = "为便于您更加方便的还车，畅途开通多个非合作网点，在畅途网络平台展示的此类网点还车时需支付还车附加费。";
        }
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showPositiveDialog(activity, title, message, "我知道了", null);
        }
    }

    /**
     * Pickup park's city id wins; with no pickup park the pickup city's code is used, which needs
     * takeCarCity to be non-null (initData ensures that).
     */
    private String getCarOutCityNo() {
        return takeCarPark != null ? takeCarPark.getCityId() : takeCarCity.getCitycode();
    }

    /**
     * Scrolls to the top first so a new result set is not shown from the old scroll offset.
     */
    private void showSearchResults(List<SearchAddressBean> data) {
        searchRecycler.scrollToPosition(0);
        searchAdapter.setAddressBeans(data);
        // Null and empty lists both hide the list; visibility is only set when it actually
        // changes.
        if (data == null || data.size() == 0) {
            if (searchRecycler.getVisibility() != View.GONE) {
                searchRecycler.setVisibility(View.GONE);
            }
        } else {
            if (searchRecycler.getVisibility() != View.VISIBLE) {
                searchRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With a null park the description panel replaces the card. With a park, detailResp must be
     * non-null, since the fee rows read it directly.
     */
    private void showParkDetail(ParkBean parkBean, ParkStationSimplifyDetailResp detailResp) {
        if (parkBean == null) {
            // show desc layout
            descLayout.setVisibility(View.VISIBLE);
            // hide detail layout
            parkDetailView.setVisibility(View.GONE);
            parkDetailLayout.setVisibility(View.GONE);
            currentPark = null;
        } else {
            // hide
            descLayout.setVisibility(View.GONE);
            // display detail layout
            parkDetailView.setVisibility(View.VISIBLE);
            parkDetailLayout.setVisibility(View.VISIBLE);
            currentPark = parkBean;
            parkDetailView.setParkInfo(parkBean.getParkNo(), parkBean.getParkName(),
                    parkBean.getNetworkMappingType(), parkBean.getPayFeature(), "1");
            // Any value other than "0", including null, counts as allowing parking beyond the
            // spaces.
            boolean isAllowExceedParking = !TextUtils.equals(parkBean.getIsAllowExceedParking(), "0");
            // 剩余可停位
            String spaceRemainderString = "剩余可停车位数" + "<font color=#0692fe><strong><big> " + parkBean.getSpaceRemainder() + " </big></strong></font>" + "个, " + (isAllowExceedParking ? "" : "不") + "支持超车位停车";
            HtmlTextUtils.setHtmlText(spaceRemainderText, spaceRemainderString);
            String exceedDesc = isAllowExceedParking ? getResources().getString(R.string.pub_allow_exceed_parking) : getResources().getString(R.string.pub_not_allow_exceed_parking);
            spaceRemainderDescText.setText(exceedDesc);

            // 还车费用
            List<ReturnCarParkFeesAdapter.FeeItem> feeItems = new ArrayList<>();
            // Comes from priceComment, cached by queryParkAfterPrice during loadParkDetail before
            // this runs.
            List<PriceCommentResp.PriceCommentBean> beans = priceComment == null ? null : priceComment.getPriceElsewhereCostList();
            if (beans != null && beans.size() > 0) {
                String priceText;
                if (beans.size() == 1) {
                    priceText = NumberFormatUtils.formatAtMostSixDecimals(priceComment.getPriceElsewhereCostList().get(0).getTotalCost()) + "元";
                } else {
                    // Prints the last element's total, then the first element's; for totals 80, 50
                    // and 20 in that order the text is "20-80元".
                    priceText = NumberFormatUtils.formatAtMostSixDecimals(priceComment.getPriceElsewhereCostList().get(beans.size() - 1).getTotalCost()) +
                            "-" +
                            NumberFormatUtils.formatAtMostSixDecimals(priceComment.getPriceElsewhereCostList().get(0).getTotalCost()) +
                            "元";
                }
                feeItems.add(new ReturnCarParkFeesAdapter.FeeItem(
                        "异地还车费", priceText, "elsewhereReturnFee")
                );
            }
            if (isAllowExceedParking) {
                // A fixed fee type shows the single scheduling fee, and only when it is above
                // zero.
                if (detailResp.isFixedFeeType()) {
                    if (detailResp.getServiceFeeScheduling() > 0) {
                        String overladderFee = NumberFormatUtils.formatAtMostSixDecimals(detailResp.getServiceFeeScheduling()) + "元";
                        feeItems.add(new ReturnCarParkFeesAdapter.FeeItem(
                                "超停调度费", overladderFee, "overLadderFee")
                        );
                    }
                } else {
                    List<ParkStationSimplifyDetailResp.ParkOverLadderFeeRuleBean> rules = detailResp.getParkOverLadderFeeRule();
                    if (rules != null && rules.size() > 0) {
                        String overLadderFee;
                        if (rules.size() == 1) {
                            overLadderFee = NumberFormatUtils.formatAtMostSixDecimalsOrSelf(rules.get(0).getFee()) + "元";
                        } else {
                            // Sorts the response's own list in place, ascending by fee amount
                            // through compareOverLadderFee.
                            Collections.sort(rules, (o1, o2) -> compareOverLadderFee(o1, o2));
                            // Unlike the single-rule case, the raw fee strings are joined; fees
                            // "10", "5" and "20" sort to 5, 10, 20 and show "5-20元".
                            overLadderFee = rules.get(0).getFee() +
                                    "-" +
                                    rules.get(rules.size() - 1).getFee() +
                                    "元";
                        }
                        feeItems.add(new ReturnCarParkFeesAdapter.FeeItem(
                                "超停调度费", overLadderFee, "overLadderFee"
                        ));
                    }
                }
            }
            // 还车附加费
            if (detailResp.getServiceFeeBack() > 0) {
                String serviceFeeBackShow = NumberFormatUtils.formatAtMostSixDecimals(detailResp.getServiceFeeBack()) + "元";
                feeItems.add(new ReturnCarParkFeesAdapter.FeeItem(
                        "还车附加费", serviceFeeBackShow, "serviceFeeBack")
                );
            }
            // The title shows only when at least one fee row exists.
            feesTitleText.setVisibility(feeItems.size() > 0 ? View.VISIBLE : View.GONE);
            feesAdapter.setFeeItems(feeItems);
        }
    }

    /**
     * Compares fee strings as BigDecimal numbers, so "10.0" and "10" compare equal and "9" sorts
     * before "10". A null or unparsable fee on either side makes the pair compare equal.
     */
    private static int compareOverLadderFee(ParkStationSimplifyDetailResp.ParkOverLadderFeeRuleBean o1,
                                            ParkStationSimplifyDetailResp.ParkOverLadderFeeRuleBean o2) {
        try {
            BigDecimal fee1 = new BigDecimal(o1.getFee());
            BigDecimal fee2 = new BigDecimal(o2.getFee());
            return fee1.compareTo(fee2);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Does nothing without a return city. Otherwise centres on the current park if there is one,
     * else on the city, at zoom 13, loads that city's parks and shows its name in both labels.
     */
    private void showCityOnMap() {
        if (returnCarCity != null) {
            LatLng target = currentPark != null ?
                    new LatLng(currentPark.getLat(), currentPark.getLng()) :
                    new LatLng(returnCarCity.getLat(), returnCarCity.getLon());
            // Stopping any running camera animation keeps it from overriding the move below.
            aMap.stopAnimation();
            MapHelper.moveCamera(aMap, target, 13f);
            loadParkList();
            cityText.setText(returnCarCity.getCity());
            cityNameText.setText(returnCarCity.getCity());
        }
    }

    /**
     * Clears markers and cancels the previous list request before asking for the parks of the
     * return city's code with business type "1".
     */
    private void loadParkList() {
        if (parkMarkerManager != null) {
            parkMarkerManager.clearMarkers();
        }
        SubscriptionUtils.unsubscribe(parkListSubscription);
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(returnCarCity.getCitycode());
        req.setBusinessType("1");

        parkListSubscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(this, false) {
                    @Override
                    public void _onError(String code, String msg) {

                    }

                    @Override
                    public void _onNext(GetParkListByCityNameResp data) {
                        // Markers are replaced only for a non-empty list; an empty list or an
                        // error leaves the map without markers, since they were cleared before the
                        // request.
                        if (parkMarkerManager != null && data.getParkList() != null && data.getParkList().size() > 0) {
                            parkMarkerManager.clearMarkers();
                            parkMarkerManager.setParks(data.getParkList());
                        }
                    }
                });
    }

    /**
     * Searches up to 10 places on the first page, limited to the return city; with no return city
     * nothing is searched and the query is left as it was.
     */
    private void searchPois(String keywords) {
        String city = getSearchCity();
        if (TextUtils.isEmpty(city)) return;
        poiQuery = new PoiSearch.Query(keywords, "", city);
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        poiQuery.setCityLimit(true);

        // A new search object per keystroke; its results come back to onPoiSearched on this
        // activity.
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private String getSearchCity() {
        return returnCarCity != null ? returnCarCity.getCity() : null;
    }

    /**
     * Ignores results once the activity is no longer alive. For rCode 1000 it keeps only the
     * result whose query equals the latest poiQuery; other codes go to MapHelper's error display.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (!AppUtils2.isActivityAlive(this)) return;
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                if (poiResult.getQuery().equals(poiQuery)) {
                    // Each place becomes a row with its ad code, city name, coordinates, id, title
                    // as address and snippet as detail; an empty result gives an empty list, which
                    // hides the list.
                    List<SearchAddressBean> addressBeans = new ArrayList<>();
                    List<PoiItem> poiItems = null;
                    if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                        poiItems = poiResult.getPois();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiItem item = poiItems.get(i);
                            SearchAddressBean addressBean = new SearchAddressBean();
                            addressBean.setCityId(item.getAdCode());
                            addressBean.setCityName(item.getCityName());
                            addressBean.setLat(item.getLatLonPoint().getLatitude());
                            addressBean.setLon(item.getLatLonPoint().getLongitude());
                            addressBean.setPoiId(item.getPoiId());
                            addressBean.setAddress(item.getTitle());
                            addressBean.setDetailAddress(item.getSnippet());
                            addressBeans.add(addressBean);
                        }
                    }
                    showSearchResults(addressBeans);
                }
            }
        } else {
            MapHelper.showSearchError(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Moves or creates the 500 m circle first, because the park count in the pin text is measured
     * against that circle. The pin icon is rebuilt from the inflated view on every call, since its
     * address and count change.
     */
    private void showPin(LatLng latLng, String address) {
        if (aMap == null || latLng == null) return;
        if (radiusCircle != null) {
            radiusCircle.setCenter(latLng);
        } else {
            CircleOptions options = new CircleOptions()
                    .center(latLng)
                    .radius(500)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3f);
            radiusCircle = aMap.addCircle(options);
        }

        View pinView = LayoutInflater.from(this).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView contentText = (TextView) pinView.findViewById(R.id.tv_content);
        TextView parksCountText = (TextView) pinView.findViewById(R.id.tv_parks_count);
        contentText.setText(address);
        // Counts parks from the markers currently on the map, so the count can be zero before the
        // park list has loaded.
        String parksStr = "附近有<font color=#0692fe>" + countParksInCircle(radiusCircle) + "</font>个网点";
        HtmlTextUtils.setHtmlText(parksCountText, parksStr);

        BitmapDescriptor bitmapDescriptor = null;
        if (pinMarker != null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromView(pinView);
            pinMarker.setIcon(bitmapDescriptor);
            pinMarker.setPosition(latLng);
        } else {
            MarkerOptions options = new MarkerOptions();
            bitmapDescriptor = BitmapDescriptorFactory.fromView(pinView);
            options.icon(bitmapDescriptor);
            options.position(latLng).draggable(false);
            pinMarker = aMap.addMarker(options);
        }
        // The object is a LatLng, not a ParkBean, so the info-window and park-detail branches
        // ignore the pin.
        pinMarker.setObject(latLng);
        pinMarker.setToTop();
        // The pin takes no clicks and shows no info window; closing it relies on the tap hit-test
        // in onMarkerClick and onMapClick.
        pinMarker.setClickable(false);
        pinMarker.setInfoWindowEnable(false);
        if (bitmapDescriptor != null) {
            // Size of the last icon, read by the hit-test to find the pin's close area.
            pinHeight = bitmapDescriptor.getHeight();
            pinWidth = bitmapDescriptor.getWidth();
        }
    }

    /**
     * Iterates over a copy of the manager's marker list and counts only markers carrying a
     * ParkBean whose position lies inside the circle.
     */
    private int countParksInCircle(Circle circle) {
        int k = 0;
        if (circle != null && parkMarkerManager != null && parkMarkerManager.getMarkers() != null && parkMarkerManager.getMarkers().size() > 0) {
            List<Marker> temp = new ArrayList<>(parkMarkerManager.getMarkers());
            for (int i = 0; i < temp.size(); i++) {
                Marker marker = temp.get(i);
                if (marker != null && marker.getObject() instanceof ParkBean) {
                    if (circle.contains(marker.getPosition())) {
                        k++;
                    }
                }
            }
        }
        return k;
    }

    /**
     * Sets both fields to null so the next showPin creates a fresh circle and marker.
     */
    private void clearPin() {
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
        if (pinMarker != null) {
            if (!pinMarker.isRemoved()) pinMarker.remove();
            pinMarker = null;
        }
    }

    /**
     * Both info-window hooks build the same view from createInfoView.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return createInfoView(marker);
    }

    /**
     * Returns a navigation view only for park markers, and only when the last cached location is
     * not the default one and lies in the same city code as the return city; otherwise no info
     * window content is given.
     */
    private View createInfoView(Marker marker) {
        if (marker != null && marker.getObject() != null
                && marker.getObject() instanceof ParkBean) {
            MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
            // 判断是否已经定位
            if (!myLocation.notDefault()) {
                return null;
            }
            // 仅在当前位置与还车城市相同时显示
            if (!TextUtils.equals(myLocation.getCitycode(), returnCarCity.getCitycode())) {
                return null;
            }
            LatLng fromLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());

            final ParkBean parkBean = (ParkBean) marker.getObject();
            return MapHelper.createNavigationInfoView(activity, marker.getPosition(), fromLatLng,
                    view -> navigateToPark(parkBean, view));
        }
        return null;
    }

    /**
     * Starts driving navigation to the park through the router's service when that service, the
     * park and the activity are all present.
     */
    private void navigateToPark(final ParkBean parkBean, View view) {
        ServiceGateway serviceGateway = ActivityRouter.getService();
        if (serviceGateway != null && parkBean != null && activity != null) {
            serviceGateway.startNavigationDriver(activity,
                    parkBean.getLatitude(), parkBean.getLongitude(), parkBean.getParkName());
        }
    }

    /**
     * Returns true for every click, so the map's own click handling is skipped. The pin hit-test
     * runs first, even when the clicked marker is a park.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null && marker.getObject() != null) {
            // 检查当前 Marker 是不是中心点 Marker 如果是并且触摸点在 Marker 附近, 就清除操作
            if (pinMarker != null && !pinMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                Point touchPoint = touchDownPoint;
                Point markerPoint = projection.toScreenLocation(pinMarker.getPosition());
                if (touchPoint != null && markerPoint != null) {
                    // With pinWidth 300 px, pinHeight 200 px and 40 dp equal to 120 px, the touch
                    // counts when it lies 30 to 150 px right of the pin's anchor and 120 to 200 px
                    // above it.
                    boolean validXAxis = (touchPoint.x - markerPoint.x) > (pinWidth / 2 - DensityUtil.dip2px(this, 40)) && (touchPoint.x - markerPoint.x) < pinWidth / 2; // X
                    boolean validYAxis = (markerPoint.y - touchPoint.y) < pinHeight && (markerPoint.y - touchPoint.y) > pinHeight * 3 / 5; // Y
                    // 判断 x,y 范围
                    if (validXAxis && validYAxis) {
                        // A tap in that area removes the pin and circle instead of opening the
                        // park under it.
                        clearPin();
                        return true;
                    }
                }
            }
            // Only markers carrying a ParkBean load a detail; other markers are consumed without
            // action.
            if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
                loadParkDetail(marker);
            }
        }
        return true;
    }

    /**
     * Runs the same pin hit-test as onMarkerClick, but with the tapped map point converted to the
     * screen. A null point, as passed by internal callers, skips it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // 检查触碰点是否是中心坐标点, 如果是中心坐标点就清除搜索坐标点
        if (latLng != null && pinMarker != null && !pinMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point touchPoint = projection.toScreenLocation(latLng);
            Point markerPoint = projection.toScreenLocation(pinMarker.getPosition());
            if (touchPoint != null && markerPoint != null) {
                boolean validXAxis = (touchPoint.x - markerPoint.x) > (pinWidth / 2 - DensityUtil.dip2px(this, 40))
                        && (touchPoint.x - markerPoint.x) < pinWidth / 2;
                boolean validYAxis = (markerPoint.y - touchPoint.y) < pinHeight && (markerPoint.y - touchPoint.y) > pinHeight * 3 / 5;// Y
                if (validXAxis && validYAxis) {
                    clearPin();
                    return;
                }
            }
        }
        // clear markers selections
        boolean cleared = parkMarkerManager != null && parkMarkerManager.clearSelection();
        if (cleared) {
            // clear detail view data
            SubscriptionUtils.unsubscribe(stationsSubscription);
            SubscriptionUtils.unsubscribe(parkDetailSubscription);
            showParkDetail((ParkBean) null, null);
        }
        clearPolygon();
    }

    /**
     * Chains four steps: price comment (cached or fetched), park query, then station detail. On
     * success it selects the marker, fills the card, removes the old outline and loads the new
     * park's area. A new tap cancels the previous chain.
     */
    private void loadParkDetail(@NonNull final Marker marker) {
        // The dialog is dismissed in both _onNext and _onError.
        LoadingDialog.showLoadingCancelable(activity, false);
        SubscriptionUtils.unsubscribe(parkDetailSubscription);
        QueryParkReq req = new QueryParkReq();
        final ParkBean parkBean = (ParkBean) marker.getObject();
        req.setParkNo(parkBean.getParkNo());

        parkDetailSubscription = fetchPriceComment(parkBean.getCityId())
                .flatMap(priceComment -> queryParkAfterPrice(req, priceComment))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .flatMap(queryPark -> requestParkDetail(parkBean, req, (ParkBean) queryPark))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<ParkStationSimplifyDetailResp>(activity, false) {
                    @Override
                    public void _onNext(ParkStationSimplifyDetailResp data) {
                        LoadingDialog.dismissLoading();
                        if (parkMarkerManager != null) parkMarkerManager.selectMarker(marker);
                        showParkDetail(parkBean, data);
                        clearPolygon();
                        loadParkStations(parkBean.getParkNo());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }

    /**
     * Stores the price comment as a side effect so showParkDetail can read it, then issues the
     * park query.
     */
    private Observable queryParkAfterPrice(QueryParkReq req, PriceCommentResp priceComment) {
        this.priceComment = priceComment;
        return Network.getBNApi().queryParkWitchCarNumber(new OutMessage<>(req));
    }

    /**
     * Copies the remaining spaces and scheduling fee from the query result onto the tapped
     * marker's ParkBean, then requests the station detail for the same park number.
     */
    private static Observable requestParkDetail(ParkBean parkBean, QueryParkReq req, ParkBean bean) {
        if (bean != null) {
            parkBean.setSpaceRemainder(bean.getSpaceRemainder());
            parkBean.setServiceFeeScheduling(bean.getServiceFeeScheduling());
        }
        return Network.getBNApi().findParkStationSimplifyDetail(new OutMessage<>(req));
    }

    /**
     * The cache is not keyed by city; onCityChosen clears it when the return city changes. A
     * cached value is emitted once and completes.
     */
    private Observable<PriceCommentResp> fetchPriceComment(String inCityNo) {
        if (priceComment == null) {
            PriceCommentReq req = new PriceCommentReq();
            // The pickup side uses getCarOutCityNo, and the return side the tapped park's city id.
            req.setCarOutCityNo(getCarOutCityNo()); // 城市编号
            req.setCarInCityNo(inCityNo); // 城市编号
            return Network.getBNApi().priceCommentView(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, -1).transformer());
        } else {
            return Observable.create(new SyncOnSubscribe<PriceCommentResp, PriceCommentResp>() {
                @Override
                protected PriceCommentResp generateState() {
                    return priceComment;
                }

                @Override
                protected PriceCommentResp next(PriceCommentResp priceCommentResp, Observer<? super PriceCommentResp> observer) {
                    observer.onNext(priceCommentResp);
                    observer.onCompleted();
                    return priceCommentResp;
                }
            });
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed; a running request is cancelled first.
     * An error removes any outline, and success parses and draws the new one.
     */
    private void loadParkStations(String parkNo) {
        if (isFinishing() || isDestroyed()) return;
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        stationsSubscription = Network.getBNApi().parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ParkStationslistResp>(this, false) {
                    @Override
                    public void _onError(String code, String msg) {
                        clearPolygon();
                    }

                    @Override
                    public void _onNext(ParkStationslistResp data) {
                        parsePolygon(data.getPolygonPoints());
                        showPolygon();
                    }
                });
    }

    /**
     * Empties the parsed points and removes the drawn outline; safe to call when nothing is drawn.
     */
    private void clearPolygon() {
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (areaPolygon != null) {
            MapHelper.removePolygon(areaPolygon);
            areaPolygon = null;
        }
    }

    /**
     * Draws only when points exist. The camera is fitted to the points with 64 dp padding before
     * the new outline is added.
     */
    private void showPolygon() {
        if (aMap != null && polygonPoints != null && polygonPoints.size() > 0) {
            if (areaPolygon != null) MapHelper.removePolygon(areaPolygon);
            boundsPoints.clear();
            boundsPoints.addAll(polygonPoints);
            MapHelper.zoomToPoints(aMap, boundsPoints, DensityUtil.dip2px(activity, 64));
            areaPolygon = MapHelper.addPolygon(aMap, polygonPoints);
        }
    }

    /***
     * 解析网点区域数据
     */
    private void parsePolygon(String polygonPointsStr) {
        // Rebuilds polygonPoints from scratch, so a null or empty string leaves the list empty and
        // showPolygon then draws nothing.
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        // 点之间以逗号分隔, 每个点为 "经度 纬度"
        if (!TextUtils.isEmpty(polygonPointsStr)) {
            // "116.1 39.9,116.2 39.8" gives two points, LatLng(39.9, 116.1) and LatLng(39.8,
            // 116.2), since the second value is read as latitude.
            String[] polygonPointStrArr = polygonPointsStr.split(",");
            if (polygonPointStrArr.length > 0) {
                for (int i = 0; i < polygonPointStrArr.length; i++) {
                    String[] pointArr = polygonPointStrArr[i].split(" ");
                    double pointLat = Double.parseDouble(pointArr[1]);
                    double pointLng = Double.parseDouble(pointArr[0]);
                    polygonPoints.add(new LatLng(pointLat, pointLng));
                }
            }
        }
    }

    /**
     * Cancels a previous chooser before opening a new one; the picker gets the pickup city number
     * and reports back to onCityChosen.
     */
    private void openCityChooser() {
        SubscriptionUtils.unsubscribe(chooseCitySubscription);
        chooseCitySubscription = BackCarChooseCityActivity.launchCityPicker(this,
                getCarOutCityNo(), this::onCityChosen);
    }

    /**
     * Choosing the current city, matched by extData or by city code, only records the id in
     * extData. Any other city clears the price cache, pin, selection and search, builds a new
     * return city from the chosen coordinates, moves to it at zoom 13 and reloads its parks.
     */
    private void onCityChosen(Intent data) {
        if (data == null) return;
        OpenedCityBean openedCityBean = data.getParcelableExtra("OpenedCityBean");
        if (openedCityBean == null) return;
        if (returnCarCity != null && (TextUtils.equals(
                returnCarCity.getExtData(), openedCityBean.getCityId()) || TextUtils.equals(returnCarCity.getCitycode(), openedCityBean.getCityId())
        )) {
            returnCarCity.setExtData(openedCityBean.getCityId());
            return;
        }
        priceComment = null;
        clearPin();
        // Clears the park selection and outline from the old city; with a null point the pin
        // hit-test is skipped.
        onMapClick(null);
        returnCarCity = new MyLocation.Builder(openedCityBean.getLon(), openedCityBean.getLat())
                .city(openedCityBean.getCityName()).citycode(openedCityBean.getCityId()).build();
        returnCarCity.setExtData(openedCityBean.getCityId());
        poiQuery = null;
        searchEdit.setText("");
        cityText.setText(openedCityBean.getCityName());
        cityNameText.setText(openedCityBean.getCityName());
        aMap.stopAnimation();
        MapHelper.moveCamera(aMap, new LatLng(openedCityBean.getLat(), openedCityBean.getLon()), 13f);

        loadParkList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Turns off the map's my-location layer while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    /**
     * The map view's resume and pause follow the activity's own.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    /**
     * Also releases the marker manager and cancels the detail chain and the city chooser.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        if (parkMarkerManager != null) parkMarkerManager.release();
        SubscriptionUtils.unsubscribe(parkDetailSubscription);
        SubscriptionUtils.unsubscribe(chooseCitySubscription);
    }

    /**
     * Lets the map view store its state in the same bundle that initData later passes to
     * mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }
}
