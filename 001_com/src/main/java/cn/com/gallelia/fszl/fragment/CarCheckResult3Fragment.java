/*
 * Shows a single row that opens the trajectory list screen. The fragment takes no arguments, so
 * newInstance only constructs it. onCreateView inflates the layout, binds the row and sets its
 * listener before any click can arrive.
 */
package cn.com.gallelia.fszl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.odb.TrajectoryListActivity;

public class CarCheckResult3Fragment extends BaseFragment2 implements View.OnClickListener {
    private RelativeLayout trajectoryLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static CarCheckResult3Fragment newInstance() {
        return new CarCheckResult3Fragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_fragment_car_check_result3, container, false);
        this.bindViews(view);
        // Must run after bindViews; otherwise trajectoryLayout is still null.
        this.setClickListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initData();
    }

    private void bindViews(View view) {
        this.trajectoryLayout = (RelativeLayout)view.findViewById(R.id.rl_trajectory);
    }

    private void setClickListeners() {
        this.trajectoryLayout.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the trajectory row is registered with this listener, so no other id reaches this
        // point. The intent it starts carries no extras.
        if(i == R.id.rl_trajectory) {
            this.startActivity((new Intent(this.getContext(), TrajectoryListActivity.class)));
        }
    }
}
