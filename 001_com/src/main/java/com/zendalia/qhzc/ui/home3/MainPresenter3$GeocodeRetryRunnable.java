/*
 * Re-runs geocoding of the presenter's current location into its geoCallback;
 * GeocodeLocationCallback.fail posts it 500 ms after a failure.
 */
package com.zendalia.qhzc.ui.home3;

import mqj.com.amap.MapUtil;

class MainPresenter3$GeocodeRetryRunnable implements Runnable {
    final MainPresenter3$GeocodeLocationCallback owner;

    MainPresenter3$GeocodeRetryRunnable(MainPresenter3$GeocodeLocationCallback owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        MapUtil.INSTANCE.geocodeSearch(owner.presenter.curLoc, owner.presenter.geoCallback);
    }
}
