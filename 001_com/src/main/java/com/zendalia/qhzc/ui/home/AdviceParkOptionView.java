/*
 * Bottom popup that lets a signed-in user suggest a new park location: it shows the given address,
 * offers six fixed labels as checkboxes in a three-column grid plus a free-text remark, and posts
 * them to the server. Checkbox changes flow from the nested Adapter through SelectCallback into
 * selText, while the text watcher keeps remark current. submitAdvise reads both when the button is
 * tapped or the keyboard's done action fires. A successful post opens AdviceParkSuccessView for
 * the same address and closes this popup, and dismiss cancels any request still in flight; a
 * downward swipe on the content also dismisses it.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.qqtheme.framework.popup.BottomPopup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;

import java.util.ArrayList;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ParkAdviseReq;
import qhzc.zendalia.com.util.LoginUtil;

import rx.Subscription;

public class AdviceParkOptionView extends BottomPopup<View> {
    /**
     * Holds the pending submit request so dismiss can cancel it; it is replaced on each submit.
     */
    private Subscription sub;
    private Activity mContext;
    private OpenedCityBean addressBean;
    /**
     * Fixed checkbox labels, filled in the constructor before makeContentView builds the grid;
     * their order is the grid order.
     */
    private ArrayList<String> texts = new ArrayList<>();

    /**
     * Null until the first checkbox change; after that it is the same list object the adapter
     * mutates, so it follows the current checks without further assignments.
     */
    private ArrayList<String> selText;
    /**
     * Latest remark text, updated on every edit; it starts empty, so a submit without typing sends
     * an empty remark.
     */
    private String remark = "";

    public AdviceParkOptionView(Activity context, OpenedCityBean addressBean) {
        super(context);
        texts.add("交通枢纽");
        texts.add("大学城");
        texts.add("车站");
        texts.add("办公楼");
        texts.add("小区");
        texts.add("商圈");
        this.mContext = context;
        this.addressBean = addressBean;
        // 40dp converted to pixels and truncated to int, used as the swipe threshold; for example
        // a display density of 3 gives 120 px.
        dp40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
    }

    @Override
    protected View makeContentView() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_advice_park_options, null);
        initView(popupView);
        // Swipe-to-dismiss: records the touch-down point and, on touch-up, closes the popup when
        // the finger moved down more than twice dp40 while drifting sideways less than dp40.
        popupView.setOnTouchListener(new View.OnTouchListener() {

            private float starty;
            private float startx;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endx = event.getX();
                        float endy = event.getY();
                        float offsety = endy - starty;
                        float offsetx = endx - startx;
                        // Example at dp40 = 40: down at (100, 100) and up at (120, 300) give
                        // offsetx 20 < 40 and offsety 200 > 80, so it dismisses; an upward move
                        // gives a negative offsety and never dismisses.
                        if (Math.abs(offsetx) < dp40 && offsety > dp40 * 2) {//向下滑动
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming ACTION_DOWN by returning true is what keeps the later ACTION_UP of the
                // same gesture coming to this listener.
                return true;
            }
        });
        return popupView;
    }

    private int dp40;

    private void initView(View popupView) {
        popupView.findViewById(R.id.iv_recommend_park_options_close).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rc_recommend_park_options);
        // Three columns with vertical scrolling turned off, so the six labels sit in two fixed
        // rows inside the popup.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        Adapter adapter = new Adapter(mContext, texts);
        // The callback stores the adapter's own selection list rather than a copy.
        adapter.setListener((texts1) -> selText = texts1);
        recyclerView.setAdapter(adapter);

        TextView tv_recommend_park_options_building = (TextView) popupView.findViewById(R.id.tv_recommend_park_options_building);
        TextView tv_recommend_park_options_address = (TextView) popupView.findViewById(R.id.tv_recommend_park_options_address);
        // Without an address bean the two labels keep whatever the layout gives them; a null
        // address part is shown as empty text.
        if (addressBean != null) {
            tv_recommend_park_options_building.setText(addressBean.getAddress() == null ? "" : addressBean.getAddress());
            tv_recommend_park_options_address.setText(addressBean.getDetailAddress() == null ? "" : addressBean.getDetailAddress());
        }

        popupView.findViewById(R.id.btn_recommend_park_options).setOnClickListener(v -> {
            //提交建议用户必须登录
            submitAdvise();
            // The statistics event is logged on every tap, even when submitAdvise returned early
            // for login or selection.
            Statistics.INSTANCE.appExperienceEvent(mContext, "recommend_address_commit");
        });

        EditText et_recommend_park_options = popupView.findViewById(R.id.et_recommend_park_options);
        TextView tv_recommend_park_options_count = popupView.findViewById(R.id.tv_recommend_park_options_count);
        et_recommend_park_options.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                remark = s.toString();
                // The counter shows the current length against 100, for example 37/100; the
                // watcher itself does not cut longer text.
                tv_recommend_park_options_count.setText(remark.length() + "/100");
            }
        });
        et_recommend_park_options.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitAdvise();
            }
            // Returning false leaves the done action unconsumed, so the default editor handling
            // still runs after the submit.
            return false;
        });

        setAnimationStyle(R.style.botoom_pop);
    }

    /**
     * Checks run in order: login first, then at least one selected label; either failure returns
     * without a request. The selected labels are joined with commas and the trailing comma is
     * removed, so A and B become "A,B".
     */
    private void submitAdvise() {
        if (!LoginUtil.isLogin(mContext)) {
            LoginUtil.goLoginView(mContext);
            return;
        }
        if (selText == null || selText.size() == 0) {
            ToastUtil.toast(mContext, "请先选择网点特征");
            return;
        }
        String buildingType = "";
        if (selText != null && selText.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String text : selText) {
                sb.append(text).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            buildingType = sb.toString();
        }
        ParkAdviseReq con = new ParkAdviseReq(addressBean, remark, buildingType);
        // The login ticket is attached as the request's user number before sending.
        con.setUmNo(LoginUtil.getLoginTicket(mContext));
        // The subscription is kept so dismiss can cancel it; on success the success popup is shown
        // before this one closes, and on error the server message is toasted and this popup stays
        // open.
        sub = Network.api()
                .saveParkAdvise(new OutMessage<>(con))
                .compose(new RxResultHelper(mContext, 119).<Empty>handleResult())
                .subscribe(new RxSubscriber<Empty>(mContext, true) {
                    @Override
                    public void _onNext(Empty o) {
                        new AdviceParkSuccessView(mContext, addressBean).show();
                        dismiss();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtil.toast(mContext, msg);
                    }
                });

    }

    @Override
    public void dismiss() {
        // Unsubscribing after the popup closes stops the request's result from being delivered to
        // this popup; any exception raised there is only printed.
        super.dismiss();
        try {
            if (sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each label to a checkbox and keeps selTexts in the order the boxes were checked; every
     * change hands the whole list to the listener.
     */
    private static class Adapter extends RecyclerView.Adapter<Holder> {

        private LayoutInflater mLayoutInflater;
        private ArrayList<String> texts;
        private ArrayList<String> selTexts = new ArrayList<>();

        public Adapter(Context mContext, @NonNull ArrayList<String> texts) {
            mLayoutInflater = LayoutInflater.from(mContext);
            this.texts = texts;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_cb_recommend, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            bindGroupItem(holder, position, texts.get(position));
        }

        private void bindGroupItem(Holder holder, int groupPosition, String text) {
            holder.checkBox.setText(text);
            // Adds the label on check and removes it on uncheck; remove(Object) drops the first
            // equal entry.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selTexts.add(text);
                } else {
                    selTexts.remove(text);
                }
                if (listener != null) {
                    listener.onChange(selTexts);
                }
            });
        }

        private SelectCallback listener;

        public void setListener(SelectCallback listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return texts.size();
        }
    }

    /**
     * Holds the item view and its checkbox so binding skips the view lookup.
     */
    private static class Holder extends RecyclerView.ViewHolder {

        final View view;
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            view = itemView;
            checkBox = view.findViewById(R.id.cb_recommend_options);
        }
    }

    /**
     * Receives the adapter's live selection list after each checkbox change.
     */
    interface SelectCallback {
        void onChange(ArrayList<String> texts);
    }

}
