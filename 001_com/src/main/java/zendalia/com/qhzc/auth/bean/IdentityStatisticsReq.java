package zendalia.com.qhzc.auth.bean;

/**
 * One step of the identity flow reported to the server (identityStatistics): the action, the
 * status code and a description.
 */
public class IdentityStatisticsReq {
    public String action;
    public String code;
    public String description;
}
