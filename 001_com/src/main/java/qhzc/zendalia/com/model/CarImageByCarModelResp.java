/*
 * Response holding a list of files, each giving only a URL string. The list and each URL stay null
 * unless filled from outside the class.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class CarImageByCarModelResp {
    private List<FileBean> fileList;

    public List<FileBean> getFileList() {
        return fileList;
    }

    public static class FileBean {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
