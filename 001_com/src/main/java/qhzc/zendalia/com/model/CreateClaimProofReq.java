/*
 * A request carrying a claim number and an image URL list. It has setters only, with field names
 * matching those on CarClaimProofDTO.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 新增/修改图片
 */
public class CreateClaimProofReq {
    private String proofClaimNo;
    private List<String> urlList;

    public void setProofClaimNo(String proofClaimNo) {
        this.proofClaimNo = proofClaimNo;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
