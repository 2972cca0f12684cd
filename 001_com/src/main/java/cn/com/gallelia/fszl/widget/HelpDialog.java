/*
 * Shows a bottom sheet with two help entries. One opens the help screen through the routing
 * service, the other contacts customer service through WeChat, and either entry dismisses the
 * sheet once it acts. The dialog also hides the soft keyboard when a touch starts outside the
 * focused EditText; dispatchTouchEvent checks this before normal dispatch. Each build() creates a
 * new dialog and wires the entries in init().
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import app.util.WeChatHelper;

public class HelpDialog extends Dialog {

	public HelpDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture is checked. The event is still dispatched afterwards,
		// so the tap keeps reaching its target.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, event)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isHideInput(View v, MotionEvent event) {
		// Bounds are strict and compared in window coordinates. Take an EditText at left 40, top
		// 300, 200 wide and 60 high: a touch at (100, 330) keeps the keyboard, while (100, 400) or
		// x exactly 40 hides it. If any other view has focus, or none does, the keyboard is never
		// hidden.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if ((event.getX() > left && event.getX() < right) && (event.getY() > top && event.getY() < bottom)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 获取InputMethodManager，隐藏软键盘
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard that was forced open with SHOW_FORCED on screen.
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static class  Builder {

		private Context context;
		private HelpDialog dialog;
		private OnCommitListener commitListener;
		private TextView onlineServiceTv,commonProblemTv;

		public Builder setCommitButton(OnCommitListener al) {
			commitListener = al;
			return this;
		}

		public Builder(Context context) {
			this.context = context;
		}

		public HelpDialog build() {
			dialog = new HelpDialog(context, R.style.fs_dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			View layout = LayoutInflater.from(context).inflate(R.layout.fs_dialog_help, null);
			dialog.setContentView(layout);

			// Read after setContentView has attached the content and given it layout params. The
			// width is then set to the full screen width in pixels.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			params.width = screenWidth;
			layout.setLayoutParams(params);

			Window dialogWindow = dialog.getWindow();
			// A missing window makes these calls throw. The exception is caught and logged, and
			// the sheet keeps its default gravity and animation.
			try {
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
			}catch(Exception e) {
				e.printStackTrace();
			}

			init(layout);

			return dialog;
		}

		private void init(View layout) {

			commonProblemTv=layout.findViewById(R.id.tv_common_problems);
			onlineServiceTv=layout.findViewById(R.id.tv_online_service);
			commonProblemTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (context==null)
						return;

					ServiceGateway service = ActivityRouter.getService();
					// When no service is available, the tap does nothing and the sheet stays open.
					if (service!=null) {
						service.goHelp(context);
						if (dialog!=null)
							dialog.dismiss();
					}
				}
			});

			onlineServiceTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (context==null)
						return;

					WeChatHelper.contactCustomerService(context);
					if (dialog!=null)
						dialog.dismiss();
				}
			});

		}
	}

	public interface OnCommitListener {
		void commit(HelpDialog dialog, String remarks, float x, float y, float speed, float mileage);
	}
}
