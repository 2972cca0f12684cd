/*
 * Sets the status-bar colour and switches its icons to dark, doing nothing on releases before API
 * 23. Dark mode is tried first through setMiuiDarkIcon, which calls a hidden window method found
 * by reflection, and then through setMeizuDarkIcon, which flips a bit in hidden layout-param
 * fields. The standard light-status-bar flag comes last, and the return code reports which path
 * succeeded. Both reflective helpers swallow failures and report them as false.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
  /**
   * @param color 状态栏颜色
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void setStatusBarColor(Activity activity, @ColorInt int color) {
    // Below API 23 the window is left untouched.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = activity.getWindow();
      //需要取消WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS，LayoutParams.FLAG_TRANSLUCENT_STATUS值为67108864
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // setStatusBarColor only draws when the window has this flag.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(color);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = activity.getWindow();
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  //设置状态栏黑色字体图标，适配6.0以上版本MIUI、Flyme和其他Android
  public static int setStatusBarDarkMode(Activity activity, boolean lightStatusBar) {
    // 0 means nothing was set (always below API 23), 1 the setMiuiDarkIcon path, 2 the
    // setMeizuDarkIcon path and 3 the standard flags.
    int result = 0;
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
      return result;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Dark icons are requested on every path; lightStatusBar only decides, here and in the
      // standard branch, whether SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN is added.
      if (setMiuiDarkIcon(activity, true, lightStatusBar)) {
        result = 1;
      } else if (setMeizuDarkIcon(activity.getWindow(), true)) {
        result = 2;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (lightStatusBar) {
          activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
          activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        result = 3;
      }
    }
    return result;
  }

  /**
   * 设置状态栏图标为深色和魅族特定的文字风格
   * 可以用来判断是否为Flyme用户
   *
   * @param value     是否需要设置状态栏文字颜色
   * @return
   */
  public static boolean setMeizuDarkIcon(Window window, boolean value) {
    boolean result = false;
    if (window != null) {
      try {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both the static bit and the per-params field must exist, or NoSuchFieldException is
        // caught and false returned, which is why the result shows whether the device has these
        // fields.
        Field darkFlag = WindowManager.LayoutParams.class
            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class
            .getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        int bit = darkFlag.getInt(null);
        int value1 = meizuFlags.getInt(lp);
        if (value) {
          // Sets or clears only that bit and keeps the other bits of the field.
          value1 |= bit;
        } else {
          value1 &= ~bit;
        }
        meizuFlags.setInt(lp, value1);
        // The params were changed in place, so setAttributes is needed for the window to apply
        // them.
        window.setAttributes(lp);
        result = true;
      } catch (Exception e) {
      }

    }
    return result;
  }

  /**
   * 设置状态栏图标为深色和MIUI特定的文字风格
   *
   * @param darkmode 是否把状态栏字体及图标颜色设置为深色
   * @param isFullScreen 是否全屏
   * @return 是否设置成功
   */
  public static boolean setMiuiDarkIcon(Activity activity, boolean darkmode, boolean isFullScreen) {
    boolean result = false;
    Window window = activity.getWindow();
    if (window != null) {
      Class clazz = window.getClass();
      try {
        // Class.forName throws where this class does not exist, and the method then returns false
        // having changed nothing.
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        int darkModeFlag = field.getInt(layoutParams);
        // setExtraFlags(value, mask) sets the masked bits to value: passing the flag as both
        // arguments sets it, and passing 0 clears it.
        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        if (darkmode) {
          extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
        } else {
          extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
        }
        // Set before the standard flag calls, so true is returned even if those calls throw.
        result = true;

        //同时通过系统API设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (darkmode) {
            if (isFullScreen)
              activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            else
              activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
          } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears all system UI visibility flags, not just
            // the light status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
          }
        }
      } catch (Exception e) {

      }
    }
    return result;
  }
}
