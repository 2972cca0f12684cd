package cn.com.gallelia.fszl.ble.search;

/**
 * Outcome of one BleConnector step (subscribe, connect): onStart when it worked, onStop when it failed.
 */
public class SearchAdapter {
    public void onStart() {
    }

    public void onStop() {
    }
}
