/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served), a renderer of scrolling
 * comments: the danmaku view as the live screen names it (IDanmakuView), with the members the
 * screen and its danmaku manager call.
 */
package master.flame.danmaku.controller;

public interface IDanmakuView {

    void setVisibility(int visibility);

    /** Shows one comment; it scrolls across and leaves after a few seconds. */
    void addDanmaku(CharSequence text);

    void pause();

    void resume();

    boolean isPaused();

    /** Drops every comment; the view shows nothing more. */
    void release();
}
