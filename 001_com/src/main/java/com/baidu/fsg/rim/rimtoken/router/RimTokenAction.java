/*
 * Router action that forwards a getRimToken call to RimTokenManager and reshapes the result for a
 * RouterCallback.
 */
package com.baidu.fsg.rim.rimtoken.router;

import android.content.Context;

import com.baidu.fsg.base.router.RouterAction;
import com.baidu.fsg.base.router.RouterCallback;
import com.baidu.fsg.rim.rimtoken.IRimTokenCallback;
import com.baidu.fsg.rim.rimtoken.RimTokenManager;

import java.util.HashMap;
import java.util.Map;

public class RimTokenAction implements RouterAction {

    @Override
    public void invoke(Context context, HashMap param, final RouterCallback callback) {
        // With a null context or param the method returns without ever invoking the callback.
        if (context == null || param == null) {
            return;
        }
        // param must hold an sp_params entry; its toString() value is what RimTokenManager sends.
        RimTokenManager.getInstance().getRimToken(context, param.get("sp_params").toString(), new IRimTokenCallback() {
            @Override
            public void onResult(int i, Object o) {
                if (callback != null) {
                    // On success RimTokenManager passes its parsed map, which is handed on as is.
                    // On failure the message is wrapped under result, so errcode -1 arrives with
                    // {result: the parser's message}.
                    if (i == 0) {
                        callback.onResult(i, (HashMap) o);
                    } else {
                        Map map = new HashMap();
                        map.put("result", o);
                        callback.onResult(i, (HashMap) map);
                    }
                }
            }
        });
    }
}
