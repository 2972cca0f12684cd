/*
 * Default listener in which success does nothing and failure is logged; subclasses override the
 * parts they need.
 */
package qhzc.zendalia.com.net;

import android.util.Log;

public class ResultCallBack<T> implements OnApiResultListener<T> {
  @Override
  public void onSuccess(T t) {

  }

  @Override
  public void onFailure(String code, String info) {
    Log.e("ResultCallBack", "code: " + code + ", failure info: " + info);
  }
}
