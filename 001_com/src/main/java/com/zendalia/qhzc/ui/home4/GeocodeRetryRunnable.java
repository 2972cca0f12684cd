/*
 * Retry task posted after a failed geocode: it geocodes the presenter's current location again,
 * sending the result to the presenter's geoCallback.
 */
package com.zendalia.qhzc.ui.home4;

import mqj.com.amap.MapUtil;

class GeocodeRetryRunnable implements Runnable {

    final GeocodeLocationCallback owner;

    GeocodeRetryRunnable(GeocodeLocationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MapUtil.INSTANCE.geocodeSearch(owner.presenter.curLoc, owner.presenter.geoCallback);

    }
}
