/*
 * Shows a web page in a WebView built from the fragment arguments, which newInstanceWithXcf writes
 * and onCreateView, load and isAppPage read back. Page script reaches the Bridge object registered
 * as NativeBridge; each call hops to the UI thread, is dropped unless the shown page has the
 * opened address's scheme, host and port, and dispatch routes it by name. Handler methods wrap
 * their arguments in an AspectJ join point and closure, sending the storage and camera ones
 * through SysPermissionAspect. Answers are evaluated back into the page; takePhoto parks its
 * callback in photoCallback until onActivityResult.
 */
package com.zendalia.qhzc.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.gallelia.fszl.event.AddressHolder;
import cn.com.gallelia.fszl.events.SelectCouponEvent;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.utils.ParameterUtils;
import com.zendalia.qhzc.utils.ShareUtils;
import com.zendalia.qhzc.view.TitleView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.util.UrlUtils;

/**
 * The app's web page: loads the address (by GET with optional headers, or by POST with form
 * parameters) with the common parameters unless the caller turned them off, shows it under a title
 * bar unless the caller hid it, and answers the page's bridge calls: share dialog, picture share, save picture
 * (with or without a result callback), WeChat mini-program share, take photo (the photo goes back
 * to the page), cancel record and the coupon chosen on the coupon page (sent to the settle screens,
 * then the page closes). Pages call window.NativeBridge.callHandler(name, data, callbackId); a
 * handler's answer is passed back with window.bridgeCallback(callbackId, answer).
 */
public class WebviewFragment extends Fragment {
    /**
     * Keys of the argument bundle written by newInstanceWithXcf; onCreateView, load and isAppPage
     * read the same keys back, so a key changed here must change in all of them.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_SHOW_BAR = "show_bar";
    private static final String ARG_CONN_PARAMS = "conn_params";
    private static final String ARG_XCF = "xcf";
    private static final String ARG_POST = "post_params";
    private static final String ARG_HEADERS = "headers";
    /**
     * Request code of the camera intent; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x301;

    /**
     * Static descriptions of each handler's method execution, built once in the static block and
     * passed to Factory.makeJP on every call of that handler.
     */
    private static JoinPoint.StaticPart shareDialogJoinPoint;
    private static JoinPoint.StaticPart picShareJoinPoint;
    private static JoinPoint.StaticPart savePicJoinPoint;
    private static JoinPoint.StaticPart savePicWithUrlJoinPoint;
    private static JoinPoint.StaticPart wechatMiniShareJoinPoint;
    private static JoinPoint.StaticPart takePhotoJoinPoint;
    private static JoinPoint.StaticPart cancelRecordJoinPoint;

    static {
        // Each makeMethodSig call lists modifiers, method name, declaring class, parameter types
        // and parameter names (colon-joined when more than one, as in savePicWithUrl), exception
        // types and return type. The takePhoto bridge call is described under the method name
        // requeTakePhone, the Java method it really runs.
        Factory factory = new Factory("WebviewFragment.java", WebviewFragment.class);
        String cls = "com.zendalia.qhzc.ui.home.WebviewFragment";
        shareDialogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "shareDialog", cls, "java.lang.String", "data", "", "void"), 0);
        picShareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "picShare", cls, "java.lang.String", "data", "", "void"), 0);
        savePicJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "savePic", cls, "java.lang.String", "data", "", "void"), 0);
        savePicWithUrlJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "savePicWithUrl", cls, "java.lang.String:com.github.lzyzsd.jsbridge.CallBackFunction", "data:callback", "", "void"), 0);
        wechatMiniShareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "wechatMiniShare", cls, "java.lang.String", "data", "", "void"), 0);
        takePhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requeTakePhone", cls, "", "", "", "void"), 0);
        cancelRecordJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cancelRecord", cls, "", "", "", "void"), 0);
    }

    /** The host activity, kept for the picture-saving target. */
    Activity activity;
    /**
     * Null until onCreateView builds it; getUrl, handleBackPressed, isAppPage and the answer
     * callback test it because they may run before the view exists.
     */
    private WebView webView;
    /** Answers the page's takePhoto call once the camera hands the photo back. */
    private CallBackFunction photoCallback;

    /**
     * Same as newInstanceWithXcf with the xcf flag false.
     */
    public static WebviewFragment newInstance(String url, boolean showBar, boolean connParams,
                                              HashMap<String, String> postParams, HashMap<String, String> headers) {
        return newInstanceWithXcf(url, showBar, connParams, false, postParams, headers);
    }

    public static WebviewFragment newInstanceWithXcf(String url, boolean showBar, boolean connParams, boolean xcf,
                                                     HashMap<String, String> postParams, HashMap<String, String> headers) {
        // Both maps go into the bundle as Serializable values; a null map is stored as null, and
        // load then treats it as absent.
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_SHOW_BAR, showBar);
        args.putBoolean(ARG_CONN_PARAMS, connParams);
        args.putBoolean(ARG_XCF, xcf);
        args.putSerializable(ARG_POST, postParams);
        args.putSerializable(ARG_HEADERS, headers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is built in code rather than inflated, so every new view gets a fresh page
        // and load() runs again.
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for both the NativeBridge calls and the evaluateJavascript
        // answers; the plain WebViewClient keeps link navigation inside this view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Pages call this object as window.NativeBridge, so renaming the interface breaks every
        // page that uses the bridge.
        webView.addJavascriptInterface(new Bridge(), "NativeBridge");
        // load() runs before the bar check, so the page starts loading whether or not the title
        // bar is shown.
        load();
        // Without the bar the WebView itself is the root view and no WebChromeClient is set, so
        // page titles are not shown anywhere.
        if (!getArguments().getBoolean(ARG_SHOW_BAR)) {
            return webView;
        }
        // the bar shows the page's title; its back steps back in the page, then closes
        final TitleView titleView = new TitleView(getActivity());
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(id -> getActivity().onBackPressed());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setTitle(title);
            }
        });
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(titleView);
        // MATCH_PARENT height inside the vertical LinearLayout gives the WebView all the space
        // left under the title bar.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return page;
    }

    /**
     * The cast is unchecked because the bundle hands back a Serializable; newInstanceWithXcf only
     * stores HashMap<String, String> or null under these keys.
     */
    @SuppressWarnings("unchecked")
    private void load() {
        Bundle args = getArguments();
        String url = args.getString(ARG_URL);
        // The common parameters are appended to the address before either load path, so a POST
        // carries them in the address and not in the form body.
        if (args.getBoolean(ARG_CONN_PARAMS)) {
            url = UrlUtils.appendParams(url, ParameterUtils.getPublicParameter());
        }
        HashMap<String, String> post = (HashMap<String, String>) args.getSerializable(ARG_POST);
        HashMap<String, String> headers = (HashMap<String, String>) args.getSerializable(ARG_HEADERS);
        // Order of choice: a non-empty POST map wins and any headers are then dropped; an empty
        // POST map counts as none; otherwise the headers, if given, go with a GET.
        if (post != null && !post.isEmpty()) {
            webView.postUrl(url, formBody(post));
        } else if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Builds a form-encoded body: entries joined by '&', each key and value URL-encoded as UTF-8
     * and a null value sent as empty. For example {a: "x y", b: null} gives a=x+y&b=, in the map's
     * own iteration order.
     */
    private static byte[] formBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always there
        }
        // After URL-encoding the text is plain ASCII, so the default charset used by getBytes()
        // yields the same bytes in any ASCII-compatible default.
        return sb.toString().getBytes();
    }

    /** The current page address, or null before the page is made. */
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    /** The page's own history goes back first; false when it has none. */
    public boolean handleBackPressed() {
        // Returning true tells the caller the page used the back press; on false the caller is
        // left to close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** What the page's bridge calls reach. */
    private class Bridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            // A call that arrives after the fragment has left its activity is dropped, since there
            // is no activity to post to.
            if (getActivity() == null) {
                return;
            }
            // The origin check and dispatch run on the UI thread because WebView methods such as
            // getUrl and evaluateJavascript must be called there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The origin is checked when the posted task runs, against whatever page is
                    // shown at that moment.
                    if (isAppPage()) {
                        dispatch(name, data, callbackId);
                    }
                }
            });
        }
    }

    /** True when the shown page has the same scheme, host and port as the address this screen opened. */
    private boolean isAppPage() {
        // Compares origins, not paths: a page on the same host under another path passes, but the
        // same host over http when the screen opened https fails. getPort gives -1 when no port is
        // written, and -1 only equals -1, so an explicit default port on one side and none on the
        // other also fails.
        String page = webView == null ? null : webView.getUrl();
        String start = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (page == null || start == null) {
            return false;
        }
        Uri p = Uri.parse(page);
        Uri s = Uri.parse(start);
        return p.getScheme() != null && p.getScheme().equalsIgnoreCase(s.getScheme())
                && p.getHost() != null && p.getHost().equalsIgnoreCase(s.getHost())
                && p.getPort() == s.getPort();
    }

    /**
     * Routes one bridge call by name; an unknown name is ignored with no answer. A new callback is
     * built per call, but only savePicWithUrl and takePhoto receive it, so the other handlers
     * never answer the page.
     */
    void dispatch(String name, String data, final String callbackId) {
        CallBackFunction callback = new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                // An empty callbackId means no answer is wanted. Id and answer both go through
                // JSONObject.quote so they become JavaScript string literals, e.g. id 7 and answer
                // ok give window.bridgeCallback("7","ok"); the leading window.bridgeCallback &&
                // skips the call when the page has no such function.
                if (webView != null && !TextUtils.isEmpty(callbackId)) {
                    webView.evaluateJavascript("window.bridgeCallback && window.bridgeCallback("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                }
            }
        };
        if ("shareDialog".equals(name)) {
            shareDialog(data);
        } else if ("picShare".equals(name)) {
            picShare(data);
        } else if ("savePic".equals(name)) {
            savePic(data);
        } else if ("savePicWithUrl".equals(name)) {
            savePicWithUrl(data, callback);
        } else if ("wechatMiniShare".equals(name)) {
            wechatMiniShare(data);
        } else if ("takePhoto".equals(name)) {
            // The callback is stored before the permission-wrapped request so onActivityResult can
            // answer after the camera returns; a second takePhoto call replaces the earlier
            // callback.
            photoCallback = callback;
            requeTakePhone();
        } else if ("cancelRecord".equals(name)) {
            cancelRecord();
        } else if ("selectCoupon".equals(name)) {
            // {"couponId": "..."}; an empty id: no coupon
            String couponId = parse(data).optString("couponId");
            // The same couponId goes out on the default EventBus as two events, AddressHolder and
            // SelectCouponEvent, before the host activity finishes; subscribers get whatever id
            // the page sent, empty included.
            EventBus.getDefault().post(new AddressHolder(couponId));
            EventBus.getDefault().post(new SelectCouponEvent(couponId));
            getActivity().finish();
        }
    }

    /**
     * Looks up this class's own declared method by name and parameter types and reads one
     * annotation from it; a name or signature that no longer matches throws IllegalStateException.
     */
    private static Annotation annotation(String method, Class<?>[] types, Class<? extends Annotation> type) {
        try {
            return WebviewFragment.class.getDeclaredMethod(method, types).getAnnotation(type);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runtime exceptions are returned as they are and checked ones are wrapped, because proceed
     * and aroundPermission may throw any Throwable while the public handler methods declare none.
     */
    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }

    /**
     * No permission is needed to share, so the closure proceeds at once without going through
     * SysPermissionAspect.
     */
    public void shareDialog(String data) {
        try {
            JoinPoint jp = Factory.makeJP(shareDialogJoinPoint, this, this, data);
            ProceedingJoinPoint pjp = new WebviewFragmentShareDialogClosure(new Object[]{this, data, jp}).linkClosureAndJoinPoint(69648);
            pjp.proceed();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads title, content, url and imageUrl from the page's JSON; a missing key becomes an empty
     * string through optString, and url serves both as link and as title link.
     */
    static void shareDialogBody(WebviewFragment fragment, String data, JoinPoint joinPoint) {
        JSONObject json = parse(data);
        ShareUtils.Builder.getInstanse(fragment.getActivity())
                .setTitle(json.optString("title"))
                .setText(json.optString("content"))
                .setUrl(json.optString("url"))
                .setTitleUrl(json.optString("url"))
                .setImageUrl(json.optString("imageUrl"))
                .setPlatformActionListener(new ShareResultListener(fragment))
                .showShareMenu();
    }

    /**
     * Same direct join-point path as shareDialog, with no permission step.
     */
    public void picShare(String data) {
        try {
            JoinPoint jp = Factory.makeJP(picShareJoinPoint, this, this, data);
            ProceedingJoinPoint pjp = new WebviewFragmentPicShareClosure(new Object[]{this, data, jp}).linkClosureAndJoinPoint(69648);
            pjp.proceed();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Shares an image with a title only; the listener shows a toast, and nothing is sent back to
     * the page.
     */
    static void picShareBody(WebviewFragment fragment, String data, JoinPoint joinPoint) {
        JSONObject json = parse(data);
        ShareUtils.Builder.getInstanse(fragment.getActivity())
                .setImageUrl(json.optString("imageUrl"))
                .setTitle(json.optString("title"))
                .setPlatformActionListener(new ShareResultListener(fragment))
                .showShareMenu();
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void savePic(String data) {
        try {
            JoinPoint jp = Factory.makeJP(savePicJoinPoint, this, this, data);
            ProceedingJoinPoint pjp = new WebviewFragmentSavePicClosure(new Object[]{this, data, jp}).linkClosureAndJoinPoint(69648);
            SysPermissionAspect.aspectOf().aroundPermission(pjp, (Permission) annotation("savePic", new Class[]{String.class}, Permission.class));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reuses the savePicWithUrl body with a callback that drops every answer, so both bridge calls
     * save a picture the same way.
     */
    static void savePicBody(WebviewFragment fragment, String data, JoinPoint joinPoint) {
        savePicWithUrlBody(fragment, data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                // the page asked for no answer
            }
        }, joinPoint);
    }

    /**
     * Same permission path as savePic, but the join point also carries the page's callback so the
     * outcome can be answered.
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void savePicWithUrl(String data, CallBackFunction callback) {
        try {
            JoinPoint jp = Factory.makeJP(savePicWithUrlJoinPoint, this, this, data, callback);
            ProceedingJoinPoint pjp = new WebviewFragmentSavePicWithUrlClosure(new Object[]{this, data, callback, jp}).linkClosureAndJoinPoint(69648);
            SysPermissionAspect.aspectOf().aroundPermission(pjp,
                    (Permission) annotation("savePicWithUrl", new Class[]{String.class, CallBackFunction.class}, Permission.class));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Downloads picUrl as a bitmap through Glide bound to the fragment's activity; the whole JSON,
     * including picName, goes to SaveToAlbumTarget, which answers on both success and failure.
     */
    static void savePicWithUrlBody(WebviewFragment fragment, String data, CallBackFunction callback, JoinPoint joinPoint) {
        JSONObject json = parse(data);
        Glide.with(fragment.getActivity()).load(json.optString("picUrl")).asBitmap()
                .into(new SaveToAlbumTarget(fragment, json, callback));
    }

    public void wechatMiniShare(String data) {
        try {
            JoinPoint jp = Factory.makeJP(wechatMiniShareJoinPoint, this, this, data);
            ProceedingJoinPoint pjp = new WebviewFragmentWechatMiniShareClosure(new Object[]{this, data, jp}).linkClosureAndJoinPoint(69648);
            pjp.proceed();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Like shareDialog, but the menu is limited to the WX entry and the link comes from
     * webpageUrl.
     */
    static void wechatMiniShareBody(WebviewFragment fragment, String data, JoinPoint joinPoint) {
        JSONObject json = parse(data);
        ShareUtils.Builder.getInstanse(fragment.getActivity())
                .setTitle(json.optString("title"))
                .setUrl(json.optString("webpageUrl"))
                .setImageUrl(json.optString("imageUrl"))
                .setShareContentList(java.util.Collections.singletonList(ShareUtils.Builder.ShowShareMenu.WX))
                .setPlatformActionListener(new ShareResultListener(fragment))
                .showShareMenu();
    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void requeTakePhone() {
        try {
            JoinPoint jp = Factory.makeJP(takePhotoJoinPoint, this, this);
            ProceedingJoinPoint pjp = new WebviewFragmentNoArgClosure(new Object[]{this, jp}).linkClosureAndJoinPoint(69648);
            SysPermissionAspect.aspectOf().aroundPermission(pjp, (Permission) annotation("requeTakePhone", new Class[0], Permission.class));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The camera intent carries no output file, so the result holds only a small bitmap in its
     * extras under "data", which onActivityResult reads.
     */
    static void requeTakePhoneBody(WebviewFragment fragment, JoinPoint joinPoint) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    /** The camera's photo goes to the page that asked for it, as a JPEG data URL. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results with no stored callback send nothing back to the page.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && photoCallback != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // The bitmap is compressed as JPEG at quality 90 and Base64-encoded with NO_WRAP, so
            // the page gets one unbroken data URL it can use as an image source.
            photoCallback.onCallBack("data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        }
    }

    /**
     * No permission step; the body finishes the host activity if the fragment is still attached.
     */
    public void cancelRecord() {
        try {
            JoinPoint jp = Factory.makeJP(cancelRecordJoinPoint, this, this);
            ProceedingJoinPoint pjp = new WebviewFragmentCancelRecordClosure(new Object[]{this, jp}).linkClosureAndJoinPoint(69648);
            pjp.proceed();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static void cancelRecordBody(WebviewFragment fragment, JoinPoint joinPoint) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Null, empty or malformed data all give an empty JSONObject, so a handler reads every missing
     * key as an empty string and never fails on parsing.
     */
    private static JSONObject parse(String data) {
        try {
            return new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Glide target that saves a downloaded image to the gallery and reports the outcome to the web
     * page through the JS bridge callback as {result, message}.
     */
    static class SaveToAlbumTarget extends SimpleTarget<Bitmap> {

        /**
         * The fragment is kept only for its activity field, which sends the media-scan broadcast.
         */
        final WebviewFragment fragment;
        final JSONObject params;
        final CallBackFunction callback;

        SaveToAlbumTarget(WebviewFragment webviewFragment, JSONObject params, CallBackFunction callback) {
            this.fragment = webviewFragment;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            this.saveBitmapToAlbum(bitmap, animation);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // JSONObject.put with a null value removes the key, so when the exception has no
            // message the page gets only result false.
            super.onLoadFailed(e, errorDrawable);

            try {
                // Reports the load failure to the page. Exceptions from building or sending the JSON
                // are only logged, so they never escape Glide's callback.
                this.callback.onCallBack((new JSONObject()).put("result", false).put("message", e.getMessage()).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        /**
         * Writes the bitmap as a JPEG at quality 100. The callback is always answered exactly once,
         * with result true or false.
         */
        public void saveBitmapToAlbum(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            // Both are declared outside the try so the finally block can scan the file and close
            // the stream whichever way the try ends.
            FileOutputStream fos = null;
            File file = null;

            try {
                String path = this.params.optString("picName");
                StringBuilder fileName;
                String filePath;
                // With no picName, the name falls back to "ldy_" plus the current milliseconds, giving
                // e.g. ldy_<millis>.jpg.
                if (TextUtils.isEmpty(path)) {
                    fileName = new StringBuilder();
                    fileName.append("ldy_");
                    fileName.append(System.currentTimeMillis());
                    path = fileName.toString();
                }

                // 依次尝试 DCIM/Camera、DCIM，都不存在时保存到外部存储根目录
                fileName = new StringBuilder();
                // Each candidate must already be a directory; none is created, so the external
                // storage root is the last resort.
                fileName.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                fileName.append(File.separator);
                fileName.append(Environment.DIRECTORY_DCIM);
                fileName.append(File.separator);
                fileName.append("Camera");
                filePath = fileName.toString();
                file = new File(filePath);
                if (!file.isDirectory() || !file.exists()) {
                    fileName = new StringBuilder();
                    fileName.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                    fileName.append(File.separator);
                    fileName.append(Environment.DIRECTORY_DCIM);
                    filePath = fileName.toString();
                    file = new File(filePath);
                    if (!file.isDirectory() || !file.exists()) {
                        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
                // picName comes from the page and may contain separators or "..". The canonical-path
                // check rejects any name that resolves outside the chosen folder.
                File target = new File(filePath, path + ".jpg");
                // For example, with the DCIM/Camera folder a picName of ../x resolves to
                // DCIM/x.jpg and is rejected, while holiday becomes DCIM/Camera/holiday.jpg.
                if (!isInside(new File(filePath), target)) {
                    throw new IllegalArgumentException("invalid picName");
                }
                // Until this point file may still point at a candidate directory. The isFile() test in
                // finally keeps a directory from being sent to the media scanner.
                file = target;

                // FileOutputStream replaces any existing file of that name, so a repeated picName
                // overwrites the earlier picture.
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();

                try {
                    // The success answer has its own try so that a failing callback cannot reach
                    // the outer catch and send a second, false answer.
                    this.callback.onCallBack((new JSONObject()).put("result", true).put("message", "success").toString());
                } catch (Exception callbackError) {
                    callbackError.printStackTrace();
                }
            } catch (Exception e) {

                try {
                    // Any earlier failure, such as a rejected name, a missing folder or a write
                    // error, is reported with result false and the exception message.
                    this.callback.onCallBack((new JSONObject()).put("result", false).put("message", e.getMessage()).toString());
                } catch (Exception callbackError) {
                    callbackError.printStackTrace();
                }
            } finally {

                try {
                    // Asks the media scanner to index the new file so it shows in the gallery; this is
                    // skipped when nothing was written.
                    if (file != null && file.isFile() && file.exists()) {
                        // The broadcast goes through the activity cached in onAttach; if that
                        // fails the exception is swallowed, and the picture stays saved but not
                        // yet indexed.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(file));
                        this.fragment.activity.sendBroadcast(intent);
                    }
                } catch (Exception ignored) {
                }

                // Close errors are ignored; the data was already flushed before the success
                // answer.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }

            }

        }

        /**
         * Canonical paths resolve .. and symbolic links before the prefix test, so
         * /sdcard/DCIM/Camera/a.jpg passes against /sdcard/DCIM/Camera/. getCanonicalPath may
         * throw IOException, which reaches the caller's catch as a false result.
         */
        private static boolean isInside(File dir, File target) throws IOException {
            String base = dir.getCanonicalPath();
            // A trailing separator is added so that a sibling such as "Camera2" cannot pass a prefix
            // test against "Camera".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        }
    }

    /**
     * Share result listener: each outcome (success, error, cancel) maps to exactly one toast and
     * nothing else.
     */
    static class ShareResultListener implements PlatformActionListener {

        /**
         * Held only to reach the activity that each toast is shown on.
         */
        final WebviewFragment fragment;

        ShareResultListener(WebviewFragment webviewFragment) {
            this.fragment = webviewFragment;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastHelper.showToast(this.fragment.getActivity(), "分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastHelper.showToast(this.fragment.getActivity(), "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ToastHelper.showToast(this.fragment.getActivity(), "分享取消");
        }
    }
}
