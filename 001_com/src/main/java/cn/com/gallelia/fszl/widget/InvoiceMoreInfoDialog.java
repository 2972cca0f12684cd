/*
 * Collects five invoice details in a bottom sheet pre-filled from setDatas(). On submit it hands
 * the trimmed field values to the caller's listener and then closes. The clear icon closes the
 * sheet without calling the listener. Every dismissal passes the currently focused view to the
 * keyboard-hiding helper. build() makes a new dialog on each call, and init() binds the views.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.util.AppUtils2;

public class InvoiceMoreInfoDialog extends Dialog {

	public InvoiceMoreInfoDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class  Builder {

		private Context context;
		private InvoiceMoreInfoDialog dialog;
		private ImageView ivClear;
		private OnCommitListener commitListener;
		private EditText etRemarks, etPhone, etAddress, etBank, etBankAmount;
		/**
		 * The fields default to empty text when setDatas() is not called.
		 */
		private String remarks = "", phone = "", address = "", bank = "", bankAmount = "";

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The values are copied into the fields only once, in init(), so this must run before
		 * build() for them to appear.
		 */
		public Builder setDatas(String remarks, String phone, String address, String bank, String bankAmount) {
			this.remarks = remarks;
			this.phone = phone;
			this.address = address;
			this.bank = bank;
			this.bankAmount = bankAmount;
			return this;
		}

		public Builder setCommitListener(OnCommitListener al) {
			this.commitListener = al;
			return this;
		}

		public InvoiceMoreInfoDialog build() {
			dialog = new InvoiceMoreInfoDialog(context, R.style.fs_dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			View layout = LayoutInflater.from(context).inflate(R.layout.fs_dialog_invoice_more_info, null);
			dialog.setContentView(layout);

			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
				WindowManager.LayoutParams p = dialogWindow.getAttributes();
				// Uses the screen width in pixels, so the sheet spans the display edge to edge.
				p.width = context.getResources().getDisplayMetrics().widthPixels;
				dialogWindow.setAttributes(p);
			}

			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Focus is read at dismiss time and can be null if no field held it.
					View currentFocus = dialog.getCurrentFocus();
					AppUtils2.hideKeyboard(context, currentFocus);
				}
			});

			init(layout);

			return dialog;
		}

		private void init(View view) {
			ivClear = view.findViewById(R.id.iv_clear);
			etRemarks = view.findViewById(R.id.et_remarks);
			etPhone = view.findViewById(R.id.et_phone);
			etAddress = view.findViewById(R.id.et_address);
			etBank = view.findViewById(R.id.et_bank);
			etBankAmount = view.findViewById(R.id.et_bank_amount);

			view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (commitListener != null) {
						// Values are trimmed, so "  123 " is passed as "123" and a field holding
						// only spaces passes an empty string.
						String remarks = etRemarks.getText().toString().trim();
						String phone = etPhone.getText().toString().trim();
						String address = etAddress.getText().toString().trim();
						String bank = etBank.getText().toString().trim();
						String bankAmount = etBankAmount.getText().toString().trim();
						commitListener.commit(dialog, remarks, phone, address, bank, bankAmount);
					}
					// Runs whether or not a listener is set. It runs after the listener, so the
					// listener still receives an open dialog.
					dialog.dismiss();
				}
			});
			ivClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Fills the fields once the views are found. Submit reads whatever the user then
			// types, not these stored values.
			etRemarks.setText(remarks);
			etPhone.setText(phone);
			etAddress.setText(address);
			etBank.setText(bank);
			etBankAmount.setText(bankAmount);
		}
	}

	public interface OnCommitListener {
		void commit(InvoiceMoreInfoDialog dialog, String remarks, String phone, String address, String bank, String bankAmount);
	}
}
