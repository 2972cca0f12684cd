/*
 * Lets the user choose a pickup city from a grid and returns it to the caller. The city list comes
 * from the RentcarOpenCityUtil cache, or from queryCityList when the cache returns null, and the
 * state view is set to success, empty or error to match. Tapping a grid item builds a City and
 * returns it with RESULT_OK under "take_car_city". Tapping the located-city text calls locate(),
 * which hands a join point and its @Permission annotation to SysPermissionAspect.aroundPermission;
 * the static initializer prepares the join point description that this needs. onDestroy stops any
 * location client and cancels a pending city request.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CityAdapter;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.CityList;
import com.zendalia.qhzc.model.CityReq;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.ui.home.util.RentcarOpenCityUtil;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.WrapHeightGridView;
import com.zendalia.aspect.annotation.Permission;

import java.lang.annotation.Annotation;
import java.util.List;

import mqj.com.amap.MyLocation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;

/**
 * 选择城市
 */

public class SelectCityActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleView titleView;
    private CityAdapter cityAdapter;
    private WrapHeightGridView cityGridView;
    /**
     * Null until loadData fills it from the cache or the response; onItemClick reads it by
     * position.
     */
    private List<CityList.ModelBean.CityListBean> cityList;

    private ImageView backImage;

    private TextView locatedCityText;
    private static final String TAG = "SelectCityActivity";
    private AMapLocationClient locationClient;
    /**
     * Incoming extra holding the currently chosen City as a Serializable; it is passed to the
     * adapter.
     */
    public static final String SELECT_CITY_KEY = "EXTRA_SELECT_CITY";
    /**
     * Incoming extra holding a MyLocation Parcelable, whose city name fills the located-city text.
     */
    public static final String LOCATION_CITY_KEY = "EXTRA_LOCATION_CITY";

    private CityList.ModelBean cityModel;
    private Subscription subscription;

    /**
     * Set once by preClinit, which runs from the static initializer; locate() builds each join
     * point from it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    /**
     * Filled lazily on the first locate() call and reused by every later call.
     */
    private static Annotation permissionAnnotation;

    static {
        preClinit();
    }

    @Override
    protected View createView() {
        // initViews runs before initTitle and bindListeners because both of them use the view
        // fields it assigns.
        View view = View.inflate(this, R.layout.activity_city_select,null);
        initViews(view);
        initTitle();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        titleView = (TitleView) view.findViewById(R.id.title_bar);
        backImage= (ImageView) view.findViewById(R.id.head_back);
        cityGridView = (WrapHeightGridView)view.findViewById(R.id.gridview_open_city);
        locatedCityText = (TextView)view.findViewById(R.id.tv_located_city);
        City city = (City) getIntent().getSerializableExtra(SELECT_CITY_KEY);
        MyLocation location = getIntent().getParcelableExtra(LOCATION_CITY_KEY);
        // The located text is changed only when both the location and its city are non-null;
        // otherwise the layout's own text stays.
        if (location != null && location.getCity() != null) {
            locatedCityText.setText(location.getCity());
        }
        // The adapter gets cityList as it stands at this moment, along with the chosen city.
        cityAdapter = new CityAdapter(this,cityList,city);
        cityGridView.setAdapter(cityAdapter);
    }

    private void initTitle() {
        titleView.setTitle("选择城市");
        titleView.setTitleRightGone();
    }

    private void bindListeners(){
        cityGridView.setOnItemClickListener(this);
        locatedCityText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // A null cache triggers the network request; a non-null cache, even an empty list, goes
        // straight to SUCCESS with no request.
        cityList = RentcarOpenCityUtil.getInstance().getCityList();// 从本地缓存获取
        if (cityList == null) {
            subscription = ApiService.getApi().queryCityList(new OutMessage<>(new CityReq()))
                    .compose(SchedulerTransformer.applySchedulers())
                    .subscribe(new BaseSubscriber(this,false) {
                        @Override
                        public void onNext(Object o) {
                            // The BaseSubscriber delivers Object, so the cast assumes getCityList
                            // emits InMessage<CityList.ModelBean>.
                            handleCityResponse((InMessage<CityList.ModelBean>) o);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any request error shows the ERROR state; cityList keeps its previous
                            // value.
                            SelectCityActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }

                        void handleCityResponse(InMessage<CityList.ModelBean> response){
                            // The response list replaces cityList: for example, 0 entries shows
                            // EMPTY and 3 entries shows SUCCESS; a null list also shows EMPTY.
                            cityModel = response.model;
                            cityList = cityModel.getCityList();
                            if (cityList != null && cityList.size() > 0){
                                SelectCityActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                            }else {
                                SelectCityActivity.this.getStateView().setCurState(MyStateView.ResultState.EMPTY);
                            }
                        }
                    });
        }else {
            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores taps while the list is null or empty, so get(i) below never runs on a missing
        // list.
        if (cityList == null || cityList.size() <= 0) {
            return;
        }
        Intent intent=new Intent();
        // Position i indexes cityList directly, so the grid's item order is taken to match this
        // list.
        CityList.ModelBean.CityListBean cityListBean = cityList.get(i);
        // The returned City carries the name, cityNo and home flag copied from the list entry.
        City selectPickupCity =new City(cityListBean.getName(),cityListBean.getCityNo());
        selectPickupCity.setHome(cityListBean.getHome());
        intent.putExtra("take_car_city",selectPickupCity);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after stopping so the client is not referenced once the screen is
        // gone.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        locationClient = null;
        // Unsubscribes only a request that is still active.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_located_city: {
                // Located-city taps go through locate(), so the location permission is checked first.
                locate();
            }
                break;
            default:
                break;
        }
    }

    static final void locateAdvice(SelectCityActivity selectCityActivity, JoinPoint joinPoint) {
    }

    // 定位权限由 SysPermissionAspect 织入检查
    @Permission(permissions = "android.permission.ACCESS_COARSE_LOCATION")
    private void locate() {
        try {
            // Each call makes a fresh join point from the shared static part, with this activity
            // as both this and target.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] objArr = new Object[]{this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SelectCityClosure(objArr).linkClosureAndJoinPoint(69648);
            // The annotation is read reflectively from the declared locate method only the first
            // time; later calls use the cached value.
            Annotation annotation = SelectCityActivity.permissionAnnotation;
            if (annotation == null) {
                annotation = SelectCityActivity.class.getDeclaredMethod("locate").getAnnotation(Permission.class);
                SelectCityActivity.permissionAnnotation = annotation;
            }
            // The aspect receives the proceeding join point and the Permission annotation carrying
            // ACCESS_COARSE_LOCATION.
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable th) {
            // Any Throwable, checked ones included, propagates unchanged without locate() having to
            // declare it.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Runs from the static initializer, so joinPointStaticPart is set before any instance can call
     * locate().
     */
    private static void preClinit() {
        Factory factory = new Factory("SelectCityActivity.java", SelectCityActivity.class);
        // Describes locate as a method-execution join point: a no-argument method of this class
        // that returns void.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "locate", "com.zendalia.qhzc.ui.activity.SelectCityActivity", "", "", "", "void"), 227);
    }

    /**
     * Casting to the type parameter T is erased, so any Throwable, checked or not, leaves here as
     * it is; the RuntimeException return type only lets callers write throw, and the method never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

}
