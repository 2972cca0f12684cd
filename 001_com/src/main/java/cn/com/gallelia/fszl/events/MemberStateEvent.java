package cn.com.gallelia.fszl.events;

//会员状态
public class MemberStateEvent {
}
