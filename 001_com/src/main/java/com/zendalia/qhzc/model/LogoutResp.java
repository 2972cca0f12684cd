/*
 * Fieldless response type; Gson ignores any keys that arrive in the JSON.
 */
package com.zendalia.qhzc.model;

public class LogoutResp{
}
