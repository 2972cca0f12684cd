/*
 * Shows the supplied card entries in a dialog as a vertical RecyclerView list, handing the list,
 * the row click listener and the current card number to CardListAdapter. The constructor stores
 * all four arguments before calling init, because init reads them to build the adapter.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CardListAdapter;
import com.zendalia.qhzc.adapter.holder.CardListHolder;
import com.zendalia.qhzc.base.AnimateDialog;
import com.zendalia.qhzc.bean.OpenCardModel;

import java.util.List;

public class CardListDialog extends AnimateDialog {
    Context context;
    List<OpenCardModel.signListBean> cardList;
    RecyclerView recyclerView;
    CardListAdapter adapter;
    CardListHolder.RecycleItemClickListener itemClickListener;
    LinearLayoutManager layoutManager;
    String cardNo;
    public CardListDialog(Context context,List<OpenCardModel.signListBean> cardList,
                          CardListHolder.RecycleItemClickListener itemClickListener,String cardNo) {
        super(context, Gravity.CENTER);
        this.context = context;
        this.cardList = cardList;
        this.itemClickListener = itemClickListener;
        this.cardNo = cardNo;
        setContentView(R.layout.dialog_select_card);
        // Placed after the superclass constructor, so the window ends up bottom-aligned even
        // though CENTER is passed to super.
        getWindow().setGravity(Gravity.BOTTOM);
        init();
    }

    private void init(){
        recyclerView = findViewById(R.id.rv_cardList);
        // If init runs again, the existing adapter and layout manager are reused and the adapter
        // is only told its data changed.
        if(adapter == null){
            adapter = new CardListAdapter(context,cardList,itemClickListener,cardNo);
        }else{
            adapter.notifyDataSetChanged();
        }
        if(layoutManager == null){
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }
}
