/*
 * Shows the signed-in member's avatar, name and verification state in a side drawer, and passes
 * every tap on its header or menu rows to one listener as a view id. getPersonalCenter checks the
 * login state. It either resets the drawer to the signed-out look or fetches the profile through
 * executeRequest on the shared Volley queue. The fetch callbacks write the views, a few preference
 * keys and statusInt. statusInt is the shared state: it stops a second fetch while one is pending,
 * and it lets the host read the outcome through getStatus. Requests are tagged with this view and
 * cancelled when the view leaves the window.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.PersonalCenterBean;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.request.PersonalCenterRequest;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.PersonalCenterResponse;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import app.util.NetworkUtils;
import cn.com.gallelia.fszl.utils.CircleBitmapTransform;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LeftDrawerView extends FrameLayout implements View.OnClickListener {

    ImageView ivHead;

    TextView   tvName;
    TextView   tvCertification;
    LinearLayout llOrder;
    LinearLayout llWallet;
    LinearLayout llTrafficViolation;
    LinearLayout llCoupons;
    LinearLayout llHelp;
    LinearLayout llShare;
    LinearLayout llFeedback;
    LinearLayout llCallPhone;
    LinearLayout llExit;

    private View root;

    private OnDrawerClickListener listener;
    /**
     * Starts at the signed-out value, so getStatus returns it until getPersonalCenter has run;
     * only getPersonalCenter and the fetch path write it.
     */
    private int  statusInt  = -3;//加载状态：-1加载中；-2获取失败；-3未登录；0未认证；1已认证；2驾驶证未认证

    public LeftDrawerView(@NonNull Context context) {
        this(context,null);
    }

    /**
     * Both constructors end here, so views built in code and views built from XML get the same
     * inflation and listener wiring.
     */
    public LeftDrawerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Passing this as the parent attaches the inflated children directly to this FrameLayout,
        // so findViewById on this view finds them. initViews must run before initListeners, or the
        // listeners would be set on null fields.
        root = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_left_drawer, this);
        initViews();
        initListeners();
    }

    private void initViews() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCertification = (TextView) findViewById(R.id.tv_certification);
        llOrder = (LinearLayout) findViewById(R.id.ll_order);
        llWallet = (LinearLayout) findViewById(R.id.ll_wallet);
        llTrafficViolation = (LinearLayout) findViewById(R.id.ll_traffice_violation);
        llCoupons = (LinearLayout) findViewById(R.id.ll_coupons);
        llHelp = (LinearLayout) findViewById(R.id.ll_help);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llCallPhone = (LinearLayout) findViewById(R.id.ll_call_phone);
        llExit = (LinearLayout) findViewById(R.id.ll_exit);

    }

    private void initListeners() {
        ivHead.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvCertification.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llTrafficViolation.setOnClickListener(this);
        llCoupons.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llCallPhone.setOnClickListener(this);
        llExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the id reaches the listener, so the host tells rows apart by their resource ids.
        // With no listener set, taps are dropped.
        int id = v.getId();
        if (listener != null) {
            listener.onDrawerClick(this,id);
        }
    }

    public void setOnDrawerClickListener(OnDrawerClickListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return statusInt;
    }

    public void getPersonalCenter() {
        // A pending fetch (-1) is never started twice. Placeholder text appears only when there is
        // no earlier result to keep, so after a success a refresh leaves the old name and badge
        // visible until the answer arrives.
        if (AppUtils2.isLogin(getContext())) {
            if (statusInt != -1) {
                if (statusInt < 0) {
                    tvName.setText("个人信息获取中");
                    tvCertification.setText("认证信息获取中");
                }

                statusInt = -1;
                getAuthenticationStatus();
            }
        } else {
            // Signed out: no request is made, and the header goes back to the default avatar and
            // texts.
            ivHead.setImageResource(R.drawable.fs_icon_head);

            tvName.setText("未登录");
            statusInt = -3;
            tvCertification.setText("未认证");
        }

    }
    private void getAuthenticationStatus() {
        // This check is repeated here, and not left to executeRequest, so the view can leave the
        // loading state. Without it, statusInt would stay -1 because executeRequest drops the
        // request with no callback, and every later getPersonalCenter call would be ignored.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            statusInt=-2;
            tvName.setText("失败点击重试");
            tvCertification.setText("失败点击重试");
            ToastHelper.showToast(getContext(),"没有检测到网络");
            return;
        }
        PersonalCenterRequest req =new PersonalCenterRequest();

        req.setMemberId(AppUtils2.getMemberNo(getContext()));

        // showProgress is passed as false. The response and error callbacks run later, and each
        // ends in one of 0, 1, 2 or -2.
        executeRequest(new ApiRequest(req, new ResponseListener<PersonalCenterResponse>(getContext(), false, false){

            @Override
            public void onResponse(PersonalCenterResponse response) {
                super.onResponse(response);
                if (response != null && response.getData()!=null) {
                    PersonalCenterBean data = response.getData();

                    String memberPhotoUrl = data.getMemberPhotoUrl();
                    // An empty photo URL shows the bundled avatar. Otherwise Glide loads the URL
                    // cropped by CircleBitmapTransform, keeps no disk copy, and shows the bundled
                    // avatar as placeholder while loading.
                    if (TextUtils.isEmpty(memberPhotoUrl))
                        ivHead.setImageResource(R.drawable.fs_icon_head);
                    else
                        Glide.with(LeftDrawerView.this.getContext())
                            .load(memberPhotoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .bitmapTransform(new CircleBitmapTransform(LeftDrawerView.this.getContext()))
                            .placeholder(R.drawable.fs_icon_head)  //占位图
                            .into(ivHead);



                    String memberName = data.getMemberName();
                    String mobilePhone = data.getMobilePhone();

                    // Name and phone are stored before masking, so the preferences keep the raw
                    // values even when the header shows a masked number.
                    SPUtil.put(LeftDrawerView.this.getContext(),"memberNick",memberName);
                    SPUtil.put(LeftDrawerView.this.getContext(),"mobilePhone",mobilePhone);

                    if (TextUtils.isEmpty(memberName)) {
                        //nickname为空用手机号码代替,需要隐藏中间四位
                        if (!TextUtils.isEmpty(mobilePhone)) {
                            try {
                                // Keeps the first three characters and everything from index 7,
                                // e.g. 13812345678 becomes 138****5678. A number shorter than 7
                                // characters makes substring throw; the catch then leaves it
                                // unmasked.
                                mobilePhone = mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(7);
                            } catch (Exception e) {
                                //不做处理
                            }
                        } else
                            mobilePhone = "未知";
                        memberName = mobilePhone;
                    }

                    tvName.setText(memberName);

                    String tips = "未认证";
                    int censorStatus = data.getCensorStatus();
                    // Any censorStatus other than 1 or 2 counts as unverified (0).
                    statusInt=0;

                    if (censorStatus == 1){
                        tips = "已认证";
                        statusInt=1;
                    }
                    else if (censorStatus == 2){
                        statusInt=2;
                        tips = "驾驶证未认证";
                    }
                    tvCertification.setText(tips);
                    String invitationCode = data.getInvitationCode();

                    SPUtil.put(LeftDrawerView.this.getContext(),"invitationCode",invitationCode);

                }else {
                    statusInt=-2;
                    tvName.setText("失败点击重试");
                    tvCertification.setText("失败点击重试");
                }
            }
        }, new ErrorResponseListener(getContext()){

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                statusInt=-2;
                tvName.setText("失败点击重试");
                tvCertification.setText("失败点击重试");
            }
        }),false);
    }

    public void executeRequest(Request request) {
        executeRequest(request, true);
    }

    /**
     * The tag lets onDetachedFromWindow cancel this view's requests through ApiRequest.cancelAll.
     * With no network, the request is dropped after a toast and its listeners never run.
     */
    public void executeRequest(Request request, boolean showProgress) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(),"没有检测到网络");
        } else {
            request.setTag(this);
            ApiRequest.queue(getContext()).add(request);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels every request tagged with this view before detaching, so Volley delivers no
        // response for them to views that have left the window.
        ApiRequest.cancelAll(this);
        super.onDetachedFromWindow();
    }

    /**
     * Tap callback; receives the drawer and the id of the tapped view.
     */
    public interface OnDrawerClickListener{
        void onDrawerClick(LeftDrawerView v, int viewId);

    }

}
