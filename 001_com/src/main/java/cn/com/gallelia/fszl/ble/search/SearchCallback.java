package cn.com.gallelia.fszl.ble.search;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Scan events of BleConnector's search; subclasses override the ones they handle.
 */
public abstract class SearchCallback {
    public void onSearchStarted() {
    }

    public void onDeviceFounded(SearchResult result) {
    }

    public void onSearchStopped() {
    }

    public void onSearchCanceled() {
    }
}
