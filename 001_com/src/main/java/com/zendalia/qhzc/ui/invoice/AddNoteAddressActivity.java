/*
 * Lets the user create or edit an invoice mailing address and, in edit mode, delete it. initData
 * picks the mode from the optional serialized "noteInfo" extra, fills the form, and starts loading
 * region data into a picker shown in a bottom popup. The address bean is the shared state. A
 * picker confirmation fills its region names and codes, and the save button copies name, phone and
 * street into it before sending an add or update request. Every text change re-checks whether the
 * save button is enabled, and each successful add, update or delete returns RESULT_OK and closes
 * the screen.
 */
package com.zendalia.qhzc.ui.invoice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.model.AddNoteAddressReq;
import com.zendalia.qhzc.model.DeleteNoteAddressReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpNotesAddReq;
import com.zendalia.qhzc.model.UpNotesAddResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoadAddrHelper;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AddrPickerView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

import qhzc.zendalia.com.model.PostWithoutResponse;
import qhzc.zendalia.com.model.UserInvoiceAddressPageListResp;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action1;

/**
 * Registers itself as the TextWatcher for all four inputs, so any edit re-runs updateSaveButton,
 * including region text set by showRegion.
 */
public class AddNoteAddressActivity extends BaseActivity implements TextWatcher {

    private TitleView titleView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView provinceText;
    private EditText addressEdit;
    private Button addButton;
    private RelativeLayout rootLayout;

    private PopupWindow popupWindow;
    private AddrPickerView addrPicker;
    private LoadAddrHelper addrHelper;

    /**
     * Set once in initData and true only when a bean came in the intent. It chooses update versus
     * add on save, while addressBean can also be created later in add mode, so the two are not
     * interchangeable.
     */
    private boolean isEditMode;
    /**
     * Null in add mode until the first picker confirmation creates it. Save is refused while it is
     * null, so a new address cannot be submitted without choosing a region in the picker.
     */
    private UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean addressBean;

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_bar);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        provinceText = (TextView) findViewById(R.id.et_province);
        addressEdit = (EditText) findViewById(R.id.et_address);
        addButton = (Button) findViewById(R.id.bn_add);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        addrPicker = new AddrPickerView(this);
        // Focusable popup holding the picker, full width and as tall as its content; it is shown
        // only from onClick on the region field.
        popupWindow = new PopupWindow(addrPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Restores full window opacity however the popup closes, undoing the 0.8 dim set just
        // before it was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    protected void initListener() {
        titleView.setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.tv_title_right:
                        // The right title button is shown only in edit mode. So addressBean is
                        // non-null by the time deleteAddress runs.
                        DialogUtils.showWarningDialogWithButtons(activity, "您确定要删除当前地址信息？", "取消", "确定", null,
                                new CustomAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CustomAlertDialog dialog, View view) {
                                        deleteAddress();
                                    }
                                });
                        break;
                }
            }
        });
        addButton.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        addrPicker.setOnClickEventListener(new AddrPickerView.OnClickEventListener() {
            @Override
            public void onCancel(AddrPickerView picker) {
                popupWindow.dismiss();
            }

            // Overwrites all six region fields together, so a new choice fully replaces the
            // previous region, in edit mode too. Name, phone and street are left untouched until
            // save.
            @Override
            public void onConfirm(AddrPickerView picker,
                                  AddressBean.ModelBean.FullAddressListBean province,
                                  AddressBean.ModelBean.FullAddressListBean.CityListsBean city,
                                  AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean area) {
                popupWindow.dismiss();

                if (addressBean == null) {
                    addressBean = new UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean();
                }

                addressBean.setProvince(province.getProvince());
                addressBean.setProvinceCode(province.getProvinceid());
                addressBean.setCity(city.getCity());
                addressBean.setCityCode(city.getCityid());
                addressBean.setZone(area.getArea());
                addressBean.setZoneCode(area.getAreaid());

                // Setting the region text fires the TextWatcher, which re-evaluates the save
                // button.
                showRegion(province.getProvince(), city.getCity(), area.getArea());
            }
        });

        // Covers all four inputs so the button state follows any of them, including programmatic
        // setText calls.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        provinceText.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Kept in a local until it is known to be non-null, so a missing extra leaves the field
        // null.
        UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean addressBean =
                (UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean) getIntent().getSerializableExtra("noteInfo");
        isEditMode = addressBean != null;
        if (addressBean != null) {
            this.addressBean = addressBean;
            nameEdit.setText(addressBean.getName());
            phoneEdit.setText(addressBean.getPhone());
            showRegion(addressBean.getProvince(), addressBean.getCity(), addressBean.getZone());
            addressEdit.setText(addressBean.getAddress());
            addButton.setText("保存");
            titleView.setTitle("编辑地址");
            titleView.setTitleRight("删除");
        } else {
            titleView.setTitle("添加地址");
            titleView.setTitleRightGone();
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sets the initial button state: disabled in add mode, and enabled in edit mode whenever
        // the incoming bean fills all four fields.
        updateSaveButton();

        addrHelper = new LoadAddrHelper(this);
        // Region data arrives asynchronously, and the picker gets data only when this callback
        // delivers a non-null list.
        addrHelper.loadAddr(new Action1<List<AddressBean.ModelBean.FullAddressListBean>>() {
            @Override
            public void call(List<AddressBean.ModelBean.FullAddressListBean> list) {
                if (list != null && addrPicker != null) {
                    addrPicker.setData(list);
                }
            }
        });
    }

    /**
     * Joins the non-empty names with no separator and leaves out an area equal to "其他". So
     * province P, city C and area "其他" show "PC", while three empty names give an empty string,
     * which keeps the save button disabled.
     */
    private void showRegion(String province, String city, String area) {
        String str = "";
        if (!TextUtils.isEmpty(province)) {
            str += province;
        }
        if (!TextUtils.isEmpty(city)) {
            str += city;
        }
        if (!TextUtils.isEmpty(area) && !TextUtils.equals("其他", area)) {
            str += area;
        }
        provinceText.setText(str);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_note_address;
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.bn_add:
                // Reads the raw, untrimmed texts. If the bean is still null, which can happen only
                // in add mode before a region is picked, the generic "complete" toast is shown
                // instead of saving.
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String province = provinceText.getText().toString();
                String address = addressEdit.getText().toString();

                if (TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(province)
                        || TextUtils.isEmpty(address)
                        || addressBean == null) {
                    ToastUtils.toast(this, getString(R.string.complete));
                    return;
                }

                // The phone format is checked only here, on save, and not in updateSaveButton, so
                // a badly formatted number still enables the button.
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.toast(this, "请输入正确的手机号码格式");
                    return;
                }

                // Region fields already come from the picker or from the incoming bean, so only
                // these three are copied from the form.
                addressBean.setName(name);
                addressBean.setPhone(phone);
                addressBean.setAddress(address);

                // The branch follows isEditMode rather than whether addressBean exists, since add
                // mode also ends up with a bean.
                if (isEditMode) {
                    submitUpdate(addressBean);
                } else {
                    submitAdd(addressBean);
                }

                break;
            case R.id.et_province:
                try {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) AddNoteAddressActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The popup opens only when the helper reports the region data ready;
                    // otherwise the tap just hides the keyboard here.
                    if (addrHelper != null && addrHelper.checkAddrDownloadState()) {
                        setWindowAlpha(0.8f);
                        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_title_right:
                DialogUtils.showWarningDialogWithButtons(activity, "您确定要删除当前地址信息？", "取消", "确定", null,
                        new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog, View view) {
                                deleteAddress();
                            }
                        });
                break;
        }
    }

    /**
     * Changes the alpha of the whole activity window; the modified params must be set back on the
     * window for the change to apply.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Sends the id, the contact fields and the province, city and zone names; neither region codes
     * nor the login ticket go into this request.
     */
    private void submitUpdate(UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean address) {
        UpNotesAddReq req = new UpNotesAddReq();
        req.address = address.getAddress();
        req.name = address.getName();
        req.phone = address.getPhone();
        req.province = address.getProvince();
        req.city = address.getCity();
        req.zone =address.getZone();
        req.id = address.getId();
        OutMessage<UpNotesAddReq> msg = new OutMessage<>(req);
        subscriptions.add(Network.getBNApi().updateFinanceInvoiceAddress(msg)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpNotesAddResp>(this, true) {
                    @Override
                    public void _onNext(UpNotesAddResp upNotesAddResp) {
                        onUpdateSuccess(upNotesAddResp);
                    }

                    // On failure only the server message is shown; the form stays open with its
                    // data for another try.
                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(AddNoteAddressActivity.this, message);
                    }
                })
        );
    }

    /**
     * RESULT_OK lets a caller that started this screen for a result reload its list, as
     * AddressListActivity does for REQUEST_NEW_ADDRESS.
     */
    private void onUpdateSuccess(UpNotesAddResp upNotesAddResp) {
        ToastUtils.toast(this, "更新成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Unlike the update, this request carries the login ticket and the province, city and zone
     * codes taken from the picker choice.
     */
    private void submitAdd(UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean address) {
        AddNoteAddressReq req = new AddNoteAddressReq();
        req.umNo = LoginUtils.getLoginTicket(this);
        req.address = address.getAddress();
        req.phone = address.getPhone();
        req.name = address.getName();
        req.province = address.getProvince();
        req.city = address.getCity();
        req.zone =address.getZone();
        req.provinceCode = address.getProvinceCode();
        req.cityCode = address.getCityCode();
        req.zoneCode = address.getZoneCode();

        OutMessage<AddNoteAddressReq> addNoteAddressReqOutMessage = new OutMessage<>(req);

        subscriptions.add(Network.getBNApi().addFinanceInvoiceAddress(addNoteAddressReqOutMessage)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean>(this, true) {
                    @Override
                    public void _onNext(PostWithoutResponse.ModelBean modelBean) {
                        onAddSuccess(modelBean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(AddNoteAddressActivity.this, message);
                    }
                }));
    }

    private void onAddSuccess(PostWithoutResponse.ModelBean modelBean) {
        ToastUtils.toast(AddNoteAddressActivity.this, "增加成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Sends only the login ticket and the address id, and on success closes the screen the same
     * way an update does.
     */
    private void deleteAddress() {
        DeleteNoteAddressReq req = new DeleteNoteAddressReq();
        req.umNo = LoginUtils.getLoginTicket(this);
        req.id = addressBean.getId();

        OutMessage<DeleteNoteAddressReq> deleteNoteAddressReqOutMessage = new OutMessage<>(req);

        subscriptions.add(Network.getBNApi().delFinanceInvoiceAddress(deleteNoteAddressReqOutMessage)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean>(this, true) {
                    @Override
                    public void _onNext(PostWithoutResponse.ModelBean modelBean) {
                        onDeleteSuccess(modelBean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(AddNoteAddressActivity.this, message);
                    }
                }));
    }

    private void onDeleteSuccess(PostWithoutResponse.ModelBean modelBean) {
        ToastUtils.toast(AddNoteAddressActivity.this, "删除成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every change in any of the four watched fields.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    /**
     * Enables the button only when all four trimmed texts are non-empty, so a name of only spaces
     * keeps it disabled. The phone format is left to the check in onClick.
     */
    private void updateSaveButton() {
        try {
            String name = nameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String province = provinceText.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(phone)
                    && !TextUtils.isEmpty(province)
                    && !TextUtils.isEmpty(address)) {
                addButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
            }
        } catch (Exception ex) {
            //fail to set enabled
        }
    }

    /**
     * Releases the region loader after the base class cleanup; the null check covers the case
     * where initData never created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addrHelper != null) {
            addrHelper.destroy();
        }
    }
}
