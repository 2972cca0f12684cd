/*
 * Base fragment that reports every resume and pause of any subclass to the shared Statistics
 * singleton, so each fragment extending it is tracked without making its own calls.
 */
package cn.com.gallelia.fszl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import app.umeng.Statistics;

public class BaseFragment2 extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Statistics.INSTANCE.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Statistics.INSTANCE.onFragmentPause(this);
    }
}
