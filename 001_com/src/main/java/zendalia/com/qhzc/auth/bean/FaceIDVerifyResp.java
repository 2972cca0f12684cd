/*
 * Gson-style holder for a face verification reply: the overall result code, plus a nested Images
 * object that carries the best captured image as a string.
 */
package zendalia.com.qhzc.auth.bean;

public class FaceIDVerifyResp {
    private String result_code;  // 认证完成后，认证的总状态码
    private Images images;

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    /**
     * images is null when the reply lacks that object, so check it before calling getImage_best.
     */
    public static class Images {
        private String image_best;

        public String getImage_best() {
            return image_best;
        }

        public void setImage_best(String image_best) {
            this.image_best = image_best;
        }
    }

}
