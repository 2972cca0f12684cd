/*
 * Shows the outcome of a payment or a recharge, chosen by the int extra "result" (one of the four
 * RESULT_ constants, or -1 when absent). initView reads that code once and sets the title,
 * message, icon and button label; onViewClick then uses the code or the button label to decide
 * between finishing and going home. The hardware back key and the title's right text always go
 * home through goHome, which starts HomeActivity for RENT_SHORT and then finishes.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.view.TitleView;

public class PayFailActivity extends BaseActivity {
	private TitleView titleView;
	private TextView resultText;
	private Button tryAgainButton;
	
	private TextView titleRightText;
	private ImageView resultImage;
	private ImageView backImage;
	//支付成功
	public static final int RESULT_PAY_SUCCESS = 100;
	//支付失败
	public static final int RESULT_PAY_FAIL = 200;
	//充值成功
	public static final int RESULT_RECHARGE_SUCCESS = 400;
	//充值失败
	public  static final int RESULT_RECHARGE_FAIL = 800;

	/**
	 * -1 means the intent carried no "result" extra; onViewClick reads this to choose the
	 * try-again action.
	 */
	private int resultCode;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Posts the "need_updata" event every time this screen is created, whatever the result.
		RxBus.getInstance().send("need_updata","刷新MeFragment");

	}

	@Override
	protected void initListener() {
		// The activity itself is registered as the listener for all three views.
		tryAgainButton.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		resultText = (TextView) findViewById(R.id.tv_pay_result);
		titleRightText =(TextView) findViewById( R.id.tv_title_right );
		tryAgainButton = (Button) findViewById(R.id.try_again);
		titleView =  findViewById(R.id.title_fail);
		resultImage =  findViewById(R.id.iv_result);
		backImage =  findViewById(R.id.head_back);

		Intent intent = getIntent();
		resultCode = intent.getIntExtra("result", -1);
		// A code that is neither -1 nor one of the four constants, such as 300, matches no case
		// and leaves the layout's default title, text, icon and label.
		if(resultCode != -1){
			switch (resultCode){
			case RESULT_PAY_SUCCESS:
				titleView.setTitle("支付成功");
				titleView.setTitleRightGone();
				resultText.setText("支付成功");
				resultImage.setImageResource(R.drawable.ic_status_successful);
				tryAgainButton.setText("订单详情");
				break;
			case RESULT_PAY_FAIL:
				titleView.setTitle("支付失败");
				titleView.setTitleRightGone();
				resultText.setText("支付失败");
				resultImage.setImageResource(R.drawable.ic_status_failed);
				tryAgainButton.setText("重新支付");
				break;
			case RESULT_RECHARGE_SUCCESS:
				titleView.setTitle("充值成功");
				titleView.setTitleRightGone();
				resultText.setText("充值成功！");
				resultImage.setImageResource(R.drawable.ic_status_successful);
				tryAgainButton.setText("确定");
				break;
			case RESULT_RECHARGE_FAIL:
				titleView.setTitle("充值失败");
				titleView.setTitleRightGone();
				resultText.setText("充值失败！");
				resultImage.setImageResource(R.drawable.ic_status_failed);
				tryAgainButton.setText("重新充值");
				break;
			}
		}else {
			titleView.setTitle("未知");
			titleView.setTitleRightGone();
			resultText.setText("未知");
			resultImage.setImageResource(R.drawable.ic_status_failed);
			tryAgainButton.setText("未知");
		}

	}

	@Override
	protected void onViewClick(View v) {

		switch (v.getId()){
		case R.id.tv_title_right:
			goHome();
			break;
		case R.id.head_back:
			// The back arrow decides by the button label: only the pay-failure label "重新支付" just
			// finishes back to the previous screen; the pay-success label and every other label go
			// home.
			if(TextUtils.equals(tryAgainButton.getText().toString().trim(),"订单详情")){
				goHome();
			}else if(TextUtils.equals(tryAgainButton.getText().toString().trim(),"重新支付")){
				finish();
			}else{
				goHome();
			}
			break;
		case R.id.try_again:
			// Both successes and both failures finish here, recharge success opening home for
			// RENT_SHORT first; -1 goes home, and any other code does nothing.
			switch (resultCode){
				case RESULT_PAY_SUCCESS:
					finish();
					break;
				case RESULT_PAY_FAIL:
					finish();
					break;
				case RESULT_RECHARGE_SUCCESS:
					HomeActivity.startWithServiceType(activity, ServiceType.RENT_SHORT);
					finish();
					break;
				case RESULT_RECHARGE_FAIL:
					finish();
					break;
				case -1:
					goHome();
					break;
			}
			break;
		}
	}

	private void goHome() {
		HomeActivity.startWithServiceType(PayFailActivity.this, ServiceType.RENT_SHORT);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always goes home, even after a pay failure, where the back arrow
		// only finishes; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_fail;
	}

}
