/*
 * Shows a web page in a dialog that fills the screen and can be closed by the back key, an outside
 * touch or a close icon. The Builder takes the URL and an optional OnLoadListener. create()
 * inflates the layout, wires the close icon, loads the URL with the cache mode set to no-cache,
 * and reports the start and the finish of loading to the listener.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.gallelia.fszl.R;

public class BleUseCarGuideDialog extends Dialog {
    public BleUseCarGuideDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Callback for page loading. start() is called synchronously inside create(), and end() is
     * called each time the reported progress reaches 100.
     */
    public interface OnLoadListener {
        void start();

        void end();
    }

    public BleUseCarGuideDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the window shown with the dialog theme is stretched to full
        // width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static class Builder {

        private Context context;
        private String url;
        private BleUseCarGuideDialog dialog;
        private OnLoadListener loadListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setOnLoadListener(OnLoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public BleUseCarGuideDialog create() {
            dialog = new BleUseCarGuideDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.fs_activity_ble_use_car_guide, null);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The click handler reads the Builder's dialog field, so it dismisses whichever dialog
            // the latest create() call assigned.
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            WebView webView = (WebView) view.findViewById(R.id.webView);
            WebSettings settings = webView.getSettings();
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不从缓存获取数据
            webView.loadUrl(url);
            // Fires right after loadUrl is issued, before any progress is reported; a null
            // listener is skipped.
            if (loadListener != null) loadListener.start();
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Only an exact progress value of 100 counts as finished, and only when a
                    // listener was set.
                    if (newProgress == 100 && loadListener != null) loadListener.end();
                }
            });
            return dialog;
        }
    }
}
