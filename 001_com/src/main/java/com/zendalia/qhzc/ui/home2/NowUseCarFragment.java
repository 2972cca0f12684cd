/*
 * Hosts a park address view, an action button, a compact car-control view and three image entries
 * that open web pages. Clicks from the address view, the button and the compact view are only
 * forwarded to the HomeBottomActionListener set through setListener; with no listener they do
 * nothing. The host pushes data in through the public setters, and most of them skip the call when
 * the matching view field is still null. setCarViewHidden switches between the card layout and the
 * compact view. Hiding the card shows the compact view, and showing the card resets the compact
 * view and then hides it.
 */
package com.zendalia.qhzc.ui.home2;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.widget.NewSimpleUseCarView;
import cn.com.gallelia.fszl.widget.ParkAddressView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.ParkBean;

public class NowUseCarFragment extends BaseFragment {

    private ConstraintLayout cardLayout;

    private NewSimpleUseCarView simpleUseCarView;

    private ParkAddressView parkAddressView;

    private TextView useCarButton;

    /**
     * Null until setListener is called; every forwarder below checks it.
     */
    private BookUseCarCallbacks.HomeBottomActionListener listener;

    private Context context;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_now_use_car, container, false);
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        parkAddressView.setClickListener(new ParkAddressView.ClickListener() {
            @Override
            public void onSearchClick() {
                if (listener != null) {
                    listener.onSearchClick();
                }
            }

            @Override
            public void onNoticeClick() {
                // The address view's notice and cancel callbacks map to listener methods with
                // different names: onParkDetailClick and onReturnParkReset.
                if (listener != null) {
                    listener.onParkDetailClick();
                }
            }

            @Override
            public void onReturnAddressClick() {
                if (listener != null) {
                    listener.onReturnParkClick();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onReturnParkReset();
                }
            }
        });
        useCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && parkAddressView != null) {
                    // Passes the park from needRematchTakeCarPark, the same value getTakeCarPark
                    // returns.
                    listener.onUseCarClick(parkAddressView.needRematchTakeCarPark());
                }
            }
        });
        simpleUseCarView.setOnSimpleUseCarListener(new NewSimpleUseCarView.OnSimpleUseCarListener() {
            @Override
            public void go2useCar(NewSimpleUseCarView simpleUseCarView) {
                if (listener != null) {
                    listener.onUseCarViewClick(simpleUseCarView);
                }
            }
        });

        findView(R.id.iv_invite_friends).setOnClickListener(v -> openInvitePage(v));
        findView(R.id.iv_driver_recruitment).setOnClickListener(v -> openDriverRecruit(v));
        findView(R.id.iv_car_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed page and then logs an event with the same type value used by the
                // invite and recruit entries.
                WebviewActivity.start(context, "https://refinance.rental.example/zugou-newm/index.html");
                HashMap<String, String> map = new HashMap<>(1);
                map.put("type", "首页");
                Statistics.INSTANCE.appExperienceEvent(context, "service_buycar", map);
            }
        });
    }

    private void openInvitePage(View view) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "首页");
        Statistics.INSTANCE.userCenterEvent(context, "invite_page", map);
        // The current time is appended as a query value, so each open requests a distinct URL.
        String url = "https://m.rental.example/app/invitation/invitation.html?r=" + System.currentTimeMillis();
        WebviewActivity.start(context, url);
    }

    private void openDriverRecruit(View view) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "首页");
        Statistics.INSTANCE.userCenterEvent(context, "owner_recurit", map);
        WebviewActivity.start(context, WebUrls.recruitUrl);
    }

    @Override
    protected void findViews() {
        // Captured here; the click handlers and page launches all use this field.
        context = getContext();
        cardLayout = (ConstraintLayout) findView(R.id.cl_now_use_car);
        parkAddressView = (ParkAddressView) findView(R.id.parkAddressView);
        useCarButton = (TextView) findView(R.id.tv_use_car_immediately);
        simpleUseCarView = (NewSimpleUseCarView) findView(R.id.simpleUseCarView);
    }

    public void setListener(BookUseCarCallbacks.HomeBottomActionListener listener) {
        this.listener = listener;
    }

    public void showParkAddress(String address, ParkBean parkBean) {
        if (parkAddressView != null) {
            parkAddressView.setParkAddress(address, parkBean);
        }
    }

    public void setReturnCarAddress(ParkBean returnCarAddress) {
        if (parkAddressView != null) {
            parkAddressView.setReturnCarAddress(returnCarAddress);
        }
    }

    /**
     * Returns null until findViews has set parkAddressView.
     */
    public ParkBean getTakeCarPark() {
        if (parkAddressView != null) {
            return parkAddressView.needRematchTakeCarPark();
        }
        return null;
    }

    public BleControlBean getBleControlBean() {
        if (simpleUseCarView == null) {
            return null;
        }
        return simpleUseCarView.getBleControlBean();
    }

    public void setBleData(BleControlBean controlBean) {
        if (simpleUseCarView != null) {
            simpleUseCarView.setDatas(controlBean);
        }
    }

    /**
     * Has the same effect as setCarViewHidden(false): the card is shown and the compact view is
     * reset and hidden.
     */
    public void showCarView(boolean needUpdateReturnCarAddress) {
        if (cardLayout.getVisibility() != View.VISIBLE) {
            cardLayout.setVisibility(View.VISIBLE);
        }
        updateSimpleUseCar(false, true);
    }

    public void setCarViewHidden(boolean hidden) {
        if (hidden) {
            if (cardLayout.getVisibility() != View.GONE) {
                cardLayout.setVisibility(View.GONE);
            }
            // Hiding the card shows the compact view instead; the false flag has no effect in this
            // branch, since visible is true.
            updateSimpleUseCar(true, false);
        } else {
            if (cardLayout.getVisibility() != View.VISIBLE) {
                cardLayout.setVisibility(View.VISIBLE);
            }
            updateSimpleUseCar(false, true);
        }
    }

    /**
     * updateBleData only matters when hiding, where it resets the compact view before hiding it.
     * The visibility checks skip setVisibility when the view already has the target state.
     */
    private void updateSimpleUseCar(boolean visible, boolean updateBleData) {
        if (visible) {
            if (simpleUseCarView != null && simpleUseCarView.getVisibility() != View.VISIBLE) {
                simpleUseCarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (simpleUseCarView != null) {
                if (updateBleData) {
                    simpleUseCarView.reset();
                }
                if (simpleUseCarView.getVisibility() != View.GONE) {
                    simpleUseCarView.setVisibility(View.GONE);
                }
            }
        }
    }
}
