/*
 * Shows a fixed refund notice screen with no data to load, where the confirm button and the
 * title's back control both close the activity.
 */
package com.zendalia.qhzc.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.view.TitleView;

public class ReimburseStateActivity extends BaseActivity implements TitleView.OnclickListener {

    private Button submitButton;
    private TitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reimburse_state;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView_reimburse_state);
        titleView.setTitle("退款");

        submitButton = findViewById(R.id.bn_sure);
    }

	@Override
	protected void onViewClick(View view) {
		// The activity is the button's click listener, so taps arrive here by view id; ids other
		// than the confirm button are ignored.
		switch (view.getId()) {
			case R.id.bn_sure:
                finish();
                break;
		}
	}

	@Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        titleView.setOnClickLisener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int viewId) {
        // Only the back control is handled; taps on other title parts do nothing.
        switch (viewId) {
            case R.id.head_back:
                finish();
                break;
        }
    }
}
