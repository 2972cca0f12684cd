/*
 * Stores the city flag and remaining seconds as text and converts them on read: the flag to a
 * boolean true only for "1", the seconds to an int.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class QueryRedEnvlopeCityResp {

    private String isRedEnvelopeCity;
    private String remainSeconds;

    // 是否是红包城市
    public  boolean getIsRedEnvelopeCity(){
        return TextUtils.equals(isRedEnvelopeCity,"1") ;
    }

    public void setIsRedEnvelopeCity(String isRedEnvelopeCity) {
        this.isRedEnvelopeCity = isRedEnvelopeCity;
    }

    /**
     * "30" gives 30; null or "abc" makes parseInt throw, the trace is printed and -1 returned, as
     * a stored "-1" also does.
     */
    public int getRemainSeconds() {
        try{
            return Integer.parseInt(remainSeconds);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  -1;
    }

    public void setRemainSeconds(String remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    @Override
    public String toString() {
        return "QueryRedEnvlopeCityResp{" +
                "isRedEnvelopeCity='" + isRedEnvelopeCity + '\'' +
                ", remainSeconds='" + remainSeconds + '\'' +
                '}';
    }

}
