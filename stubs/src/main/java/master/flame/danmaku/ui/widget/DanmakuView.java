/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served), a renderer: the comment view.
 * It keeps the comments on screen (each for DURATION_MS of running time, paused time not counted)
 * and draws them as lines of text, one row each, from the top.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

public class DanmakuView extends View implements IDanmakuView {

    public static final long DURATION_MS = 5000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<CharSequence> texts = new ArrayList<>();
    private final List<Long> shownUntil = new ArrayList<>();
    private boolean paused;
    private boolean released;
    private long pausedAt;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void addDanmaku(CharSequence text) {
        if (released || text == null) return;
        texts.add(text);
        shownUntil.add(now() + DURATION_MS);
        invalidate();
    }

    /** The comments on screen now, oldest first. */
    public List<CharSequence> getShownDanmakus() {
        expire();
        return new ArrayList<>(texts);
    }

    @Override
    public void pause() {
        if (paused) return;
        paused = true;
        pausedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void resume() {
        if (!paused) return;
        paused = false;
        long pausedFor = SystemClock.uptimeMillis() - pausedAt;
        for (int i = 0; i < shownUntil.size(); i++) {
            shownUntil.set(i, shownUntil.get(i) + pausedFor);
        }
        invalidate();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void release() {
        released = true;
        texts.clear();
        shownUntil.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        expire();
        // Comments are drawn standing still, starting at the left edge. In DanmakuFlameMaster they
        // scroll across the view.
        float y = -paint.ascent();
        for (CharSequence text : texts) {
            canvas.drawText(text, 0, text.length(), 0, y, paint);
            y += paint.getFontSpacing();
        }
        if (!texts.isEmpty() && !paused) {
            postInvalidateDelayed(100);
        }
    }

    private long now() {
        return paused ? pausedAt : SystemClock.uptimeMillis();
    }

    private void expire() {
        long now = now();
        Iterator<Long> until = shownUntil.iterator();
        Iterator<CharSequence> text = texts.iterator();
        while (until.hasNext()) {
            text.next();
            if (until.next() <= now) {
                until.remove();
                text.remove();
            }
        }
    }
}
