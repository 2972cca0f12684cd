/*
 * Sends every tracked event's parameter map to a collection endpoint as a JSON POST,
 * asynchronously through OkHttp. event turns the map into a JSON object, picks the URL, builds one
 * shared client on first use and enqueues the call. Results are only printed, and a successful
 * response is closed right away.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import app.umeng.EventTracker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 统计上报服务，每次事件都会上报给服务端
 */
public class LdyStaticsServiceUtils implements EventTracker {

    private MediaType mediaType = MediaType.parse("application/json");
    private OkHttpClient okHttpClient;

    @Override
    public void event(Context context, String event, Map<String, Object> paramsMap) {
//发送之前进行url判断
        try {
            // Any exception thrown while building or enqueuing the request is caught by the outer
            // catch, so a bad map only loses this one event.
            JSONObject jsonObject = new JSONObject(paramsMap);

            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
            Log.d("StaticsEvent", "Event: " + event);
            String url = null;
            if (TextUtils.equals("online", "online")) {
                // the setting app.server.url points the collector at another server (the stand-in)
                url = System.getProperty("app.server.url", "https://m.carrental.example/") + "collect";
            } else {
                url = "https://test.carrental.example/collect";
            }
            Request request = new Request.Builder().url(url)
                    .post(body)
                    .addHeader("content-type", "application/json")
                    .build();
            // The client is created on the first event and kept in the field, so later events
            // reuse it and its connection pool.
            if (null == okHttpClient) {
                okHttpClient = new OkHttpClient.Builder().build();
            }
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("StaticsServiceError" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    System.out.println("StaticsServiceJsonSuccess" + response.toString());
                    // Closing the response gives its connection back to the client's pool; the
                    // body is never read.
                    response.close();
                }
            });
        } catch (Exception e) {
        }
    }
}
