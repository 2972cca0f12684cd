/*
 * Declares a Retrofit multipart upload whose parts come from a name-to-body map; the response is
 * emitted through an RxJava `Observable`.
 */
package com.zendalia.qhzc.network;

import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.InMessage;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface UploadApi {

    @Multipart
    @POST("los/zuche-intf-fss.upLoad")
    Observable<InMessage<UpLoadModel.ModelBean>> uploadFile(@PartMap Map<String, RequestBody> fileList);
}
