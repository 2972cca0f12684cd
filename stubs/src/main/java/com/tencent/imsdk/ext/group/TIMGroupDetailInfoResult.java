/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served), a chat server: a group's
 * details as the live room reports them.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult {

    private final long memberNum;

    public TIMGroupDetailInfoResult(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
