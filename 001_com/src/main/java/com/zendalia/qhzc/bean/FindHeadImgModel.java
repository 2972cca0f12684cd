/*
 * Holds a response code and message, plus a model whose headImageUrl starts as null.
 */
package com.zendalia.qhzc.bean;

public class FindHeadImgModel {

    public ModelBean model;
    public String responseCode;
    public String responseMsg;

    public static class ModelBean {

        public String headImageUrl = null;

    }
}
