/*
 * Holds a reply naming the activity with the largest discount and how many activities are usable;
 * the count is kept as text and turned into a number only when it is read.
 */
package qhzc.zendalia.com.model;

public class MaxDiscountCountMopResp {
    /**
     * 最大优惠mop活动ID
     */
    private String maxDiscountActivityId;
    /**
     * 可使用mop活动可用个数
     */
    private String useableCount;

    public String getMaxDiscountActivityId() {
        return maxDiscountActivityId;
    }

    public void setMaxDiscountActivityId(String maxDiscountActivityId) {
        this.maxDiscountActivityId = maxDiscountActivityId;
    }

    /**
     * A null count gives 0; otherwise the text is parsed, so "3" gives 3, while text such as "abc"
     * throws NumberFormatException.
     */
    public int getUseableCount() {
        return (useableCount == null ? 0 : Integer.parseInt
                (useableCount));
    }

    public void setUseableCount(String useableCount) {
        this.useableCount = useableCount;
    }
}
