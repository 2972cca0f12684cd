/*
 * Registers a RimTokenProvider under the name rimTokenProvider when the application logic is
 * created, after the base class's own onCreate runs.
 */
package com.baidu.fsg.rim.rimtoken.router;

import android.content.Context;

import com.baidu.fsg.base.router.BaseApplicationLogic;
import com.baidu.fsg.base.router.RouterManager;

import java.util.HashMap;

public class RimTokenApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate(Context context, HashMap<String, Object> extras) {
        super.onCreate(context, extras);
        RouterManager.getInstance().registerProvider("rimTokenProvider", new RimTokenProvider());
    }
}
