/*
 * Shows the opened cities passed in the intent as a list sorted by item_en, with a letter header
 * row before each group, a side letter bar that scrolls to a group, and a search box that filters
 * city names. initData converts the OpenedCityBean list into DataBean rows in cityData, which
 * groupByInitial sorts and interleaves with headers. The list adapter, side bar, search filter and
 * letter lookup all read that one list. Picking a city from the list, the search results or the
 * located-city text finishes the activity with the city as name, id, City and OpenedCityBean
 * extras. Search results are visible only while the search box has focus.
 */
package com.zendalia.qhzc.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.utils.DataBean;
import com.zendalia.qhzc.view.SlideBar2;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import qhzc.zendalia.com.bean.OpenedCityBean;

//选择城市
public class ChooseAllCityActivity extends BaseActivity implements View.OnFocusChangeListener, SlideBar2.OnTouchAssortListener {
    /**
     * Intent extra holding the parcelable list of opened cities that initData reads.
     */
    public static final String queryOpenCityListKey = "query_open_city_list";
    /**
     * Result extra keys; every successful pick sets both of them, along with a City under
     * "take_car_city" and an OpenedCityBean under openedCityBeanKey.
     */
    public static final String cityIdResultKey = "CITY_ID_RESULT_CODE"; // 城市ID 返回key
    public static final String cityNameResultKey = "CITY_NAME_RESULT_CODE";//city name 返回key

    public static final String openedCityBeanKey = "OpenedCityBean";
    private static final String TAG = "ChooseAllCityActivity";

    private TitleView titleView;
    private TextView locatedCityView;

    private LinearLayout locateLayout;
    private SlideBar2 slideBar;
    private ListView cityListView;


    private ImageView backButton;

    /**
     * Input list from the intent; it stays null when the extra is missing.
     */
    private List<OpenedCityBean> openedCities;//城市列表数据
    /**
     * Rows shown in the main list. After showCities it holds letter headers (item_type 0), each
     * followed by its cities (item_type 1), and its positions match the ListView's rows.
     */
    private List<DataBean> cityData;//城市列表数据


    //搜索
    private EditText searchEditText;//搜索框
    private ImageView magnifierIcon;//放大镜
    private TextView cancelView;//取消
    private ListView searchListView;//搜索结果展示
    /**
     * Created on the first text change and refilled in place after that.
     */
    private CitySearchAdapter searchAdapter;//搜索的adapter


    @Override
    protected void initView() {
        locateLayout = (LinearLayout) findViewById(R.id.layout_locate);
        slideBar = (SlideBar2) findViewById(R.id.slidebar);
        cityListView = (ListView) findViewById(R.id.listview);
        backButton = findViewById(R.id.head_back);
        titleView = findViewById(R.id.title_bar);
        locatedCityView = findViewById(R.id.tv_located_city);
        searchEditText = findViewById(R.id.et_choose_city);
        magnifierIcon = findViewById(R.id.iv_choose_magnifier);
        cancelView = findViewById(R.id.tv_choose_cancel);
        searchListView = findViewById(R.id.lv_choose_search);

        titleView.setTitle("选择城市");
        titleView.setTitleRightGone();
    }

    @Override
    protected void initListener() {
        // Clicks go to onClick by view id. The located city text has its own listener, set in
        // showCities.
        backButton.setOnClickListener(this);
        slideBar.setOnTouchAssortListener(this);
        locateLayout.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(this);
        cancelView.setOnClickListener(this);

        /*搜索*/
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit, including the clearing done by the cancel button; empty text
            // yields an empty result list.
            public void afterTextChanged(Editable editable) {
                String edit_text = editable.toString();
                List<DataBean> searchCities = filterCities(edit_text);


                // The first result list becomes the adapter's own list; later results are copied
                // into it by replaceCities, so the adapter keeps the same list object.
                if (searchAdapter == null) {
                    searchAdapter = new CitySearchAdapter(searchCities);
                    searchListView.setAdapter(searchAdapter);
                } else {
                    searchAdapter.replaceCities(searchCities);
                    searchAdapter.notifyDataSetChanged();
                }

            }
        });


        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the search adapter through parent, so search rows and main
                // list rows share one result path.
                finishWithSelection(parent, position, null);

            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer added with addFooterView has null data, so tapping it finishes with
                // RESULT_CANCELED. Letter header rows are ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof DataBean && ((DataBean) item).getItem_type() == 0) {
                    return;
                }
                finishWithSelection(parent, position, null);

            }
        });
    }




    @Override
    protected void initData(Bundle savedInstanceState) {
        // When the extra is missing, openedCities stays null and the empty-list branch below runs.
        if (getIntent().getParcelableArrayListExtra(queryOpenCityListKey) != null) {
            openedCities = getIntent().getParcelableArrayListExtra(queryOpenCityListKey);
        }
        // With no cities, an empty adapter shows only the footer and cityData stays null, so
        // searches return nothing and letter jumps find no row.
        if (openedCities != null && openedCities.size() > 0) {
            showCities();
        } else {
            TextView textView = createFooterView("暂无数据");
            cityListView.addFooterView(textView);
            cityListView.setAdapter(new CityListAdapter(ChooseAllCityActivity.this, new ArrayList<DataBean>()));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_all_city;
    }

    @Override
    protected void onViewClick(View v) {
    }


    /**
     * Registered for the back button, the locate layout and the cancel text in initListener. Back
     * finishes without setResult, so the caller receives RESULT_CANCELED with no data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_choose_city://点击搜索框
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.layout_locate://定位
                break;

            case R.id.tv_choose_cancel://取消
                // Clearing focus first hides the search list through onFocusChange; clearing the
                // text then empties the results through afterTextChanged.
                searchEditText.clearFocus();
                searchEditText.setText("");
                break;
        }
    }


    /**
     * Only the search box registers this listener: focus swaps the magnifier for the cancel text
     * and shows the search results over the list.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            magnifierIcon.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
        } else {
            magnifierIcon.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
        }

    }

    /**
     * Header rows are skipped so only cities can match. The match is a case-sensitive substring
     * test on the display name, so one character typed from the middle of a name still finds that
     * city.
     */
    private List<DataBean> filterCities(String filterText) {
        List<DataBean> reCities = new ArrayList<>();
        if (cityData == null || cityData.size() == 0 || TextUtils.isEmpty(filterText)) {
            return reCities;
        }
        for (int i = 0; i < cityData.size(); i++) {
            DataBean city = cityData.get(i);
            if (city.getItem_type() != 0 && city.getName().contains(filterText)) {
                reCities.add(city);
            }
        }
        return reCities;
    }

    /**
     * 初始化城市列表及侧边栏
     */
    private void showCities() {

        // Each city becomes a row with item_type 1 and its getHumpPinyinsFull value as item_en,
        // which is the sort key used by groupByInitial.
        cityData = new ArrayList<>();
        for (OpenedCityBean city : openedCities) {
            DataBean cityNameBean = new DataBean(city.getHumpPinyinsFull(), city.getCityName(), city.getCityId(), 1, city.getHome(), city.getLatitude(), city.getLongitude());
            cityData.add(cityNameBean);
            // Only cities flagged "1" fill the located-city text; if several are flagged, the last
            // one's name and click target win.
            if ("1".equals(city.getIsSelected())) {//定位城市
                locatedCityView.setText(city.getCityName());
                locatedCityView.setOnClickListener(view -> onCityClickWithView(cityNameBean, view));
            }

        }

        // Must run before the adapter and side bar are set up, because it sorts cityData in place
        // and inserts the header rows that both of them read.
        groupByInitial(cityData);


        CityListAdapter adapter = new CityListAdapter(ChooseAllCityActivity.this, cityData);
        cityListView.setAdapter(adapter);

        TextView textView = createFooterView("其他城市服务正在陆续开通中...");
        cityListView.addFooterView(textView);

        //获取侧边栏数据
        List<String> dataBeans = new ArrayList<>();
        // The side bar's letters are the header row names in list order, so each letter it shows
        // has a row that findCityPosition can find.
        for (DataBean dataBean : cityData) {
            if (dataBean.getItem_type() == 0) {
                dataBeans.add(dataBean.getName());
            }
        }
        String newArrayStr[] = new String[dataBeans.size()];
        dataBeans.toArray(newArrayStr);
        slideBar.setASSORT_TEXT(newArrayStr);

    }

    private void onCityClickWithView(DataBean cityBean, View view) {

        finishWithCity(cityBean);
    }

    /**
     * 选择城市信息返回
     * cityBean 城市信息
     */
    private void finishWithCity(DataBean cityBean) {
        // Puts the same extras as finishWithSelection. Latitude, longitude and home become strings
        // for City through concatenation but are passed unchanged to OpenedCityBean. An exception
        // is only logged, and the activity stays open.
        try {
            //返回城市名
            Intent data = new Intent();
            data.putExtra(cityNameResultKey, cityBean.getName());
            data.putExtra(cityIdResultKey, cityBean.getCityid());
            City city = new City(cityBean.getName(), cityBean.getCityid());
            city.setLatitude(cityBean.getLatitude() + "");
            city.setLongitude(cityBean.getLongitude() + "");
            city.setHome(cityBean.getHome() + "");
            data.putExtra("take_car_city", city);
            OpenedCityBean openedCityBean = new OpenedCityBean();
            openedCityBean.setCityId(cityBean.getCityid());
            openedCityBean.setCityName(cityBean.getName());
            openedCityBean.setHome(cityBean.getHome());
            openedCityBean.setLatitude(cityBean.getLatitude());
            openedCityBean.setLongitude(cityBean.getLongitude());
            data.putExtra(openedCityBeanKey, openedCityBean);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the grey 45dp, 12sp footer row used both for the empty-list message and for the note
     * below the city list.
     */
    @NonNull
    private TextView createFooterView(String text) {
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundColor(getResources().getColor(R.color.color_divider_line));
        textView.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
        return textView;
    }

    /**
     * Reads the item from parent when one is given, otherwise from searchList at the same
     * position. A null item, such as the footer, or any exception during the lookup or cast
     * finishes with RESULT_CANCELED and no data.
     */
    private void finishWithSelection(AdapterView<?> parent, int position, List<DataBean> searchList) {
        try {
            DataBean cityName = null;
            if (parent != null) {
                cityName = (DataBean) parent.getItemAtPosition(position);

            } else if (searchList != null && searchList.size() > 0) {
                cityName = searchList.get(position);
            }
            if (cityName == null) {
                Intent data = null;
                setResult(RESULT_CANCELED, data);
                finish();
                return;
            }
            //返回城市名
            Intent data = new Intent();
            data.putExtra(cityNameResultKey, cityName.getName());
            data.putExtra(cityIdResultKey, cityName.getCityid());
            City city = new City(cityName.getName(), cityName.getCityid());
            city.setLatitude(cityName.getLatitude() + "");
            city.setLongitude(cityName.getLongitude() + "");
            city.setHome(cityName.getHome() + "");
            data.putExtra("take_car_city", city);
            OpenedCityBean openedCityBean = new OpenedCityBean();
            openedCityBean.setCityId(cityName.getCityid());
            openedCityBean.setCityName(cityName.getName());
            openedCityBean.setHome(cityName.getHome());
            openedCityBean.setLatitude(cityName.getLatitude());
            openedCityBean.setLongitude(cityName.getLongitude());
            data.putExtra(openedCityBeanKey, openedCityBean);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Intent data = null;
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * Scrolls so that the tapped letter's header row is at the top of the list; letters with no
     * header row do nothing.
     */
    @Override
    public void onTouchAssort(String firstletter) {
        int position = findCityPosition(firstletter);
        if (position != -1) {
            cityListView.setSelection(position);
        }

    }

    /**
     * Returns the index in cityData of the first row whose name equals the letter, or -1 when
     * cityData is null or nothing matches. The index is used directly as a ListView position,
     * which holds while the list has no header views.
     */
    private int findCityPosition(String firstletter) {
        if (cityData == null) {
            return -1;
        }
        for (int i = 0; i < cityData.size(); i++) {
            if (cityData.get(i).getName().equals(firstletter)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 排序list,把同一字母开头的归类显示
     */
    public void groupByInitial(List<DataBean> arrayList) {
        // Needs a non-empty list, because element 0 is read without a check; showCities calls it
        // only when cities exist. Sorted rows with item_en Baoding, Beijing, Changsha become B,
        // Baoding, Beijing, C, Changsha, where B and C are header rows with item_type 0 and an
        // empty city id.
        List<DataBean> list = new ArrayList<>();
        Collections.sort(arrayList, new PinyinComparator());
        DataBean dataBean = new DataBean(arrayList.get(0).getItem_en(), firstLetter(arrayList.get(0).getItem_en()), "", 0, arrayList.get(0).getHome(), arrayList.get(0).getLatitude(), arrayList.get(0).getLongitude());

        String c = firstLetter(arrayList.get(0).getItem_en());
        list.add(dataBean);
        list.add(arrayList.get(0));
        for (int i = 1; i < arrayList.size(); i++) {
            // Only the first character is compared, and case counts, so "beijing" and "Baoding"
            // would start separate groups.
            if (firstLetter(arrayList.get(i).getItem_en()).compareTo(c) != 0) {
                //通过上面首字母比较，不等则把之前的字母和其所属项加入listview，并把首字母记录为新的
                //首字母，同时把新的首字母作为一个新的item也加入listview中
                c = firstLetter(arrayList.get(i).getItem_en());
                DataBean dataBean2 = new DataBean(arrayList.get(0).getItem_en(), c, "", 0, arrayList.get(i).getHome(), arrayList.get(0).getLatitude(), arrayList.get(0).getLongitude());
                list.add(dataBean2);
            }
            list.add(arrayList.get(i));
        }
        // The result replaces the contents of the passed list, so any holder of that list, such as
        // cityData, sees the headers.
        arrayList.clear();
        for (DataBean bean : list) {
            arrayList.add(bean);
        }
    }

    /**
     * Throws StringIndexOutOfBoundsException on an empty string, so a city with an empty item_en
     * would stop the grouping.
     */
    public String firstLetter(String a) {
        return a.substring(0, 1);
    }

    /**
     * Raw Comparator over DataBean rows by item_en: "@" goes before other keys, "#" goes after
     * them, and the rest use String.compareTo, which orders uppercase before lowercase.
     */
    public class PinyinComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return comparePinyin((DataBean) o1, ((DataBean) o2));
        }

        public int comparePinyin(DataBean a, DataBean b) {
            // The "@" and "#" checks come before the plain comparison so that those two keys stay
            // at the ends of the sorted list.
            if (a.getItem_en().equals("@") || b.getItem_en().equals("#")) {
                return -1;
            } else if (a.getItem_en().equals("#") || b.getItem_en().equals("@")) {
                return 1;
            } else {
                return a.getItem_en().compareTo(b.getItem_en());
            }
        }
    }

    /**
     * Serves cityData to the main list; getItem returns the DataBean that the click handler reads.
     */
    private class CityListAdapter extends BaseAdapter {
        private List<DataBean> cityData;
        private Context context;

        public CityListAdapter(Context context, List<DataBean> refreshable) {
            this.context = context;
            this.cityData = refreshable;
        }

        @Override
        public int getCount() {
            return cityData.size();
        }

        @Override
        public Object getItem(int position) {
            return cityData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Chooses the row layout by item_type: 0 gives a letter header, and any other value gives
         * a city row. A new view is inflated on every call, so a recycled convertView of the other
         * kind is never reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item_type = cityData.get(position).getItem_type();
            String cityOrName = cityData.get(position).getName();

            if (item_type == 0) {//创建首字母
                return createCityInitialItem(cityOrName);
            } else {//创建城市
                return createCityItem(cityOrName);

            }

        }

        private View createCityInitialItem(String initials) {
            View convertView = View.inflate(context, R.layout.item_list_character, null);
            TextView tv_item_character = convertView.findViewById(R.id.tv_item_character);
            tv_item_character.setText(initials);
            return convertView;
        }

        private View createCityItem(String cityName) {
            View convertView = View.inflate(context, R.layout.item_list_people, null);
            TextView tv_item_people_name = convertView.findViewById(R.id.tv_item_people_name);
            tv_item_people_name.setText(cityName);
            return convertView;

        }

    }

    /**
     * Caches a search row's name view in the row's tag, so reused rows skip findViewById.
     */
    public class CityItemHolder {
        TextView nameView;
    }


    /**
     * 搜索
     */
    class CitySearchAdapter extends BaseAdapter {

        /**
         * Result rows for the search list; a null list counts as no rows.
         */
        List<DataBean> cities;

        public CitySearchAdapter(List<DataBean> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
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

        /**
         * Copies into the existing list rather than swapping the reference, and does nothing when
         * either list is null. The caller must call notifyDataSetChanged afterwards.
         */
        public void replaceCities(List<DataBean> searchCities) {
            if (cities != null && searchCities != null) {
                cities.clear();
                cities.addAll(searchCities);
            }
        }

        /**
         * Reuses convertView and its holder from the tag when one is given; only the city name is
         * shown.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_city, parent, false);
                holder = new CityItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_name);
                convertView.setTag(holder);

            } else {
                holder = (CityItemHolder) convertView.getTag();
            }
            String cityName = cities.get(position).getName();
            holder.nameView.setText(cityName);
            return convertView;
        }
    }
}
