package com.zendalia.qhzc.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

/**
 * One bound bank card (cardlist_select_holder) in the card pickers; a tap on the row reports
 * clickPosition, which the adapter sets on each bind.
 */
public class CardListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView bankName, bankNumber;
    public ImageView selectIcon;
    public int clickPosition;
    RecycleItemClickListener clickListener;

    public CardListHolder(View itemView, RecycleItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        bankName = (TextView) itemView.findViewById(R.id.tv_card_bank_name);
        bankNumber = (TextView) itemView.findViewById(R.id.tv_card_bank_number);
        selectIcon = (ImageView) itemView.findViewById(R.id.iv_card_selected);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, clickPosition);
        }
    }

    public interface RecycleItemClickListener {
        void onItemClick(View v, int position);
    }

    /** The card input screen's name for the row listener. */
    public interface OnItemClickListener extends RecycleItemClickListener {
    }

    /** The pay screens' name for the row listener: a tap on a card row comes to onCardItemClick. */
    public interface OnCardItemClickListener extends RecycleItemClickListener {
        void onCardItemClick(View v, int position);

        @Override
        default void onItemClick(View v, int position) {
            onCardItemClick(v, position);
        }
    }
}
