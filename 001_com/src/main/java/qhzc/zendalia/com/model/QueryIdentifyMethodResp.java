/*
 * Describes how identity verification should run: a method, two score values, a strategy and a
 * wait time, all held as Strings with matching getters and setters.
 */
package qhzc.zendalia.com.model;

public class QueryIdentifyMethodResp {

    private String identifyMethod;
    /**
     * The two scores are Strings; any threshold comparison needs parsing and a guard against null
     * in the caller.
     */
    private String baiduScore;
    private String senseidScore;
    private String strategy;
    /**
     * waitTime is a String with no unit stated here, so callers must parse it themselves.
     */
    private String waitTime;

    public String getIdentifyMethod() {
        return identifyMethod;
    }

    public void setIdentifyMethod(String identifyMethod) {
        this.identifyMethod = identifyMethod;
    }

    public String getBaiduScore() {
        return baiduScore;
    }

    public void setBaiduScore(String baiduScore) {
        this.baiduScore = baiduScore;
    }

    public String getSenseidScore() {
        return senseidScore;
    }

    public void setSenseidScore(String senseidScore) {
        this.senseidScore = senseidScore;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }
}
