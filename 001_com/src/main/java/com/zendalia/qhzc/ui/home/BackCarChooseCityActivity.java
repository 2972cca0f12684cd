/*
 * Lets the user pick the city where a rented car will be returned. The choice comes from a list of
 * opened cities passed in by intent, a search box, a located-city shortcut or a recent-history
 * grid. launchCityPicker requests prices for the pick-up city and turns the response into
 * OpenedCityBean entries: the pick-up city first, then return cities with their cost and plate
 * prefix. It stores a static callback and starts this screen with history turned off. initData
 * converts the list into DataBean rows, sorts them and inserts letter header rows that also feed
 * the side index bar; search filters those same rows by name. A chosen city row becomes a result
 * intent delivered through finishWithResult, and recent choices live in a static queue kept in
 * encrypted preferences.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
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

import cn.com.gallelia.fszl.data.CacheData;

import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.ProxyAdapter;
import com.zendalia.qhzc.adapter.holder.HistoryHolder;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.DataBean;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.SlideBar2;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import zendalia.com.qhzc.auth.ocr.util.JsonUtils;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;
import app.util.BoundedQueue;
import app.util.RecyclerViewSpacesItemDecorationHelper;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 异地还车选择城市
 */
public class BackCarChooseCityActivity extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, SlideBar2.OnTouchAssortListener {
    /**
     * Intent extra holding a MyLocation parcelable; initData reads it into the location field.
     */
    public static final String EXTRA_LOCATION_CITY_KEY = "EXTRA_LOCATION_CITY";
    //查询已开通城市type key
    public static final String QUERY_OPEN_CITY_TYPE_KEY = "query_open_city_type";
    //查询已开通城市list key
    public static final String QUERY_OPEN_CITY_LIST_KEY = "query_open_city_list";
    //城市ID查询
    public static final String CITY_ID_RESULT_CODE_KEY = "CITY_ID_RESULT_CODE";
    //城市名称查询
    public static final String CITY_NAME_RESULT_CODE_KEY = "CITY_NAME_RESULT_CODE";
    //所有开通城市实体key
    public static final String OPENED_CITY_BEAN_KEY = "OpenedCityBean";
    private static final String TAG = "BackCarChooseCityActivity";
    /**
     * Shared by every instance of the screen. It is created and filled from preferences on the
     * first readHistory call in the process, updated in onCityItemSelected and written back in
     * saveHistory. While it is null, selections are not recorded.
     */
    public static BoundedQueue<DataBean> historyQueue;
    /**
     * Boolean intent extra; when it is absent the history grid is loaded, and launchCityPicker
     * sets it to false.
     */
    public static final String NEED_HISTORY_KEY = "need_history";
    private ListView cityListView;//列表
    private TextView locatedCityView;//当前所在城市

    private SlideBar2 slideBar;//侧边栏

    /**
     * Default query type, replaced by the QUERY_OPEN_CITY_TYPE_KEY extra only when that extra is
     * non-empty.
     */
    private String openCityType = "1";
    /**
     * After showOpenedCities this holds city rows (item type 1) interleaved with letter header
     * rows (item type 0). Search and the side bar both read it. It stays null when the opened list
     * is missing or has at most one entry.
     */
    private List<DataBean> cityList;//城市列表
    private List<OpenedCityBean> openedCities;//接收已开通城市的集合


    private TitleView titleView;//选择城市title

    private EditText searchEditText;
    private TextView cancelView;
    private ImageView magnifierView; //放大镜
    private ListView searchListView;//搜索结果列表

    private LinearLayout locateLayout;
    private ImageView backView;

    private SearchResultAdapter searchAdapter;

    private RecyclerView historyRecyclerView;
    private TextView historyHeadView;

    /**
     * Preference key under which saveHistory stores the history queue as encrypted JSON.
     */
    private String historyKey = "history_key";//还车历史记录


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_back_city;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        locateLayout = findViewById(R.id.layout_locate);
        slideBar = findViewById(R.id.slidebar);
        cityListView = findViewById(R.id.listview);
        backView = findViewById(R.id.head_back);
        titleView = findViewById(R.id.title_bar);
        locatedCityView = findViewById(R.id.tv_located_city);
        searchEditText = findViewById(R.id.et_choose_city);
        magnifierView = findViewById(R.id.iv_choose_magnifier);
        cancelView = findViewById(R.id.tv_choose_cancel);
        searchListView = findViewById(R.id.lv_choose_search);

        titleView.setTitle("选择城市");
        titleView.setTitleRightGone();

        historyRecyclerView = findViewById(R.id.rv_history);
        historyHeadView = findViewById(R.id.tv_history_head);

        Intent act = getIntent();
        // The default true applies when the caller did not set the extra.
        boolean needHistory = act.getBooleanExtra(NEED_HISTORY_KEY, true);
        if (needHistory) {
            loadHistory();
        }


    }

    /**
     * Builds the three-column history grid from readHistory and hides the header label when there
     * is no history. Any exception is only printed, leaving the grid without an adapter.
     */
    private void loadHistory() {
        try {

            List<DataBean> historyList = readHistory();
            HistoryAdapter historyAdapter = new HistoryAdapter(historyList);
            ProxyAdapter proxyAdapter = new ProxyAdapter(historyAdapter);
            // The lambda captures historyList, the same reversed list the adapter copied, so a
            // clicked position indexes the entry shown in that cell.
            proxyAdapter.setOnItemClickListener((view, position) -> {
                onHistoryItemClick(historyList, view, position);
            });

            if (historyList.size() == 0) {
                historyHeadView.setVisibility(View.GONE);
            } else {
                historyHeadView.setVisibility(View.VISIBLE);
            }

            historyRecyclerView.setAdapter(proxyAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            historyRecyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            HashMap<String, Integer> layoutConfig = new HashMap<>();
            layoutConfig.put("top_decoration", 20);
            historyRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecorationHelper(layoutConfig));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 历史记录某一项的点击
     */
    private void onHistoryItemClick(List<DataBean> datas, View view, int position) {
        // A null parent makes onCityItemSelected take the item from datas by position instead of
        // from an adapter view.
        onCityItemSelected(null, position, datas);
    }

    /**
     * Keeps its own copy of the given list, so later changes to historyQueue do not appear until
     * the grid is rebuilt. A null or empty list leaves it empty.
     */
    class HistoryAdapter extends RecyclerView.Adapter {
        List<DataBean> items = new ArrayList<>();

        public HistoryAdapter(List<DataBean> datas) {

            if (datas != null && datas.size() > 0) {
                items.clear();
                items.addAll(datas);
            }
        }

        @NonNull
        @Override
        public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_city_history, parent, false);
            return new HistoryHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            HistoryHolder historyHolder = (HistoryHolder) holder;
            // Guards against a position beyond the copied list, leaving the cell text as inflated.
            if (items.size() > position) {
                DataBean item = items.get(position);
                historyHolder.cityName.setText(item.getName());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Returns the history entries in the reverse of the queue's iteration order, or an empty list
     * when there is none or anything fails. On the first call in the process it creates
     * historyQueue with a bound of 6 and replays the saved JSON into it with offer, in saved
     * order. Later calls reuse the static queue and never read preferences again.
     */
    public List<DataBean> readHistory() {

        try {
            if (historyQueue == null) {

                historyQueue = new BoundedQueue<DataBean>(6);
                String savedHistoryListStr = PreferenceUtils.getEncryptedStringOrDefault(historyKey, "");
                if (!TextUtils.isEmpty(savedHistoryListStr)) {
                    TypeToken<List<DataBean>> tt = new TypeToken<List<DataBean>>() {
                    };
                    List<DataBean> savedItems = (List<DataBean>) JsonUtils.fromJson(savedHistoryListStr, tt.getType());
                    for (DataBean item : savedItems) {
                        historyQueue.offer(item);
                    }

                }
            }
            // Fills the array from the back: with a queue iterating A, B, C (size 3), A lands at
            // index 2, B at 1 and C at 0, giving [C, B, A].
            if (historyQueue.getQueue().size() > 0) {
                DataBean[] items = new DataBean[historyQueue.getQueue().size()];
                int i = 1;

                Queue<DataBean> queue = historyQueue.getQueue();
                for (DataBean dataBean : queue) {
                    items[queue.size() - i] = dataBean;
                    i++;
                }
                // Arrays.asList gives a fixed-size list backed by the array; HistoryAdapter copies
                // it, and nothing adds to or removes from it.
                List<DataBean> listData = Arrays.asList(items);
                return listData;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {

            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    protected void initListener() {
        // Several views share this activity's onClick, while the edit text's focus listener drives
        // the search-mode toggles in onFocusChange.
        backView.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
        slideBar.setOnTouchAssortListener(this);
        locateLayout.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(this);
        cancelView.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyStr = s.toString();
                List<DataBean> results = filterCities(keyStr);
                if (searchAdapter == null) {
                    searchAdapter = new SearchResultAdapter(results);
                    searchListView.setAdapter(searchAdapter);
                } else {

                    searchAdapter.updateResults(results);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Search results can include letter header rows whose names contain the typed
                // text. Selecting one does nothing, because onCityItemSelected acts only on item
                // type 1.
                onCityItemSelected(parent, position, null);
            }
        });
    }

    private MyLocation location;//绑定的定位数据

    /**
     * Chooses what the list shows from the opened-city extra. A missing list raises an alert about
     * abnormal data, and a single entry raises an alert that remote return is not available. More
     * than one entry is listed, and an empty list gets an empty adapter with a no-data footer.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(QUERY_OPEN_CITY_TYPE_KEY))) {
            openCityType = getIntent().getStringExtra(QUERY_OPEN_CITY_TYPE_KEY);
        }
        if (getIntent().getParcelableArrayListExtra(QUERY_OPEN_CITY_LIST_KEY) != null) {
            openedCities = getIntent().getParcelableArrayListExtra(QUERY_OPEN_CITY_LIST_KEY);
        }

        location = (MyLocation) getIntent().getParcelableExtra(EXTRA_LOCATION_CITY_KEY);

        if (openedCities == null) {
            showAlertDialog("数据异常", true);
        } else if (openedCities != null && openedCities.size() > 0) {
            if (openedCities.size() == 1 ) {
                showAlertDialog("未开通异地还车业务", true);
            } else {
                showOpenedCities();
            }
        } else {

            cityListView.addFooterView(this.createFooterView("暂无数据"));
            cityListView.setAdapter(new CityListAdapter(BackCarChooseCityActivity.this, new ArrayList<DataBean>()));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including recreation after a configuration change, so the shared
        // queue is saved before any new instance reads it.
        saveHistory();
        // A screen recreated by a configuration change keeps the callback for its new instance.
        if (resultCallback != null && isFinishing()) {

            resultCallback = null;
        }
    }

    public void saveHistory() {
        try {
            // An empty or never-created queue writes nothing, leaving any earlier saved value in
            // place.
            if (historyQueue != null && historyQueue.getQueue().size() > 0) {
                List<DataBean> listItems = new ArrayList<>();
                Queue<DataBean> queue = historyQueue.getQueue();
                // Saved in queue iteration order; readHistory offers the entries back in this same
                // order, so the queue order survives a restart.
                for (DataBean dataBean : queue) {
                    listItems.add(dataBean);
                }
                String saveVal = JsonUtils.toJson(listItems);
                PreferenceUtils.putEncryptedString(historyKey, saveVal);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_choose_city:

                break;
            case R.id.tv_choose_cancel:
                searchEditText.clearFocus();
                searchEditText.setText("");
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.layout_locate:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus switches to search mode: the magnifier hides, and cancel and the result
        // list appear. Losing focus reverses this.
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
     * Returns rows of cityList whose name contains keyStr as a case-sensitive substring. It
     * returns an empty list when the key is empty or cityList is null or empty. Header rows are
     * tested like cities, so a key such as B also matches the B header row.
     */
    private List<DataBean> filterCities(String keyStr) {
        List<DataBean> rets = new ArrayList<>();
        if (cityList != null && cityList.size() != 0 && !TextUtils.isEmpty(keyStr)) {


            for (int i = 0; i < cityList.size(); i++) {
                DataBean dataBean = cityList.get(i);
                String consideredStr = dataBean.getName();
                if (consideredStr.contains(keyStr)) {
                    rets.add(dataBean);
                }
            }
            return rets;
        }
        return rets;
    }

    /**
     * Converts each OpenedCityBean into a city row keyed by its full pinyin, then sorts and groups
     * cityList and sets the adapter. It then adds the footer and gives the side bar the header
     * letters in list order.
     */
    private void showOpenedCities() {
        cityList = new ArrayList<>();
        for (OpenedCityBean openedCityBean : openedCities) {
            // Item type 1 marks a selectable city row; sortAndGroupCities later adds the type 0
            // header rows.
            final DataBean dataBean = new DataBean(openedCityBean.getHumpPinyinsFull(), openedCityBean.getCityName(), openedCityBean.getCityId(), 1, openedCityBean.getHome(), openedCityBean.getLatitude(), openedCityBean.getLongitude());
            if (!TextUtils.isEmpty(openedCityBean.getTotalCost()))
                dataBean.setTotalCost(openedCityBean.getTotalCost());
            if (!TextUtils.isEmpty(openedCityBean.getPlatePrefix())) {
                dataBean.setPlatePrefix(openedCityBean.getPlatePrefix());
            }
            cityList.add(dataBean);
            // launchCityPicker marks the bean whose id equals the last location's city code, and
            // that bean becomes the located-city shortcut. If several are marked, the last one
            // wins, since each replaces the text and the listener.
            if ("1".equals(openedCityBean.getIsSelected())) {

                locatedCityView.setText(openedCityBean.getCityName());

                locatedCityView.setOnClickListener((view) -> onLocatedCityClick(dataBean, view));

            }
        }

        sortAndGroupCities(cityList);
        cityListView.setAdapter(new CityListAdapter(this, cityList));

        // Clicking this footer reaches onItemClick with a null item, so onCityItemSelected
        // finishes with a null result.
        TextView footerView = createFooterView("其他城市服务正在陆续开通中...");
        cityListView.addFooterView(footerView);
        List<String> indexList = new ArrayList<>();
        // Header rows hold their group letter as the name, so this collects the letters in sorted
        // order, for example B, C.
        for (DataBean dataBean : cityList) {
            if (dataBean.getItem_type() == 0) {
                indexList.add(dataBean.getName());
            }
        }
        String[] indexStrs = new String[indexList.size()];
        indexList.toArray(indexStrs);
        slideBar.setASSORT_TEXT(indexStrs);
    }

    /**
     * 定位城市选择
     */
    private void onLocatedCityClick(DataBean dataBean, View view) {

        returnCityResult(dataBean);
    }

    /**
     * Builds the same result extras as a city-row selection: name, id, a City with stringified
     * latitude, longitude and home, and an OpenedCityBean. Unlike a list selection, it leaves
     * history untouched.
     */
    private void returnCityResult(DataBean dataBean) {

        try {

            Intent intent = new Intent();
            intent.putExtra(CITY_NAME_RESULT_CODE_KEY, dataBean.getName());
            intent.putExtra(CITY_ID_RESULT_CODE_KEY, dataBean.getCityid());
            City city = new City(dataBean.getName(), dataBean.getCityid());
            // Concatenation with an empty string converts each value to its string form for City's
            // string setters.
            city.setLatitude("" + dataBean.getLatitude());
            city.setLongitude("" + dataBean.getLongitude());
            city.setHome("" + dataBean.getHome());

            intent.putExtra("take_car_city", city);
            OpenedCityBean openedCityBean = new OpenedCityBean();
            openedCityBean.setCityId(dataBean.getCityid());
            openedCityBean.setCityName(dataBean.getName());
            openedCityBean.setHome(dataBean.getHome());
            openedCityBean.setLatitude(dataBean.getLatitude());
            openedCityBean.setLongitude(dataBean.getLongitude());
            intent.putExtra(OPENED_CITY_BEAN_KEY, openedCityBean);
            finishWithResult(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @NonNull
    private TextView createFooterView(String des) {
        //在list尾添加
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText(des);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundColor(getResources().getColor(R.color.color_divider_line));
        // Converts 45 dp to pixels for the current screen density.
        textView.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
        return textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onCityItemSelected(parent, position, null);

    }

    /**
     * Resolves the chosen row from the adapter view when parent is given, otherwise from
     * sourceDatas by position. A missing row finishes with a null result. A city row is moved to
     * the end of the history queue and returned, while a header row does nothing and the screen
     * stays open. Any exception also finishes with a null result.
     */
    private void onCityItemSelected(AdapterView<?> parent, int position, List<DataBean> sourceDatas) {
        try {

            DataBean dataBean = null;
            if (parent != null) {

                dataBean= (DataBean) parent.getItemAtPosition(position);
            } else {

                // A null or empty list leaves dataBean null; an out-of-range position throws and
                // is caught below.
                if (sourceDatas != null && sourceDatas.size() > 0) {

                    dataBean = sourceDatas.get(position);
                }
            }

            if (dataBean == null) {
                finishWithResult(null);
                return;
            }
            // Removing an equal entry first keeps one copy per city and moves a repeated choice to
            // the end of the queue order. The lookup relies on DataBean equality.
            if (historyQueue != null && dataBean.getItem_type() == 1) {
                if (historyQueue.getQueue().contains(dataBean)) {
                    historyQueue.getQueue().remove(dataBean);
                }
                historyQueue.offer(dataBean);
            }

            if (dataBean.getItem_type() == 1) {
                Intent intent = new Intent();
                intent.putExtra(CITY_NAME_RESULT_CODE_KEY, dataBean.getName());
                intent.putExtra(CITY_ID_RESULT_CODE_KEY, dataBean.getCityid());
                City city = new City(dataBean.getName(), dataBean.getCityid());
                city.setLatitude("" + dataBean.getLatitude());
                city.setLongitude("" + dataBean.getLongitude());
                city.setHome("" + dataBean.getHome());

                intent.putExtra("take_car_city", city);
                OpenedCityBean openedCityBean = new OpenedCityBean();
                openedCityBean.setCityId(dataBean.getCityid());
                openedCityBean.setCityName(dataBean.getName());
                openedCityBean.setHome(dataBean.getHome());
                openedCityBean.setLatitude(dataBean.getLatitude());
                openedCityBean.setLongitude(dataBean.getLongitude());
                intent.putExtra(OPENED_CITY_BEAN_KEY, openedCityBean);
                finishWithResult(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResult(null);
        }
    }

    @Override
    public void onTouchAssort(String s) {
        // The side bar letters come from header rows, so this finds the touched letter's header
        // row and scrolls to it. An unknown letter leaves the list where it is.
        int pos = indexOfCity(s);
        if (pos != -1) {
            cityListView.setSelection(pos);

        }
    }

    /**
     * Linear search for the first row whose name equals s exactly, returning -1 when cityList is
     * null or nothing matches. The main list has no header views, so this index is also the
     * ListView position.
     */
    private int indexOfCity(String s) {
        if (cityList == null) {
            return -1;
        }
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getName().equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts the list in place with PinyinComparator, then rebuilds it so a header row precedes
     * each run of rows sharing a first character. A header row has item type 0, an empty city id
     * and that first character as its name. The list must be non-empty and every item_en at least
     * one character long. Example: sorted item_en Baoding, Beijing, Chengdu yields B header,
     * Baoding, Beijing, C header, Chengdu.
     */
    public void sortAndGroupCities(List<DataBean> sourceDateList) {

        List<DataBean> targetDateList = new ArrayList<>();
        Collections.sort(sourceDateList, new PinyinComparator());

        String lastFirstCharacter = firstLetter(sourceDateList.get(0).getItem_en());
        DataBean indexDataBean = new DataBean(sourceDateList.get(0).getItem_en(), lastFirstCharacter, "", 0, sourceDateList.get(0).getHome(), sourceDateList.get(0).getLatitude(), sourceDateList.get(0).getLongitude());
        lastFirstCharacter = firstLetter(sourceDateList.get(0).getItem_en());

        targetDateList.add(indexDataBean);
        targetDateList.add(sourceDateList.get(0));

        for (int i = 1; i < sourceDateList.size(); i++) {
            // Groups break on a plain string comparison of the first character, so lower-case and
            // upper-case initials form separate groups.
            if (firstLetter(sourceDateList.get(i).getItem_en()).compareTo(lastFirstCharacter) != 0) {
                lastFirstCharacter = firstLetter(sourceDateList.get(i).getItem_en());
                indexDataBean = new DataBean(sourceDateList.get(0).getItem_en(), lastFirstCharacter, "", 0, sourceDateList.get(i).getHome(), sourceDateList.get(0).getLatitude(), sourceDateList.get(0).getLongitude());
                targetDateList.add(indexDataBean);
            }
            targetDateList.add(sourceDateList.get(i));
        }

        // Refilling the caller's list instead of returning a new one keeps cityList pointing at
        // the grouped rows.
        sourceDateList.clear();

        for (DataBean dataBean : targetDateList) {
            sourceDateList.add(dataBean);
        }
    }

    public String firstLetter(String item_en) {
        // substring(0, 1) throws for an empty string.
        return item_en.substring(0, 1);
    }

    /**
     * Shows the given rows directly: header rows use the letter layout, and city rows use the city
     * layout with an optional cost line. Each call inflates a new view.
     */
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
            int item_type = cities.get(position).getItem_type();
            String name = cities.get(position).getName();
            if (item_type == 0) {
                convertView = View.inflate(context, R.layout.item_list_character, null);
                TextView tvCharacter = convertView
                        .findViewById(R.id.tv_item_character);
                tvCharacter.setText(name);
            } else {
                convertView = View.inflate(context, R.layout.item_back_list_people,
                        null);

                TextView subwayStationName = convertView
                        .findViewById(R.id.tv_item_people_name);
                TextView tvCost = convertView
                        .findViewById(R.id.tv_cost);
                subwayStationName.setText(name);
                if (!TextUtils.isEmpty(cities.get(position).getTotalCost())) {
                    // With a cost present, the text is prefix, label, cost and 元. For example,
                    // prefix X and cost 50 give X异地还车费用 50元, with the 50元 part colored #0692fe. If
                    // colorText throws, the same text is set uncolored.
                    String colorDes = cities.get(position).getPlatePrefix();

                    try {
                        if (!TextUtils.isEmpty(colorDes))
                            tvCost.setText(StringUtils.colorText(colorDes + "异地还车费用 " + cities.get(position).getTotalCost() + "元", cities.get(position).getTotalCost() + "元", "#0692fe"));
                        else
                            tvCost.setText(StringUtils.colorText("异地还车费用 " + cities.get(position).getTotalCost() + "元", cities.get(position).getTotalCost() + "元", "#0692fe"));

                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(colorDes))
                            tvCost.setText(colorDes + "异地还车费用 " + cities.get(position).getTotalCost() + "元");
                        else
                            tvCost.setText("异地还车费用 " + cities.get(position).getTotalCost() + "元");

                    }


                } else {
                    // Rows without a cost show an empty cost line.
                    tvCost.setText("");

                }
            }
            return convertView;
        }

    }

    //字母排序
    public class PinyinComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return comparePinyin((DataBean) o1, (DataBean) o2);
        }

        public int comparePinyin(DataBean o1, DataBean o2) {
            if (o1.getItem_en().equals("@")
                    || o2.getItem_en().equals("#")) {
                return -1;
            } else if (o1.getItem_en().equals("#")
                    || o2.getItem_en().equals("@")) {
                return 1;
            } else {
                return o1.getItem_en().compareTo(o2.getItem_en());
            }
        }
    }


    /**
     * Stores resultCallback in the static field before the request, so the next finishing instance
     * delivers its result there. It requests prices with cityNo as the pick-up city and, on
     * success, starts this screen with the built city list and history turned off. Errors are
     * shown as a toast, and the returned Subscription lets the caller cancel the request.
     */
    public static Subscription launchCityPicker(Context context, String cityNo, Action1<Intent> resultCallback) {
        BackCarChooseCityActivity.resultCallback = resultCallback;
        // The cached last location decides which city is marked selected, by comparing its city
        // code with each city id.
        MyLocation currentLocation = CacheData.INSTANCE.getLastLocation();
        PriceCommentListReq reqParams = new PriceCommentListReq();
        reqParams.setCarOutCityNo(cityNo);
        return Network.getBNApi().queryPriceCommentList(new OutMessage(reqParams))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context, true) {
                    // The pick-up city comes first and carries no cost; each return city carries
                    // its total cost and plate prefix for the cost line.
                    public void onResponse(PriceCommentListResp response) {
                        List<OpenedCityBean> openedCityBeans = new ArrayList<>();
                        PriceCommentListResp.TakeCarCityVoBean takeCarCityVoBean = response.getTakeCarCityVo();
                        if (takeCarCityVoBean != null) {
                            OpenedCityBean topCity = new OpenedCityBean();
                            topCity.setLatitude(takeCarCityVoBean.getOutLatitude());
                            topCity.setLongitude(takeCarCityVoBean.getOutLongitude());
                            topCity.setCityId(takeCarCityVoBean.getCarOutCityNo());
                            topCity.setCityName(takeCarCityVoBean.getCarOutCityName());
                            topCity.setHome(takeCarCityVoBean.getHome());
                            topCity.setHumpPinyins(takeCarCityVoBean.getOutHumpPinyins());
                            topCity.setHumpPinyinsFull(takeCarCityVoBean.getOutHumpPinyinsFull());
                            // TextUtils.equals also matches when both codes are null.
                            if (TextUtils.equals(currentLocation.getCitycode(), topCity.getCityId())) {
                                topCity.setIsSelected("1");
                            }
                            openedCityBeans.add(topCity);
                        }
                        List<PriceCommentListResp.PriceElsewhereCostListBean> priceElsewhereCostListBeans = response.getPriceElsewhereCostList();
                        if (priceElsewhereCostListBeans != null && priceElsewhereCostListBeans.size() > 0) {
                            for (int i = 0; i < priceElsewhereCostListBeans.size(); i++) {
                                OpenedCityBean openedCityBean = new OpenedCityBean();
                                PriceCommentListResp.PriceElsewhereCostListBean priceElsewhereCostListBean = priceElsewhereCostListBeans.get(i);
                                openedCityBean.setLatitude(priceElsewhereCostListBean.getInLatitude());
                                openedCityBean.setLongitude(priceElsewhereCostListBean.getInLongitude());
                                openedCityBean.setCityId(priceElsewhereCostListBean.getCarInCityNo());
                                openedCityBean.setCityName(priceElsewhereCostListBean.getCarInCityName());
                                openedCityBean.setHome(priceElsewhereCostListBean.getHome());
                                openedCityBean.setHumpPinyins(priceElsewhereCostListBean.getInHumpPinyins());
                                openedCityBean.setHumpPinyinsFull(priceElsewhereCostListBean.getInHumpPinyinsFull());
                                openedCityBean.setTotalCost(priceElsewhereCostListBean.getTotalCost());
                                openedCityBean.setPlatePrefix(priceElsewhereCostListBean.getPlatePrefix());
                                if (TextUtils.equals(currentLocation.getCitycode(), openedCityBean.getCityId())) {
                                    openedCityBean.setIsSelected("1");
                                }
                                openedCityBeans.add(openedCityBean);
                            }
                        }
                        Intent intent = new Intent(context, BackCarChooseCityActivity.class);
                        intent.putParcelableArrayListExtra(BackCarChooseCityActivity.QUERY_OPEN_CITY_LIST_KEY, new ArrayList<>(openedCityBeans));
                        // History is disabled on this path, so loadHistory is skipped and
                        // historyQueue stays as earlier instances left it.
                        intent.putExtra(BackCarChooseCityActivity.NEED_HISTORY_KEY, false);

                        // Started without requesting a result, so the choice reaches the caller
                        // only through the static callback.
                        context.startActivity(intent);
                    }

                    @Override
                    public void _onNext(Object t) {
                        // _onNext receives a plain Object; the cast assumes the response is a
                        // PriceCommentListResp.
                        onResponse((PriceCommentListResp) t);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(context, message);
                    }
                });
    }

    public class SearchCityViewHolder {
        TextView nameView, costView;
    }

    class SearchResultAdapter extends BaseAdapter {

        List<DataBean> results;

        public SearchResultAdapter(List<DataBean> results) {
            this.results = results;
        }

        /**
         * Copies newData into the adapter's existing list; a null argument leaves the results
         * unchanged. The caller must call notifyDataSetChanged afterwards.
         */
        public void updateResults(List<DataBean> newData) {
            if (newData != null && results != null) {
                results.clear();
                results.addAll(newData);
            }
        }

        @Override
        public int getCount() {
            return results == null ? 0 : results.size();
        }

        @Override
        public Object getItem(int position) {
            return results == null ? null : results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchCityViewHolder searchCityViewHolder = null;
            // Rows are recycled: a new view gets a holder stored as its tag, and a reused view
            // gets its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_city, parent, false);
                searchCityViewHolder = new SearchCityViewHolder();
                searchCityViewHolder.nameView = convertView.findViewById(R.id.tv_search_name);
                searchCityViewHolder.costView = convertView.findViewById(R.id.tv_cost);

                convertView.setTag(searchCityViewHolder);
            } else {
                searchCityViewHolder = (SearchCityViewHolder) convertView.getTag();
            }

            searchCityViewHolder.nameView.setText(results.get(position).getName());
            // Follows the same cost text rules as the main list: a colored cost when colorText
            // succeeds, plain text otherwise, and empty text when there is no cost.
            if (!TextUtils.isEmpty(results.get(position).getTotalCost())) {
                String colorDes = results.get(position).getPlatePrefix();

                try {
                    if (!TextUtils.isEmpty(colorDes))
                        searchCityViewHolder.costView.setText(StringUtils.colorText(colorDes + "异地还车费用 " + results.get(position).getTotalCost() + "元", results.get(position).getTotalCost() + "元", "#0692fe"));
                    else
                        searchCityViewHolder.costView.setText(StringUtils.colorText("异地还车费用 " + results.get(position).getTotalCost() + "元", results.get(position).getTotalCost() + "元", "#0692fe"));
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(colorDes))
                        searchCityViewHolder.costView.setText(colorDes + "异地还车费用 " + results.get(position).getTotalCost() + "元");
                    else
                        searchCityViewHolder.costView.setText("异地还车费用 " + results.get(position).getTotalCost() + "元");
                }

            } else
                searchCityViewHolder.costView.setText("");
            return convertView;
        }
    }

    /**
     * Static, so it outlives the activity that set it; onDestroy clears it only when an instance
     * is finishing.
     */
    public static Action1<Intent> resultCallback;

    /**
     * The static callback set by launchCityPicker takes precedence over setResult. Since it is
     * static, it applies to whichever instance finishes first until onDestroy on finish clears it.
     */
    private void finishWithResult(Intent intent) {
        // The intent may be null here, as when a footer row or an exception ends the selection.
        if (resultCallback != null) {

            resultCallback.call(intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
