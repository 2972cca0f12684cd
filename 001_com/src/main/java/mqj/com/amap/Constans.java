/*
 * Holds one public static final String, an application ID readable without creating an instance.
 */
package mqj.com.amap;

public class Constans {

    //科大讯飞APPID
    public static final String XUNFEI_ID="YOUR_XUNFEI_APP_ID";

}
