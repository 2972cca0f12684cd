/*
 * Base fragment for the auth screens that gives subclasses one shared progress dialog and
 * toast-based error messages. Both dialog methods return early once the host activity is gone or
 * finishing, and they post their work to the UI thread so they can be called from any thread. The
 * dialog is created on the first show and reused for later messages.
 */
package zendalia.com.qhzc.auth.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zendalia.qhzc.utils.ToastUtils;

public class BaseAuthFragment extends Fragment {

    /**
     * There is one dialog per fragment. It is null until the first showProgressDialog call and is
     * kept afterwards, so dismissProgressDialog acts on the same instance.
     */
    public ProgressDialog progressDialog;

    public void showProgressDialog(final String message) {
        final Activity activity = getActivity();
        // An empty message shows no dialog at all, rather than a blank one.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog already on screen is dismissed first, then shown again with the new
                // message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
                // show is wrapped so that a failure to attach the dialog window is logged instead
                // of crashing.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void showProgressDialog() {
        showProgressDialog("努力加载中。。");
    }

    public void dismissProgressDialog() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishing is checked again because the activity may start finishing between
                // posting this runnable and running it.
                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void showError(String msg) {
        if (getContext() == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.makeToast(getContext(), msg);
    }

    /**
     * Resolves the string resource and passes it to the String overload, so an empty resource is
     * ignored too.
     */
    public void showError(int msgId) {
        if (getContext() == null) {
            return;
        }
        showError(getString(msgId));
    }
}
