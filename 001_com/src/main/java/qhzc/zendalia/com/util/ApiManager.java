package qhzc.zendalia.com.util;

import android.content.Context;
import android.os.Parcel;

import app.util.MiscUtils;
import net.CarRentalApi;
import qhzc.zendalia.com.model.CarAdjustPicBean;

/**
 * The module's name for the app's API service (net.CarRentalApi, held by app.util.MiscUtils).
 */
public class ApiManager {

    public static CarRentalApi getInstance() {
        return MiscUtils.getApiService();
    }

    /** Whether a reply may still be shown on this context (not null, not a finishing or destroyed activity). */
    public static boolean isContextValid(Context context) {
        return MiscUtils.isContextValid(context);
    }

    /** Whether a request can be made for this context: the API service is set and the context is still valid. */
    public static boolean isReady(Context context) {
        return getInstance() != null && isContextValid(context);
    }

    /** A separate copy of a picture entry (through its Parcelable form), so that later changes to one leave the other as it was. */
    public static CarAdjustPicBean copy(CarAdjustPicBean source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(CarAdjustPicBean.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
