/*
 * Holds the text and link for a coupon-sharing result: three display lines, an invitation code, a
 * share title, a URL and separate share texts for SMS and WeChat. Every field is a String with a
 * plain getter and setter. Nothing is derived, and each field stays null until set.
 */
package qhzc.zendalia.com.model;

/**
 * 推荐送券
 */
public class CouponSendResp {



    /**
     * displayCopywriting1 : 分享成功，领取12优惠券
     * displayCopywriting2 : 点击我的-优惠券查看
     * displayCopywriting3 :
     * invitationCode : ASJKJSFL
     * sMSSharingCopywriting : 我在app上看到全新自驾体验，还能用优惠券免费旅行，快一点，这些用户也看好这个自驾产品...
     * url : url
     * weChatSharingCopywriting : 我在app上看到全新自驾体验，还能用优惠券免费旅行，快一点，这些用户也看好这个自驾产品...
     * shareTitle: test
     */

    private String displayCopywriting1;
    /**
     * The three display lines are independent; the sample above shows the third one empty, so
     * callers should handle an empty value.
     */
    private String displayCopywriting2;
    private String displayCopywriting3;
    private String invitationCode;
    /**
     * This field's accessors are getsMSSharingCopywriting and setsMSSharingCopywriting, which keep
     * its lowercase leading s.
     */
    private String sMSSharingCopywriting;
    private String url;
    /**
     * The SMS and WeChat texts are kept apart, so each channel can carry different wording.
     */
    private String weChatSharingCopywriting;
    private String shareTitle;


    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeChatSharingCopywriting() {
        return weChatSharingCopywriting;
    }

    public void setWeChatSharingCopywriting(String weChatSharingCopywriting) {
        this.weChatSharingCopywriting = weChatSharingCopywriting;
    }

    public String getsMSSharingCopywriting() {
        return sMSSharingCopywriting;
    }

    public void setsMSSharingCopywriting(String sMSSharingCopywriting) {
        this.sMSSharingCopywriting = sMSSharingCopywriting;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getDisplayCopywriting3() {
        return displayCopywriting3;
    }

    public void setDisplayCopywriting3(String displayCopywriting3) {
        this.displayCopywriting3 = displayCopywriting3;
    }

    public String getDisplayCopywriting2() {
        return displayCopywriting2;
    }

    public void setDisplayCopywriting2(String displayCopywriting2) {
        this.displayCopywriting2 = displayCopywriting2;
    }

    public String getDisplayCopywriting1() {
        return displayCopywriting1;
    }

    public void setDisplayCopywriting1(String displayCopywriting1) {
        this.displayCopywriting1 = displayCopywriting1;
    }
}
