package randomdoor.sdk.data.net.api;

import com.brilevel.bnrym.model.AppInfoEntity;
import com.brilevel.bnrym.model.BaseEntity;
import com.brilevel.bnrym.model.NoteInfo;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The partner-app portal: the apps shown to an app, and the record of a click from one app to
 * another.
 */
public interface Api {

    @GET("appList")
    Observable<AppInfoEntity> getAppList(@Query("appCode") String appCode);

    @POST("traceLog")
    Observable<BaseEntity> traceLog(@Body NoteInfo info);
}
