/*
 * Read-only result holding a score kept as a string, not a number.
 */
package qhzc.zendalia.com.model;

public class QueryVehicleStateScoreResp {
    private String score;

    public String getScore() {
        return score;
    }
}
