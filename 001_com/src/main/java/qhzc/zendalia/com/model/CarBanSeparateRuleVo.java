package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * A city's driving-restriction rule for a plate: its description and the coming restriction days.
 */
public class CarBanSeparateRuleVo implements Serializable {

    private String carBanDesc;

    private List<CarBanSeparateVo> futureList;

    public String getCarBanDesc() {
        return carBanDesc;
    }

    public List<CarBanSeparateVo> getFutureList() {
        return futureList;
    }
}
