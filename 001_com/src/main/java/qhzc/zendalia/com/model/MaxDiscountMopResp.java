/*
 * Holds two strings from the discount-label reply, the label itself and its strong wording, each
 * with a plain getter and setter.
 */
package qhzc.zendalia.com.model;

public class MaxDiscountMopResp {
    /**
     * 最大优惠/折扣标签
     */
    private String maxDiscountLabel;

    /**
     * 强势文案
     */
    private String strongWords;

    public String getMaxDiscountLabel() {
        return maxDiscountLabel;
    }

    public void setMaxDiscountLabel(String maxDiscountLabel) {
        this.maxDiscountLabel = maxDiscountLabel;
    }

    public String getStrongWords() {
        return strongWords;
    }

    public void setStrongWords(String strongWords) {
        this.strongWords = strongWords;
    }
}
