/*
 * Has no fields, so only its type carries any meaning.
 */
package cn.com.gallelia.fszl.events;

public class OrderPayStateEvent {
}
