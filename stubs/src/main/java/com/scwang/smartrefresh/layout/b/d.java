/*
 * Stand-in for SmartRefreshLayout 1.x: the refresh listener under its short name.
 */
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface d {

    void a(j refreshLayout);
}
