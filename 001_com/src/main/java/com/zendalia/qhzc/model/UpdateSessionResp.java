/*
 * Holds a single long, pwdTime, which reads 0 until assigned.
 */
package com.zendalia.qhzc.model;

public class UpdateSessionResp {

    public long pwdTime;
}
