/*
 * Shows a form for adding or editing a shipping address, with a bottom popup of three linked
 * wheels for province, city and district, and reports the outcome to the calling screen through
 * setResult. When a "noteInfo" extra is passed, initViews fills the form from it, which switches
 * the screen to edit mode with a delete action in the title bar. initPicker builds the popup and
 * starts a background thread that parses a JSON file into name lists per province and per city,
 * and the main thread then fills the wheels with the first entry at each level. The wheel
 * listeners keep the shared province, city and zone names, their indexes and their codes in step,
 * and the submit button validates the text fields before calling the update or the add request.
 * Each successful request hands back a tag (TAG_ADD, TAG_DELETE or TAG_UPDATE) and an address
 * bean, then finishes the activity.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.bean.AddressList;
import com.zendalia.qhzc.bean.DistrictInfoModel;
import qhzc.zendalia.com.model.PostWithoutResponse;
import com.zendalia.qhzc.model.AddNoteAddressReq;
import com.zendalia.qhzc.model.DeleteNoteAddressReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpNotesAddReq;
import com.zendalia.qhzc.model.UpNotesAddResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.LogUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import qhzc.zendalia.com.widget.WheelView;
import com.zendalia.qhzc.view.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class AddNoteAddressActivity extends BaseActivity implements TitleView.OnclickListener {
    private TitleView titleBar;
    private ImageView headBack;
    private EditText etName;
    private EditText etPhone;
    private TextView tvProvince;
    private EditText etAddress;
    private EditText etPostcode;
    private Button btnAdd;
    private PopupWindow popupWindow;
    /**
     * cityMap maps a province name to its city names, and countyMap maps a city name to its
     * district names, both in file order and both filled by loadAddressData.
     */
    private Map<String, ArrayList<String>> cityMap;
    private Map<String, ArrayList<String>> countyMap;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private LinearLayout cancelBox;
    private LinearLayout okBox;
    private View pickerView;
    private LinearLayout rootLayout;
    private Subscription subscription;
    private Subscription subscription2;

    /**
     * The address passed in by the caller. When it is non-null, the screen is in edit mode: submit
     * calls updateAddress instead of addAddress, and the title-bar delete is allowed.
     */
    private AddressList.ModelBean.Bean noteInfo;
    /**
     * Index from the "position" extra, -1 when the extra is absent. It is passed back unchanged,
     * and only in the update result.
     */
    int position;
    /**
     * 增加地址标志位
     **/
    public static final int TAG_ADD = 200;
    /**
     * 删除地址标志位
     **/
    public static final int TAG_DELETE = 100;
    /**
     * 编辑地址标志位
     **/
    public static final int TAG_UPDATE = 400;
    /**
     * Built in addAddress before the request is sent, so that the success callback can add the
     * server-side id and return it.
     */
    private AddressList.ModelBean.Bean newBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_note_address;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners() {
        // Clicks on these three views are handled by onViewClick, and clicks on the title bar by
        // onTitleClick.
        headBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        tvProvince.setOnClickListener(this);
        titleBar.setOnClickLisener(this);
    }

    private void initTitle() {
        // This is the add-mode title and hides the right title view. initViews overrides both when
        // an address is being edited.
        titleBar.setTitle("新增收货地址");
        titleBar.setTitleRightGone();
    }

    @Override
    protected void initViews() {
        titleBar = (TitleView) findViewById(R.id.title_bar);
        headBack = (ImageView) findViewById(R.id.head_back);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvProvince = (TextView) findViewById(R.id.et_province);
        etAddress = (EditText) findViewById(R.id.et_address);
        etPostcode = (EditText) findViewById(R.id.et_postcode);
        btnAdd = (Button) findViewById(R.id.bn_add);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        cityMap = new HashMap<>();
        countyMap = new HashMap<>();
        initTitle();
        // The picker is built, and its data thread started, before the intent is read, so the file
        // can load while the form is being filled.
        initPicker();
        noteInfo = (AddressList.ModelBean.Bean) getIntent().getSerializableExtra("noteInfo");
        position = getIntent().getIntExtra("position", -1);
        if (noteInfo != null) {
            etName.setText(noteInfo.getName());
            etPhone.setText(noteInfo.getPhone());
            // The three stored names are joined with no separator. On submit this text is only
            // checked for emptiness.
            tvProvince.setText(noteInfo.getProvince() + noteInfo.getCity() + noteInfo.getZone());
            etAddress.setText(noteInfo.getAddress());
            etPostcode.setText(noteInfo.getZipCode());
            btnAdd.setText("保存");
            titleBar.setTitleRight("删除");
            titleBar.setTitle("编辑收货地址");
            // initTitle hid the right title view, so it has to be made visible again here for the
            // delete action.
            titleBar.findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                if (noteInfo != null) {
                    // Deleting needs the id of the address being edited, so in add mode only a
                    // toast is shown.
                    deleteAddress();
                } else {
                    ToastUtils.makeToast(this, "地址为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.et_province:
                // 隐藏键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // dataLoaded is set by the loader thread. If the file was missing or could not be
                // parsed, the popup stays closed and a toast asks the user to try again later.
                if (dataLoaded) {
                    popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                } else {
                    Toast.makeText(this, "加载数据失败,请稍候再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bn_add:
                // 取出数据
                name = etName.getText().toString();
                phone = etPhone.getText().toString();
                zipCode = etPostcode.getText().toString();
                address = etAddress.getText().toString();
                regionText = tvProvince.getText().toString();
                // All five fields must be non-empty before the format checks run. The phone is
                // checked first, then the zip code, and the first failure stops with a toast.
                // regionText is only tested for emptiness. The province, city and zone that are
                // sent come from the picker fields (on an edit, the stored ones until a region is
                // picked), not from this text.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(zipCode) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(regionText)){
                    if (!PhoneUtils.isPhoneNumber(phone)) {
                        ToastUtils.makeToast(this,"请输入正确的手机号码格式");
                        return;
                    }
                    if (!PhoneUtils.isZipNO(zipCode)) {
                        ToastUtils.makeToast(this,"请输入正确的邮政编码");
                        return;
                    }
                    // The mode chosen at start decides the request: with an address passed in it
                    // is an update, otherwise an add.
                    if (noteInfo != null) {
                        updateAddress();
                    }else{
                        addAddress();

                    }
                }else {
                    ToastUtils.makeToast(this,getString(R.string.complete));
                }
                break;
        }
    }

    private void updateAddress() {
        // In edit mode, if OK was never pressed in the picker, the stored names are kept. Once OK
        // is pressed, all three come from the picker's current selection.
        final String province = regionPicked ? this.province : noteInfo.getProvince();
        final String city = regionPicked ? this.city : noteInfo.getCity();
        final String zone = regionPicked ? this.zone : noteInfo.getZone();
        // The update request carries the names and the existing id, but no login ticket and no
        // region codes, unlike the add request.
        UpNotesAddReq req = new UpNotesAddReq();
        req.address = address;
        req.name = name;
        req.phone = phone;
        req.zipCode = zipCode;
        req.province = province;
        req.city = city;
        req.zone = zone;
        req.id = noteInfo.getId();
        // The call goes through LoadingTransformer and is tracked in subs. ProgressSubscriber then
        // delivers either _onNext with the response or _onError with a message.
        subs.add(ApiService.getApi()
                .updateFinanceInvoiceAddress(new OutMessage<UpNotesAddReq>(req))
                .compose(new LoadingTransformer<UpNotesAddResp>(this, 111).asTransformer())
                .subscribe(new ProgressSubscriber<UpNotesAddResp>(this, true) {
                    @Override
                    public void _onNext(UpNotesAddResp resp) {
                        onUpdateSuccess(resp);
                    }

                    // A fresh bean is built from the submitted values rather than changing
                    // noteInfo. ischeck is copied only when it is true, and otherwise stays at the
                    // new bean's default.
                    public void onUpdateSuccess(UpNotesAddResp resp) {
                        ToastUtils.makeToast(AddNoteAddressActivity.this, "更新成功");
                        AddressList.ModelBean.Bean bean = new AddressList.ModelBean.Bean();
                        bean.setAddress(address);
                        bean.setName(name);
                        bean.setPhone(phone);
                        bean.setProvince(province);
                        bean.setCity(city);
                        bean.setZone(zone);
                        bean.setId(noteInfo.getId());
                        bean.setZipCode(zipCode);
                        if (noteInfo.ischeck) {
                            bean.ischeck = true;
                        }
                        Intent i = new Intent();
                        i.putExtra("tag", TAG_UPDATE);
                        i.putExtra("data", bean);
                        // The caller's index is sent back so the caller can replace the matching
                        // entry in its list.
                        i.putExtra("position", position);
                        AddNoteAddressActivity.this.setResult(RESULT_OK, i);
                        AddNoteAddressActivity.this.finish();
                    }

                    @Override
                    public void _onError(String msg) {
                        // On failure the screen stays open with the entered data and only shows
                        // the message.
                        ToastUtils.makeToast(AddNoteAddressActivity.this, msg);
                    }
                })
        );
    }


    /**
     * The request is made from the login ticket and the id of the address being edited.
     */
    private void deleteAddress() {
        DeleteNoteAddressReq req = new DeleteNoteAddressReq();
        req.umNo = LoginUtils.getLoginTicket(this);
        req.id = noteInfo.getId();
        subs.add(ApiService.getApi()
                .delFinanceInvoiceAddress(new OutMessage<DeleteNoteAddressReq>(req))
                .compose(new LoadingTransformer<PostWithoutResponse.ModelBean>(this, 111).asTransformer())
                .subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean>(this, true) {
                    @Override
                    public void _onNext(PostWithoutResponse.ModelBean resp) {
                        onDeleteSuccess(resp);
                    }

                    public void onDeleteSuccess(PostWithoutResponse.ModelBean bean) {
                        ToastUtils.makeToast(AddNoteAddressActivity.this, "删除成功");
                        Intent i = new Intent();
                        i.putExtra("tag", TAG_DELETE);
                        // The original noteInfo is returned so the caller can find and remove the
                        // matching entry.
                        i.putExtra("data", noteInfo);
                        AddNoteAddressActivity.this.setResult(RESULT_OK, i);
                        AddNoteAddressActivity.this.finish();
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(AddNoteAddressActivity.this, msg);
                    }
                })
        );
    }

    private void addAddress() {
        // The bean is filled from the form snapshot and the current picker names. Its id is set
        // only when the server answers.
        newBean = new AddressList.ModelBean.Bean();
        newBean.setName(name);
        newBean.setAddress(address);
        newBean.setPhone(phone);

        newBean.setZipCode(zipCode);
        newBean.setZone(zone);
        newBean.setCity(city);
        // These names hold the wheels' latest selection. Scrolling updates them even if the popup
        // is then cancelled. In add mode the region text is empty until OK is pressed, so submit
        // cannot reach this point before a region is chosen.
        newBean.setProvince(province);

        AddNoteAddressReq addParams = new AddNoteAddressReq();
        addParams.umNo = LoginUtils.getLoginTicket(this);
        addParams.address = address;
        addParams.phone = phone;
        addParams.name = name;
        addParams.zipCode = zipCode;
        addParams.province = province;
        addParams.city = city;
        addParams.zone = zone;
        // The codes come from fullAddressList through the wheel listeners. Only the add request
        // sends them.
        addParams.provinceCode = provinceCode;
        addParams.cityCode = cityCode;
        addParams.zoneCode = zoneCode;


        subs.add(ApiService.getApi()
                .addFinanceInvoiceAddress(new OutMessage<AddNoteAddressReq>(addParams))
                .compose(new LoadingTransformer<PostWithoutResponse.ModelBean>(this, 111).asTransformer())
                .subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean>(this, true) {
                    @Override
                    public void _onNext(PostWithoutResponse.ModelBean resp) {
                        onAddSuccess(resp);
                    }

                    public void onAddSuccess(PostWithoutResponse.ModelBean bean) {
                        ToastUtils.makeToast(AddNoteAddressActivity.this, "增加成功");
                        // The addressId from the response becomes the id of the bean that is
                        // returned to the caller.
                        newBean.setId(bean.addressId);
                        Intent i = new Intent();
                        i.putExtra("tag", TAG_ADD);
                        i.putExtra("data", newBean);
                        AddNoteAddressActivity.this.setResult(RESULT_OK, i);
                        AddNoteAddressActivity.this.finish();
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(AddNoteAddressActivity.this, msg);
                    }
                })
        );

    }

    /*初始化选择地址*/
    private void initPicker() {
        // The inflated layout has no parent and becomes the content of the popup window created
        // below.
        pickerView = LayoutInflater.from(this).inflate(R.layout.addr_picker, null);
        provinceWheel = (WheelView) pickerView.findViewById(R.id.province);
        provinceWheel.setDefault(2);
        cityWheel = (WheelView) pickerView.findViewById(R.id.city);
        provinceWheel.setDefault(2);
        countyWheel = (WheelView) pickerView.findViewById(R.id.county);
        countyWheel.setDefault(2);
        cancelBox = (LinearLayout) pickerView.findViewById(R.id.box_btn_cancel);
        okBox = (LinearLayout) pickerView.findViewById(R.id.box_btn_ok);
        // The popup is as wide as the screen and as tall as its content. The last argument makes
        // it focusable.
        popupWindow = new PopupWindow(pickerView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                // id indexes provinceNames, which loadAddressData filled in the same order as
                // fullAddressList, so provinceIndex can be used for both the name lists and the
                // code lookups.
                String p = provinceNames.get(id);
                provinceIndex = id;
                // 避免不必要的更新
                if (!province.equals(p)) {
                    province = p;
                    // Choosing a new province resets the city and district wheels to their first
                    // entries. For example, choosing index 3 sets city to
                    // cityMap.get(provinceNames.get(3)).get(0) and zone to the first district of
                    // that city.
                    ArrayList<String> cities = cityMap.get(province);
                    // 更新city区域
                    cityWheel.refreshData(cities);
                    cityWheel.setDefault(0);
                    cityIndex = 0;
                    city = cities.get(0);
                    // Names come from the maps by name, while codes come from fullAddressList by
                    // index, so the codes track provinceIndex and entry 0 below it.
                    if (fullAddressList != null && fullAddressList.size() > 0) {
                        List<AddressBean.ModelBean.FullAddressListBean.CityListsBean> cityLists = fullAddressList.get(provinceIndex).getCityLists();
                        String cityCode2 = cityLists.get(0).getCityid();
                        if (!cityCode.equals(cityCode2)) {
                            cityCode = cityCode2;
                        }
                    }
                    ArrayList<String> counties = countyMap.get(city);
                    // 更新county区域
                    countyWheel.refreshData(counties);
                    countyWheel.setDefault(0);
                    zone = counties.get(0);
                    if (fullAddressList != null && fullAddressList.size() > 0) {
                        String zoneCode2 = fullAddressList.get(provinceIndex).getCityLists().get(0).getAreaLists().get(0).getAreaid();
                        if (!zoneCode.equals(zoneCode2)) {
                            zoneCode = zoneCode2;
                        }
                    }
                }

                // The province code is looked up on every selection, even when the same province
                // is chosen again.
                if (fullAddressList != null && fullAddressList.size() > 0) {
                    String provinceCode2 = fullAddressList.get(id).getProvinceid();
                    if (!provinceCode.equals(provinceCode2)) {
                        provinceCode = provinceCode2;
                    }
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });

        cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                // The city wheel shows the list for the current province, so the selected index is
                // looked up in that list.
                String c = cityMap.get(province).get(id);
                cityIndex = id;
                // On a new city, the district wheel restarts at its first entry and zone takes
                // that name.
                if (!city.equals(c)) {
                    city = c;
                    ArrayList<String> counties = countyMap.get(city);
                    countyWheel.refreshData(counties);
                    countyWheel.setDefault(0);
                    zone = counties.get(0);
                }
                if (fullAddressList != null && fullAddressList.size() > 0) {
                    // The city code is found by the stored provinceIndex and the selected city
                    // index.
                    String cityCode2 = fullAddressList.get(provinceIndex).getCityLists().get(id).getCityid();
                    if (!cityCode.equals(cityCode2)) {
                        cityCode = cityCode2;
                    }
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });
        countyWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                // Looks up the code by the stored provinceIndex and cityIndex. A province change
                // sets cityIndex back to 0, the first city that it selects.
                String b = countyMap.get(city).get(id);
                countyIndex = id;
                if (!zone.equals(b)) {
                    zone = b;
                }

                if (fullAddressList != null && fullAddressList.size() > 0) {
                    String zoneCode2 = fullAddressList.get(provinceIndex).getCityLists().get(cityIndex).getAreaLists().get(id).getAreaid();
                    if (!zoneCode.equals(zoneCode2)) {
                        zoneCode = zoneCode2;
                    }
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });
        cancelBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. Names and codes that changed while the wheels were
                // scrolled are kept.
                popupWindow.dismiss();
            }
        });
        okBox.setOnClickListener(new View.OnClickListener() {
            // 拼接省市区并显示
            @Override
            public void onClick(View v) {
                // Pressing OK sets regionPicked, so that a later update sends the picker's names
                // instead of the stored ones.
                dataLoaded = true;
                regionPicked = true;
                String s = province + city;
                // A district named "其他" is left out of the shown text. For example, province A,
                // city B and zone "其他" display as "AB", but the zone is still sent as "其他".
                if (!zone.equals("其他")) {
                    s += zone;
                }
                tvProvince.setText(s);
                popupWindow.dismiss();
            }
        });

        // 加载数据
        new Thread() {
            @Override
            public void run() {
                // The file is read off the main thread. The widget setup is posted back to the
                // main looper because views must only be touched there.
                dataLoaded = loadAddressData();
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // 数据加载失败时不填充选择器
                        if (!dataLoaded) {
                            return;
                        }
                        // Each wheel starts at index 0, and the province, city, zone and their
                        // codes are set to the first entry at each level. This replaces whatever
                        // names loadAddressData set.
                        provinceWheel.setData(provinceNames);
                        provinceWheel.setDefault(0);
                        province = provinceNames.get(0);
                        // The local variable city hides the field of the same name, so the field
                        // is written through AddNoteAddressActivity.this.city.
                        ArrayList<String> city = cityMap.get(province);
                        cityWheel.setData(city);
                        cityWheel.setDefault(0);
                        AddNoteAddressActivity.this.city = city.get(0);
                        ArrayList<String> county = countyMap.get(AddNoteAddressActivity.this.city);
                        countyWheel.setData(county);
                        countyWheel.setDefault(0);
                        zone = county.get(0);
                        if (fullAddressList != null && fullAddressList.size() > 0) {
                            provinceCode = fullAddressList.get(0).getProvinceid();
                            cityCode = fullAddressList.get(0).getCityLists().get(0).getCityid();
                            zoneCode = fullAddressList.get(0).getCityLists().get(0).getAreaLists().get(0).getAreaid();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The positions of the current wheel selections, used as indexes into fullAddressList. A
     * province change sets cityIndex back to 0.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    /**
     * dataLoaded is written by the loader thread and by the picker's OK button, and read on the
     * main thread before the popup is shown.
     */
    private boolean dataLoaded = false;
    /**
     * Becomes true only after OK is pressed in the picker.
     */
    private boolean regionPicked = false;
    // 省
    protected String province;
    // 市
    protected String city;
    // 区
    protected String zone;
    /**
     * A snapshot of the form, taken when submit is pressed. The request builders and the success
     * callbacks read these values later.
     */
    private String name, phone, zipCode, address, regionText;
    // 所有省
    protected ArrayList<String> provinceNames;
    /**
     * The codes matching the current province, city and district selection. They are filled only
     * when fullAddressList has entries.
     */
    private String provinceCode, cityCode, zoneCode;

    /**
     * The parsed tree of provinces, each with its cities, each with its districts. Its indexes
     * line up with the wheels' positions.
     */
    private List<AddressBean.ModelBean.FullAddressListBean> fullAddressList;

    // 加载省市区数据
    protected boolean loadAddressData() {

        try {
            // The file is read from the app's internal files directory. If it does not exist, the
            // method returns false and the wheels stay empty.
            String filePath = getFilesDir().getAbsolutePath() + "/sjAddress.txt";
            File addressFile = new File(filePath);
            if (addressFile.exists()) {
                FileInputStream inputStream = new FileInputStream(filePath);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The whole file is read in 1024-byte chunks until read returns -1, then joined
                // into one byte array.
                byte[] buffer = new byte[1024];
                int len;
                while (true) {
                    len = inputStream.read(buffer);
                    if (len != -1) {
                        outputStream.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }
                byte[] data = outputStream.toByteArray();
                // The bytes are decoded with the platform's default charset.
                String json = new String(data);
                // Gson maps the JSON to AddressBean, and the method takes its model's full address
                // list. A parse error or a null model throws, lands in the catch and returns
                // false.
                fullAddressList = new Gson().fromJson(json, AddressBean.class).getModel().getFullAddressList();
                // These defaults only fill the first names. The main-thread setup later sets them
                // again from the same first entries.
                if (fullAddressList != null && !fullAddressList.isEmpty()) {
                    //默认第一个选择
                    province = fullAddressList.get(0).getProvince();
                    List<AddressBean.ModelBean.FullAddressListBean.CityListsBean> cityLists = fullAddressList.get(0).getCityLists();
                    if (cityLists != null && !cityLists.isEmpty()) {
                        city = cityLists.get(0).getCity();
                        List<AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean> areaLists = cityLists.get(0).getAreaLists();
                        if (areaLists != null && !areaLists.isEmpty()){
                            zone = areaLists.get(0).getArea();
                        }
                    }
                }
                //填充省市的数据
                provinceNames = new ArrayList<String>();
                // If the list is null, size() throws here and the method returns false through the
                // catch. Each province entry adds one name and one cityMap entry.
                for (int i = 0; i < fullAddressList.size(); i++) {
                    // 所有省
                    provinceNames.add(fullAddressList.get(i).getProvince());
                    List<AddressBean.ModelBean.FullAddressListBean.CityListsBean> cityLists = fullAddressList.get(i).getCityLists();
                    ArrayList<String> cityNames = new ArrayList<String>();
                    for (int j = 0; j < cityLists.size(); j++) {
                        // 所有市
                        cityNames.add(cityLists.get(j).getCity());
                        List<AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean> areaLists = cityLists.get(j).getAreaLists();
                        ArrayList<String> areaLimit = new ArrayList<String>();
                        for (int k = 0; k < areaLists.size(); k++) {
                            // 所有区
                            String zoneName = areaLists.get(k).getArea();
                            String zoneCode2 = areaLists.get(k).getAreaid();
                            // Each district is wrapped with its code, but only the name is kept in
                            // the list for the wheel.
                            DistrictInfoModel model = new DistrictInfoModel(zoneName, zoneCode2);
                            String zoneName2 = model.getName();
                            areaLimit.add(zoneName2);
                        }
                        // 按市记录所有区
                        countyMap.put(cityNames.get(j), areaLimit);
                    }
                    // 按省记录所有市
                    cityMap.put(fullAddressList.get(i).getProvince(), cityNames);
                }
                // The method returns true only after every province has been walked and both maps
                // are filled.
                return true;
            } else {
                Toast.makeText(AddNoteAddressActivity.this, "地址初始化,请稍等", Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception e) {
            // Any exception is logged with its message, and the method falls through to return
            // false.
            LogUtils.log("FaceMainActivity", e.getMessage());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the two subscription fields is unsubscribed only when it is set and still
        // active.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (subscription2 != null && !subscription2.isUnsubscribed()) {
            subscription2.unsubscribe();
        }
    }
}
