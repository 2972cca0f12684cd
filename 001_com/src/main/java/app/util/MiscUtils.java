/*
 * Static helpers grouped in one place. Two service getters return an instance set earlier through
 * a setter, or build one by reflection on the first call. One lazily built Gson is shared by deep
 * copy and class conversion. The rest pretty-prints short JSON, matches city codes by shared
 * prefixes, and builds browser and camera intents.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qhzc.zendalia.com.bean.OpenedCityBean;
import net.CarRentalApi;
import webbridge.H5Bridge;

import rx.functions.Action2;

public class MiscUtils {

    /**
     * Set through setApiService or filled by reflection on the first get. It stays null if
     * reflection fails, and the lookup is then tried again on the next get.
     */
    private static CarRentalApi apiService;

    private static H5Bridge globalService;

    private static Gson gson;

    /**
     * Calling this before the first get means the reflective lookup never runs.
     */
    public static void setApiService(CarRentalApi apiService) {
        MiscUtils.apiService = apiService;
    }

    public static void setGlobalService(H5Bridge globalService) {
        MiscUtils.globalService = globalService;
    }

    public static CarRentalApi getApiService() {
        if (apiService == null) {
            try {
                // newInstance needs a public no-argument constructor. A missing class, a failed
                // construction or a failed cast is printed, and null is returned.
                apiService = (CarRentalApi) (Class.forName("com.zendalia.qhzc.network.ApiImpl").newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return apiService;
    }

    public static H5Bridge getGlobalService() {
        if (globalService == null) {
            try {
                // Follows the same lazy reflective rule as getApiService: the class is named by a
                // string, and on failure the result is null and is retried later.
                globalService = (H5Bridge) (Class.forName("com.zendalia.qhzc.network.GlobalInteractiveImpl").newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return globalService;
    }

    /**
     * Any non-null context that is not an Activity counts as valid; an Activity counts only while
     * it is neither destroyed nor finishing.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 格式化json串
     */
    public static String formatJson(String json) {
        // Null and empty input come back unchanged.
        if (TextUtils.isEmpty(json)) {
            return json;
        }

        // Input over 2000 characters is returned untouched, without unicode unescaping either.
        if (json.length() > 2000) {
            return json;
        }

        // Unescaping comes first so the loop below sees real characters rather than backslash
        // sequences.
        json = unescapeUnicode(json);
        StringBuffer sb = new StringBuffer();
        // quoteCount counts every double quote seen so far; an even count means the current comma
        // lies outside a string value.
        int quoteCount = 0;
        int ident = 0;
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (ch == '"') {
                quoteCount++;
            }
            // Indentation is added lazily: when the last character written was a newline, the
            // current depth's spaces are written before this character. For example, {"a":1}
            // becomes "{", newline, four spaces, "a":1, newline, "}".
            if (ident > 0) {
                if ('\n' == sb.charAt(sb.length() - 1)) {
                    sb.append(indent(ident));
                }
            }
            switch (ch) {
                case '{':
                case '[':
                    sb.append(ch + "\n");
                    ident++;
                    break;
                case ',':
                    if (quoteCount % 2 == 0) {
                        sb.append(ch + "\n");
                    } else {
                        sb.append(ch);
                    }
                    break;
                case '}':
                case ']':
                    // The depth is lowered before the closing bracket is written, so the bracket
                    // lines up with the line that opened it.
                    sb.append("\n");
                    ident--;
                    sb.append(indent(ident));
                    sb.append(ch);
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Gives four spaces per level; zero or a negative level gives an empty string.
     */
    private static String indent(int number) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("    ");
        }
        return result.toString();
    }

    /**
     * Each match in the original string is swapped for a five-character marker, and the decoded
     * character is inserted in front of it. A six-character escape therefore stays six characters,
     * so the match offsets from the unchanged original still line up with the buffer. The markers
     * are stripped at the end.
     */
    private static String unescapeUnicode(String str) {
        StringBuffer string = new StringBuffer(str);
        Pattern pattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            string.replace(matcher.start(), matcher.end(), "UXXXX");
            string.insert(matcher.start(), (char) Integer.parseInt(matcher.group(1), 16));
        }
        return string.toString().replaceAll("UXXXX", "");
    }

    /**
     * 城市是否相同（一级，二级）
     * @param selectCity1
     * @param selectCity2
     * @return true：相同，false：不相同
     */
    public static boolean isSameCity(OpenedCityBean selectCity1, OpenedCityBean selectCity2) {
        if (selectCity1 != null && selectCity2 != null) {
            // The match is tried in both directions, so either city may hold the broader code.
            if (matchCityCode(selectCity1.getCityId(), selectCity2.getCityId()) || matchCityCode(selectCity2.getCityId(), selectCity1.getCityId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameCityCode(String cityCode1,String cityCode2) {
        return matchCityCode(cityCode1, cityCode2) || matchCityCode(cityCode2, cityCode1);
    }

    /**
     * Returns true for an exact match. It also returns true when the matched code ends in "00" and
     * shares its first four characters with the reference, or ends in "0000" and shares the first
     * two. Example: reference "330102" against "330100" ends in 00 and starts with "3301", so it
     * is true. The reverse order fails, which is why callers check both ways.
     */
    private static boolean matchCityCode(String refCityCode, String matchedCityCode) {
        if (TextUtils.isEmpty(refCityCode) || TextUtils.isEmpty(matchedCityCode)) {
            return false;
        }
        // Rejecting references shorter than four characters here keeps substring(0, 4) below from
        // throwing.
        if (refCityCode.length() < 4) {
            return false;
        }
        if (TextUtils.equals(refCityCode, matchedCityCode)) {
            return true;
        }
        if (matchedCityCode.endsWith("00") && matchedCityCode.startsWith(refCityCode.substring(0, 4))) {
            return true;
        }
        return matchedCityCode.endsWith("0000") && matchedCityCode.startsWith(refCityCode.substring(0, 2));
    }

    public static boolean isEmulator() {
        // Only the stock x86 emulator model name is recognised; any other emulator returns false.
        return Build.MODEL.contains("Android SDK built for x86");
    }

    /**
     * Copies by serializing to JSON and back with the runtime class, so subclass fields are kept.
     * Fields Gson leaves out, such as transient or static ones, are not copied. Any failure
     * returns null instead of throwing.
     */
    public static <T> T deepCopy(T instance) {
        if (instance == null) {
            return null;
        }
        try {
            String json = getGson().toJson(instance);
            return getGson().fromJson(json, (Type) instance.getClass());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps between types through JSON field names: fields missing in the target class are dropped,
     * and target fields with no source stay at their defaults. Null input or any failure gives
     * null.
     */
    public static <T> T convertTo(Object object, Class<T> classOfT) {
        if (object == null) {
            return null;
        }

        try {
            String json = getGson().toJson(object);
            return getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取Gson（单例）
     */
    public static Gson getGson() {
        // The lock is taken only while the field is still null; after that every caller gets the
        // same instance.
        if (gson == null) {
            synchronized (MiscUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }

        return gson;
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context context, String url, @NonNull Action2<Boolean, String> action) {
        // The callback gets true after the chooser starts. It gets false when no activity can
        // handle the URL, or when any exception is thrown, for example on a null url or context.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            // Checking resolution first keeps startActivity from being called when nothing can
            // open the link.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                action.call(true, "success");
            } else {
                action.call(false, "未检测到浏览器");
            }
        } catch (Exception e) {
            action.call(false, "打开浏览器失败");
        }
    }

    /**
     * 构造拍照意图（优先指定找到的第一个系统相机应用，否则使用默认拍照意图）
     * @param context  上下文
     * @param outFile  输出文件
     * @return         拍照意图
     * @throws Exception 文件转换uri失败
     */
    public static Intent createImageCaptureIntent(Context context, File outFile) throws Exception{
        // Looks for the first camera activity from an app flagged as a system app and pins the
        // intent to that component; otherwise it falls through to the generic intent below.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities != null && activities.size() > 0) {
                for (ResolveInfo resolveInfo : activities) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        // 找到系统的相机应用
                        String packageName = activityInfo.packageName;
                        String className = activityInfo.name;

                        Intent imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imgIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ComponentName cn = new ComponentName(packageName, className);
                        imgIntent.setComponent(cn);
                        imgIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imgIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                                    context.getPackageName() + ".fileProvider", outFile));
                        } else {
                            imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
                        }
                        return imgIntent;
                    }
                }

            }
        } catch (Exception e) {
        }
        // 未找到时使用默认拍照意图
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An exception in the search above is swallowed and leads here. Here, though, an exception
        // from FileProvider is not caught and reaches the caller, as the throws clause declares.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileProvider", outFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        }
        return intent;
    }

}
