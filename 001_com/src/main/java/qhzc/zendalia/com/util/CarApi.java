package qhzc.zendalia.com.util;

import app.util.MiscUtils;
import net.CarRentalApi;

/**
 * The module's name for the app's API service (net.CarRentalApi, held by app.util.MiscUtils).
 */
public class CarApi {

    public static CarRentalApi getInstance() {
        return MiscUtils.getApiService();
    }
}
