/*
 * Callback that receives either a typed success result or a failure code with its message.
 */
package qhzc.zendalia.com.net;

public interface OnApiResultListener<T> {
  public void onSuccess(T t);

  public void onFailure(String code, String info);
}
