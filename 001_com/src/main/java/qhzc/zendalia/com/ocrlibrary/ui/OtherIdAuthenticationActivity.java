/*
 * Collects three document photos (an ID card, the ID card held in hand, and a driving license)
 * plus an emergency contact name and phone, then submits them together. Tapping a photo area asks
 * for permission and opens the camera, which writes to a fixed file. onActivityResult compresses
 * that file, uploads it, keeps the returned URL and shows a preview. enableSubmitIfReady enables
 * the submit button once all three URLs are set. Submit checks the contact fields and then sends
 * the URLs and contact data. On success a confirmation dialog fires refresh events and closes the
 * screen.
 */
package qhzc.zendalia.com.ocrlibrary.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.TitleView;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.io.File;

import app.umeng.Statistics;

import qhzc.zendalia.com.RootLayoutHelper;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.R;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import com.ocrlibrary.util.IdentityStatusNotifier;
import zendalia.com.qhzc.auth.util.ImageFiles;
import app.util.PermissionUtils;

/**
 * 功能描述:
 *    外国人身份认证
 */

public class OtherIdAuthenticationActivity extends OcrBaseActivity implements TitleView.OnclickListener{

	/**
	 * The request codes tell onActivityResult which capture returned; each code is tied to one
	 * file, one hint, one preview and one URL field.
	 */
	private static final int REQUEST_ID_CARD = 0x8001;//身份证 请求码
	private static final int REQUEST_HAND_ID_CARD = 0x8002;//手拿身份证 请求码
	private static final int REQUEST_DRIVING_LICENSE = 0x8003;//驾驶证 请求码
	/**
	 * Set to this in onCreate before initViews, because the layout helper and both progress-dialog
	 * methods read it.
	 */
	private Activity activity;
	private RootLayoutHelper cardPresenter;
	private RelativeLayout idCardLayout;//身份证布局
	private RelativeLayout handIdCardLayout;//手拿身份证布局
	private RelativeLayout drivingLicenseLayout;//驾驶证布局
	private ImageView idCardImage;//身份证 图
	private ImageView handIdCardImage;//手拿身份证 图
	private ImageView drivingLicenseImage;//驾驶证 图
	private TextView idCardHint;//身份证 提示
	private TextView handIdCardHint;//手持身份证 提示
	private TextView drivingLicenseHint;//驾驶证 提示
	private EditText emergencyContactEdit;//紧急联系人
	private EditText emergencyPhoneEdit;//紧急联系人电话
	private Button submitButton;//提交按钮
	protected ProgressDialog progressDialog;
	/**
	 * Target paths the camera writes into; each is compressed and uploaded from the same path, so
	 * retaking a photo overwrites the previous capture.
	 */
	private File idCardFile;//身份证 File
	private File handIdCardFile;//手持身份证 File
	private File drivingLicenseFile;//驾驶证 File
	/**
	 * Filled only by the upload success callbacks; enableSubmitIfReady checks them and the submit
	 * call sends them.
	 */
	private String idCardUrl;//身份证 图片链接
	private String handIdCardUrl;//手持身份证 图片链接
	private String drivingLicenseUrl;//驾驶证 图片链接

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_id_auth);

		activity=this;
		// Views must be looked up before initListeners, which attaches click listeners to them.
		initViews();
		initListeners();
		initData();
	}

	protected void initViews() {
		setupTitle((TitleView) findViewById(R.id.titleView_id_other_auth));
		submitButton = (Button)findViewById(R.id.bn_up);
		idCardLayout=(RelativeLayout)findViewById(R.id.rl_otheridauth_idcard);
		handIdCardLayout=(RelativeLayout)findViewById(R.id.rl_otheridauth_handidcard);
		drivingLicenseLayout=(RelativeLayout)findViewById(R.id.rl_otheridauth_driving_license);
		idCardHint = (TextView)findViewById(R.id.tv_otheridauth_idcard);
		handIdCardHint = (TextView)findViewById(R.id.tv_otheridauth_handidcard);
		drivingLicenseHint = (TextView)findViewById(R.id.tv_otheridauth_driving_license);
		idCardImage = (ImageView)findViewById(R.id.iv_otheridauth_idcard);
		handIdCardImage = (ImageView)findViewById(R.id.iv_otheridauth_handidcard);
		drivingLicenseImage = (ImageView)findViewById(R.id.iv_otheridauth_driving_license);
		emergencyContactEdit = (EditText)findViewById(R.id.et_emergency_contact);
		emergencyPhoneEdit = (EditText)findViewById(R.id.et_emergency_phone);
		progressDialog=new ProgressDialog(this);
		cardPresenter=new RootLayoutHelper(activity,findViewById(R.id.ll_otheridauthentication_root));
		// Paired with detach in onDestroy.
		cardPresenter.attach();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cardPresenter.detach();
	}

	public void showLoading() {
		showProgressDialog("努力加载中。。");
	}

	public void showProgressDialog(final String message) {
		// An empty message or a finishing activity makes this a no-op, so showProgressDialog("")
		// shows nothing.
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
			return;
		}

		// Runs on the UI thread, so upload and submit callbacks may call it from any thread. If
		// the dialog is already showing, the call does nothing and the current message stays.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
					progressDialog.setMessage(message);
					progressDialog.setCanceledOnTouchOutside(false);
					// Back can dismiss the dialog, but a touch outside it cannot.
					progressDialog.setCancelable(true);
					try {
						// An exception from show is caught and printed instead of propagating.
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void dismissProgressDialog() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	protected void initData() {

	}

	protected void initListeners(){

		//身份证点击
		idCardFile = ImageFiles.getImageFile("other_idcard.jpg");
		// The file path was resolved once, just above, while listeners were set up, so every tap
		// on this area reuses it.
		idCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera starts only from onGranted; the way argument is not used.
				PermissionUtils.requestPermission(activity,3,new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted(int way) {
						//启动相机
						Uri imageUri = Uri.fromFile(idCardFile);
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra("orientation", 90);
						// With EXTRA_OUTPUT the camera saves the full image to the file, which is
						// why onActivityResult reads the file and ignores the returned Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, REQUEST_ID_CARD);
					}
				});
			}
		});

		//手拿身份证点击
		handIdCardFile = ImageFiles.getImageFile("other_hand_idcard.jpg");
		handIdCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionUtils.requestPermission(activity,3,new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted(int way) {
						//启动相机
						Uri imageUri = Uri.fromFile(handIdCardFile);
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra("orientation", 90);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, REQUEST_HAND_ID_CARD);
					}
				});
			}
		});

		//驾驶证点击
		drivingLicenseFile = ImageFiles.getImageFile("other_driving_license.jpg");
		drivingLicenseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionUtils.requestPermission(activity,3,new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted(int way) {
						//启动相机
						Uri imageUri = Uri.fromFile(drivingLicenseFile);
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra("orientation", 90);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, REQUEST_DRIVING_LICENSE);
					}
				});
			}
		});

		//提交
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The statistics event is logged before validation, so rejected taps are counted
				// too.
				Statistics.INSTANCE.userCenterEvent(activity,"auth_other_id");

				if(TextUtils.isEmpty(emergencyContactEdit.getText())){
					Snackbar.make(emergencyContactEdit, "请输入紧急联系人!", Snackbar.LENGTH_LONG).show();
					return;
				}
				// The phone text must be exactly 11 characters and start with "1". For example,
				// "12345678901" passes, while a 10-character entry or one starting with "2" fails.
				// Only the first character is checked for being a digit, so "1abcdefghij" also
				// passes.
				if(TextUtils.isEmpty(emergencyPhoneEdit.getText())
						||emergencyPhoneEdit.getText().length()!=11
						||!(emergencyPhoneEdit.getText().toString().startsWith("1"))){
					// The Snackbar for both checks is anchored to the contact field.
					Snackbar.make(emergencyContactEdit, "请正确输入手机号码!", Snackbar.LENGTH_LONG).show();
					return;
				}

				// The submit call sends whatever URLs are currently held; this listener does not
				// check them itself.
				showLoading();
				//提交
				OcrManager.getInstance().getApi().foreignUser(activity,idCardUrl,handIdCardUrl,drivingLicenseUrl,emergencyContactEdit.getText().toString(),
						emergencyPhoneEdit.getText().toString(),new OcrCallback(){

					@Override
					public void onSuccess(Object data) {
						// data is cast to String, so a non-String payload throws
						// ClassCastException here.
						handleSuccess((String) data);
					}

							// A plain helper on the anonymous callback, not an override. It hides
							// the progress dialog, shows the confirmation dialog and reports the
							// submit-success status.
							public void handleSuccess(String data) {
								dismissProgressDialog();
								showSubmitSuccessDialog();
								IdentityStatusNotifier.report(activity, IdentityStatusEnum.FOREIGN_SUMBIT_SUCCESS);
							}

							@Override
							public void onFailure(String message) {
								dismissProgressDialog();
								ToastUtils.makeToast(activity,message);
								IdentityStatusNotifier.report(activity, IdentityStatusEnum.FOREIGN_SUMBIT_ERROR);
							}

					@Override
					public void onError() {
						// Unlike onFailure, this path reports no identity status and shows a fixed
						// message.
						dismissProgressDialog();
						ToastUtils.makeToast(activity,"网络不可用");
					}
				});
			}
		});
	}

	/** 标题栏*/
	private void setupTitle(TitleView mTitleView){
		mTitleView.setTitle("上传身份信息");
		mTitleView.setTitleRightGone();
		// Title clicks come back to onTitleClick.
		mTitleView.setOnClickLisener(this);
	}

	@Override
	public void onTitleClick(int i) {
		//返回
		if (i == R.id.head_back) {
			// Only the back button id is handled; any other id is ignored.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case runs only on RESULT_OK, so a cancelled capture changes nothing. Request codes
		// not listed here fall through with no effect.
		switch (requestCode){
			//身份证
			case REQUEST_ID_CARD:
				if(resultCode==RESULT_OK){
					// The hint is hidden before the upload starts, so it stays hidden even if the
					// upload later fails.
					idCardHint.setVisibility(View.GONE);
					showProgressDialog("正在上传图片..");
					//获取压缩图片
					ImageCompressor.compressFile(idCardFile.getAbsolutePath(),idCardFile.getAbsolutePath());
					// Compression is called with the same path as source and destination, and the
					// upload then reads that same path.
					OcrManager.getInstance().getApi().uploadLocalPicture(activity,idCardFile.getAbsolutePath(),new OcrCallback(){
						@Override
						public void onSuccess(Object data) {
							handleSuccess((String) data);
						}

						public void handleSuccess(String data) {
							dismissProgressDialog();
							idCardUrl=data;
							idCardImage.setVisibility(View.VISIBLE);
							// A signature taken from the current time, plus skipMemoryCache, makes
							// Glide reload the file at the unchanged path instead of showing a
							// cached earlier capture.
							Glide.with(activity).load(idCardFile).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(idCardImage);
							// Each successful upload rechecks whether all three URLs are now
							// present.
							enableSubmitIfReady();
						}

						@Override
						public void onFailure(String message) {
							dismissProgressDialog();
							ToastUtils.makeToast(activity,message);
							// Only onFailure reports FOREIGN_UPLOAD_ERROR; onError just shows a
							// toast.
							IdentityStatusNotifier.report(activity, IdentityStatusEnum.FOREIGN_UPLOAD_ERROR);
						}

						@Override
						public void onError() {
							dismissProgressDialog();
							ToastUtils.makeToast(activity,"上传图片失败");
						}
					});
				}
				break;
			//手拿身份证
			case REQUEST_HAND_ID_CARD:
				if(resultCode==RESULT_OK){
					handIdCardHint.setVisibility(View.GONE);

					showProgressDialog("正在上传图片..");
					//获取压缩图片
					ImageCompressor.compressFile(handIdCardFile.getAbsolutePath(),handIdCardFile.getAbsolutePath());
					// Same compress, upload and preview flow as the ID card case, writing
					// handIdCardUrl.
					OcrManager.getInstance().getApi().uploadLocalPicture(activity,handIdCardFile.getAbsolutePath(),new OcrCallback(){
						@Override
						public void onSuccess(Object data) {
							handleSuccess((String) data);
						}

						public void handleSuccess(String data) {
							dismissProgressDialog();
							handIdCardUrl=data;
							handIdCardImage.setVisibility(View.VISIBLE);
							Glide.with(activity).load(handIdCardFile).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(handIdCardImage);
							enableSubmitIfReady();
						}

						@Override
						public void onFailure(String message) {
							dismissProgressDialog();
							ToastUtils.makeToast(activity,message);
							IdentityStatusNotifier.report(activity, IdentityStatusEnum.FOREIGN_UPLOAD_ERROR);
						}

						@Override
						public void onError() {
							dismissProgressDialog();
							ToastUtils.makeToast(activity,"上传图片失败");
						}
					});
				}
				break;
			//驾驶证
			case REQUEST_DRIVING_LICENSE:
				if(resultCode==RESULT_OK){
					drivingLicenseHint.setVisibility(View.GONE);
					showProgressDialog("正在上传图片..");
					//获取压缩图片
					ImageCompressor.compressFile(drivingLicenseFile.getAbsolutePath(),drivingLicenseFile.getAbsolutePath());
					// Same flow again, writing drivingLicenseUrl.
					OcrManager.getInstance().getApi().uploadLocalPicture(activity,drivingLicenseFile.getAbsolutePath(),new OcrCallback(){
						@Override
						public void onSuccess(Object data) {
							handleSuccess((String) data);
						}

						public void handleSuccess(String data) {
							dismissProgressDialog();
							drivingLicenseUrl=data;
							drivingLicenseImage.setVisibility(View.VISIBLE);
							Glide.with(activity).load(drivingLicenseFile).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(drivingLicenseImage);
							enableSubmitIfReady();
						}

						@Override
						public void onFailure(String message) {
							dismissProgressDialog();
							ToastUtils.makeToast(activity,message);
							IdentityStatusNotifier.report(activity, IdentityStatusEnum.FOREIGN_UPLOAD_ERROR);
						}

						@Override
						public void onError() {
							dismissProgressDialog();
							ToastUtils.makeToast(activity,"上传图片失败");
						}
					});
				}
				break;
		}
	}

	private void enableSubmitIfReady() {
		// All three URLs must be non-empty. Nothing here disables the button again, and a failed
		// retake keeps the earlier URL.
		if(!TextUtils.isEmpty(idCardUrl)&&!TextUtils.isEmpty(handIdCardUrl)&&!TextUtils.isEmpty(drivingLicenseUrl)){
			submitButton.setEnabled(true);
		}
	}
	/** 成功弹窗*/
	public void showSubmitSuccessDialog() {

		// setCancelable(false) leaves the confirm button as the only way to close the dialog.
		new AlertDialog(this).build().setTitle("身份资料提交成功，等待客服审核").setMessage("审核时间(1-2个自然日)")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both events are dispatched with no payload before this activity
						// finishes.
						ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", null);
						ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);
						finish();
					}
				}).setCancelable(false).show();
	}

	/**获取InputMethodManager，隐藏软键盘*/
	private void hideKeyboard(IBinder token)
	{
		// A null token, meaning no focused view, skips hiding.
		if(token!=null)
		{
			InputMethodManager im=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. The event is always passed to super, so the touch still
		// reaches its target after the keyboard hides.
		if(ev.getAction()==MotionEvent.ACTION_DOWN)
		{
			View v=getCurrentFocus();
			if(isTouchOutsideEditText(v,ev)){
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	//是否点击了输入框以外区域
	private boolean isTouchOutsideEditText(View view, MotionEvent event) {
		boolean isOutside=false;
		// If the focused view is missing or is not an EditText, the result stays false and the
		// keyboard is left alone.
		if(view!=null&&(view instanceof EditText)){
			int[] location={0,0};
			view.getLocationInWindow(location);
			int left=location[0],top=location[1],bottom=top+view.getHeight(),right=left+view.getWidth();
			// getLocationInWindow gives window coordinates, the same space as the event. Example:
			// a field at left 40, top 300, 600 wide and 100 tall. A touch at (100, 350) is inside
			// and returns false; a touch at (100, 450) is outside and returns true. The
			// comparisons are strict, so a touch exactly on an edge, such as y = 300, counts as
			// outside.
			if(event.getX()>left&&event.getX()<right&&event.getY()>top&&event.getY()<bottom){
				//点击在输入框内
				isOutside=false;
			}else{
				//点击在输入框外
				isOutside=true;
			}
		}
		return isOutside;
	}

}
