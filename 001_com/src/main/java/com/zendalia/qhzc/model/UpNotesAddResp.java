/*
 * Declares no fields or methods, so an instance holds no data at all.
 */
package com.zendalia.qhzc.model;

public class UpNotesAddResp {
}
