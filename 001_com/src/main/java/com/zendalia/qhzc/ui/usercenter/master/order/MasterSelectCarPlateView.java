/*
 * Bottom panel that shows plates in a vertical list with dividers and a close button, and forwards
 * either a close or a plate pick to one OnBookSetMealListener. The view keeps its own plates list
 * and hands that same list object to the adapter, so setDatas refills it in place and then asks
 * the adapter to redraw. Row taps go from the adapter to onPlateClicked, which looks up the item
 * through adapter.getPlate and passes it to the listener.
 */
package com.zendalia.qhzc.ui.usercenter.master.order;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.MasterSelectPlateResp;

public class MasterSelectCarPlateView extends ConstraintLayout {


    private RecyclerView plateRecycler;
    private ImageView closeButton;
    private OnBookSetMealListener listener;
    /**
     * Shared with the adapter from initView onward; setDatas changes the contents of this object
     * rather than replacing it.
     */
    private List<MasterSelectPlateResp.PlateItem> plates = new ArrayList<>();
    private MasterSelectCarPlateAdapter adapter;

    public MasterSelectCarPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MasterSelectCarPlateView(Context context) {
        this(context,null);
    }

    private void initView(Context context) {


        // Inflates the layout into this view itself, so the ids looked up below are found among
        // its own children.
        LayoutInflater.from(context).inflate(R.layout.view_master_order_select_plate,this);

        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.plateRecycler = (RecyclerView) findViewById(R.id.rv_set_meal);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        this.plateRecycler.addItemDecoration(dividerItemDecoration);
        this.plateRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.adapter = new MasterSelectCarPlateAdapter(getContext(),plates);
        this.plateRecycler.setAdapter(adapter);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        // Both handlers read the listener field at tap time, so setOnBookSetMealListener may be
        // called after construction.
        adapter.setOnItemClickListener((v, position) -> onPlateClicked(v, position));

    }

    private void onCloseClicked(View close) {
        if(listener != null) {
            listener.onClose(this);
        }

    }

    private void onPlateClicked(View view, int position) {
        // Any exception here, for example from an unset listener or a position outside the list,
        // is caught and the tap is ignored.
        try {
            MasterSelectPlateResp.PlateItem plateItem = adapter.getPlate(position);
            listener.onPlateSelected(this, plateItem);
        } catch (Exception ignore) {
        }
    }

    public void setDatas(List<MasterSelectPlateResp.PlateItem> list) {
        // The incoming list must not be null, since addAll would throw; its items are copied into
        // the shared list before the adapter is notified.
        plates.clear();
        plates.addAll(list);
        adapter.setPlates(plates);
    }

    public void setOnBookSetMealListener(OnBookSetMealListener listener) {
        this.listener = listener;
    }

    public interface OnBookSetMealListener {
        void onClose(MasterSelectCarPlateView order);

        void onPlateSelected(MasterSelectCarPlateView order, MasterSelectPlateResp.PlateItem item);
    }


}
