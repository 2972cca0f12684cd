/*
 * Shows a pickup address and a return address in one inflated layout, with search, notice and
 * cancel icons, and hands each click to a single ClickListener. The park stored by setParkAddress
 * controls the return-address click: while that park is null, the user gets a toast and
 * onReturnAddressClick is not called. setReturnCarAddress fills the return label and shows the
 * cancel icon. Tapping cancel reports onCancel and puts the return label back to a grey
 * placeholder. setClickListener must be called before any icon or label can be tapped, because the
 * handlers call the listener directly.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.ParkBean;

public class ParkAddressView extends ConstraintLayout {

    private ImageView ivSearch, ivNotice, mIvCancel;
    private TextView tvTakeCarAddress, tvBackCarAddress;
    private ClickListener mClickListener;
    /**
     * Pickup park last passed to setParkAddress. Null means none has been chosen yet, which blocks
     * the return-address click.
     */
    private ParkBean takeCarParkBean;

    public ParkAddressView(Context context) {
        this(context, null);
    }

    public ParkAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.fs_view_park_address, this);
        tvTakeCarAddress = (TextView) findViewById(R.id.tv_take_car_address);
        tvBackCarAddress = (TextView) findViewById(R.id.tv_back_car_address);
        ivSearch = (ImageView) findViewById(R.id.iv_home_search);
        ivNotice = (ImageView) findViewById(R.id.iv_home_notice);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);
        tvTakeCarAddress.setSelected(true);
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onSearchClick();
            }
        });
        ivNotice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onNoticeClick();
            }
        });
        tvBackCarAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a pickup park, the return-address step is refused with a toast asking
                // for a pickup site first, and the listener is not called.
                if (takeCarParkBean == null) {
                    ToastUtils.toast(context, "请先选择取车网点");
                    return;
                }
                mClickListener.onReturnAddressClick();
            }
        });

        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the view resets itself: the cancel icon is
                // hidden and the return text goes back to a grey placeholder.
                mClickListener.onCancel();
                mIvCancel.setVisibility(INVISIBLE);
                tvBackCarAddress.setText("查看可还车网点及还车费用");
                tvBackCarAddress.setTextColor(getResources().getColor(R.color.color_grey));
            }
        });
    }
    /**
     * Returns the stored pickup park as it is, or null if setParkAddress has not set one.
     */
    public ParkBean needRematchTakeCarPark(){
        return takeCarParkBean;
    }

    /**
     * A null park shows defaultAddress in grey, and a non-null park shows its detail address in
     * black. In both cases the argument replaces the stored park, so passing null also blocks the
     * return-address click again.
     */
    public void setParkAddress(String defaultAddress, ParkBean takeCarParkBean){
        this.takeCarParkBean = takeCarParkBean;
        if(takeCarParkBean != null){
            tvTakeCarAddress.setText(takeCarParkBean.getAddressDetail());
            tvTakeCarAddress.setTextColor(getResources().getColor(R.color.color_black));
        } else {
            tvTakeCarAddress.setText(defaultAddress);
            tvTakeCarAddress.setTextColor(getResources().getColor(R.color.color_grey));
        }
    }

    public void setReturnCarAddress(ParkBean parkBean){
        tvBackCarAddress.setTextColor(getResources().getColor(R.color.color_black));
        // parkBean must be non-null. The return park itself is not stored; only its address text
        // is shown.
        tvBackCarAddress.setText(parkBean.getAddressDetail());
        mIvCancel.setVisibility(VISIBLE);
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onSearchClick();

        void onNoticeClick();

        void onReturnAddressClick();

        void onCancel();
    }

}
