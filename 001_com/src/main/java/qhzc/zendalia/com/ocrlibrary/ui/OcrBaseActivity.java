/*
 * Base activity that reports create, resume and pause to Statistics, each call made after the
 * matching superclass lifecycle step, so every OCR screen extending it is tracked without code of
 * its own.
 */
package qhzc.zendalia.com.ocrlibrary.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.umeng.Statistics;

public class OcrBaseActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics.INSTANCE.onActivityCreate(this);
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
