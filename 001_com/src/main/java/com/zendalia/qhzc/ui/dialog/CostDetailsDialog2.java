/*
 * Shows a centered dialog listing fee lines, one row per CostDetailsBean with its description,
 * formula and amount, plus total, paid and still-due figures. The constructor sets the layout,
 * looks up the views and fills the rows at once, so the list must be given at construction.
 * setAmounts can be called afterwards to fill the three summary figures. The close icon uses the
 * dialog itself as its click listener and dismisses it.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseDialog;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;

/**
 * 费用详情弹窗-费用计算公式说明
 */
public class CostDetailsDialog2 extends BaseDialog implements View.OnClickListener{


    private Context context;
    private TextView tvTotal;
    private TextView tvHasPay;
    private TextView tvNeedPay;
    private LinearLayout  detailsContainer;
    private ArrayList<CostDetailsBean> costDetails;
    private ImageView cancelBtn;

    public CostDetailsDialog2(Context locContext, ArrayList<CostDetailsBean> costs) {
        super(locContext, Gravity.CENTER);
        this.context=locContext;
        costDetails=costs;
        // The layout has to be set before initViews, since every findViewById there searches this
        // content view.
        setContentView(R.layout.dialog_cost_relet_normal_details);
        initViews();
    }


    private void initViews() {
        detailsContainer=(LinearLayout)findViewById(R.id.cost_details_container);
        tvTotal=(TextView)findViewById(R.id.tv_cost_total);
        tvHasPay=(TextView)findViewById(R.id.tv_cost_haspay);
        tvNeedPay=(TextView)findViewById(R.id.tv_cost_needpay);

        cancelBtn=(ImageView)findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        addCostItems();
    }

    private void addCostItems(){
        // Clearing first keeps rows from doubling if the list is rendered again into the same
        // container.
        detailsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // One holder per bean; an empty list leaves the container empty, while a null list throws
        // on size().
        CostItemHolder[] holders=new CostItemHolder[costDetails.size()];
        for(int i=0;i< holders.length;i++){
            // Inflating with attachToRoot false gives the row the container's layout params
            // without adding it; addView below adds it once.
            View view= inflater.inflate(R.layout.item_cost_details,detailsContainer,false);
            holders[i]=new CostItemHolder();
            holders[i].descText=(TextView)view.findViewById(R.id.cost_desc);
            holders[i].formulaText=(TextView)view.findViewById(R.id.cost_calc_fomula);
            holders[i].totalText=(TextView)view.findViewById(R.id.cost_total);

            CostDetailsBean bean=costDetails.get(i);
            holders[i].descText.setText(bean.getCostDesc());
            holders[i].formulaText.setText(bean.getCostCalcFomula());
            // With no color string the plain total is shown; otherwise the total and its color are
            // handed to StringUtils.colorText for styled text.
            holders[i].totalText.setText(TextUtils.isEmpty(bean.getColor())?bean.getCostTotal():StringUtils.colorText(bean.getCostTotal(),bean.getCostTotal(),bean.getColor()));

            detailsContainer.addView(view);
        }
    }

    /**
     * Each amount gets the 元 suffix appended as given; only the amount due is checked numerically.
     */
    public void setAmounts(String total,String hasPay,String needPay){
        tvTotal.setText(total+"元");
        tvHasPay.setText(hasPay+"元");
        try {
            // A negative due amount, e.g. "-12.5", is shown as "0元", while "30" shows "30元".
            if (Double.parseDouble(needPay) < 0) {
                tvNeedPay.setText("0元");
            } else {
                tvNeedPay.setText(needPay + "元");
            }
        }catch (Exception e){
            e.printStackTrace();
            tvNeedPay.setText(needPay+"元");
        }

    }

    private void setStrikeText(String all,String needPayDeduct){
        int start=all.indexOf(needPayDeduct);
        int end=start+needPayDeduct.length();
        SpannableString sp = new SpannableString(all);
        sp.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//删除线
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(36), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotal.setText(sp);
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.cancel_btn){
            dismiss();
        }
    }

    private class CostItemHolder{
        TextView descText;
        TextView formulaText;
        TextView totalText;
    }
}
