/*
 * Read-only view of an order comment: a star value and its name, the comment text and a list of
 * detail strings, with getters but no setters.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class OrderCommentViewResp {

    private List<String> detailList;
    private String evaluationContent;
    private String star;
    private String starName;

    public List<String> getDetailList() {
        return detailList;
    }

    public String getStar() {
        return star;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public String getStarName() {
        return starName;
    }
}
