/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif; the served one needs its native GIF
 * decoder), a renderer: shows the resource's first frame, as the platform decodes it, and plays
 * it as one-second loops: after the set number of loops it stops and tells its listeners.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {

    /**
     * Each loop lasts this fixed second whatever delays the GIF's frames carry, whereas the
     * library times a loop by the GIF's own frame delays.
     */
    private static final long LOOP_MILLIS = 1000;

    private final Drawable frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private int loopCount;
    private int loopsDone;
    private boolean running;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            loopsDone++;
            if (loopCount != 0 && loopsDone >= loopCount) {
                running = false;
            } else {
                handler.postDelayed(this, LOOP_MILLIS);
            }
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCompleted(loopsDone - 1);
            }
            invalidateSelf();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        try {
            frame = res.getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    /** Sets how many loops a run plays; 0 plays for ever. */
    public void setLoopCount(int loops) {
        loopCount = loops;
    }

    /** Plays again from the first loop. */
    public void reset() {
        stop();
        loopsDone = 0;
        start();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(loopEnd, LOOP_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the single frame the platform decoded is ever drawn, so the picture never changes
        // between loops, unlike the library, which draws the current frame.
        frame.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frame.getOpacity();
    }
}
