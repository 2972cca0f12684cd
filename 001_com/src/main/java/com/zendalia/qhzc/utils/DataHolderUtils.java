/*
 * A single shared map from string keys to weakly held objects, used to pass data between
 * components without keeping that data alive. A value can disappear once nothing else refers to
 * it, so getData may return null even after setData.
 */
package com.zendalia.qhzc.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolderUtils {
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private static volatile DataHolderUtils instance;
    private Map dataList = new HashMap<String, WeakReference<Object>>();

    public static DataHolderUtils getInstance(){
        if(instance == null){
            synchronized (DataHolderUtils.class){
                if(instance == null){
                    instance = new DataHolderUtils();
                }
            }
        }
        return instance;
    }

    public void setData(String key, Object data){
        WeakReference weakReference = new WeakReference(data);
        if(dataList.containsKey(key)){
            dataList.remove(key);
        }
        dataList.put(key, weakReference);
    }

    public Object getData(String key){
        // Returns null both for an unknown key and for a value that has already been collected.
        WeakReference weakReference = (WeakReference) dataList.get(key);
        if(weakReference != null){
            return weakReference.get();
        }
        return null;
    }
}
