/*
 * Stand-in for the Tencent live SDK (com.tencent.rtmp, not served): what a player reports.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
