/*
 * Response exposing a single public tipMessage string with no accessors.
 */
package qhzc.zendalia.com.model;

public class ExchangeCodeResp {

    public String tipMessage;
}
