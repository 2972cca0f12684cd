/*
 * Request carrying one review of an order: umNo, order and department numbers, a datetime, free
 * text and five sub-scores.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建评论注意项
 *
 */

public class EvaluationNoteReq {
    @SerializedName("umNo")
    public String umNo;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("deptNo")
    public String deptNo;
    @SerializedName("evaluationDatetime")
    public String evaluationDatetime;
    @SerializedName("evaluationContent")
    public String evaluationContent;
    /**
     * All five sub-scores are strings under keys scoreSub1 to scoreSub5; their declaration order
     * does not follow their numbers.
     */
    @SerializedName("scoreSub3")
    public String scoreSub3;
    @SerializedName("scoreSub4")
    public String scoreSub4;
    @SerializedName("scoreSub5")
    public String scoreSub5;
    @SerializedName("scoreSub2")
    public String scoreSub2;
    @SerializedName("scoreSub1")
    public String scoreSub1;
}
