/*
 * Activity that receives notification clicks through UmengNotifyClickActivity. onCreate shows a
 * fixed layout, and onMessage first lets the superclass handle the intent, then reads only the
 * body extra and logs it.
 */
package app.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.lib.R;

public class UmengPushClickActivity extends UmengNotifyClickActivity {
    
    private static final String TAG = "UmengPushClickActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_push_click);
        
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.e(TAG, "UmengPushClickActivity = " + body);
    }
}
