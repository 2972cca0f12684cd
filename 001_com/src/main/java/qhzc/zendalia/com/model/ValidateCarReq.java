package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 车辆检测接口
 *
 */
public class ValidateCarReq {

    public String orderNo;//car        是            char(17)                订单号
    /**
     * Two-character code, so send "01" or "02" with the leading zero, not "1".
     */
    public String businessType;//       是            char(2)                 业务类型 01:短租 02 分时
    /**
     * Send "1" for pickup or "2" for return.
     */
    public String type;//               是            varchar(1)              上报操作类型  1 取车 2还车
    public List<String> pictureList;// car    是            String数组              图片
    public String remark;//             varchar(256)	是               备注

}
