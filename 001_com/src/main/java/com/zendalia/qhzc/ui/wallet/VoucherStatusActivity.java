/*
 * Shows the review status of a claim voucher from a claim record passed in the intent. initData
 * fills the plate, claim and order numbers and adds one tile per voucher image through
 * addPhotoView. It then maps the proof flags onto the progress view. A rejected voucher gets a
 * resubmit button that opens the upload screen, and a RESULT_OK from there is passed on to this
 * screen's caller before it closes.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.UploadClaimVoucherActivity;
import com.zendalia.qhzc.ui.order.OrderDetailNavigator;
import com.zendalia.qhzc.view.IllegalProcessView;

import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.ClaimRefundResp;
import app.util.DateUtils2;

/**
 * 理赔凭证审核状态
 */
public class VoucherStatusActivity extends BaseActivity{
	/**
	 * Intent extra key under which callers put the serializable claim record.
	 */
	public static String KEY_VOUCHER_STATUS_BEAN = "voucherStatusBean";

	TextView plateNoView;
	TextView claimNoView;
	TextView claimRelationView;
	TextView claimTimeView;
	TextView backResultView;
	IllegalProcessView processView;
	Button resubmitButton;
	ClaimRefundResp.CarClaimListBean carClaimBean;
	String orderNo;

	/**
	 * Request code for the upload screen, checked in onActivityResult.
	 */
	public int REQUEST_CODE_RESUBMIT = 1000;

	@Override
	protected void onViewClick(View view) {

	}

	@Override
	protected void initView() {
		picsLayout = findViewById(R.id.rl_voucher_pics);
		plateNoView = findViewById(R.id.tv_plate_no);
		claimNoView = findViewById(R.id.tv_claim_number);
		claimRelationView = findViewById(R.id.tv_claim_number_relation);
		claimTimeView = findViewById(R.id.tv_claim_time);
		backResultView = findViewById(R.id.tv_back_resoult);
		processView = findViewById(R.id.pricessView);
		resubmitButton = findViewById(R.id.btn_requer_back);
	}
	private RelativeLayout picsLayout;
	@Override
	protected void initData(Bundle savedInstanceState) {
		carClaimBean = (ClaimRefundResp.CarClaimListBean) getIntent().
				getSerializableExtra(KEY_VOUCHER_STATUS_BEAN);
		// Without the record or its proof data nothing can be filled in, so a data error toast
		// appears and the views keep their layout defaults.
		if (carClaimBean == null) {
			showToast("数据异常");
			return;
		}
		ClaimRefundResp.CarClaimProofDTO carClaimProofDTO = carClaimBean.getCarClaimProofDTO();
		if (carClaimProofDTO==null){
			showToast("数据异常");
			return;
		}
		plateNoView.setText(carClaimBean.getPlateNo());
		claimNoView.setText(carClaimBean.getClaimNo());
		orderNo = carClaimBean.getOrderNo();
		claimRelationView.setText(orderNo);
		claimTimeView.setText(DateUtils2.formatDateTime(carClaimBean.getDangerTime()));
		// Each URL becomes one tile; a null or empty list leaves the picture area empty.
		List<String> url = carClaimBean.getCarClaimProofDTO().getUrlList();
		if (url != null && url.size() > 0) {
			for (String str : url) {
				addPhotoView(str);
			}
		}
		if(carClaimProofDTO.isPutBack() && !TextUtils.isEmpty(carClaimProofDTO.getProofRejectionReason())){
			backResultView.setVisibility(View.VISIBLE);
			backResultView.setText("驳回原因: "+carClaimProofDTO.getProofRejectionReason());
		}
		// The flags are tested in this order and the first match wins; if none match, the progress
		// view is left as it is.
		if(carClaimProofDTO.isNotPut()||carClaimProofDTO.isPutClaimRefund()){
			processView.setCommitStatus();
		}else if(carClaimProofDTO.isPutAll()){
			processView.setCheckingStatus();
		}else if(carClaimProofDTO.isPutPass()){
			processView.setCheckPassStatus();
		}else if(carClaimProofDTO.isPutBack()){
			// Only the rejected case reveals the resubmit button, and it shows the passed step
			// with its text changed to a not-approved label.
			resubmitButton.setVisibility(View.VISIBLE);
			processView.setResoultText("审核未通过");
			processView.setCheckPassStatus();
		}
	}

	@Override
	protected void initListener() {
		resubmitButton.setOnClickListener(view -> onResubmitClick(view));
		claimRelationView.setOnClickListener(view -> onClaimNoClick(view));
	}

	private void onResubmitClick(View view) {
		Statistics.INSTANCE.walletEvent(activity, "laim_refund_resubmit");
		// Both the claim number and the proof id must be present before the upload screen is
		// opened.
		if (TextUtils.isEmpty(carClaimBean.getClaimNo())) {
			showToast("理赔订单号为空");
			return;
		}
		if (TextUtils.isEmpty(carClaimBean.getCarClaimProofDTO().getProofClaimId())) {
			showToast("凭证Id为空");
			return;
		}
		Intent intent = new Intent(activity, UploadClaimVoucherActivity.class);
		intent.putExtra(UploadClaimVoucherActivity.claimNoKey, carClaimBean.getClaimNo());
		intent.putExtra("carClaimProofDTO", carClaimBean.getCarClaimProofDTO());
		startActivityForResult(intent, REQUEST_CODE_RESUBMIT);
	}

	private void onClaimNoClick(View view) {
		OrderDetailNavigator.openOrderDetail(this, this.orderNo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RESUBMIT && resultCode == RESULT_OK) {
			// Passes the success on to its own caller and closes instead of refreshing in place.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voucher_state;
	}

	/**
	 * Lays tiles out in a two-column grid by setting margins from the current child count, because
	 * RelativeLayout does not flow its children.
	 */
	private void addPhotoView(String url) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int padding = (int) (getResources().getDisplayMetrics().density * 14);
		// Five paddings are taken from the screen width and the rest is split between two columns.
		// At 1080 px and density 3, padding is 42, width is (1080-210)/2 = 435 and height is
		// 435*9/16 = 244.
		int width = (screenWidth - 5 * padding) / 2;
		int height = width * 9 / 16;
		// The count is read before adding, so it is the zero-based index of the new tile.
		int num = picsLayout.getChildCount();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_gray2);
		// Column is index mod 2 and row is index / 2, so with the numbers above tile index 3 gets
		// leftMargin 477 and topMargin 286.
		params.leftMargin = (padding + width) * (num % 2);
		params.topMargin = (padding + height) * (num / 2);
		relativeLayout.setLayoutParams(params);
		ImageView imageView = new ImageView(this);
		Glide.with(activity).load(url).asBitmap().transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14)).into(imageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		relativeLayout.addView(imageView);
		picsLayout.addView(relativeLayout);
	}

}
