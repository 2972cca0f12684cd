/*
 * Shows a cost breakdown dialog with one inflated row per CostDetailsBean giving its description,
 * formula and total, a separate total line that callers fill through setTotalCostV2, and a cancel
 * icon that dismisses it. The constructor keeps the context and list before setting the layout and
 * calling init, which looks up the views and builds the rows. The list must be non-null, since its
 * size is read directly; an empty list yields no rows.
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
import com.zendalia.qhzc.base.AnimateDialog;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;

/**
 * 费用明细弹窗
 */

public class CostDetailsNormalDialog extends AnimateDialog implements View.OnClickListener{

    private Context mContext;

    private LinearLayout mCostDetailsContainer;

    private TextView mTvTotalCost;//总费用

    private ImageView mCancelBtn;

    private ArrayList<CostDetailsBean> mCostDetailsList;

    public CostDetailsNormalDialog(Context context, ArrayList<CostDetailsBean> costDetailsList) {
        super(context, Gravity.CENTER);
        mContext = context;
        mCostDetailsList = costDetailsList;
        setContentView(R.layout.dialog_cost_normal_details);
        init();
    }

    private void init() {

        mCostDetailsContainer = findViewById(R.id.cost_details_container);
        mTvTotalCost = findViewById(R.id.tv_cost_total);
        mCancelBtn = findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);

        initCostDetailsList();
    }

    private void initCostDetailsList(){
        // Clearing first keeps a second build from stacking duplicate rows under the old ones.
        mCostDetailsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        TableItemViewHolder[] tableItemViewHolders = new TableItemViewHolder[mCostDetailsList.size()];
        for (int i = 0; i < tableItemViewHolders.length; i++) {
            // attachToRoot is false, so the row gets layout params from the container but is added
            // only by the explicit addView below.
            View itemView = inflater.inflate(R.layout.item_cost_details, mCostDetailsContainer, false);
            tableItemViewHolders[i] = new TableItemViewHolder();
            tableItemViewHolders[i].descText = itemView.findViewById(R.id.cost_desc);
            tableItemViewHolders[i].formulaText = itemView.findViewById(R.id.cost_calc_fomula);
            tableItemViewHolders[i].totalText = itemView.findViewById(R.id.cost_total);

            CostDetailsBean item = mCostDetailsList.get(i);
            tableItemViewHolders[i].descText.setText(item.getCostDesc());
            tableItemViewHolders[i].formulaText.setText(item.getCostCalcFomula());
            // TextUtils.isEmpty treats a null or empty color the same way, so either shows the
            // total as plain text; otherwise the total is passed to StringUtils.colorText as both
            // arguments together with the color.
            tableItemViewHolders[i].totalText.setText(
                    TextUtils.isEmpty(item.getColor()) ? item.getCostTotal() :
                            StringUtils.colorText(item.getCostTotal(),item.getCostTotal(),item.getColor()));
            mCostDetailsContainer.addView(itemView);
        }
    }

    /**
     *
     * @param totalCost 总费用
     */
    public void setTotalCostV2(double totalCost){
        // The double becomes text through Double.toString, so 12.5 shows as 12.5元 and 100 as
        // 100.0元.
        mTvTotalCost.setText(totalCost + "元");
    }

    private void setSpandText(String allText,String mText){
        // Only the first occurrence of mText is styled; e.g. allText "Total 80 was 100" with mText
        // "100" gives start 13 and end 16. If mText is absent, indexOf gives -1 and setSpan
        // rejects the range.
        int start = allText.indexOf(mText);
        int end = start + mText.length();
        SpannableString span = new SpannableString(allText);
        span.setSpan(new StrikethroughSpan(),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with a single int sets the size in pixels, not density-independent
        // units.
        span.setSpan(new AbsoluteSizeSpan(36),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotalCost.setText(span);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn){
            dismiss();
        }
    }

    private class TableItemViewHolder{
        TextView descText;
        TextView formulaText;
        TextView totalText;
    }
}
