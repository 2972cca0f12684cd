/*
 * Router provider that exposes RimTokenAction under the action name getRimToken.
 */
package com.baidu.fsg.rim.rimtoken.router;

import com.baidu.fsg.base.router.RouterProvider;

public class RimTokenProvider extends RouterProvider {

    @Override
    protected void registerActions() {
        registerAction("getRimToken", new RimTokenAction());
    }
}
