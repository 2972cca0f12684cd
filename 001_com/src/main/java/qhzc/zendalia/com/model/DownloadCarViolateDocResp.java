package qhzc.zendalia.com.model;

/**
 * 下载违章告知书
 */
public class DownloadCarViolateDocResp {
}
