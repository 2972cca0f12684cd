package qhzc.zendalia.com.model;

/**
 * 获取车辆租赁合同
 */
public class DownloadCarRentalDocResp {
}
