/*
 * Lists cost lines in a centered dialog, one inflated row per CostDetailsBean showing its
 * description, formula and total; setTotal fills the summary figure separately. The constructor
 * sets the layout, binds the views and renders the rows in one pass, so the list must be non-null
 * at construction. The rows are not rendered again afterwards, so later changes to the list do not
 * appear. The close image dismisses the dialog.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

public class CostDetailsDialog extends BaseDialog implements View.OnClickListener
{

    private Context context;

    private LinearLayout container;

    private ArrayList<CostDetailsBean> costDetails;

    private TextView totalText;

    private ImageView cancelButton;

    public CostDetailsDialog(Context context, ArrayList<CostDetailsBean> costDetails)
    {
        super(context, Gravity.CENTER);
        this.context = context;
        this.costDetails = costDetails;

        setContentView(R.layout.dialog_cost_normal_details);

        bindViews();
    }

    private void bindViews()
    {
        container = (LinearLayout) findViewById(R.id.cost_details_container);
        totalText = (TextView) findViewById(R.id.tv_cost_total);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);

        cancelButton.setOnClickListener(this);
        renderDetails();
    }

    private void renderDetails()
    {
        // Clearing first keeps rows from being doubled if rendering runs on a container that
        // already has children.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The holders live only in this local array and are dropped after the loop; the row views
        // themselves stay in container.
        CostRow[] views = new CostRow[costDetails.size()];
        for (int i = 0; i < views.length; i++)
        {
            // Passing container with attachToRoot false lets the row's layout params come from its
            // XML root, while addView below does the attaching.
            View v = inflater.inflate(R.layout.item_cost_details, container, false);

            views[i] = new CostRow();
            views[i].descText = (TextView) v.findViewById(R.id.cost_desc);
            views[i].formulaText = (TextView) v.findViewById(R.id.cost_calc_fomula);
            views[i].totalText = (TextView) v.findViewById(R.id.cost_total);


            CostDetailsBean bean = costDetails.get(i);
            views[i].descText.setText(bean.getCostDesc());
            views[i].formulaText.setText(bean.getCostCalcFomula());
            // A bean with an empty color shows its total as plain text. Otherwise
            // StringUtils.colorText gets the total twice, as the whole text and as the part to
            // color, along with the bean's color.
            views[i].totalText.setText(TextUtils.isEmpty(bean.getColor()) ? bean.getCostTotal()
                    : StringUtils.colorText(bean.getCostTotal(), bean.getCostTotal(), bean.getColor()));
            container.addView(v);
        }

    }

    public void setTotal(double total)
    {
        // Appends the 元 unit to Java's default double text, so 120.0 shows as "120.0元" and 99.5 as
        // "99.5元"; no rounding is applied.
        totalText.setText(total + "元");
    }

    /**
     * Plain holder for one row's three text views. It is an inner class, so each instance keeps a
     * reference to the dialog.
     */
    private class CostRow
    {
        TextView descText;
        TextView formulaText;
        TextView totalText;
    }

    private void highlightText(String text, String toLight)
    {
        int start = text.indexOf(toLight);
        int end = start + toLight.length();
        SpannableString message = new SpannableString(text);
        message.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new AbsoluteSizeSpan(36), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalText.setText(message);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.cancel_btn:
            dismiss();
            break;
        default:
            break;
        }

    }
}
