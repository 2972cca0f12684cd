/*
 * Subclasses NetResponse without adding any members, so it carries only what NetResponse itself
 * declares.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.net.NetResponse;

public class BaseResponse extends NetResponse{
}
