/*
 * Builds a full-width dialog with no title from a fixed layout whose only wired control is a close
 * image. Builder holds the context and an optional close listener. create() makes a new dialog on
 * every call and keeps the latest one in the builder, while createAndShow() reuses that dialog if
 * one exists. The close button dismisses the dialog first and then forwards the click to the
 * listener.
 */
package com.zendalia.qhzc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zendalia.qhzc.R;

public class ClaimVoucherDialog extends Dialog {
	public ClaimVoucherDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		// Requested in the constructor, before any content view is set, which is when window
		// features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private View.OnClickListener closeListener;
		/**
		 * Written by create() and read by the close handler at click time, so the handler
		 * dismisses whichever dialog was created last.
		 */
		private ClaimVoucherDialog dialog;

		public Builder setCloseListener(View.OnClickListener closeListener) {
			this.closeListener = closeListener;
			return this;
		}

		public Builder(Context context) {
			this.context = context;
		}

		public ClaimVoucherDialog create() {
			dialog = new ClaimVoucherDialog(context, R.style.AlertDialogStyle);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Inflated with no parent, so the LayoutParams passed to setContentView set its size.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_claim_voucher_sample, null);
			bindCloseButton(layout);
			dialog.setContentView(layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams attr = window.getAttributes();
				// MATCH_PARENT on the content only fills the window, so the window attributes are
				// widened as well.
				attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
				window.setAttributes(attr);
			}
			return dialog;
		}

		public ClaimVoucherDialog createAndShow() {
			// A second createAndShow() shows the same dialog again instead of building a new one.
			if (dialog == null) {
				create();
			}
			if (dialog != null) {
				dialog.show();
			}
			return dialog;
		}

		private void bindCloseButton(View root) {
			ImageView closeBtn = (ImageView) root.findViewById(R.id.iv_close);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (closeListener != null) {
						closeListener.onClick(v);
					}
				}
			});
		}
	}
}
