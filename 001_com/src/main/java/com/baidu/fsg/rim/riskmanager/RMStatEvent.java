package com.baidu.fsg.rim.riskmanager;

/**
 * 数据统计事件 ID 声明
 */
public final class RMStatEvent {

    /**
     * 风控管理器 风控信息搜索事件
     */
    public static final String API_RISK_MANAGER_SEARCH = "@riskmanagerSearch";

    /**
     * Rim 风控管理器 获取 Token 事件
     */
    public static final String API_RIM_TOKEN = "@risktokenmanagerSearch";

    /**
     * Lbs 检查 事件
     */
    public static final String API_LBS_VERIFY = "@lbsCheckAddress";

    /**
     * Holds constants only; it has no instances.
     */
    private RMStatEvent() {

    }
}
