package cn.com.gallelia.fszl.event;

/**
 * 通用的空的消息模型
 */
public class EmptyModelP {
}
