package com.zendalia.qhzc.ui.home3;

import mqj.com.amap.MapUtil;

class MainPresenter3$7$1 implements Runnable {
    final MainPresenter3$7 owner;

    MainPresenter3$7$1(MainPresenter3$7 owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // Geocodes the current location again with the presenter's own callback.
        MapUtil.INSTANCE.geocodeSearch(owner.presenter.curLoc, owner.presenter.geoCallback);
    }
}
