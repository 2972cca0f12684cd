/*
 * Hosts two tabs over one container, the pickup details and the return details of a license order,
 * with one fragment shown while the other is hidden. The license number comes from the intent. On
 * a fresh start the order is fetched from the network, and after recreation the order and the
 * selected tab are read back from the saved state. Fragments are looked up by tag before any is
 * created, so ones the FragmentManager restored are reused rather than added twice, and their
 * listeners are set again each time. The pickup fragment's return button switches to the return
 * tab, and a submitted return tells the pickup fragment to hide that button.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.LicenseOrderDetailReq;
import qhzc.zendalia.com.model.LicenseOrderDetailResp;
import app.util.LoadingDialog;

/**
 * 行驶证已预约
 */
public class VLAppointingActivity extends BaseActivity {

    private TextView takeLicenseTab;
    private TextView returnLicenseTab;
    /**
     * The latest instances found by tag; either may be null until its tab has been shown.
     */
    private TakeLicenseFragment takeLicenseFragment;
    private ReturnLicenseFragment returnLicenseFragment;

    private String licenseNo;
    private LicenseOrderDetailResp licenseOrder;

    /**
     * A failure to start is swallowed, so the caller gets no signal.
     */
    public static void start(Activity context, String licenseNo) {
        try {
            context.startActivity(new Intent(context, VLAppointingActivity.class)
                    .putExtra("licenseNo", licenseNo));
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_license_appointing;
    }

    @Override
    protected void initView() {
        takeLicenseTab = findViewById(R.id.tv_take_license_info);
        returnLicenseTab = findViewById(R.id.tv_return_license_info);
    }

    @Override
    protected void initListener() {
        takeLicenseTab.setOnClickListener(this);
        returnLicenseTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            licenseNo = getIntent().getStringExtra("licenseNo");
        }

        if (savedInstanceState != null) {
            // If no order was saved, both show methods return early and no reload starts here, so
            // the container stays empty.
            licenseOrder = savedInstanceState.getParcelable("m_data");
            // True means the pickup tab was selected; onSaveInstanceState writes this flag.
            if (savedInstanceState.getBoolean("tab_status")) {
                takeLicenseTab.setSelected(true);
                returnLicenseTab.setSelected(false);
                showTakeLicenseFragment();
            } else {
                takeLicenseTab.setSelected(false);
                returnLicenseTab.setSelected(true);
                showReturnLicenseFragment();
            }

        } else {
            takeLicenseTab.setSelected(true);
            returnLicenseTab.setSelected(false);
            // The pickup tab is marked first so that refreshFragment shows it once the order
            // arrives.
            loadLicenseOrder();
        }
    }

    private void showTakeLicenseFragment() {
        if (licenseOrder == null) return;

        // Reuses a fragment that the FragmentManager restored under this tag, so a second copy
        // isn't added to the container.
        takeLicenseFragment = (TakeLicenseFragment) getSupportFragmentManager()
                .findFragmentByTag("TakeLicenseFragment");
        if (takeLicenseFragment == null) {
            takeLicenseFragment = TakeLicenseFragment.newInstance(licenseOrder);
        }
        if (takeLicenseFragment != null) {
            // Set on every call because the listener lives in a plain field, which a restored
            // fragment instance doesn't carry over.
            takeLicenseFragment.setOnTakeLicenseListener(this::clickReturnTab);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first showing adds the fragment under its tag. Later showings only unhide it, so its
        // views and state are kept.
        if (!takeLicenseFragment.isAdded()) {
            transaction.add(R.id.fl_license_info, takeLicenseFragment, "TakeLicenseFragment");
        } else {
            transaction.show(takeLicenseFragment);
        }

        // Hides the other tab's fragment in the same transaction, so only one is visible after the
        // commit.
        returnLicenseFragment = (ReturnLicenseFragment) getSupportFragmentManager()
                .findFragmentByTag("ReturnLicenseFragment");
        if (returnLicenseFragment != null && returnLicenseFragment.isAdded()) {
            transaction.hide(returnLicenseFragment);
        }

        transaction.commit();
    }

    private void clickReturnTab() {
        // Goes through onClick, which updates both tabs' selected state and switches fragments.
        // Nothing happens if the return tab is already selected.
        returnLicenseTab.callOnClick();
    }

    /**
     * Mirror of showTakeLicenseFragment for the return fragment, which also gets the license number.
     */
    private void showReturnLicenseFragment() {
        if (licenseOrder == null) return;
        returnLicenseFragment = (ReturnLicenseFragment) getSupportFragmentManager()
                .findFragmentByTag("ReturnLicenseFragment");
        if (returnLicenseFragment == null) {
            returnLicenseFragment = ReturnLicenseFragment.newInstance(licenseOrder, licenseNo);
        }
        if (returnLicenseFragment != null) {
            returnLicenseFragment.setOnReturnLicenseListener(new ReturnLicenseFragment.OnReturnLicenseListener() {

                @Override
                public void onReturnLicenseSubmitted() {
                    // After a return is submitted, the pickup fragment hides its return button so
                    // the pickup tab no longer offers it.
                    if (takeLicenseFragment != null) {
                        takeLicenseFragment.isNetworkAvailable();
                    }
                }
            });
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!returnLicenseFragment.isAdded()) {
            transaction.add(R.id.fl_license_info, returnLicenseFragment, "ReturnLicenseFragment");
        } else {
            transaction.show(returnLicenseFragment);
        }

        // Looked up again because the field may still be null or may point to an earlier instance.
        takeLicenseFragment = (TakeLicenseFragment) getSupportFragmentManager()
                .findFragmentByTag("TakeLicenseFragment");
        if (takeLicenseFragment != null && takeLicenseFragment.isAdded()) {
            transaction.hide(takeLicenseFragment);
        }
        transaction.commit();
    }

    private void loadLicenseOrder() {
        // Without a license number nothing is fetched and no fragment is shown.
        if (TextUtils.isEmpty(licenseNo)) return;

        LoadingDialog.showLoadingCancelable(activity, false);
        LicenseOrderDetailReq req = new LicenseOrderDetailReq();
        req.setLicenseNo(licenseNo);
        OutMessage<LicenseOrderDetailReq> out = new OutMessage<>(req);
        Network.getBNApi().queryLicenseOrderDetail(out)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<LicenseOrderDetailResp>(this, false) {

                    @Override
                    public void _onNext(LicenseOrderDetailResp resp) {
                        if (!AppUtils2.isActivityAlive(activity)) return;
                        licenseOrder = resp;
                        LoadingDialog.dismissLoading();
                        // Shows the fragment for whichever tab is selected now, normally the
                        // pickup tab that initData set.
                        refreshFragment();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(activity)) return;
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }


    private void refreshFragment() {
        if (licenseOrder == null) return;
        if (takeLicenseTab.isSelected()) {
            showTakeLicenseFragment();
        } else {
            showReturnLicenseFragment();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_take_license_info) {
            // Tapping the tab that is already selected does nothing, so no transaction is
            // repeated.
            if (!takeLicenseTab.isSelected()) {
                takeLicenseTab.setSelected(true);
                returnLicenseTab.setSelected(false);
                showTakeLicenseFragment();
            }
        } else if (id == R.id.tv_return_license_info) {
            if (!returnLicenseTab.isSelected()) {
                takeLicenseTab.setSelected(false);
                returnLicenseTab.setSelected(true);
                showReturnLicenseFragment();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the same tab is selected after recreation; the order is saved only once it has
        // loaded.
        outState.putBoolean("tab_status", takeLicenseTab.isSelected());
        if (licenseOrder != null) {
            outState.putParcelable("m_data", licenseOrder);
        }
    }

    @Override
    protected void onViewClick(View v) {
    }
}
