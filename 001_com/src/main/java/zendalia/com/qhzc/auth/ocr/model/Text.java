/*
 * Holds a single string; toString returns it as is, including null when it is unset.
 */
package zendalia.com.qhzc.auth.ocr.model;

@Deprecated
public class Text {

    protected String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.text;
    }

}
