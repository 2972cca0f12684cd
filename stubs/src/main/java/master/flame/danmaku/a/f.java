/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served), a renderer of scrolling
 * comments: the danmaku view as the live screen names it (IDanmakuView), with the member the
 * screen calls.
 */
package master.flame.danmaku.a;

public interface f {

    void setVisibility(int visibility);
}
