/*
 * Stand-in for SmartRefreshLayout 1.x: the refresh layout under the short name that the app's
 * refresh callbacks take.
 */
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j extends RefreshLayout {
}
