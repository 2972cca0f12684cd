/*
 * Shows an action sheet offering album or camera choices and routes each choice to a headless
 * PicFregment attached to the host Activity under a fixed tag. The constructor finds or creates
 * that fragment, so later wrappers on the same Activity reuse it. showPhoto pushes the callback
 * and the clicked view id into the fragment before the menu appears, so the fragment acts on
 * whatever the latest call set. On Android 11 and later, both choices first check all-files access
 * and open the system settings screen instead when it is missing.
 */
package qhzc.zendalia.com.upload;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import qhzc.zendalia.com.widget.ActionSheetDialog;

public class RxPicUpload {
    Activity activity;
    Context context;
    PicFregment picFragment;
     /**
      * The same tag is used to add the fragment and to look it up, so the two must stay identical
      * or a second fragment would be added each time.
      */
     static final String fragmentTag = "RxPicUpload";

    public RxPicUpload(@NonNull Activity activity) {
        this.context = activity;
        this.activity = activity;
        picFragment = getPicFragment(activity);

    }
    private PicFregment getPicFragment(Activity activity) {
        return getRxPermissionsFragment(activity);
    }

    /**
     * An existing fragment found by tag is returned unchanged. A new one is added with
     * commitAllowingStateLoss, so the add is not rejected after state has been saved.
     */
    private PicFregment getRxPermissionsFragment(Activity activity) {
        PicFregment rxPermissionsFragment = findPicFragment(activity);
        boolean isNewInstance = rxPermissionsFragment == null;
        if (isNewInstance) {
            rxPermissionsFragment = new PicFregment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(rxPermissionsFragment, fragmentTag)
                    .commitAllowingStateLoss();
            // Runs the pending add at once, so a findFragmentByTag made right after this returns
            // the fragment instead of adding a duplicate.
            fragmentManager.executePendingTransactions();
        }
        return rxPermissionsFragment;
    }
    private PicFregment findPicFragment(Activity activity) {
        return (PicFregment) activity.getFragmentManager().findFragmentByTag(fragmentTag);
    }
    public interface CamereLisense{
        void setCamereLisense(String externalStoragePermission,String cameraPermission,Integer id);

    }
    /**
     * Each flag adds one sheet item: album first, then camera. An empty or null title leaves the
     * dialog untitled. camereLisense may be null, which clears the fragment's callback.
     */
    public void showPhoto(String title, boolean showTakePhoto,boolean showAlubm, Integer clickViewId,CamereLisense camereLisense){
        final ActionSheetDialog menu= new ActionSheetDialog(context).builder();
        menu.setCancelable(true);
        menu.setCanceledOnTouchOutside(true);
        if(!TextUtils.isEmpty(title)){
            menu .setTitle(title);
        }
        if(showAlubm){
            menu.addSheetItem("从相册选择",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    photoAlbum();
                }
            });
        }

        if(showTakePhoto){
            menu.addSheetItem("拍照",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    takePhoto();
                }
            });
        }

        if(picFragment!=null){
            // The method reference adapts CamereLisense to the callback type that setCallback
            // takes. The view id is stored alongside it, so one fragment can serve several upload
            // targets, one at a time.
            picFragment.setCallback(camereLisense == null ? null : camereLisense::setCamereLisense);
            picFragment.setUploadType(clickViewId);
        }
        menu.show();

    }
    private void takePhoto() {
        if (picFragment != null) {
            // Without all-files access this only opens the settings screen. takePhoto is not
            // retried afterwards, so the user has to pick the option again once access is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 判断是否已经赋予权限
                if (Environment.isExternalStorageManager()) {
                    picFragment.takePhoto();
                } else {
                    // 申请全局存储空间读写权限
                    requestPermission();
                }
            } else {
                picFragment.takePhoto();
            }

        }
    }

    private void photoAlbum() {
        if (picFragment != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 判断是否已经赋予权限
                if (Environment.isExternalStorageManager()) {
                    picFragment.pickPhoto();
                } else {
                    // 申请全局存储空间读写权限
                    requestPermission();
                }
            } else {
                picFragment.pickPhoto();
            }

        }
    }
    // 申请权限
    private void requestPermission() {
        // The system screen for this app's all-files access is opened with request code 10. Its
        // result comes back to the host Activity's onActivityResult, not to this class.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        activity.startActivityForResult(intent, 10);
    }
}
