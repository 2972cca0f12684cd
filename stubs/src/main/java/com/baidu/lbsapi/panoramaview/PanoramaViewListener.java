package com.baidu.lbsapi.panoramaview;

/** Stand-in for the Baidu panorama SDK's PanoramaViewListener. */
public interface PanoramaViewListener {
    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onDescriptionLoadEnd(String description);

    void onMessage(String message, int code);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
