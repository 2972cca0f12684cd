/*
 * Holds static settings for face recognition: the license file name and license ID.
 */
package ldy.com.baidu.model;

public class Config {

    // license 文件名
    public static String licenseFileName = "idl-license.face-android";
    // ID
    public static String licenseID = "YOUR_LICENSE_ID";
}
