/*
 * Stand-in for SmartRefreshLayout 1.x: the load-more listener under its short name.
 */
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface b {

    void a(j refreshLayout);
}
