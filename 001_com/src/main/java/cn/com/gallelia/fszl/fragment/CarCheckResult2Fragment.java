/*
 * Shows three tappable rows and sends each tap to another screen, using the plate number, order
 * number and order type passed in through newInstance. onCreate reads the arguments, and
 * onCreateView binds the rows and registers this fragment as their listener, so onClick relies on
 * both having run. The illegal-vehicle row branches on orderType: "01" and "03" open the violation
 * screen with different orderFrom extras, and "02" is handed to a ServiceGateway when one is
 * available.
 */
package cn.com.gallelia.fszl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.TrafficeViolationActivity;
import cn.com.gallelia.fszl.activity.odb.CarPositionActivity;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.ToastHelper;

public class CarCheckResult2Fragment extends BaseFragment2 implements View.OnClickListener {

    private RelativeLayout illegalVehicleLayout;
    private RelativeLayout carLocationLayout;
    private RelativeLayout carControlLayout;
    private String plateNo;
    private String orderNo;
    private String orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built directly rather than through
        // newInstance; all three fields then stay null, so no illegal-vehicle branch matches and
        // the position screen receives null extras.
        if(this.getArguments() != null) {
            this.plateNo = this.getArguments().getString("plateNo");
            this.orderNo = this.getArguments().getString("orderNo");
            this.orderType = this.getArguments().getString("orderType");
        }

    }

    /**
     * The keys written here must match those read in onCreate. Keeping the values in the argument
     * bundle lets the framework restore them when it recreates the fragment.
     */
    public static CarCheckResult2Fragment newInstance(String plateNo, String orderNo, String orderType) {
        Bundle args = new Bundle();
        args.putString("plateNo", plateNo);
        args.putString("orderNo", orderNo);
        args.putString("orderType", orderType);
        CarCheckResult2Fragment fragment = new CarCheckResult2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_fragment_car_check_result2, container, false);
        this.bindViews(view);
        // This must follow bindViews, because it uses the three layouts looked up there.
        this.setClickListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initData();
    }

    private void bindViews(View view) {
        this.illegalVehicleLayout = (RelativeLayout)view.findViewById(R.id.rl_illegal_vehicle);
        this.carLocationLayout = (RelativeLayout)view.findViewById(R.id.rl_car_location);
        this.carControlLayout = (RelativeLayout)view.findViewById(R.id.rl_car_control);
    }

    private void setClickListeners() {
        this.illegalVehicleLayout.setOnClickListener(this);
        this.carLocationLayout.setOnClickListener(this);
        this.carControlLayout.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.rl_illegal_vehicle) {
            // TextUtils.equals tolerates null, so a null or unknown orderType falls through every
            // branch and the tap does nothing. For example, "01" opens the violation screen with
            // orderFrom "4", and "03" opens it with "2".
            if(TextUtils.equals(this.orderType, "01")) {
                this.startActivity(new Intent(this.getContext(), TrafficeViolationActivity.class).putExtra("orderFrom", "4"));
            } else if(TextUtils.equals(this.orderType, "02")) {
                ServiceGateway serviceGateway = ActivityRouter.getService();
                // getService can return null, and in that case the tap is ignored.
                if(serviceGateway != null) {
                    serviceGateway.go2dzIllegal(this.getActivity());
                }
            } else if(TextUtils.equals(this.orderType, "03")) {
                this.startActivity(new Intent(this.getContext(), TrafficeViolationActivity.class).putExtra("orderFrom", "2"));
            }
        } else if(i == R.id.rl_car_location) {
            // Passes all three arguments on unchanged to the car position screen.
            this.startActivity((new Intent(this.getContext(), CarPositionActivity.class)).putExtra("plateNo", this.plateNo).putExtra("orderNo", this.orderNo).putExtra("orderType", this.orderType));
        } else if(i == R.id.rl_car_control) {
            // The control row only shows a toast; it opens no screen.
            ToastHelper.showToast(this.getContext(), "车辆控制");
        }

    }
}
