/*
 * Shows a searchable, letter-grouped list of opened cities and returns the picked one to the
 * caller as an activity result. The city list comes from the launching intent or, when the intent
 * carries none, from a network query filtered by service type. It is then sorted, given letter
 * header rows (item type 0) between city rows (item type 1), and fed to the main list, the side
 * letter bar and the search filter. Picked cities are recorded in a static history queue that is
 * shared across instances, loaded from encrypted preferences on first use and written back in
 * onDestroy. Every selection path ends in setResult and finish with the same set of extras.
 */
package com.zendalia.qhzc.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.ProxyAdapter;
import com.zendalia.qhzc.adapter.holder.HistoryHolder;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.DataBean;
import com.zendalia.qhzc.view.SlideBar2;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import zendalia.com.qhzc.auth.ocr.util.JsonUtils;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;
import app.util.BoundedQueue;
import app.util.RecyclerViewSpacesItemDecorationHelper;

/**
 * 选择城市
 */

public class ChooseCityActivity extends BaseActivity implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, SlideBar2.OnTouchAssortListener {

    /**
     * 定位城市
     */
    public static final String EXTRA_LOCATION_CITY_KEY = "EXTRA_LOCATION_CITY";
    /**
     * 查询开通城市的服务类型
     */
    public static final String QUERY_OPEN_CITY_TYPE_KEY = "query_open_city_type";
    /**
     * 开通城市集合
     */
    public static final String QUERY_OPEN_CITY_LIST_KEY = "query_open_city_list";
    /**
     * 城市Id
     */
    public static final String CITY_ID_RESULT_KEY = "CITY_ID_RESULT_CODE";
    /**
     * 城市名称
     */
    public static final String CITY_NAME_RESULT_KEY = "CITY_NAME_RESULT_CODE";
    /**
     * 返回的城市实体数据
     */
    public static final String OPENED_CITY_BEAN_KEY = "OpenedCityBean";
    /**
     * Process-wide history shared by all instances; it stays null until initHistory runs, and
     * while it is null selections are not recorded. getHistoryCities creates it with capacity
     * argument 6 and fills it from preferences only once per process.
     */
    public static BoundedQueue<DataBean> historyQueue;

    /**
     * Intent flag that defaults to true; passing false skips initHistory, so the history grid
     * stays empty and picks are not recorded.
     */
    public static final String NEED_HISTORY_KEY = "need_history";
    private static final String TAG = "ChooseCityActivity";
    private SlideBar2 slideBar;
    private ListView cityListView;

    private ImageView backView;
    private TitleView titleView;
    private TextView locatedCityView;

    private EditText searchEdit;
    private ImageView magnifierView;
    private TextView cancelView;
    private ListView searchListView;
    private List<DataBean> cities;
    private LinearLayout locateLayout;
    /**
     * Service type that is matched against each classified list's serviceType in the network
     * response; an intent extra overrides it only when that extra is non-empty.
     */
    private String cityType = "1";
    private List<OpenedCityBean> openedCities;
    private QueryOpenCityListResp queryResp;
    private SearchAdapter searchAdapter;
    private RecyclerView historyView;
    private TextView historyHeadView;
    /**
     * Preference key under which the history is stored as encrypted JSON.
     */
    private String historyKey = "history_key";
    private MyLocation location;

    @Override
    protected void initView() {
        locateLayout = (LinearLayout) findViewById(R.id.layout_locate);
        slideBar = (SlideBar2) findViewById(R.id.slidebar);
        cityListView = (ListView) findViewById(R.id.listview);
        backView = (ImageView) findViewById(R.id.head_back);
        titleView = (TitleView) findViewById(R.id.title_bar);
        locatedCityView = (TextView) findViewById(R.id.tv_located_city);
        searchEdit = (EditText) findViewById(R.id.et_choose_city);
        magnifierView = (ImageView) findViewById(R.id.iv_choose_magnifier);
        cancelView = (TextView) findViewById(R.id.tv_choose_cancel);
        searchListView = (ListView) findViewById(R.id.lv_choose_search);
        titleView.setTitle("选择城市");
        titleView.setTitleRightGone();
        historyView = (RecyclerView) findViewById(R.id.rv_history);
        historyHeadView = (TextView) findViewById(R.id.tv_history_head);
        // A missing extra counts as true, so history is on unless the caller turns it off.
        if (getIntent().getBooleanExtra(NEED_HISTORY_KEY,true)) {
            initHistory();
        }
    }

    private void initHistory() {
        try {
            // The same list instance is captured by the click lambda, so a click position indexes
            // the same entries that the adapter shows.
            final List<DataBean> historyCities = getHistoryCities();
            HistoryAdapter adapter = new HistoryAdapter(historyCities);
            ProxyAdapter proxyAdapter = new ProxyAdapter(adapter);
            proxyAdapter
                    .setOnItemClickListener((v, position) -> onHistoryItemClick(historyCities, v, position));

            // The heading is hidden when there is no history, so an empty grid shows no label.
            if (historyCities.size() == 0) {
                historyHeadView.setVisibility(View.GONE);
            } else {
                historyHeadView.setVisibility(View.VISIBLE);
            }
            historyView.setAdapter(proxyAdapter);

            // Three columns per row, laid out vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            historyView.setLayoutManager(layoutManager);

            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            // The spacing for the history grid is passed to the decoration helper as a map keyed
            // by name.
            Map<String, Integer> space = new HashMap<>();
            space.put("top_decoration", 20);
            RecyclerViewSpacesItemDecorationHelper decoration = new RecyclerViewSpacesItemDecorationHelper(
                    space);
            historyView.addItemDecoration(decoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // history view item点击事件
    private void onHistoryItemClick(List<DataBean> historyCities, View v, int position) {
        handleItemSelect(null, position, historyCities);
    }

    /**
     * 获取历史记录，最近的记录排在前面
     *
     * @return 历史列表数据
     */
    public List<DataBean> getHistoryCities() {
        // Returns the history newest first. The queue itself holds entries in the order they were
        // offered.
        try {
            if (historyQueue == null) {
                // The first access in the process builds the queue and restores the saved entries
                // in their stored order, so the order that saveHistory wrote is rebuilt.
                historyQueue = new BoundedQueue<>(6);
                String historyValue = PreferenceUtils.getEncryptedStringOrDefault(historyKey, "");
                if (!TextUtils.isEmpty(historyValue)) {
                    List<DataBean> temp = (List<DataBean>) JsonUtils
                            .fromJson(historyValue, new TypeToken<List<DataBean>>() {
                            }.getType());
                    for (DataBean item : temp) {
                        historyQueue.offer(item);
                    }
                }
            }
            // The queue is walked in its own order and the entries are written from the end of the
            // array backwards. For a queue [A, B, C] the loop stores A at index 2, B at 1 and C at
            // 0, giving [C, B, A].
            if (historyQueue.getQueue().size() > 0) {
                DataBean[] data = new DataBean[historyQueue.getQueue().size()];
                Queue<DataBean> temp = historyQueue.getQueue();
                int i = 1;
                for (DataBean t : temp) {
                    data[temp.size() - i] = t;
                    i++;
                }
                // Arrays.asList gives a fixed-size list, so callers must not add to or remove from
                // it.
                return Arrays.asList(data);
            }
            // Both the empty case and the failure case return an empty mutable list, which hides
            // the history heading.
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }


    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
        slideBar.setOnTouchAssortListener(this);
        locateLayout.setOnClickListener(this);

        searchEdit.setOnFocusChangeListener(this);
        cancelView.setOnClickListener(this);
        // Each edit re-runs the substring filter over the full grouped list and shows the matches
        // in the search list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cityName = s.toString();
                List<DataBean> filterCities = filterCities(cityName);
                // The first edit builds the adapter around the returned list. Later edits copy new
                // results into that same list instance, so the adapter keeps one backing list for
                // its whole life.
                if (searchAdapter == null) {
                    searchAdapter = new SearchAdapter(filterCities);
                    searchListView.setAdapter(searchAdapter);
                } else {
                    searchAdapter.updateCities(filterCities);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing the AdapterView makes handleItemSelect read the item from the search
                // adapter rather than from history.
                handleItemSelect(parent, position, null);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing or empty type extra leaves the default service type in place.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(QUERY_OPEN_CITY_TYPE_KEY))) {
            cityType = getIntent().getStringExtra(QUERY_OPEN_CITY_TYPE_KEY);
        }
        if (getIntent()
                .getParcelableArrayListExtra(QUERY_OPEN_CITY_LIST_KEY) != null) {
            openedCities = getIntent().getParcelableArrayListExtra(QUERY_OPEN_CITY_LIST_KEY);
        }
        // The location is only used to put a city code on the network query.
        location = getIntent().getParcelableExtra(EXTRA_LOCATION_CITY_KEY);
        // A null list means the caller supplied none, so the list is fetched. A list with exactly
        // one city shows a dialog instead of the picker. A non-null empty list shows only the "no
        // data" footer.
        if (openedCities == null) {
            // 查询城市数据,如果开启城市列表对象为空，则通过网络获取数据源
            queryOpenCities();
        } else if (openedCities != null && openedCities.size() > 0) {
            // 城市列表对象有效，绘制城市列表
            if (openedCities.size() == 1) {
                // 只有一个开通城市
                showAlertDialog("未开通异地还车业务", true);
            } else {
                showCityList();
            }
        } else {
            // 城市列表对象数据为空，追加列表显示提示语“暂无数据”
            cityListView.addFooterView(createFooterView("暂无数据"));
            cityListView.setAdapter(new CityListAdapter(ChooseCityActivity.this, new ArrayList<DataBean>()));
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the shared history to preferences each time any instance of the page is
        // destroyed.
        saveHistory();
    }

    public void saveHistory() {
        try {
            // 序列化历史
            if (historyQueue != null && historyQueue.getQueue().size() > 0) {
                List<DataBean> list = new ArrayList<>();
                // The queue is serialized in its own order, oldest offered first, and
                // getHistoryCities reverses it for display.
                for (DataBean temp : historyQueue.getQueue()) {
                    list.add(temp);
                }
                String value = JsonUtils.toJson(list);
                PreferenceUtils.putEncryptedString(historyKey, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:    // 返回按钮
                finish();
                break;
            case R.id.layout_locate:
                // 定位地点
                break;
            case R.id.et_choose_city:
                break;
            case R.id.tv_choose_cancel: // 取消编辑查询框
                // Clearing the text also fires afterTextChanged with an empty string, which
                // empties the search results.
                searchEdit.clearFocus();
                searchEdit.setText("");
                break;
            default:

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus swaps the magnifier for the cancel button and overlays the search results on the
        // page; losing focus restores both and hides the results.
        if (hasFocus) {
            magnifierView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
        } else {
            magnifierView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
        }
    }

    /**
     * 查询开通城市列表
     */
    private void queryOpenCities() {
        QueryOpenCityListReq query = new QueryOpenCityListReq();
        if (location != null) {
            // Without a location the request goes out with no adcode set.
            query.adcode = location.getCitycode();
        }
        subscriptions.add(Network.getBNApi().queryBusinessOpenCity(new OutMessage<QueryOpenCityListReq>(query))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new LoadingSubscriber<InMessage<QueryOpenCityListResp>>(this, true) {
                    @Override
                    public void onNext(InMessage<QueryOpenCityListResp> queryOpenCityListRespInMessage) {
                        handleResponse(queryOpenCityListRespInMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cityListView.addFooterView(createFooterView("暂无数据"));
                        cityListView.setAdapter(new CityListAdapter(ChooseCityActivity.this, new ArrayList<DataBean>()));
                    }

                    public void handleResponse(InMessage<QueryOpenCityListResp> inMessage) {
                        queryResp = inMessage.model;
                        // Every classified list is checked, so if several share the wanted service
                        // type the last one wins. If none match, openedCities stays null and the
                        // "no data" footer is shown.
                        for (QueryOpenCityListResp.ClassifiedCityListBean classifiedCityList : queryResp
                                .getClassifiedCityList()) {
                            if (cityType.equals(classifiedCityList.getServiceType())) {
                                openedCities = classifiedCityList.getCityList();
                            }
                        }
                        // Unlike an intent-supplied list, a single fetched city is still shown as
                        // a list rather than as the dialog.
                        if (openedCities != null && openedCities.size() > 0) {
                            showCityList();
                        } else {
                            cityListView.addFooterView(createFooterView("暂无数据"));
                            cityListView.setAdapter(new CityListAdapter(ChooseCityActivity.this, new ArrayList<DataBean>()));
                        }
                    }
                }));
    }

    private List<DataBean> filterCities(String cityName) {
        List<DataBean> filterCities = new ArrayList<>();
        // An empty query, or no loaded cities, gives an empty result instead of the whole list.
        if (cities == null || cities.size() == 0 || TextUtils.isEmpty(cityName)) {
            return filterCities;
        }
        // Matching is a plain substring test on the display name. Header rows are in this list
        // too, so a query equal to a letter can also match that header, and picking a header
        // leaves the page open.
        for (int i = 0; i < cities.size(); i++) {
            DataBean city = cities.get(i);
            if (city.getName().contains(cityName)) {
                filterCities.add(city);
            }
        }
        return filterCities;
    }

    private void showCityList() {
        // Every opened city becomes a selectable row of item type 1. The later grouping step then
        // inserts the header rows into this same list in place.
        cities = new ArrayList<>();
        for (OpenedCityBean temp : openedCities) {
            final DataBean bean = new DataBean(temp.getHumpPinyinsFull(), temp.getCityName(),
                    temp.getCityId(), 1, temp.getHome(), temp.getLatitude(), temp.getLongitude());
            cities.add(bean);
            // 标记为选中的城市填充到定位城市栏
            if ("1".equals(temp.getIsSelected())) {
                locatedCityView.setText(temp.getCityName());
                locatedCityView.setOnClickListener(v -> onLocatedCityClick(bean, v));
            }
        }
        // The grouping must run before the adapter and slide bar are built, because both depend on
        // the header rows it inserts.
        groupByInitial(cities);
        cityListView.setAdapter(new CityListAdapter(this, cities));

        // 列表底部提示
        TextView footView = createFooterView("其他城市服务正在陆续开通中...");
        cityListView.addFooterView(footView);

        // 设置SlideBar数据源
        List<String> tempAssort = new ArrayList<>();
        // Only header rows feed the slide bar, so it lists one letter per group in sorted order.
        // onAssortSelected can later find each letter by name.
        for (DataBean city : cities) {
            if (city.getItem_type() == 0) {
                tempAssort.add(city.getName());
            }
        }
        String[] assortText = new String[tempAssort.size()];
        tempAssort.toArray(assortText);
        slideBar.setASSORT_TEXT(assortText);
    }

    // 当前城市
    private void onLocatedCityClick(DataBean locatedCity, View v) {
        finishWithCity(locatedCity);
    }

    /**
     * 结束当前界面返回结果
     *
     * @param bean 结果对象（实体集合源）
     */
    private void finishWithCity(DataBean bean) {
        // Builds the same result extras as a list pick: name, id, a City with stringified
        // coordinates and home, and an OpenedCityBean. If an exception occurs it is only printed
        // and the page stays open.
        try {
            Intent intent = new Intent();
            intent.putExtra(CITY_NAME_RESULT_KEY, bean.getName());
            intent.putExtra(CITY_ID_RESULT_KEY, bean.getCityid());
            City city = new City(bean.getName(), bean.getCityid());
            city.setLatitude("" + bean.getLatitude());
            city.setLongitude("" + bean.getLongitude());
            city.setHome("" + bean.getHome());
            intent.putExtra("take_car_city", city);
            OpenedCityBean cityBean = new OpenedCityBean();
            cityBean.setCityId(bean.getCityid());
            cityBean.setCityName(bean.getName());
            cityBean.setHome(bean.getHome());
            cityBean.setLatitude(bean.getLatitude());
            cityBean.setLongitude(bean.getLongitude());
            intent.putExtra(OPENED_CITY_BEAN_KEY, cityBean);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private TextView createFooterView(String headText) {
        TextView footView = new TextView(this);
        footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        footView.setText(headText);
        footView.setGravity(Gravity.CENTER);
        footView.setTextColor(Color.parseColor("#999999"));
        footView.setBackgroundColor(getResources().getColor(R.color.color_divider_line));
        // Converts 45dp to pixels for the current screen; at density 2.0 this is 90 pixels.
        int height = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        footView.setHeight(height);
        return footView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 城市列表点击
        handleItemSelect(parent, position, null);
    }

    /**
     * 处理列表以及历史数据项点击后的数据
     *
     * @param parent ListView列表（cityListView、searchListView），为null时使用历史数据
     * @param data   历史数据实体
     */
    private void handleItemSelect(AdapterView<?> parent, int position, List<DataBean> data) {
        // The item comes from the clicked list when parent is given, otherwise from the history
        // list.
        try {
            DataBean list = null;
            if (parent != null) {
                list = (DataBean) parent.getItemAtPosition(position);
            } else if (data != null && data.size() > 0) {
                list = data.get(position);
            }

            // A null item, such as from a footer row added without data, cancels and closes the
            // page.
            if (list == null) {    // 选择null数据：不选择直接返回
                setResult(RESULT_CANCELED, null);
                finish();
                return;
            }
            // Only city rows are recorded. An entry equal to the picked one is removed first, so
            // picking again moves it to the newest end instead of adding a duplicate.
            if (historyQueue != null) {
                if (list.getItem_type() == 1) {
                    if (historyQueue.getQueue().contains(list)) {
                        historyQueue.getQueue().remove(list);
                    }
                    historyQueue.offer(list);
                }
            }
            // 若不是类型（首字母标签）选项，结束本页
            if (list.getItem_type() == 1) {
                Intent intent = new Intent();
                intent.putExtra(CITY_NAME_RESULT_KEY, list.getName());
                intent.putExtra(CITY_ID_RESULT_KEY, list.getCityid());
                City city = new City(list.getName(), list.getCityid());
                city.setLatitude("" + list.getLatitude());
                city.setLongitude("" + list.getLongitude());
                city.setHome("" + list.getHome());
                intent.putExtra("take_car_city", city);
                OpenedCityBean cityBean = new OpenedCityBean();
                cityBean.setCityId(list.getCityid());
                cityBean.setCityName(list.getName());
                cityBean.setHome(list.getHome());
                cityBean.setLatitude(list.getLatitude());
                cityBean.setLongitude(list.getLongitude());
                intent.putExtra(OPENED_CITY_BEAN_KEY, cityBean);
                setResult(RESULT_OK, intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED, null);
            finish();
        }

    }

    @Override
    public void onAssortSelected(String assort) {
        // The slide bar's letter is looked up among row names; when nothing matches, the scroll
        // position is left unchanged.
        int position = findCityPosition(assort);
        if (position != -1) {
            cityListView.setSelection(position);
        }

    }

    /**
     * 查询城市所在的位置（未找到返回-1）
     *
     * @return 城市所在的位置下标
     */
    private int findCityPosition(String assort) {
        // Returns the index of the first row whose name equals the given text exactly. Header rows
        // are named by their letter, so a letter finds its group header. Before the list is built,
        // -1 is returned.
        if (cities == null) {
            return -1;
        }
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getName().equals(assort)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将数据按首字母分组 生成tag标识项
     */
    public void groupByInitial(List<DataBean> allData) {

        // Requires a non-empty list with non-empty item_en values, because the first element is
        // read and the first character is taken.
        List<DataBean> tempList = new ArrayList<>();
        // After sorting, one header row is inserted before each run of rows with the same first
        // letter. For example, Baoding, Beijing, Shanghai becomes [B, Baoding, Beijing, S,
        // Shanghai].
        Collections.sort(allData, new CityComparator());
        // 按首字母生成每组标签项
        final DataBean item = new DataBean(allData.get(0).getItem_en(),
                firstLetter(allData.get(0).getItem_en()), "", 0, allData.get(0).getHome(),
                allData.get(0).getLatitude(), allData.get(0).getLongitude());

        String groupLetter = firstLetter(allData.get(0).getItem_en());
        tempList.add(item);
        tempList.add(allData.get(0));
        for (int i = 1; i < allData.size(); i++) {
            // Letters are compared case-sensitively, so "b" and "B" open separate groups.
            if (firstLetter(allData.get(i).getItem_en()).compareTo(groupLetter) != 0) {
                groupLetter = firstLetter(allData.get(i).getItem_en());
                final DataBean itemIn = new DataBean(allData.get(0).getItem_en(), groupLetter, "", 0,
                        allData.get(i).getHome(), allData.get(0).getLatitude(),
                        allData.get(0).getLongitude());
                tempList.add(itemIn);
            }
            tempList.add(allData.get(i));
        }
        // The input list is rewritten in place, and callers rely on this (showCityList keeps using
        // the same list).
        allData.clear();
        for (DataBean temp : tempList) {
            allData.add(temp);
        }
    }

    public String firstLetter(String en) {
        // Throws on an empty string, so every item_en must have at least one character.
        return en.substring(0, 1);
    }

    public class CityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareCities((DataBean) o1, (DataBean) o2);
        }

        public int compareCities(DataBean a, DataBean b) {
            // The markers "@" and "#" are handled first; every other value is ordered by plain
            // String.compareTo.
            if (a.getItem_en().equals("@") || b.getItem_en().equals("#")) {
                return -1;
            } else if (a.getItem_en().equals("#") || b.getItem_en().equals("@")) {
                return 1;
            } else {
                return a.getItem_en().compareTo(b.getItem_en());
            }
        }
    }

    class SearchAdapter extends BaseAdapter {

        List<DataBean> cities;

        public SearchAdapter(List<DataBean> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be built before any results exist.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities == null ? null : cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void updateCities(List<DataBean> cities) {
            // Both the old list and the new one must be non-null, otherwise the update is skipped;
            // the contents are copied into the existing list.
            if (cities == null || this.cities == null) {
                return;
            }
            this.cities.clear();
            this.cities.addAll(cities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchViewHolder holder;
            // New rows are inflated only when there is no recycled view, and the holder is stored
            // in the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_search_city, parent, false);
                holder = new SearchViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_name);
                convertView.setTag(holder);
            } else {
                holder = (SearchViewHolder) convertView.getTag();
            }

            DataBean data = cities.get(position);
            holder.nameView.setText(data.getName());

            return convertView;
        }
    }

    public class SearchViewHolder {

        TextView nameView;

    }

    class HistoryAdapter extends RecyclerView.Adapter {

        /**
         * Keeps its own copy of the history, so later changes to the caller's list do not change
         * what the grid shows.
         */
        List<DataBean> cities = new ArrayList<>();

        public HistoryAdapter(List<DataBean> cities) {
            if (cities != null && cities.size() > 0) {
                this.cities.clear();
                this.cities.addAll(cities);
            }
        }

        @NonNull
        public HistoryHolder createHolder(@NonNull ViewGroup parent, int index) {
            View childView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_open_city_history, parent, false);
            HistoryHolder holder = new HistoryHolder(childView);
            return holder;
        }

        public void bindHolder(@NonNull HistoryHolder holder, int position) {
            // Positions past the end are skipped silently instead of throwing.
            if (cities.size() > position) {
                DataBean cityInfo = cities.get(position);
                holder.cityName.setText(cityInfo.getName());
            }
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((HistoryHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is not used, so every row uses the same history layout.
            return createHolder(parent, viewType);
        }

    }

    // 适配器
    private class CityListAdapter extends BaseAdapter {

        private Context context;
        private List<DataBean> cities;

        public CityListAdapter(Context context, List<DataBean> cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView;
            // Header rows (type 0) use the letter layout and city rows use the name layout. A new
            // view is inflated on every call.
            int itemType = cities.get(position).getItem_type();
            String name = cities.get(position).getName();
            if (itemType == 0) {
                resultView = View.inflate(context, R.layout.item_list_character, null);
                TextView tv = (TextView) resultView.findViewById(R.id.tv_item_character);
                tv.setText(name);
            } else {
                resultView = View.inflate(context, R.layout.item_list_people, null);
                TextView tv = (TextView) resultView.findViewById(R.id.tv_item_people_name);
                tv.setText(name);
            }

            return resultView;
        }
    }
}
