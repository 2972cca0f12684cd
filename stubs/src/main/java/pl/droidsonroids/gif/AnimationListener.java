/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif; the served one needs its native
 * decoder): told when a run of the animation ends.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted(int loopNumber);
}
