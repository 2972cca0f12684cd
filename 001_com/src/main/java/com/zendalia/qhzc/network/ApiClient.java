package com.zendalia.qhzc.network;

/**
 * The app server's APIs as the screens ask for them; all come from Network.
 */
public class ApiClient {

    public static BNApi getInstance() {
        return Network.getBNApi();
    }

    public static BNApi getApi() {
        return Network.getBNApi();
    }

    public static BNApi getService() {
        return Network.getBNApi();
    }

    public static BNApi getApiService() {
        return Network.getBNApi();
    }

    public static BNApi apiService() {
        return Network.getBNApi();
    }

    public static UploadApi getUploadService() {
        return Network.getUploadApi();
    }

    public static UploadApi getUploadApi() {
        return Network.getUploadApi();
    }

    public static UploadApi uploadService() {
        return Network.getUploadApi();
    }
}
