/*
 * Reply holding a response code, a message and a model with one image URL.
 */
package com.zendalia.qhzc.bean;

public class ViewImageModel {

    public String responseCode;
    public String responseMsg;
    public ModelBean model;

    public static class ModelBean {
        public String imageUrl;
    }
}
