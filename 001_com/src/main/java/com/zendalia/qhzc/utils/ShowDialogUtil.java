/*
 * Keeps one shared loading dialog in a static field. showDialog builds and shows it with a
 * spinning progress image unless one is already showing, dismiss hides it and clears the field,
 * and dialogIsShow reports whether it is on screen.
 */
package com.zendalia.qhzc.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zendalia.qhzc.R;

import java.lang.ref.WeakReference;

public class ShowDialogUtil {

	// 上下文对象弱引用
	private static WeakReference<Context> wr = null;

	private static Dialog dialog;
	// 显示dialog

	public static void showDialog(Context context, Boolean isBack) {
		try {
			wr = new WeakReference<Context>(context);
			// A dialog already on screen is reused as is, so a second call with another context or
			// flag changes nothing until dismiss runs.
			if (dialog == null || !dialog.isShowing()) {
				dialog = new Dialog(context, R.style.DialogLoadingTheme);
				if (!isBack) {
					// 拦截所有按键，返回键无法关闭对话框
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
							// Returning true consumes every key event, back included, so this
							// dialog can only be closed from code through dismiss.
							return true;
						}
					});
				}
                dialog.setContentView(R.layout.show_dialog);
                ImageView dialog_ProgressBar = (ImageView) dialog.findViewById(R.id.img_progess);
				Animation operatingAnim = AnimationUtils.loadAnimation(context,
						R.anim.progress_login);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				dialog_ProgressBar.startAnimation(operatingAnim);

				dialog.show();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to letting the back key close the dialog.
	 */
	public static void showDialog(Context context) {
		showDialog(context, true);
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when dismiss throws or the dialog was not showing, so the next showDialog
		// builds a new one.
		dialog = null;
	}

	public static boolean dialogIsShow() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}

	}

}
