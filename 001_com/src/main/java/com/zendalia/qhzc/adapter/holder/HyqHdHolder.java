/*
 * Holds the views of one RecyclerView row that contains its own nested RecyclerView, along with
 * several text views, a button, an image and two layouts. Every field is public and looked up once
 * by id in the constructor, so whichever adapter binds this holder sets text, visibility and
 * clicks directly.
 */
package com.zendalia.qhzc.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class HyqHdHolder extends RecyclerView.ViewHolder{
    public RecyclerView rv_hd;
    public TextView tv_yhqzlname;
    public Button btn_getyhq;
    public LinearLayout layout_sysm;
    public RelativeLayout layout_lb;
    public ImageView iv_ylq;
    public TextView tv_sysm;
    public TextView tv_sysmcontent;

    /**
     * Each lookup expects the inflated layout to hold a view with that id; a missing id leaves the
     * field null.
     */
    public HyqHdHolder(@NonNull View itemView) {
        super(itemView);
        rv_hd = itemView.findViewById(R.id.rv_hd);
        tv_yhqzlname = itemView.findViewById(R.id.tv_yhqzlname);
        btn_getyhq = itemView.findViewById(R.id.btn_getyhq);
        iv_ylq = itemView.findViewById(R.id.iv_ylq);
        tv_sysm = itemView.findViewById(R.id.tv_sysm);
        layout_lb = itemView.findViewById(R.id.layout_lb);
        layout_sysm = itemView.findViewById(R.id.layout_sysm);
        tv_sysmcontent = itemView.findViewById(R.id.tv_sysmcontent);
    }
}
