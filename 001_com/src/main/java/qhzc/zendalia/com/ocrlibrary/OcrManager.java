package qhzc.zendalia.com.ocrlibrary;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.ocrlibrary.network.OcrNetwork;
import qhzc.zendalia.com.ocrlibrary.ui.DriverLisenseAuthenticationSureActivity;
import qhzc.zendalia.com.ocrlibrary.ui.IdCardAuthenticationActivity;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

/**
 * Entry of the OCR screens: remembers which part of the app started them (OcrSourceEnum) and
 * holds the OcrNetwork that their server calls go through. Without one set through init, the
 * app's com.zendalia.qhzc.network.OcrNetworkImpl is created by reflection; the network accessors
 * are the names the screens use for it.
 */
public class OcrManager {
    private static final OcrManager INSTANCE = new OcrManager();

    private OcrNetwork network;
    private OcrSourceEnum source = OcrSourceEnum.NULL;
    private String registeredName;
    private String registeredIdNumber;

    public static OcrManager getInstance() {
        return INSTANCE;
    }

    /** A null network keeps the current one. */
    public void init(Application application, OcrNetwork network) {
        if (network != null) {
            this.network = network;
        }
    }

    /** Opens the ID card screen for the given source. */
    public void startOcr(Context context, OcrSourceEnum source) {
        this.source = source == null ? OcrSourceEnum.NULL : source;
        Intent intent = new Intent(context, IdCardAuthenticationActivity.class);
        context.startActivity(intent);
    }

    public void start(Context context, OcrSourceEnum source) {
        startOcr(context, source);
    }

    /** Opens the ID card screen keeping the current source. */
    public void startScan(Context context) {
        startOcr(context, source);
    }

    /** Opens the licence check with the licence the user already has on file. */
    public void startDrivingLicenseAuth(Context context, DrivingLicenseBean drivingLicense) {
        source = OcrSourceEnum.USER_FSZL_DRIVING;
        Intent intent = new Intent(context, DriverLisenseAuthenticationSureActivity.class);
        intent.putExtra(DrivingLicenseBean.class.getSimpleName(), drivingLicense);
        context.startActivity(intent);
    }

    public OcrSourceEnum getSource() {
        return source;
    }

    public OcrSourceEnum getOcrSource() {
        return source;
    }

    public String getRegisteredName() {
        return registeredName;
    }

    public String getRegisteredIdNumber() {
        return registeredIdNumber;
    }

    public OcrNetwork getApi() {
        if (network == null) {
            try {
                network = (OcrNetwork) Class.forName("com.zendalia.qhzc.network.OcrNetworkImpl").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return network;
    }

    public OcrNetwork getOcrApi() {
        return getApi();
    }

    public OcrNetwork getOcrHandler() {
        return getApi();
    }

    public OcrNetwork getProfileService() {
        return getApi();
    }

    public OcrNetwork getSubmitHandler() {
        return getApi();
    }

    public OcrNetwork getUploader() {
        return getApi();
    }
}
