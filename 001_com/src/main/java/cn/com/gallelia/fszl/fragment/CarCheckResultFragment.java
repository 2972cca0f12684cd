/*
 * Shows vehicle summary rows for remaining mileage, oil and report, and opens a detail screen when
 * one is tapped. onCreateView looks up the views. setSurplusMileage and setOilAmount let the host
 * push text into them, and they do nothing if called before the view exists. Both the report row
 * and the separate tv_report view open the summary screen.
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
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.odb.CarMaintainActivity;
import cn.com.gallelia.fszl.activity.odb.SummaryActivity;
import cn.com.gallelia.fszl.activity.odb.chart.BarChartActivity;

public class CarCheckResultFragment extends BaseFragment2 implements View.OnClickListener {
    private RelativeLayout rlSurplusMileage;
    private TextView tvSurplusMileage;
    private RelativeLayout rlOil;
    private TextView tvOilAmount;
    private RelativeLayout rlReport;
    private TextView tvReportAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static CarCheckResultFragment newInstance() {
        return new CarCheckResultFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_fragment_car_check_result, container, false);
        this.bindViews(view);
        this.setClickListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews(View view) {
        this.rlSurplusMileage = (RelativeLayout)view.findViewById(R.id.rl_surplus_mileage);
        this.tvSurplusMileage = (TextView)view.findViewById(R.id.tv_surplus_mileage);
        this.rlOil = (RelativeLayout)view.findViewById(R.id.rl_oil);
        this.tvOilAmount = (TextView)view.findViewById(R.id.tv_oil_amount);
        this.rlReport = (RelativeLayout)view.findViewById(R.id.rl_report);
        this.tvReportAmount = (TextView)view.findViewById(R.id.tv_report_amount);
        // tv_report gets its own anonymous listener instead of this fragment, so onClick never
        // sees its id. It still opens the same SummaryActivity as the report row.
        view.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarCheckResultFragment.this.startActivity(new Intent(CarCheckResultFragment.this.getActivity(), SummaryActivity.class));
            }
        });
    }

    private void setClickListeners() {
        this.rlSurplusMileage.setOnClickListener(this);
        this.rlOil.setOnClickListener(this);
        this.rlReport.setOnClickListener(this);
    }

    /**
     * The null check covers calls made before onCreateView has bound the views. Such a value is
     * dropped, not kept for later, so the host must call again once the view exists.
     */
    public void setSurplusMileage(String surplusMileage) {
        if(this.tvSurplusMileage != null) {
            this.tvSurplusMileage.setText(surplusMileage);
        }

    }

    public void setOilAmount(String oilAmount) {
        if(this.tvOilAmount != null) {
            this.tvOilAmount.setText(oilAmount);
        }

    }

    /**
     * Routes by view id: the mileage row opens CarMaintainActivity, the oil row opens
     * BarChartActivity and the report row opens SummaryActivity.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.rl_surplus_mileage) {
            this.startActivity(new Intent(this.getContext(), CarMaintainActivity.class));
        } else if(i == R.id.rl_oil) {
            this.startActivity(new Intent(this.getContext(), BarChartActivity.class));
        } else if(i == R.id.rl_report) {
            this.startActivity(new Intent(this.getContext(), SummaryActivity.class));
        }

    }
}
