/*
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry): the refresh layout as its
 * listeners see it, written from the app's calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {

    RefreshState getState();
}
