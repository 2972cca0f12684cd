/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zendalia.qhzc.network;

public class NetworkStub {

}
