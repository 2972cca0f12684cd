package cn.com.gallelia.fszl.ble.search;

/**
 * The connect step's outcome, the same callbacks as SearchAdapter.
 */
public class SearchCallbackAdapter extends SearchAdapter {
}
