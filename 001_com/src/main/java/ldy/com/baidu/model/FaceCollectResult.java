package ldy.com.baidu.model;

/** 人脸采集结果: the collected data and the app tag of the face collect answer. */
public class FaceCollectResult {
    private String data;
    private String app;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
