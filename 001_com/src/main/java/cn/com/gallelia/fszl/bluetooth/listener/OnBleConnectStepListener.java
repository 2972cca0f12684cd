/*
 * Holds string step IDs reported while connecting. Search-phase IDs start with AS and run from
 * start through name checks to success. Connect-phase IDs start with AC and mark start and end.
 */
package cn.com.gallelia.fszl.bluetooth.listener;

public class OnBleConnectStepListener {

    //扫描相关ID----------
    public static final String SEARCH_START = "AS11";//开始搜索

    public static final String SEARCH_BLE_NAME_NULL = "AS12";//failure 当前设备没有蓝牙名称

    public static final String SEARCH_PRE_MATCH = "AS13";//匹配前缀

    public static final String SEARCH_SUF_MATCH = "AS14";//匹配后缀

    public static final String SEARCH_CONTAIN = "AS15";//匹配包含

    public static final String SEARCH_OK = "AS16";//成功

    //连接相关ID---------
    public static final String CONNECT_START = "AC21";//开始连接

    public static final String CONNECT_END = "AC22";//连接结束

}
