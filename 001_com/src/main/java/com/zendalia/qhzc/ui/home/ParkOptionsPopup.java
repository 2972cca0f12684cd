/*
 * Bottom popup in which the user picks features for a suggested parking site, adds an optional
 * remark and submits them to the server. makeContentView inflates the layout, adds a swipe-down
 * handler that dismisses the popup, and wires the views through bindViews. The grid adapter keeps
 * the checked labels and reports its list on each change, and the text watcher keeps the remark;
 * submitAdvice reads both to build the request. A successful reply opens AdviceParkSuccessPopup
 * and closes this one, and dismiss also unsubscribes from a request still in flight.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.umeng.Statistics;

import cn.com.gallelia.fszl.util.ToastHelper;
import cn.qqtheme.framework.popup.BottomPopup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import java.util.ArrayList;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ParkAdviseReq;
import app.util.UserSession;

import rx.Subscription;

public class ParkOptionsPopup extends BottomPopup<View> {

    private Activity activity;
    /**
     * Supplies the two address lines shown in the popup and goes whole into the request; when it
     * is null the address views keep whatever text the layout gives them.
     */
    private OpenedCityBean cityBean;

    /**
     * Six fixed feature labels in display order; the adapter reads this same list, so its order is
     * the grid order.
     */
    private ArrayList<String> optionLabels;

    /**
     * Null until the first checkbox change; after that it holds the adapter's own selection list
     * by reference, so it tracks every later check.
     */
    private ArrayList<String> selectedItems;
    /**
     * Starts empty so the request carries an empty remark, not null, when the user never types.
     */
    private String remarkText;

    /** 拖动判定距离：横向偏移小于此距离且向下拖动超过其两倍时，弹窗消失 */
    private int touchSlop;

    /**
     * Held so dismiss can unsubscribe from the latest submit request if it is still running.
     */
    private Subscription commitSubscription;

    public ParkOptionsPopup(Activity activity, OpenedCityBean bean) {
        super(activity);
        optionLabels = new ArrayList<>();
        optionLabels.add("交通枢纽");
        optionLabels.add("大学城");
        optionLabels.add("车站");
        optionLabels.add("办公楼");
        optionLabels.add("小区");
        optionLabels.add("商圈");

        remarkText = "";

        this.activity = activity;
        this.cityBean = bean;
        // 40 dp in pixels: at density 2.0 this is 80, so a release dismisses the popup when it
        // lands less than 80 px sideways and more than 160 px below the press.
        this.touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources()
                .getDisplayMetrics());
    }

    @Override
    protected View makeContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_advice_park_options, null);
        bindViews(view);
        view.setOnTouchListener(new View.OnTouchListener() {

            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float offsetX = motionEvent.getX() - downX;
                        float offsetY = motionEvent.getY() - downY;
                        // Only a mostly vertical downward drag counts; an upward drag gives a
                        // negative offsetY and never passes.
                        if (Math.abs(offsetX) < touchSlop && offsetY > touchSlop * 2) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN is what makes the matching ACTION_UP arrive here;
                // it also keeps touches on the popup background from reaching views below.
                return true;
            }
        });
        return view;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.iv_recommend_park_options_close).setOnClickListener(v -> onCloseClick(v));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rc_recommend_park_options);
        // Three columns with vertical scrolling switched off, so the six labels sit in two fixed
        // rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        OptionAdapter adapter = new OptionAdapter(activity, optionLabels);
        adapter.setOnChangeListener(selectedList -> setSelectedItems(selectedList));
        recyclerView.setAdapter(adapter);


        TextView buildingTv = (TextView) view.findViewById(R.id.tv_recommend_park_options_building);
        TextView addressTv =  (TextView) view.findViewById(R.id.tv_recommend_park_options_address);
        if (cityBean != null) {
            buildingTv.setText(cityBean.getAddress() == null ? "" : cityBean.getAddress());
            addressTv.setText(cityBean.getDetailAddress() == null ? "" : cityBean.getDetailAddress());
        }

        view.findViewById(R.id.btn_recommend_park_options).setOnClickListener(v -> onSubmitClick(v));

        final TextView countTv = (TextView) view.findViewById(R.id.tv_recommend_park_options_count);
        EditText editText = (EditText) view.findViewById(R.id.et_recommend_park_options);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) return;
                remarkText = editable.toString();
                // Counter text only, e.g. a 12-character remark shows 12/100.
                countTv.setText(remarkText.length() + "/100");
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        setAnimationStyle(R.style.botoom_pop);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void setSelectedItems(ArrayList<String> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * submitAdvice runs first and the analytics event is logged afterwards on every tap, including
     * taps that stop at the login or selection check.
     */
    private void onSubmitClick(View view) {
        submitAdvice();
        Statistics.INSTANCE.appExperienceEvent(activity, "recommend_address_commit");
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitAdvice();
        }
        // Returning false leaves the Done action to the editor's default handling as well.
        return false;
    }

    /**
     * Checks run in order: a logged-out user is sent to login and nothing is sent, then an empty
     * selection only shows a toast; otherwise the labels and remark go out as one request.
     */
    private void submitAdvice() {
        if (!UserSession.isLoggedIn(activity)) {
            UserSession.startLoginActivity(activity);
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            ToastHelper.showToast(activity, "请先选择网点特征");
            return;
        }
        // Labels are joined with commas in the order they were checked, e.g. checking 车站 then 小区
        // gives 车站,小区.
        String featureString = "";
        if (selectedItems != null && selectedItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String feature : selectedItems) {
                sb.append(feature);
                sb.append(",");
            }
            // The list is non-empty here, so there is always one trailing comma to remove.
            sb.deleteCharAt(sb.length() - 1);
            featureString = sb.toString();
        }
        ParkAdviseReq req = new ParkAdviseReq(cityBean, remarkText, featureString);
        req.setUmNo(UserSession.getLoginTicket(activity));
        commitSubscription = Network.getBNApi().saveParkAdvise(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 119).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, true) {
                    @Override
                    public void _onNext(Empty empty) {
                        // On success the confirmation popup opens before this one is dismissed, so
                        // it takes the place of the options sheet.
                        new AdviceParkSuccessPopup(ParkOptionsPopup.this.activity, ParkOptionsPopup.this.cityBean).show();
                        ParkOptionsPopup.this.dismiss();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Failures only show the message; the popup stays open with its selection
                        // and remark, so the user can submit again.
                        ToastHelper.showToast(ParkOptionsPopup.this.activity, message);
                    }
                });
    }

    @Override
    public void dismiss() {
        // The popup closes first, then any running request is unsubscribed so its success or error
        // callbacks no longer run for a closed popup; exceptions from unsubscribing are printed
        // and ignored.
        super.dismiss();
        try {
            if (commitSubscription != null && !commitSubscription.isUnsubscribed()) {
                commitSubscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter that shows one checkbox per label and keeps in selectedOptions the labels
     * checked so far, in the order they were checked.
     */
    private static class OptionAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        private ArrayList<String> options;

        private ArrayList<String> selectedOptions;

        private OnChangeListener listener;

        public OptionAdapter(Context context, @NonNull ArrayList<String> options) {
            selectedOptions = new ArrayList<>();
            inflater = LayoutInflater.from(context);
            this.options = options;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createOptionHolder(parent, viewType);
        }

        public OptionViewHolder createOptionHolder(@NonNull ViewGroup parent, int viewType) {
            return new OptionViewHolder(inflater.inflate(R.layout.item_cb_recommend, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindOption((OptionViewHolder) holder, position);
        }

        public void bindOption(@NonNull OptionViewHolder holder ,int position) {
            String label = options.get(position);
            bindCheckBox(holder, position, label);
        }

        private void bindCheckBox(OptionViewHolder holder, int position, String label) {
            holder.checkBox.setText(label);
            // The listener is set after setText and replaced on every bind; the lambda captures
            // this row's label, which is what the selection records.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, checked) ->
                    onOptionChecked(label, compoundButton, checked));
        }

        private void onOptionChecked(String label, CompoundButton compoundButton, boolean checked) {
            if (checked) {
                selectedOptions.add(label);
            } else {
                // remove drops the first equal label, so unchecking removes the one entry that
                // checking added.
                selectedOptions.remove(label);
            }
            // The same list object is passed each time, not a copy.
            if (listener != null) listener.onChange(selectedOptions);
        }

        public void setOnChangeListener(OnChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    interface OnChangeListener {
        void onChange(ArrayList<String> selectedOptions);
    }

    private static class OptionViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;
        final View root;

        OptionViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            checkBox = (CheckBox) root.findViewById(R.id.cb_recommend_options);
        }
    }
}
