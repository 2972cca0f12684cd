/*
 * Pairs a form of city id and set type with a list of parameter keys, all given through the
 * constructors.
 */
package com.zendalia.qhzc.model;

import java.util.List;

public class AppHomeSetReq {
    private MyForm myForm;
    private List<String> paramKeys;

    public AppHomeSetReq(MyForm myForm, List<String> paramKeys) {
        this.myForm = myForm;
        // Keeps the caller's list itself, without a copy.
        this.paramKeys = paramKeys;
    }

    public static class MyForm {
        private String cityId;
        private String setType;

        public MyForm(String cityId, String setType) {
            this.cityId = cityId;
            this.setType = setType;
        }
    }
}
