/*
 * Pairs the recognised front-side and back-side card data. Only getters are exposed, and no code
 * in this class assigns either field.
 */
package zendalia.com.qhzc.auth.bean;

public class IdcardResult {

    private IDCardFrontBean frontInfo;

    private IDCardBackBean backInfo;

    public IDCardFrontBean getFrontInfo() {
        return frontInfo;
    }

    public IDCardBackBean getBackInfo() {
        return backInfo;
    }

    /**
     * Prints both sides through their own toString, and prints "null" for a side that is absent.
     */
    @Override
    public String toString() {
        return "IdcardResult{" +
                "frontInfo=" + frontInfo +
                ", backInfo=" + backInfo +
                '}';
    }
}
