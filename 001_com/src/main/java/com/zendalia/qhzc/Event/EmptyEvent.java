package com.zendalia.qhzc.Event;

/**
 * Declares no fields or methods, so an instance carries nothing beyond its class.
 */
public class EmptyEvent {

}
