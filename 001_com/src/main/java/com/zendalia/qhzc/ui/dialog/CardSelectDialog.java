/*
 * Shows a list of signed cards in a RecyclerView inside a dialog, passing the selected value and
 * the caller's click listener straight to CardListAdapter. The constructor stores its arguments
 * before setupRecycler runs, because the adapter is built from them. Item clicks go only to the
 * given listener, and this class has no dismiss logic of its own.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CardListAdapter;
import com.zendalia.qhzc.adapter.holder.CardListHolder;
import com.zendalia.qhzc.base.BaseDialog;
import com.zendalia.qhzc.bean.OpenCardModel;

import java.util.List;

public class CardSelectDialog extends BaseDialog {

	Context context;

	RecyclerView recyclerView;

	LinearLayoutManager layoutManager;

	CardListAdapter adapter;

	String selectedValue;

	List<OpenCardModel.signListBean> cards;

	CardListHolder.RecycleItemClickListener itemClickListener;

	public CardSelectDialog(Context context, List<OpenCardModel.signListBean> cards,
			CardListHolder.RecycleItemClickListener itemClickListener, String value) {
		// BaseDialog is given CENTER, but the window gravity is then set to BOTTOM once the
		// content view exists.
		super(context, Gravity.CENTER);
		this.context = context;
		this.cards = cards;
		this.itemClickListener = itemClickListener;
		this.selectedValue = value;
		setContentView(R.layout.dialog_select_card);
		getWindow().setGravity(Gravity.BOTTOM);

		setupRecycler();
	}

	private void setupRecycler() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_cardList);
		// adapter is always null on the call from the constructor, so the notifyDataSetChanged
		// branch runs only if setupRecycler is called again.
		if(adapter == null) {
			adapter = new CardListAdapter(context, cards, itemClickListener, selectedValue);
		}
		else {
			adapter.notifyDataSetChanged();
		}

		if(layoutManager == null) {
			layoutManager = new LinearLayoutManager(context);
		}
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
	}

}
