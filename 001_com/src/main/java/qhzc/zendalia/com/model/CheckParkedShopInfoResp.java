package qhzc.zendalia.com.model;

/**
 * Answer of checkParkedShopInfo; its callers read no field of it, only that the check passed.
 */
public class CheckParkedShopInfoResp {
}
