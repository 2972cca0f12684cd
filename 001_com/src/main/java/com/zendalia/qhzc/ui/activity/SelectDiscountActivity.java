/*
 * Lets the user pick one promotion from a list supplied by the caller and hands the chosen
 * position back as the activity result. getDataFromServer pulls the list and the currently
 * selected id from the launching intent. getSuccessView then builds the adapter from both, plus a
 * listener. When the adapter reports a selection, the listener writes "position" into the
 * launching intent, returns it with RESULT_OK and closes the screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SelectDiscountAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import qhzc.zendalia.com.model.PromotionListBean;

public class SelectDiscountActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    private TitleView titleView;
    private ImageView backButton;
    private ListView discountListView;
    private ArrayList<PromotionListBean> discounts;
    private int selectedId;
    /**
     * Value stored under selected_id when the caller passes none.
     */
    public final static int NO_SELECTED_ID = -1;

    /**
     * The adapter calls this with the tapped row's index. Because the launching intent is reused,
     * the result also carries back discount_list and selected_id.
     */
    SelectDiscountAdapter.FinishListener finishListener = new SelectDiscountAdapter.FinishListener() {
        @Override
        public void onSelected(int position) {
            Intent intent = getIntent();
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected View getSuccessView() {

        View view = View.inflate(this, R.layout.activity_select_dicount, null);
        titleView = (TitleView) view.findViewById(R.id.title_bar);
        backButton = (ImageView) view.findViewById(R.id.head_back);
        discountListView = (ListView) view.findViewById(R.id.lv_discount);
        initTitle();
        initList();
        return view;
    }

    private void initList() {
        backButton.setOnClickListener(this);
        // discounts and selectedId are set in getDataFromServer, which must run first; otherwise
        // the adapter gets null and 0.
        SelectDiscountAdapter adapter = new SelectDiscountAdapter(this, discounts, finishListener, selectedId);
        discountListView.setAdapter(adapter);
    }

    private void initTitle() {
        titleView.setTitle("选择优惠活动");
        titleView.setTitleRightGone();
    }

    @Override
    protected void getDataFromServer() {
        Intent intent = getIntent();
        discounts = (ArrayList<PromotionListBean>) intent.getSerializableExtra("discount_list");
        selectedId = intent.getIntExtra("selected_id", NO_SELECTED_ID);
        // Writes the resolved id back, so the returned intent always has selected_id, which is -1
        // when the caller sent none.
        intent.putExtra("selected_id", selectedId);
        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // Finishing here sets no result, so the caller receives a cancel.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
