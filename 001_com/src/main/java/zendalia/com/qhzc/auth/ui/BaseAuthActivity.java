/*
 * Shared base for the auth screens: each subclass reports create, resume and pause to the
 * Statistics singleton and gets a white status bar.
 */
package zendalia.com.qhzc.auth.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.umeng.Statistics;

import app.util.StatusBarUtils;

class BaseAuthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics.INSTANCE.onActivityCreate(this);
        // The status bar gets a white background, with dark mode switched off.
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    /**
     * Activity onResume()
     */
    @Override
    protected void onResume() {
        // Pairs with the pause report in onPause, so subclasses overriding either hook must call
        // super.
        super.onResume();
        //Track页面开始
        Statistics.INSTANCE.onActivityResume(this);
    }

    /**
     * Activity onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        //Track页面结束
        Statistics.INSTANCE.onActivityPause(this);
    }
}
