/*
 * The entry point for picking or shooting a photo from an activity. The constructor attaches a
 * single PicFregment under a fixed tag, and showPicker shows a bottom action sheet whose items
 * forward to that fragment's gallery or camera flow. Permission and activity results are delivered
 * to the fragment, so the callback and upload type are stored on it before the sheet is shown.
 */
package qhzc.zendalia.com.upload;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import qhzc.zendalia.com.widget.ActionSheetDialog;

public class PicUploadHelper {
    Context context;
    static final String FRAGMENT_TAG = "RxPicUpload";
    PicFregment fragment;

    public PicUploadHelper(@NonNull Activity activity) {
        this.context = activity;
        // 获取fregment
        this.fragment = obtainFragment(activity);

    }

    /**
     * 获取当前的Fragment,没有就创建,并绑定
     *
     * @param activity
     * @return
     */
    private PicFregment obtainFragment(Activity activity) {
        PicFregment fragment = getOrAddFragment(activity);
        return fragment;
    }

    private PicFregment getOrAddFragment(Activity activity) {
        // Reusing a fragment found by tag keeps one instance per activity, including one retained
        // across recreation.
        PicFregment fragment = findFragment(activity);
        boolean isNewInstance = (fragment == null);
        if (isNewInstance) {
            fragment = new PicFregment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss tolerates being called after state is saved.
            // executePendingTransactions attaches the fragment at once, so its context is set
            // before the first tap.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private PicFregment findFragment(Activity activity) {
        return (PicFregment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void takePhoto(){
        if(fragment!=null){
            fragment.takePhoto();
        }
    }
    private void pickPhoto(){
        if(fragment!=null) {
            fragment.pickPhoto();
        }
    }

    /**
     * 显示底部弹框
     */
    public void showPicker(String title,boolean showCamera,boolean showGallery,Integer type, UploadCallback cb) {
        //弹框
        ActionSheetDialog stPicDialog = new ActionSheetDialog(context).builder();
        stPicDialog.setCanceledOnTouchOutside(true);
        stPicDialog.setCancelable(true);
        if (!TextUtils.isEmpty(title)) {
            stPicDialog.setTitle(title);
        }

        if(showGallery){
            //从相册选
            stPicDialog.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            pickPhoto();
                        }
                    });
        }
        if(showCamera){
            //从相机拍照
            stPicDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            takePhoto();
                        }
                    });
        }

        // Each call replaces the fragment's callback and type, so only the most recent showPicker
        // call receives results.
        if(fragment!=null){
            fragment.setCallback(cb);
            fragment.setUploadType(type);
        }
        stPicDialog.show();
    }

    /**
     * Receives the original image path, the scaled and compressed path, and the type passed to
     * showPicker.
     */
    public interface UploadCallback {
        void setCamereLisense(String originPath, String targetPath, Integer type);
    }
}
