/*
 * Serializable filter criteria: price bounds held as strings, lists of brand ids and model levels,
 * a card mode, and display names for the chosen brands and models.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcSlectModel implements Serializable {
    private static final String TAG = "AcSlectModel";
    //起始价格
    public String startPrice;

    //结束价格
    public String endPrice;

    //品牌id
    public List<String> brandId=new ArrayList<>();

    //车型级别
    public List<String> modelLevel=new ArrayList<>();

    //卡模式
    public String cardMode;
    
    /**
     * Both name lists start empty, not null, and are left out of toString.
     */
    public List<String> brandNames=new ArrayList<>();
    public List<String> carModelNames=new ArrayList<>();

    @Override
    public String toString() {
        return "AcSlectModel{" +
                "startPrice='" + startPrice + '\'' +
                ", endPrice='" + endPrice + '\'' +
                ", brandId=" + brandId +
                ", modelLevel=" + modelLevel +
                ", cardMode='" + cardMode + '\'' +
                '}';
    }
}
