/*
 * Retrofit endpoint that fetches any URL as a streamed body, so large files are never held in
 * memory whole.
 */
package com.zendalia.qhzc.update.force;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
