/*
 * Result callback with a success signal and a failure carrying an error message.
 */
package qhzc.zendalia.com.interfase;

/**
 * Description:<br>
 * 取（预约）车结果
 */

public interface TackCarResultLisense {
    void tackCarSuccess();


    void tackCarFail(String errorMsg);
}
