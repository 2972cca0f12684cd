/*
 * Shows the logged-in user's self-drive traffic violations inside a base activity that switches a
 * state view between success, empty and error. getDataFromServer requests violations using the
 * login ticket. A non-empty list sets SUCCESS; a null or empty list sets EMPTY with its own
 * message and title, and a failure sets ERROR. getSuccessView inflates the layout, sets up the
 * title and binds the list adapter to the `violations` field. The right title button, on both the
 * normal and the empty title, opens a centred dialog whose cancel icon closes it through the same
 * click handler.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.MyIllegalAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.IllegalModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MyIllegalActivity extends AsynBaseLoadDataActivity
        implements View.OnClickListener {
    private TitleView titleView;
    private ImageView backButton;
    private TextView rightTitleView;
    private ListView illegalListView;
    private Subscription requestSubscription;
    /**
     * Replaced with an empty list when the server sends none, so later size checks do not hit
     * null.
     */
    private List<IllegalModel.ModelBean.ViolationListBean> violations;
    private MyIllegalAdapter illegalAdapter;
    /**
     * A new dialog is built on each `showHandleDialog`; the cancel click dismisses the most recent
     * one.
     */
    private Dialog handleDialog;
    private ImageView cancelIcon;

    @Override
    protected View getSuccessView() {
        View successView = View.inflate(this
                , R.layout.activity_my_illegal, null);
        titleView = successView.findViewById(R.id.title_illegal);
        backButton = successView.findViewById(R.id.head_back);
        rightTitleView = successView.findViewById(R.id.tv_title_right);
        illegalListView = successView.findViewById(R.id.illegal_list);
        initTitle();
        // The adapter receives whatever list `violations` refers to at this moment.
        initAdapter();
        backButton.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        return successView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                showHandleDialog();
                break;
            // This id is registered only on the dialog's cancel icon in `showHandleDialog`.
            case R.id.iv_cancel:
                handleDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void showHandleDialog() {
        View handleView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_handle_illegal, null);
        handleDialog = new Dialog(this, R.style.ActionCostDialogStyle);
        cancelIcon = handleView.findViewById(R.id.iv_cancel);
        cancelIcon.setOnClickListener(this);
        handleDialog.setContentView(handleView);
        handleDialog.getWindow().setGravity(Gravity.CENTER);
        handleDialog.show();
    }

    @Override
    protected void getDataFromServer() {
        SelfMessageReq request = new SelfMessageReq();
        // The request is identified by the stored login ticket.
        request.umNo = LoginUtils.getLoginTicket(this);
        OutMessage<SelfMessageReq> out = new OutMessage<>(request);
        requestSubscription = Network.getBNApi()
                .illegalInfo(out)
                .compose(new ResponseTransformer(MyIllegalActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber(MyIllegalActivity.this, false) {
                    @Override
                    public void _onNext(Object o) {
                        applyViolations((IllegalModel.ModelBean) o);
                    }

                    public void applyViolations(IllegalModel.ModelBean result) {
                        violations = result.getViolationList();
                        // A null list counts as empty and leads to the empty state.
                        if (violations == null) {
                            violations = new ArrayList<>();
                        }
                        if (violations.size() > 0) {
                            //有数据
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void _onError(String e, String msg) {
                        ToastUtils.makeToast(MyIllegalActivity.this, msg);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                });
    }

    /**
     * The empty state has its own title, so its back and "violation handling" clicks are wired
     * here to the same actions as `onClick`.
     */
    private void showEmptyState() {
        getStateView().setCurState(MyStateView.ResultState.EMPTY);
        getStateView().setTvEmpty("亲，好赞，没有违章记录喔~");
        getStateView().getEmptyTitle().setTitle("短租自驾违章");
        getStateView().getEmptyTitle().setTitleRight("违章处理");
        getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case R.id.head_back:
                        MyIllegalActivity.this.finish();
                        break;
                    case R.id.tv_title_right:
                        showHandleDialog();
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so its callbacks do not touch a destroyed activity.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }

    private void initAdapter() {
        illegalAdapter = new MyIllegalAdapter(this, violations);
        illegalListView.setAdapter(illegalAdapter);
    }

    private void initTitle() {
        titleView.setTitle("短租自驾违章");
        titleView.setTitleRight("违章处理");
    }
}
