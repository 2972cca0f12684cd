/*
 * Nests four levels of empty static classes, none of which declares a field or a method.
 */
package com.zendalia.qhzc.bean;

public class CityGroupModel {
    public static class ModelBean {
        public static class DistrictListBean {
            public static class DeptListBean {
                public static class ParentListBean {
                }
            }
        }
    }
}
