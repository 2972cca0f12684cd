/*
 * Process-wide relay for a car selection. A screen registers one SelectCarLisense through
 * setSelectCarLisense, and call forwards the chosen car and package to it, doing nothing while
 * none is set. A new registration replaces the previous one, and the singleton keeps the listener
 * referenced until it is replaced.
 */
package com.zendalia.qhzc.utils;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;

public class SelectCarLisenHelper {
    private static SelectCarLisenHelper instance;
    private SelectCarLisense selectCarLisense;

    private SelectCarLisenHelper() {
    }

    public static SelectCarLisenHelper getInstance() {
        if (instance == null) {
            synchronized (DataHolderUtils.class) {
                if (instance == null) {
                    instance = new SelectCarLisenHelper();
                }
            }
        }
        return instance;
    }

    public void call(CarInfoBean carInfoBean, CarList.PackageListBean currentPackageBean) {
        if(selectCarLisense!=null){
            selectCarLisense.call(carInfoBean,currentPackageBean);
        }
    }

    public interface SelectCarLisense {
        void call(CarInfoBean carInfoBean, CarList.PackageListBean currentPackageBean);
    }

    public void setSelectCarLisense(SelectCarLisense selectCarLisense) {
        this.selectCarLisense = selectCarLisense;
    }

}
