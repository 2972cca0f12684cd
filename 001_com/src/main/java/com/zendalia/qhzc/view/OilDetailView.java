/*
 * Shows refuel details: the fuel type in full-width brackets, an amount in litres, the approximate
 * current level, and an HTML tip.
 */
package com.zendalia.qhzc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import qhzc.zendalia.com.model.OilDetailResp;
import app.util.HtmlTextUtils;

public class OilDetailView extends ConstraintLayout {

    private TextView oilTypeText;
    private TextView oilAmountText;
    private TextView currentOilText;
    private TextView tipText;

    public OilDetailView(Context context) {
        this(context, null);
    }

    public OilDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_oil_detail, this);
        oilTypeText = findViewById(R.id.tv_get_car_oil_type);
        oilAmountText = findViewById(R.id.tv_get_car_oil);
        currentOilText = findViewById(R.id.tv_current_oil);
        tipText = findViewById(R.id.tv_tip);
    }


    @SuppressLint("SetTextI18n")
    public void setData(String oil, OilDetailResp oilDetail) {

        if (!TextUtils.isEmpty(oilDetail.getOilType())) {
            oilTypeText.setText("（" + oilDetail.getOilType() + "）");
        }
        oilAmountText.setText(oil + "L");
        currentOilText.setText("≈" + oilDetail.getPower() + "L");
        HtmlTextUtils.setHtmlText(tipText, oilDetail.getText());
    }
}
