/*
 * Request carrying a record key and one image URL, both public Strings.
 */
package com.zendalia.qhzc.bean;

public class UpdateUserImageReq {

    public String archivesId;// :用户表主键ID
    public String drBackImageUrl;
}
