/*
 * Collects invoice details for a set of orders and sends one invoice-opening request. loadData
 * fetches the saved delivery addresses and then chains loadNotesTitles, which sorts the saved
 * invoice titles into personal, company and special lists; the state is set to SUCCESS only after
 * both requests succeed. onCreateSuccessView then builds the form from those lists and the intent
 * extras. Radio groups switch between the general and special forms, and wheel popups fill the
 * fields from saved titles. The next button checks the fields and calls one of three submit
 * methods, each built on buildOpenNoteModel, while onActivityResult keeps the shared address list,
 * adapter and footers in step with address edits.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.AddressAdapter;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AddressList;
import qhzc.zendalia.com.model.InvoiceListResp;
import qhzc.zendalia.com.model.NotesTitleReq;
import qhzc.zendalia.com.model.NotesTitleResp;
import qhzc.zendalia.com.model.OpenNoteBean;
import qhzc.zendalia.com.model.OpenNoteModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.dialog.SimpleNotificationDialog;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.ClickWheelView;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, list-item, radio-group and title-bar listener for its own views, so each
 * callback switches on view or button ids to tell its sources apart.
 */
public class NOpenNoteActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TitleView.OnclickListener {

    private TitleView titleView;
    private RadioGroup takeModeGroup, companyTypeGroup, noteTypeGroup;
    private EditText titleEdit, taxpayerNoEdit;
    private EditText specialTitleEdit;
    private EditText specialTaxpayerNoEdit;
    private EditText companyAddressEdit;
    private EditText companyPhoneEdit;
    private EditText bankNameEdit;
    private EditTextForma bankNumberEditForma;
    private ScrollView specialScrollView;
    private LinearLayout normalLayout;
    private TextView addAddressText;
    private TextView totalPriceText;
    /**
     * Order total read from the "totalPrice" extra, which defaults to 0 when absent; it is only
     * shown and is not sent with the request.
     */
    double totalPrice;

    private RelativeLayout titleLayout, specialTitleLayout;
    private ListView addressListView, specialAddressList;
    private CheckBox paperInvoiceCheck;
    private RadioButton netNoteRadio, paperRadio;

    View addressFooterView;
    private View specialFooterView;
    private Button nextButton;
    private PopupWindow companyTitlePopup;
    private View titleDialogView;
    private RelativeLayout rootLayout;
    /**
     * One request code covers both adding and editing an address; onActivityResult tells them
     * apart by the "tag" extra in the result rather than by the code.
     */
    private final static int REQUEST_CODE_ADDRESS = 100;
    /**
     * Filled by loadData and shared by both address list views through one adapter, so a change
     * made here shows in both lists after notifyDataSetChanged; the entry with ischeck set is the
     * one sent when mailing.
     */
    List<AddressList.ModelBean.Bean> addressList;
    LinearLayout selectNoteLayout;
    /**
     * Keeps the whole title response from loadNotesTitles; the three lists below hold its entries
     * already split by type.
     */
    private NotesTitleResp.ModelBean titleModel;

    /**
     * Saved titles with type "00" and headType "1", used by the personal title picker and shown
     * when rb_self is checked.
     */
    private List<NotesTitleResp.ModelBean.Bean> selfTitles = new ArrayList<>();
    /**
     * Saved titles with type "00" and headType "2", used by the company picker, the default
     * general title and the headId lookup in buildOpenNoteModel.
     */
    private List<NotesTitleResp.ModelBean.Bean> companyTitles = new ArrayList<>();
    /**
     * Saved titles with type "01", used by the special invoice picker, its default fields and the
     * headId lookup in openSpecialNote.
     */
    private List<NotesTitleResp.ModelBean.Bean> specialTitles = new ArrayList<>();
    /**
     * Orders passed in the "orderList" extra; initIntentData reads the invoice permissions of its
     * first entry, and buildOpenNoteModel sends the settleNo of every entry.
     */
    private ArrayList<InvoiceListResp.ListBean> invoiceList;
    private AddressAdapter addressAdapter;
    private PopupWindow specialTitlePopup;
    private PopupWindow selfTitlePopup;
    /**
     * Created on first use and then reused, so later calls only change its text and icon.
     */
    private SimpleNotificationDialog resultDialog;

    /**
     * Lets AddressAdapter report which row's check mark was tapped, so this activity can keep at
     * most one address selected.
     */
    public interface ItemCheckListener {
        void onItemCheck(int position);
    }

    /**
     * Reads addressList and the three title lists, so it depends on loadData and loadNotesTitles
     * having filled them. initViews must come first because the later steps use its views.
     * initAddressList also writes the default titles, and initTitlePopups runs last because it
     * only builds the pickers for lists that are non-empty.
     */
    @Override
    protected View onCreateSuccessView() {
        View v = View.inflate(this, R.layout.activity_open_notes, null);
        initViews(v);
        initListeners();
        initAddressList();
        initIntentData();
        initTitlePopups();
        return v;
    }

    /**
     * Builds up to three wheel pickers, one per non-empty title list, so a popup field stays null
     * when its list is empty and the matching show method falls back to a toast. Each block
     * inflates its own dialog view. titleDialogView therefore ends up pointing at the last one
     * built, while each popup keeps its own view.
     */
    private void initTitlePopups() {
        //公司抬头
        if (companyTitles.size() > 0) {
            final ArrayList<String> titleList = new ArrayList<>();
            for (int i = 0; i < companyTitles.size(); i++) {
                titleList.add(companyTitles.get(i).getName());
            }

            titleDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notes_title, null);
            final ClickWheelView wheelView = (ClickWheelView) titleDialogView.findViewById(R.id.wv_notes_title);
            wheelView.setData(titleList);
            wheelView.setDefault(0);


            // Focusable popup as wide as the screen; the background drawable set next is what
            // older PopupWindow versions need before an outside tap or the back key can dismiss
            // it.
            companyTitlePopup = new PopupWindow(titleDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            companyTitlePopup.setBackgroundDrawable(new BitmapDrawable());
            wheelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Copies the chosen name into the general title field and puts the cursor at its end.
            // It then fills the taxpayer number from the saved entry with that name; when two
            // entries share a name, the last one in the list wins.
            wheelView.setOnViewClick(new ClickWheelView.onViewClick() {
                @Override
                public void onClick() {
                    String s = wheelView.getSelectedText();
                    titleEdit.setText(s);
                    titleEdit.setSelection(s.length());
                    if (companyTitles.size() > 0) {
                        for (int i = 0; i < companyTitles.size(); i++) {
                            if (TextUtils.equals(s, companyTitles.get(i).getName())) {
                                taxpayerNoEdit.setText(companyTitles.get(i).getTaxpayerNo());
                            }
                        }
                    }
                    companyTitlePopup.dismiss();
                }

            });

        }
        //个人抬头
        if (selfTitles.size() > 0) {
            final ArrayList<String> titleList = new ArrayList<>();
            for (int i = 0; i < selfTitles.size(); i++) {
                titleList.add(selfTitles.get(i).getName());
            }

            titleDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notes_title, null);
            final ClickWheelView wheelView = (ClickWheelView) titleDialogView.findViewById(R.id.wv_notes_title);
            wheelView.setData(titleList);
            wheelView.setDefault(0);


            selfTitlePopup = new PopupWindow(titleDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selfTitlePopup.setBackgroundDrawable(new BitmapDrawable());
            wheelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Same as the company picker but reads selfTitles; it writes into the same general
            // title and taxpayer fields, since personal and company titles share one form.
            wheelView.setOnViewClick(new ClickWheelView.onViewClick() {
                @Override
                public void onClick() {
                    String s = wheelView.getSelectedText();
                    titleEdit.setText(s);
                    titleEdit.setSelection(s.length());
                    if (selfTitles.size() > 0) {
                        for (int i = 0; i < selfTitles.size(); i++) {
                            if (TextUtils.equals(s, selfTitles.get(i).getName())) {
                                taxpayerNoEdit.setText(selfTitles.get(i).getTaxpayerNo());
                            }
                        }
                    }
                    selfTitlePopup.dismiss();
                }

            });

        }
        //专用发票
        if (specialTitles.size() > 0) {
            final ArrayList<String> titleList = new ArrayList<>();
            for (int i = 0; i < specialTitles.size(); i++) {
                titleList.add(specialTitles.get(i).getName());
            }

            titleDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notes_title, null);
            final ClickWheelView wheelView = (ClickWheelView) titleDialogView.findViewById(R.id.wv_notes_title);
            wheelView.setData(titleList);
            wheelView.setDefault(0);


            specialTitlePopup = new PopupWindow(titleDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            specialTitlePopup.setBackgroundDrawable(new BitmapDrawable());
            wheelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Fills every special invoice field (title, taxpayer number, address, phone, bank name
            // and bank account) from the saved entry whose name matches the chosen text.
            wheelView.setOnViewClick(new ClickWheelView.onViewClick() {
                @Override
                public void onClick() {
                    String s = wheelView.getSelectedText();
                    specialTitleEdit.setText(s);
                    specialTitleEdit.setSelection(s.length());
                    if (specialTitles.size() > 0) {
                        for (int i = 0; i < specialTitles.size(); i++) {
                            if (TextUtils.equals(s, specialTitles.get(i).getName())) {
                                specialTaxpayerNoEdit.setText(specialTitles.get(i).getTaxpayerNo());
                                specialTitleEdit.setText(specialTitles.get(i).getName());
                                companyAddressEdit.setText(specialTitles.get(i).getCompanyAddress());
                                companyPhoneEdit.setText(specialTitles.get(i).getCompanyPhone());
                                bankNameEdit.setText(specialTitles.get(i).getBankName());
                                bankNumberEditForma.setText(specialTitles.get(i).getBankNo());
                            }
                        }
                    }
                    specialTitlePopup.dismiss();
                }

            });

        }
    }

    /**
     * Opens the edit screen for the tapped address and passes its index, so an edit result (tag
     * 400) can replace the entry at the same position. Footer rows are not handled here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, AddNoteAddressActivity.class);
        intent.putExtra("noteInfo", addressList.get(position));
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }


    /**
     * Writes the default titles first, then attaches one adapter to both address lists. The
     * special list is given a fixed height so it can show all rows inside its ScrollView.
     */
    private void initAddressList() {
        showDefaultTitles();
        addressAdapter = new AddressAdapter(this,
                addressList,
                new ItemCheckListener() {
                    @Override
                    public void onItemCheck(int position) {
                        // Clears every check mark before setting the tapped one, which makes the
                        // selection single-choice. After the loop the tapped entry is false, so
                        // the toggle always sets it to true: tapping row 1 of three leaves only
                        // row 1 checked, even if it was checked before.
                        for (int i = 0; i < addressList.size(); i++) {
                            addressList.get(i).ischeck = false;
                        }
                        addressList.get(position).ischeck = !addressList.get(position).ischeck ? true : false;
                        addressAdapter.notifyDataSetChanged();

                    }
                });
        addressListView.setAdapter(addressAdapter);
        specialAddressList.setAdapter(addressAdapter);
        setListViewHeight(specialAddressList);

    }


    /**
     * Must run after initViews. The address footers exist only when initViews added them for fewer
     * than three addresses, and addAddressText is non-null only in that case, so the check guards
     * both footer listeners.
     */
    private void initListeners() {
        takeModeGroup.setOnCheckedChangeListener(this);
        companyTypeGroup.setOnCheckedChangeListener(this);
        noteTypeGroup.setOnCheckedChangeListener(this);
        titleLayout.setOnClickListener(this);
        specialTitleLayout.setOnClickListener(this);
        if (addAddressText != null) {
            addAddressText.setOnClickListener(this);
            specialFooterView.findViewById(R.id.tv_add_address).setOnClickListener(this);
        }
        nextButton.setOnClickListener(this);
        addressListView.setOnItemClickListener(this);
        specialAddressList.setOnItemClickListener(this);
    }


    /**
     * Reads addressList, so it must run after loadData has set it. With fewer than three
     * addresses, an "add address" footer is added to each list; at three or more, no footer is
     * added, and onActivityResult later adds or removes footers as the count crosses three.
     */
    private void initViews(View v) {
        titleView = (TitleView) v.findViewById(R.id.title_bar);
        initTitleBar();
        takeModeGroup = (RadioGroup) v.findViewById(R.id.rg_take_mode);
        companyTypeGroup = (RadioGroup) v.findViewById(R.id.rg_company_stype);
        noteTypeGroup = (RadioGroup) v.findViewById(R.id.rg_note_stype);
        netNoteRadio = (RadioButton) v.findViewById(R.id.rb_net_note);
        paperRadio = (RadioButton) v.findViewById(R.id.rb_pager);
        specialScrollView = (ScrollView) v.findViewById(R.id.scoreView_special);
        normalLayout = (LinearLayout) v.findViewById(R.id.ll_normal);
        taxpayerNoEdit = (EditText) v.findViewById(R.id.et_ratepayer);
        titleEdit = (EditText) v.findViewById(R.id.tv_address_notes);
        totalPriceText = (TextView) v.findViewById(R.id.tv_total_notes);
        titleLayout = (RelativeLayout) v.findViewById(R.id.rl_show_title);
        specialTitleLayout = (RelativeLayout) v.findViewById(R.id.rl_show_title_special);
        addressListView = (ListView) v.findViewById(R.id.lv_address);
        selectNoteLayout = (LinearLayout) v.findViewById(R.id.ll_select_note);
        // The order selection block starts hidden and nothing else in this class shows it again.
        selectNoteLayout.setVisibility(View.GONE);
        specialTitleEdit = (EditText) v.findViewById(R.id.et_notes_title);
        specialTaxpayerNoEdit = (EditText) v.findViewById(R.id.et_ratepayer_special);
        companyAddressEdit = (EditText) v.findViewById(R.id.et_company_address);
        companyPhoneEdit = (EditText) v.findViewById(R.id.et_company_phone);
        bankNameEdit = (EditText) v.findViewById(R.id.et_company_bank);
        bankNumberEditForma = (EditTextForma) v.findViewById(R.id.et_company_bankNumber);
        StringUtils.bankCardNumAddSpace(bankNumberEditForma);
        specialAddressList = (ListView) v.findViewById(R.id.lv_address_special);
        paperInvoiceCheck = (CheckBox) v.findViewById(R.id.cb_special);
        addressFooterView = View.inflate(this, R.layout.item_lv_foot, null);
        specialFooterView = View.inflate(this, R.layout.item_lv_foot, null);
        if (addressList.size() < 3) {
            addAddressText = (TextView) addressFooterView.findViewById(R.id.tv_add_address);
            addressListView.addFooterView(addressFooterView);
            specialAddressList.addFooterView(specialFooterView);
        }
        nextButton = (Button) v.findViewById(R.id.next);
        taxpayerNoEdit = (EditText) v.findViewById(R.id.et_ratepayer);
        rootLayout = (RelativeLayout) v.findViewById(R.id.rl_root);
    }


    /**
     * Fills the general title fields from the first company title and all special invoice fields
     * from the first special title. When a list is empty, its picker row is hidden instead, since
     * no popup will be built for it.
     */
    private void showDefaultTitles() {

        if (companyTitles.size() > 0) {
            titleEdit.setText(companyTitles.get(0).getName());
            taxpayerNoEdit.setText(companyTitles.get(0).getTaxpayerNo());
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (specialTitles.size() > 0) {
            specialTitleEdit.setText(specialTitles.get(0).getName());
            specialTaxpayerNoEdit.setText(specialTitles.get(0).getTaxpayerNo());
            companyAddressEdit.setText(specialTitles.get(0).getCompanyAddress());
            companyPhoneEdit.setText(specialTitles.get(0).getCompanyPhone());
            bankNameEdit.setText(specialTitles.get(0).getBankName());
            bankNumberEditForma.setText(specialTitles.get(0).getBankNo());
        } else {
            specialTitleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Sums the measured height of each adapter row plus the dividers between them and sets that as
     * the list's height. With three 100px rows and a 2px divider, the height is 300 + 2 × 2 = 304.
     * When footers are present, getAdapter returns the wrapping adapter, so the footer row is
     * counted too.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every row is built anew with a null convertView so it can be measured on its own;
            // measure(0, 0) gives each row its unconstrained natural size.
            View listItem = adapter.getView(i, null, listView);
            //计算子项View的宽高
            listItem.measure(0, 0);
            //计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Needs a non-empty "orderList" extra, because the permissions of the first order decide the
     * invoice medium for all orders. An allowEInvoice of "0" hides the electronic option and
     * checks paper, and an allowPInvoice of "0" does the reverse.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        totalPrice = intent.getDoubleExtra("totalPrice", 0);
        invoiceList = (ArrayList<InvoiceListResp.ListBean>) intent.getSerializableExtra("orderList");
        // Appending the double to "" never gives an empty string, so the text is always the
        // currency form: a total of 12.5 shows as "¥ 12.5" and a missing extra shows as "¥ 0.0".
        totalPriceText.setText(TextUtils.isEmpty("" + totalPrice) ? "0" : "¥ " + totalPrice);
        InvoiceListResp.ListBean list = invoiceList.get(0);
        String allowEInvoice = list.getAllowEInvoice();
        String allowPInvoice = list.getAllowPInvoice();
        if (TextUtils.equals(allowEInvoice, "0")) {
            netNoteRadio.setVisibility(View.GONE);
            netNoteRadio.setChecked(false);
            paperRadio.setChecked(true);
        }
        if (TextUtils.equals(allowPInvoice, "0")) {
            paperRadio.setVisibility(View.GONE);
            paperRadio.setChecked(false);
            netNoteRadio.setChecked(true);
        }
    }

    private void initTitleBar() {
        titleView.setTitle("申请发票");
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);
    }

    /**
     * First of two chained requests. Titles are loaded only after addresses succeed, and a failure
     * at either step toasts the message and shows the error state.
     */
    @Override
    protected void loadData() {
        compositeSubscription.add(ApiService.getApi().invoiceAddressQueryList(new OutMessage<>(new SelfMessageReq()))
                .compose(new LoadingTransformer<AddressList.ModelBean>(this, 111).transformer())
                .subscribe(new ProgressSubscriber<AddressList.ModelBean>(this, false) {
                    @Override
                    public void _onNext(AddressList.ModelBean addressAllData) {
                        // A null model becomes an empty list so later code can call size() on it.
                        // The first address starts out checked, so mailing works without the user
                        // picking an address.
                        addressList = addressAllData.getModel();
                        if (addressList == null) {
                            addressList = new ArrayList<>();
                        }
                        if (addressList != null && addressList.size() > 0) {
                            addressList.get(0).ischeck = true;
                        }
                        loadNotesTitles();
                    }


                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(NOpenNoteActivity.this, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));

    }

    /**
     * Sorts each title by its type: "00" with headType "1" goes to personal, "00" with headType
     * "2" to company, and "01" to special. Any other type or headType is dropped. bean.getModel()
     * must be non-null, and getType() must be non-null for each entry.
     */
    private void loadNotesTitles() {
        compositeSubscription.add(ApiService.getApi().getNotesTitleList(new OutMessage<>(new NotesTitleReq()))
                .compose(new LoadingTransformer<NotesTitleResp.ModelBean>(this, 111).transformer())
                .subscribe(new ProgressSubscriber<NotesTitleResp.ModelBean>(this, false) {
                    @Override
                    public void _onNext(NotesTitleResp.ModelBean bean) {
                        titleModel = bean;
                        List<NotesTitleResp.ModelBean.Bean> beanList = bean.getModel();
                        if (beanList.size() > 0) {
                            for (int i = 0; i < beanList.size(); i++) {
                                NotesTitleResp.ModelBean.Bean bean1 = beanList.get(i);
                                if (bean1.getType().equals("00")) {
                                    //个人抬头
                                    if (bean1.getHeadType() != null && bean1.getHeadType().equals("1")) {
                                        selfTitles.add(bean1);
                                    }
                                    //公司抬头
                                    else if (bean1.getHeadType() != null && bean1.getHeadType().equals("2")) {
                                        companyTitles.add(bean1);
                                    }
                                } else if (bean1.getType().equals("01")) {
                                    //专票
                                    specialTitles.add(bean1);
                                }
                            }
                        }

                        // Set only here, after both the address and title requests have succeeded.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(NOpenNoteActivity.this, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }


    /**
     * One handler serves all three radio groups, which works because their button ids are
     * distinct. rb_normal and rb_special swap the general and special forms. rb_company and
     * rb_self change the hints and show the picker row only if that kind of title is saved.
     * rb_net_note and rb_pager hide or show the general address list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_normal:
                specialScrollView.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_special:
                specialScrollView.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                break;
            case R.id.rb_company:
                taxpayerNoEdit.setHint("请输入纳税人识别号");
                titleEdit.setHint("请准确输入开票的公司全称");

                if (companyTitles.size() > 0) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_self:

                taxpayerNoEdit.setHint("");
                titleEdit.setHint("请输入发票抬头");
                if (selfTitles.size() > 0) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.rb_net_note:
                addressListView.setVisibility(View.GONE);
                break;
            case R.id.rb_pager:
                addressListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Every title bar click, whatever its index, closes the screen.
     */
    @Override
    public void onTitleClick(int which) {
        finish();
    }

    /**
     * 选择公司抬头
     */
    public void showCompanyTitlePopup() {
        if (companyTitlePopup != null) {
            companyTitlePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtils.makeToast(this, "为空");
        }
    }

    /**
     * 选择个人抬头
     */
    public void showSelfTitlePopup() {
        if (selfTitlePopup != null) {
            selfTitlePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtils.makeToast(this, "为空");
        }
    }

    /**
     * 选择专票抬头
     */
    public void showSpecialTitlePopup() {
        if (specialTitlePopup != null) {
            specialTitlePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtils.makeToast(this, "为空");
        }
    }

    /**
     * On the next button, the checked take mode picks the path. The general path requires a title,
     * plus a taxpayer number for company titles, and then either submits electronically or needs a
     * checked address for paper. The special path requires all six fields, the paper check box and
     * a checked address. The first failed check shows a toast and stops.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                switch (takeModeGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_normal:
                        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入公司抬头");
                            return;
                        }
                        switch (companyTypeGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_company:
                                if (TextUtils.isEmpty(taxpayerNoEdit.getText().toString().trim())) {
                                    ToastUtils.makeToast(this, "请输入纳税人识别号");
                                    return;
                                }
                                break;
                            case R.id.rb_self:
                                break;
                            default:
                                break;
                        }

                        switch (noteTypeGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_net_note:
                                //网络发票
                                openElectronicNote();
                                break;
                            case R.id.rb_pager:
                                //纸质发票
                                if (addressList != null && addressList.size() == 0) {
                                    ToastUtils.makeToast(this, "请添加收货地址");
                                } else if (addressList != null && addressList.size() > 0) {
                                    for (int i = 0; i < addressList.size(); i++) {
                                        if (addressList.get(i).ischeck) {
                                            openPaperNote(addressList.get(i));
                                            return;
                                        }
                                        if (i == addressList.size() - 1) {
                                            ToastUtils.makeToast(this, "请选择收货地址");
                                        }
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.rb_special:

                        if (TextUtils.isEmpty(specialTitleEdit.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入发票抬头");
                            return;
                        }
                        if (TextUtils.isEmpty(specialTaxpayerNoEdit.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入纳税人识别号");
                            return;
                        }
                        if (TextUtils.isEmpty(companyAddressEdit.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入公司地址");
                            return;
                        }
                        //电话
                        if (TextUtils.isEmpty(companyPhoneEdit.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入公司电话");
                            return;
                        }
                        //开户行
                        if (TextUtils.isEmpty(bankNameEdit.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入开户行");
                            return;
                        }
                        if (TextUtils.isEmpty(bankNumberEditForma.getText().toString().trim())) {
                            ToastUtils.makeToast(this, "请输入银行账号");
                            return;
                        }
                        //纸质发票
                        if (!paperInvoiceCheck.isChecked()) {
                            ToastUtils.makeToast(this, "请勾选纸质发票");
                            return;
                        }

                        // Same address rule as the general paper path, but it submits through
                        // openSpecialNote so the special invoice fields are sent.
                        if (addressList != null && addressList.size() == 0) {
                            ToastUtils.makeToast(this, "请添加收货地址");
                        } else if (addressList != null && addressList.size() > 0) {
                            for (int i = 0; i < addressList.size(); i++) {
                                if (addressList.get(i).ischeck) {
                                    openSpecialNote(addressList.get(i));
                                    return;
                                }
                                if (i == addressList.size() - 1) {

                                    ToastUtils.makeToast(this, "请选择收货地址");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
            case R.id.rl_show_title_special:
                showSpecialTitlePopup();
                break;
            // One picker row serves both title kinds; the checked title type decides whether
            // company or personal titles are offered.
            case R.id.rl_show_title:
                switch (companyTypeGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_company:
                        //公司抬头
                        showCompanyTitlePopup();
                        break;
                    case R.id.rb_self:
                        //个人抬头
                        showSelfTitlePopup();
                        break;
                    default:
                        break;
                }

                break;

            // The footer in either list leads here. No position is passed, so the add result falls
            // back to -1 and takes the add branch (tag 200) instead.
            case R.id.tv_add_address://添加一个地址
                startActivityForResult(new Intent(this, AddNoteAddressActivity.class), REQUEST_CODE_ADDRESS);
                break;

            default:
                break;
        }
    }

    /**
     * Each getter trims its field, so a value of only spaces counts as empty in the checks in
     * onClick.
     */
    private String getTaxpayerNo2() {
        return taxpayerNoEdit.getText().toString().trim();
    }

    public String getTitleText() {
        return titleEdit.getText().toString().trim();

    }

    public String getSpecialTitle() {
        return specialTitleEdit.getText().toString().trim();

    }

    public String getSpecialTaxpayerNo() {
        return specialTaxpayerNoEdit.getText().toString().trim();

    }

    public String getSpecialCompanyAddress() {
        return companyAddressEdit.getText().toString().trim();

    }

    public String getSpecialCompanyPhone() {
        return companyPhoneEdit.getText().toString().trim();

    }

    public String getSpecialBankName() {
        return bankNameEdit.getText().toString().trim();

    }

    public String getSpecialBankNo() {
        return bankNumberEditForma.getText().toString().trim();
    }

    /**
     * Action run when the user confirms the result dialog after a successful submission.
     */
    interface ResultCallback {
        void onConfirm();
    }

    /**
     * Builds the dialog only on the first call; later calls reuse it and only change its message,
     * button text and icon before showing it. setCancelable is always given false here.
     */
    private void showResultDialog(String msg, String confirmButton, int resId, boolean isCancelable, final ResultCallback callback) {
        if (resultDialog == null) {
            resultDialog = new SimpleNotificationDialog(this);
            resultDialog.setConfirmListener(new SimpleNotificationDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    callback.onConfirm();
                }
            });
        }
        resultDialog.setConfirmText(confirmButton).setMessage(msg);
        resultDialog.setIconResource(resId);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    /**
     * 邮寄
     * 开专票
     */
    private void openSpecialNote(AddressList.ModelBean.Bean addressList) {
        OpenNoteModel openNoteModel = buildOpenNoteModel();
        openNoteModel.receiveWay = "3";
        openNoteModel.addressId = addressList.getId();
        openNoteModel.headInfo.type = "01";
        openNoteModel.headInfo.headType = "2";
        openNoteModel.headInfo.companyAddress = getSpecialCompanyAddress();
        openNoteModel.headInfo.companyPhone = getSpecialCompanyPhone();
        openNoteModel.headInfo.bankName = getSpecialBankName();
        openNoteModel.headInfo.bankNo = getSpecialBankNo();
        String specialTitle = getSpecialTitle();
        String specialTaxpayerNo = getSpecialTaxpayerNo();
        openNoteModel.headInfo.name = specialTitle;
        openNoteModel.headInfo.taxpayerNo = specialTaxpayerNo;

        // headId is set only when both the name and the taxpayer number match a saved special
        // title; if several match, the last one wins, and with no match none is sent.
        if (specialTitles.size() > 0) {
            for (int i = 0; i < specialTitles.size(); i++) {
                if (TextUtils.equals(specialTitle, specialTitles.get(i).getName())
                        && TextUtils.equals(specialTaxpayerNo, specialTitles.get(i).getTaxpayerNo())) {
                    openNoteModel.headId = specialTitles.get(i).getId();
                }
            }
        }


        compositeSubscription.add(ApiService.getApi().openNote(new OutMessage<>(openNoteModel))
                .compose(new LoadingTransformer<OpenNoteBean.ModelBean>(this, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenNoteBean.ModelBean>(this, true) {
                    @Override
                    public void _onNext(OpenNoteBean.ModelBean bean) {
                        // The confirm action opens the invoice record screen with stype 0, sets
                        // RESULT_OK for the caller and closes this screen.
                        showResultDialog("申请成功，发票于三个工作日寄出！", "确定", R.drawable.ic_status_successful, false, new ResultCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(NOpenNoteActivity.this, NotesRecordActivity.class);
                                intent.putExtra("note_record_stype", 0);
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(NOpenNoteActivity.this, message);
                    }
                }));

    }

    /**
     * 邮寄
     * 开普票
     */
    private void openPaperNote(AddressList.ModelBean.Bean addressList) {

        OpenNoteModel openNoteModel = buildOpenNoteModel();
        openNoteModel.receiveWay = "3";
        openNoteModel.addressId = addressList.getId();


        compositeSubscription.add(ApiService.getApi().openNote(new OutMessage<>(openNoteModel))
                .compose(new LoadingTransformer<OpenNoteBean.ModelBean>(this, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenNoteBean.ModelBean>(this, true) {
                    @Override
                    public void _onNext(OpenNoteBean.ModelBean bean) {
                        showResultDialog("申请成功，发票于三个工作日寄出！", "确定", R.drawable.ic_status_successful, false, new ResultCallback() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(NOpenNoteActivity.this, NotesRecordActivity.class));
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(NOpenNoteActivity.this, message);
                    }
                }));
    }

    /**
     * Electronic general invoice: receiveWay "1" and no address id; on success, the confirm action
     * opens the record screen and returns RESULT_OK.
     */
    private void openElectronicNote() {

        OpenNoteModel openNoteModel = buildOpenNoteModel();
        openNoteModel.receiveWay = "1";

        compositeSubscription.add(ApiService.getApi().openNote(new OutMessage<>(openNoteModel))
                .compose(new LoadingTransformer<OpenNoteBean.ModelBean>(this, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenNoteBean.ModelBean>(this, true) {
                    @Override
                    public void _onNext(OpenNoteBean.ModelBean bean) {
                        showResultDialog("开票成功", "立即查看", R.drawable.ic_status_successful, false, new ResultCallback() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(NOpenNoteActivity.this, NotesRecordActivity.class));
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(NOpenNoteActivity.this, message);
                    }
                }));
    }

    /**
     * Common request body for all three submissions. It reads the general form: headType "2" for
     * company or "1" for personal (none if neither is checked), plus the trimmed title, taxpayer
     * number and type "00". It also lists the settleNo of every order.
     */
    @NonNull
    private OpenNoteModel buildOpenNoteModel() {
        OpenNoteModel openNoteModel = new OpenNoteModel();

        OpenNoteModel.HeadInfo headInfo = new OpenNoteModel.HeadInfo();
        switch (companyTypeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_company:
                headInfo.headType = "2";
                break;
            case R.id.rb_self:
                headInfo.headType = "1";
                break;
            default:
                break;
        }
        headInfo.name = getTitleText();
        headInfo.taxpayerNo = getTaxpayerNo2();
        headInfo.type = "00";
        openNoteModel.headInfo = headInfo;
        // Only company titles of a general invoice are matched to a saved headId. Personal titles
        // are always sent without one.
        if (takeModeGroup.getCheckedRadioButtonId() == R.id.rb_normal
                && companyTypeGroup.getCheckedRadioButtonId() == R.id.rb_company) {
            String title = getTitleText();
            String taxNo = getTaxpayerNo2();
            if (companyTitles.size() > 0) {
                for (int i = 0; i < companyTitles.size(); i++) {
                    if (TextUtils.equals(title, companyTitles.get(i).getName())
                            && TextUtils.equals(taxNo, companyTitles.get(i).getTaxpayerNo())) {
                        openNoteModel.headId = companyTitles.get(i).getId();
                    }
                }
            }
        }


        // An empty or missing order list still yields an empty, non-null settlement list.
        List<OpenNoteModel.FSettlement> settlements = new ArrayList<>();
        if (invoiceList != null && invoiceList.size() > 0) {
            for (int i = 0; i < invoiceList.size(); i++) {
                OpenNoteModel.FSettlement fSettlement = new OpenNoteModel.FSettlement();
                fSettlement.settleNo = invoiceList.get(i).settleNo;
                settlements.add(fSettlement);
            }
        }
        openNoteModel.fSettlements = settlements;
        return openNoteModel;
    }


    /**
     * Handles only RESULT_OK for the address request code, so data is then expected to be
     * non-null. Tag 100 removes the returned address and tag 200 appends it. After either, the
     * footers are dropped once there are three or more addresses and added back when the count
     * falls below three. Tag 400 replaces the entry at the passed position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_ADDRESS:
                        int tag = data.getIntExtra("tag", 0);
                        int position = data.getIntExtra("position", -1);
                        final AddressList.ModelBean.Bean beanData = (AddressList.ModelBean.Bean) data.getSerializableExtra("data");
                        switch (tag) {
                            case 100://地址删除
                                addressList.remove(beanData);
                                addressAdapter.notifyDataSetChanged();
                                // Both lists gain and lose their footers together, so both counts
                                // are checked before any change. This keeps the add link in both
                                // lists or in neither.
                                if (addressList.size() >= 3 && addressFooterView != null) {
                                    if (addressListView.getFooterViewsCount() >= 1 && specialAddressList.getFooterViewsCount() >= 1) {
                                        addressListView.removeFooterView(addressFooterView);
                                        specialAddressList.removeFooterView(specialFooterView);
                                    }
                                } else {
                                    // The footers are added back only when neither list has one,
                                    // which stops a second footer from being stacked. The
                                    // listeners are set again because initListeners did not attach
                                    // one when the footers were first left out.
                                    if (!(addressListView.getFooterViewsCount() > 0) && !(specialAddressList.getFooterViewsCount() > 0)) {
                                        addressListView.addFooterView(addressFooterView);
                                        specialAddressList.addFooterView(specialFooterView);
                                        addressFooterView.findViewById(R.id.tv_add_address).setOnClickListener(this);
                                        specialFooterView.findViewById(R.id.tv_add_address).setOnClickListener(this);
                                    }
                                }
                                // The special list's height is measured again because its row
                                // count, and perhaps its footer, has just changed.
                                setListViewHeight(specialAddressList);
                                break;
                            case 200:
                                addressList.add(beanData);
                                addressAdapter.notifyDataSetChanged();
                                if (addressList.size() >= 3 && addressFooterView != null) {
                                    if (addressListView.getFooterViewsCount() >= 1 && specialAddressList.getFooterViewsCount() >= 1) {
                                        addressListView.removeFooterView(addressFooterView);
                                        specialAddressList.removeFooterView(specialFooterView);
                                    }
                                } else {
                                    if (!(addressListView.getFooterViewsCount() > 0) && !(specialAddressList.getFooterViewsCount() > 0)) {
                                        addressListView.addFooterView(addressFooterView);
                                        specialAddressList.addFooterView(specialFooterView);
                                        addressFooterView.findViewById(R.id.tv_add_address).setOnClickListener(this);
                                        specialFooterView.findViewById(R.id.tv_add_address).setOnClickListener(this);
                                    }
                                }
                                setListViewHeight(specialAddressList);

                                break;
                            case 400:
                                // Removing and then inserting at the same index keeps the edited
                                // address in its old place. The position must be the valid index
                                // passed by onItemClick.
                                addressList.remove(position);
                                addressList.add(position, beanData);
                                addressAdapter.notifyDataSetChanged();
                                setListViewHeight(specialAddressList);
                                break;
                            default:
                                break;
                        }

                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }
}
