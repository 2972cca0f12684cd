/*
 * Holds the views of one RecyclerView row, found once by id when the holder is created, and lets
 * the adapter show the row or collapse it completely.
 */
package com.zendalia.qhzc.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class HyqDetailHolder extends RecyclerView.ViewHolder{
    public TextView tv_qname;
    public TextView tv_qnum;
    public TextView tv_zsgd;
    public LinearLayout layout_mian;

    public HyqDetailHolder(@NonNull View itemView) {
        super(itemView);
        tv_qname = itemView.findViewById(R.id.tv_qname);
        tv_qnum = itemView.findViewById(R.id.tv_qnum);
        tv_zsgd = itemView.findViewById(R.id.tv_zsgd);
        layout_mian = itemView.findViewById(R.id.layout_mian);

    }

    /**
     * GONE alone is not used here: height and width are also set to 0 so the row takes no space,
     * and showing restores a wrap-content height and full width. The params must already be
     * RecyclerView.LayoutParams or the cast fails.
     */
    public void setVisibility(boolean isVisibility) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isVisibility) {
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        itemView.setLayoutParams(param);
    }
}
