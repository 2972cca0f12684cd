package randomdoor.sdk.data.net.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the partner-app portal, built on first use against BASE_URL.
 */
public class HttpRetrofitFactory {

    /** Set by RandomDoor.init before the first request. */
    public static String BASE_URL = "";

    private Retrofit retrofit;

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static class SingletonHolder {
        public static final HttpRetrofitFactory INSTANCE = new HttpRetrofitFactory();
    }
}
