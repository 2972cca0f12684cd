/*
 * Lists bank cards in a RecyclerView and marks the one whose account number equals selectedAccNo.
 * onBindViewHolder skips null entries, and bindCard stores the position on the holder, sets the
 * bank name and account number, and shows or hides the select icon. Account type "01" and type
 * "02" use different masking helpers from StringUtils, while any other type shows the number
 * unmasked.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.holder.CardListHolder;
import com.zendalia.qhzc.bean.OpenCardModel;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    CardListHolder.RecycleItemClickListener clickListener;
    List<OpenCardModel.signListBean> cards;
    private Context context;
    private LayoutInflater inflater;
    String selectedAccNo;

    public CardListAdapter(Context context, List<OpenCardModel.signListBean> cards, CardListHolder.RecycleItemClickListener clickListener, String selectedAccNo) {
        this.context = context;
        this.cards = cards;
        this.selectedAccNo = selectedAccNo;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardListHolder(inflater.inflate(R.layout.cardlist_select_holder, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OpenCardModel.signListBean cardInfo = cards.get(position);
        // A null entry returns without binding anything.
        if (cardInfo == null){
            return;
        }
        bindCard(cardInfo, (CardListHolder) holder, position);
    }

    private void bindCard(OpenCardModel.signListBean cardInfo, CardListHolder holder, int position) {
        holder.clickPosition = position;
        holder.bankName.setText(cardInfo.getBankName());
        String accountType = cardInfo.getAccType();
        if (TextUtils.equals("01", accountType)) {
            holder.bankNumber.setText(StringUtils.hideIdBankCardNumber(cardInfo.getAccNo()));
        } else if (TextUtils.equals("02", accountType)) {
            holder.bankNumber.setText(StringUtils.hideIdBankCardNumberXY(cardInfo.getAccNo()));
        } else {
            holder.bankNumber.setText(cardInfo.getAccNo());
        }
        // With no selected number set, no card is marked. Otherwise only a card whose number
        // equals it shows the icon, and every other row hides it, which also resets recycled rows.
        if (!TextUtils.isEmpty(selectedAccNo) && TextUtils.equals(selectedAccNo, cardInfo.getAccNo())){
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }
}
