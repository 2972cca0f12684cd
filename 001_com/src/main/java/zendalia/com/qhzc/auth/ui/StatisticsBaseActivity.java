/*
 * Base activity that reports create, resume and pause to the Statistics singleton after the
 * framework calls, and sets a white status bar with dark mode off when created. The class is
 * package-private, so only subclasses in this package can extend it, and each override must call
 * super to keep the reporting.
 */
package zendalia.com.qhzc.auth.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.umeng.Statistics;

import app.util.StatusBarUtils;

class StatisticsBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics.INSTANCE.onActivityCreate(this);
        StatusBarUtils.setStatusBarColor(this,Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Statistics.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Statistics.INSTANCE.onActivityPause(this);
    }
}
