/*
 * Three no-argument hooks, start, stop and refresh, whose behaviour implementers define.
 */
package cn.com.gallelia.fszl.callback;

public interface ViewController {
    void start();
    void stop();
    void refresh();
}
