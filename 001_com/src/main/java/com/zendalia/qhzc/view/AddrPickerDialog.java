/*
 * Builds a full-width dialog anchored to the bottom of the screen that hosts an AddrPickerView and
 * forwards the view's cancel and confirm events. The Builder stores an address list and an outer
 * listener. create() then makes the dialog, sets its window width, gravity and animation, and
 * feeds the list into a new picker view. It also wraps the outer listener so a showing dialog is
 * dismissed before the outer listener is called. show() reuses the dialog from an earlier create()
 * and only builds one when none exists yet.
 */
package com.zendalia.qhzc.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AddressBean;

import java.util.List;

public class AddrPickerDialog extends Dialog {

    /**
     * The title feature is requested here, before create() calls setContentView, because Android
     * accepts window features only before content is set.
     */
    public AddrPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Setters only store values that the next create() reads. Values set after a dialog exists
     * have no effect on show(), because show() reuses the stored dialog.
     */
    public static class Builder{
        private Context context;
        private List<AddressBean.ModelBean.FullAddressListBean> addressList;
        /**
         * This field holds the dialog made by the last create(). show() checks it to avoid
         * building a second dialog.
         */
        private AddrPickerDialog dialog;
        private AddrPickerView.OnClickEventListener clickListener;

        public Builder setAddressList(List<AddressBean.ModelBean.FullAddressListBean> addressList) {
            this.addressList = addressList;
            return this;
        }

        public Builder setOnClickEventListener(AddrPickerView.OnClickEventListener clickListener){
            this.clickListener = clickListener;
            return this;
        }

        public Builder(Context context){
            this.context = context;
        }

        public AddrPickerDialog create(){
            dialog = new AddrPickerDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // A new picker view is made on each create() call, so wheel positions and selections
            // from an earlier dialog are not carried over.
            AddrPickerView view = new AddrPickerView(context);
            dialog.setContentView(view,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // getWindow can return null, hence the guard. With a window, MATCH_PARENT width and
            // BOTTOM gravity stretch the sheet across the bottom edge of the screen.
            Window window = dialog.getWindow();
            if (window!=null){
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
                window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
            }

            // Without a list, the wheels stay empty and the picker's OK button reports nothing,
            // because its selected city stays null.
            if (addressList!=null) {
                view.setData(addressList);
            }

            // Each callback dismisses the dialog before calling the outer listener. A null outer
            // listener means the buttons only close the dialog.
            view.setOnClickEventListener(new AddrPickerView.OnClickEventListener() {

                @Override
                public void onCancel(AddrPickerView view) {
                    if (dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (clickListener!=null) {
                        clickListener.onCancel(view);
                    }
                }

                @Override
                public void onConfirm(AddrPickerView view, AddressBean.ModelBean.FullAddressListBean selectedProvince,
                                      AddressBean.ModelBean.FullAddressListBean.CityListsBean selectedCity,
                                      AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean selectedArea) {
                    if (dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (clickListener!=null) {
                        clickListener.onConfirm(view, selectedProvince, selectedCity, selectedArea);
                    }
                }
            });
            return dialog;
        }

        /**
         * The first call builds the dialog and shows it. Later calls show the same instance again,
         * with the data it was built with.
         */
        public AddrPickerDialog show(){
            if (dialog==null){
                create();
            }
            if (dialog!=null){
                dialog.show();
            }
            return dialog;
        }

    }
}
