/*
 * Shows a two-tab screen whose content frame hosts either the undisposed or the disposed fragment,
 * both built once in initViews from the "orderFrom" intent extra. onCreate always starts on the
 * undisposed tab. onClick recolours the two underline views and calls switchFragment, which hides
 * the current fragment and then adds or shows the target, so each fragment is added at most once
 * and keeps its state while hidden. currentFragment records which fragment is visible and must be
 * updated whenever another one is added or shown.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.fragment.DisposedFragment;
import cn.com.gallelia.fszl.fragment.UndisposedFragment;

public class TrafficeViolationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout disposedTab;
    private LinearLayout undisposedTab;
    private View disposedLine;
    private View undisposedLine;
    private FrameLayout contentLayout;

    private UndisposedFragment undisposedFragment;
    private DisposedFragment disposedFragment;
    private Fragment currentFragment;
    /**
     * onCreate overwrites this with the extra, and getStringExtra returns null when the key is
     * absent, so both fragments may receive null.
     */
    private String orderFrom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_traffice_violation);
        Intent intent = getIntent();
        if (intent != null) {
            orderFrom = intent.getStringExtra("orderFrom");
        }

        // initViews must run before the transaction below, because it creates undisposedFragment,
        // which is added next.
        initViews();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the old fragments into fl_content.
        // Removing them in the same transaction that adds the new undisposed fragment leaves one
        // visible fragment instead of stacked copies.
        if (savedInstanceState != null) {
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null) {
                for (Fragment fragment : restored) {
                    if (fragment != null && fragment.getId() == R.id.fl_content) {
                        transaction.remove(fragment);
                    }
                }
            }
        }
        transaction.add(R.id.fl_content, undisposedFragment).commit();
        currentFragment = undisposedFragment;
    }

    private void initViews() {
        undisposedTab = (LinearLayout) findViewById(R.id.ll_undisposed);
        disposedTab = (LinearLayout) findViewById(R.id.ll_disposed);
        disposedTab.setOnClickListener(this);
        undisposedTab.setOnClickListener(this);
        disposedLine = findViewById(R.id.line2);
        undisposedLine = findViewById(R.id.line1);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        undisposedFragment = UndisposedFragment.newInstance(orderFrom);
        disposedFragment = DisposedFragment.newInstance(orderFrom);
    }

    private void switchFragment(Fragment to) {
        // Tapping the tab that is already active does nothing.
        if (currentFragment != to) {
            // A fragment is added on its first selection and afterwards only shown, so switching
            // back and forth reuses the same instances.
            if (!to.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.fl_content, to)
                        .commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(to)
                        .commit();
            }
            currentFragment = to;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_disposed) {
            // The selected tab's line gets color_base and the other tab's line gets
            // color_grey_light.
            disposedLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_base));
            undisposedLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_grey_light));
            switchFragment(disposedFragment);
        } else if (id == R.id.ll_undisposed) {
            undisposedLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_base));
            disposedLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_grey_light));
            switchFragment(undisposedFragment);
        }
    }
}
