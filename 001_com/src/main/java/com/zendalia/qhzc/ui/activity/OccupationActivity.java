/*
 * Lists the occupation names passed in by the caller and returns the one tapped. initView creates
 * the RecyclerView and the adapter, and initData fills the adapter with each entry's dict value
 * from the serializable list under EXTRA_OCCUPATIONS. Tapping a row sends back its position under
 * EXTRA_SELECT_OCCUPATION with RESULT_OK and closes the screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SimpleStringAdapter;
import com.zendalia.qhzc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryMulitDicListResp;

public class OccupationActivity extends BaseActivity {

    /**
     * Intent key as it stands; callers must use this constant to pass the list.
     */
    public final static String EXTRA_OCCUPATIONS =
            "occupatons";
    public final static String EXTRA_SELECT_OCCUPATION =
            "select_occupation";

    SimpleStringAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<QueryMulitDicListResp.ConfigDictListBean.ProfessionBean> professionList =
                (List<QueryMulitDicListResp.ConfigDictListBean.ProfessionBean>)
                        getIntent().getSerializableExtra(EXTRA_OCCUPATIONS);
        if (professionList != null && professionList.size() > 0) {
            // Items are filled only if `initView` has already created the adapter; otherwise the
            // passed list is not shown.
            if (adapter != null) {
                List<String> occupations =
                        new ArrayList<>();
                // Keeps the incoming order so a row position matches the same index in the
                // caller's list.
                for (int i = 0; i < professionList.size(); i++) {
                    occupations.add(professionList.get(i).getDictValue());
                }
                adapter.setItems(occupations);
            }
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        RecyclerView rvOccupations = findViewById(R.id.rv_occupation);
        rvOccupations.setLayoutManager(new LinearLayoutManager(activity));
        adapter =
                new SimpleStringAdapter((view, position) -> {
                    onOccupationSelected(view, position);
                });
        rvOccupations.setAdapter(adapter);
    }

    private void onOccupationSelected(View view, int position) {
        Intent intent = new Intent();
        // Returns the row index rather than the text; the caller maps it back to its own
        // occupation list.
        intent.putExtra(EXTRA_SELECT_OCCUPATION, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListener() {

    }
}
