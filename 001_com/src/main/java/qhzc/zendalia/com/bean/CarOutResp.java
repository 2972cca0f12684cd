/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package qhzc.zendalia.com.bean;

public class CarOutResp {
}
