/*
 * Presents a list of strings in a bottom dialog and reports the tapped row's index to an
 * IdCardTypeListener. setupList builds the adapter from the stored items and attaches
 * itemClickListener, so the fields must be assigned before the constructor calls it.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.IdCardTypeAdapter;
import com.zendalia.qhzc.base.BaseDialog;

import java.util.List;

public class CardTypeSelectDialog extends BaseDialog
{

	private Context context;

	private ListView listView;
	
	private List<String> items;
	
	private IdCardTypeAdapter adapter;
	
	private IdCardTypeListener listener;

	public interface IdCardTypeListener
	{

		void onTypeSelected(int index);

	}

	public CardTypeSelectDialog(Context context, List<String> items, IdCardTypeListener listener)
	{

		super(context, Gravity.BOTTOM);

		this.context = context;
		
		this.items = items;

		this.listener = listener;

		setContentView(R.layout.dialog_car_type_select);
		
		setupList();

	}

	private void setupList()
	{

		listView = (ListView) findViewById(R.id.car_type_list);

		adapter = new IdCardTypeAdapter(context, items);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);


	}

	/**
	 * Initialized as a field, so it is already assigned when the constructor body calls setupList;
	 * position indexes directly into items.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.e("Lynn", position+" : ---- "+items.get(position));
			// Nothing here dismisses the dialog after a pick. listener must be non-null or this
			// call throws.
			listener.onTypeSelected(position);

		}

	};

}
