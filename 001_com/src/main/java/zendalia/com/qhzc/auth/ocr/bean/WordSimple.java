/*
 * Holds one recognized text string; toString returns that string, which may be null.
 */
package zendalia.com.qhzc.auth.ocr.bean;

@Deprecated
public class WordSimple {
    protected String words;

    public String getWords() {
        return words;
    }
    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
