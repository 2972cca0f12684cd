/*
 * Shows a list of plate items as one text row each and reports row taps to a single optional
 * listener. The owning view creates the adapter with a list, later swaps in new data through
 * setPlates, and looks up the tapped item by position with getPlate. A null list is replaced by an
 * empty one in both the constructor and setPlates, so getItemCount and binding never see null.
 */
package com.zendalia.qhzc.ui.usercenter.master.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.model.MasterSelectPlateResp;

public class MasterSelectCarPlateAdapter extends RecyclerView.Adapter<MasterSelectCarPlateAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to the same list show up after
     * the next notify call.
     */
    private List<MasterSelectPlateResp.PlateItem> plates;
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;

    @Override
    @NotNull
    public MasterSelectCarPlateAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }


    @Override
    public void onBindViewHolder(@NotNull MasterSelectCarPlateAdapter.ViewHolder holder, int position) {
        bindItem(holder,position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MasterSelectCarPlateAdapter(Context context, List<MasterSelectPlateResp.PlateItem> plates) {
        inflater = LayoutInflater.from(context);
        this.plates = plates;
        if(this.plates == null){
            this.plates = new ArrayList<>();
        }
    }

    @NotNull
    public ViewHolder inflateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the holder keeps the
        // text view so binding skips the lookup.
        View v = inflater.inflate(R.layout.item_master_select_car_plate, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.plateText = (TextView) v.findViewById(R.id.tv_plate);
        return holder;
    }

    public void bindItem(@NotNull final ViewHolder holder,final int position) {
        MasterSelectPlateResp.PlateItem item = plates.get(position);
        // The click handler captures the position at bind time; setPlates calls
        // notifyDataSetChanged, which rebinds the rows so the captured positions match the new
        // list.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder,position,v));
        // Row text is the plate number followed by the state in parentheses, e.g. plate ABC123
        // with state idle gives "ABC123 (idle)".
        holder.plateText.setText(item.getPlateNo() + " (" + item.getStateStr() + ")");
    }

    /**
     * Taps are dropped while no listener is set.
     */
    private void onItemClicked(ViewHolder holder, int position, View v) {
        if(itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }


    @Override
    public int getItemCount() {
        return plates.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {



        private TextView plateText;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list reference and redraws every row; passing null shows an empty list.
     */
    public void setPlates(List<MasterSelectPlateResp.PlateItem> plates) {
        this.plates = plates;
        if(this.plates == null){
            this.plates = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the current list.
     */
    public MasterSelectPlateResp.PlateItem getPlate(int position) {
        return plates.get(position);
    }
}
