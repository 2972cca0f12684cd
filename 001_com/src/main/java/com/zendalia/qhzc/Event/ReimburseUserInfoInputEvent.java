/*
 * Empty event class with no fields or methods; only its type carries meaning.
 */
package com.zendalia.qhzc.Event;

public class ReimburseUserInfoInputEvent {
}
