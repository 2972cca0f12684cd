package com.zendalia.qhzc.network;

/**
 * The app server's APIs as the screens ask for them; all come from Network.
 */
public class ApiService {

    public static BNApi getInstance() {
        return Network.getBNApi();
    }

    public static BNApi getApi() {
        return Network.getBNApi();
    }

    public static BNApi getService() {
        return Network.getBNApi();
    }

    public static BNApi getUserService() {
        return Network.getBNApi();
    }

    public static BNApi getCardService() {
        return Network.getBNApi();
    }

    public static BNApi getCardApi() {
        return Network.getBNApi();
    }

    /**
     * Payments and face checks go through the client that never retries a request.
     */
    public static WithOutRetryApi getPayService() {
        return Network.getWithOutRetryApi();
    }

    public static WithOutRetryApi getPayApi() {
        return Network.getWithOutRetryApi();
    }


    public static WithOutRetryApi getFaceService() {
        return Network.getWithOutRetryApi();
    }

    public static UploadApi getUploadService() {
        return Network.getUploadApi();
    }

    public static UploadApi getUploadApi() {
        return Network.getUploadApi();
    }
}
