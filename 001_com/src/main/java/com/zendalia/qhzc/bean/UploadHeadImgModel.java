/*
 * Empty model type with no fields or methods to hold data.
 */
package com.zendalia.qhzc.bean;

public class UploadHeadImgModel {
}
