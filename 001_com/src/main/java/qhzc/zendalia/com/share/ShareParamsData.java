/*
 * Immutable bundle of share content: link, title, body text, SMS text, image sources and a group
 * of mini-program fields. Instances can only be created through the nested Builder. Each of its
 * setters stores one value and returns the same builder so calls can be chained. build() then
 * passes everything to the private constructor. Any field never set on the builder arrives as
 * null, except the drawable resource id, which starts at a library drawable. Nothing is validated,
 * so readers of the getters must handle nulls.
 */
package qhzc.zendalia.com.share;

import qhzc.zendalia.com.mylibrary.R;

public class ShareParamsData {
    /**
     * All fields are final and assigned once in the constructor, so a built instance cannot change
     * after build().
     */
    private final String url, title, text, smsText, imageUrl, imagePath;
    /**
     * Resource id of a fallback image; it holds the builder's default unless setDrawableId was
     * called.
     */
    private final int drawableId;
    private final String wxMiniWebpageUrl, wxMiniUserName, wxMiniTitle, wxMiniPath, wxMiniDescription, wxMiniImageUrl;

    /**
     * Private, so callers must go through Builder. The parameter order here must match the
     * argument order in Builder.build(); most parameters are Strings, so a swapped pair would
     * still compile.
     */
    private ShareParamsData(String url, String title, String text, String smsText, String imageUrl, String imagePath, int drawableId,
                            String wxMiniWebpageUrl, String wxMiniUserName, String wxMiniTitle, String wxMiniPath, String wxMiniDescription, String wxMiniImageUrl) {
        this.url = url;
        this.title = title;
        this.text = text;
        this.smsText = smsText;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.drawableId = drawableId;
        this.wxMiniWebpageUrl = wxMiniWebpageUrl;
        this.wxMiniUserName = wxMiniUserName;
        this.wxMiniTitle = wxMiniTitle;
        this.wxMiniPath = wxMiniPath;
        this.wxMiniDescription = wxMiniDescription;
        this.wxMiniImageUrl = wxMiniImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getSmsText() {
        return smsText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getWxMiniWebpageUrl() {
        return wxMiniWebpageUrl;
    }

    public String getWxMiniUserName() {
        return wxMiniUserName;
    }

    public String getWxMiniPath() {
        return wxMiniPath;
    }

    public String getWxMiniTitle() {
        return wxMiniTitle;
    }

    public String getWxMiniDescription() {
        return wxMiniDescription;
    }

    public String getWxMiniImageUrl() {
        return wxMiniImageUrl;
    }

    /**
     * Mutable accumulator; one builder can call build() more than once, and each call takes a
     * snapshot of the values set so far.
     */
    public static class Builder {
        private String url, title, text, smsText, imageUrl, imagePath;
        /**
         * Default image used when no drawable is set; setDrawableId replaces it with any int, and
         * nothing checks that the id exists.
         */
        private int drawableId = R.drawable.ldy_icon_share_png_pic;

        private String wxMiniWebpageUrl, wxMiniUserName, wxMiniTitle, wxMiniPath, wxMiniDescription, wxMiniImageUrl;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setSmsText(String smsText) {
            this.smsText = smsText;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setDrawableId(int drawableId) {
            this.drawableId = drawableId;
            return this;
        }

        public Builder setWxMiniWebpageUrl(String wxMiniWebpageUrl) {
            this.wxMiniWebpageUrl = wxMiniWebpageUrl;
            return this;
        }

        public Builder setWxMiniUserName(String wxMiniUserName) {
            this.wxMiniUserName = wxMiniUserName;
            return this;
        }

        public Builder setWxMiniPath(String wxMiniPath) {
            this.wxMiniPath = wxMiniPath;
            return this;
        }

        public Builder setWxMiniTitle(String wxMiniTitle) {
            this.wxMiniTitle = wxMiniTitle;
            return this;
        }

        public Builder setWxMiniDescription(String wxMiniDescription) {
            this.wxMiniDescription = wxMiniDescription;
            return this;
        }

        public Builder setWxMiniImageUrl(String wxMiniImageUrl) {
            this.wxMiniImageUrl = wxMiniImageUrl;
            return this;
        }

        /**
         * Each call returns a new instance. Later setter calls do not change objects already
         * built, because the values are copied into that instance's final fields and Strings
         * cannot be modified.
         */
        public ShareParamsData build() {
            return new ShareParamsData(url, title, text, smsText, imageUrl, imagePath, drawableId,
                    wxMiniWebpageUrl, wxMiniUserName, wxMiniTitle, wxMiniPath, wxMiniDescription, wxMiniImageUrl);
        }
    }
}
