/*
 * Animates two translucent sine-shaped bands along the view's bottom, each sliding sideways at its
 * own per-frame speed. onSizeChanged samples one sine period across the width into baseWave. Each
 * onDraw rotates that array by two offsets into topWave and bottomWave, paints one vertical line
 * per column, advances the offsets and posts another invalidate, so frames keep coming.
 * onSizeChanged must run before the first draw, because the arrays are null until then.
 */
package com.zendalia.qhzc.view.waveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.zendalia.qhzc.utils.AndroidUtils;

import app.util.AppContextProvider;

public class DynamicWave extends View {
    //波的颜色
    private static final int WAVE_COLOR = 0x55050440;
    //波纹的振幅
    private static final float WAVE_AMPLITUDE = 20f;
    //波纹的移动速度
    private static final int WAVE_SPEED_DP = 7;

    private static final int WAVE_OFFSET_DP = 5;

    //显示的宽度
    private int waveWidth;
    private int waveHeight;

    /**
     * Radians per pixel column, chosen so the width spans exactly one sine period.
     */
    private float angleStep;
    //底波
    private float[] baseWave;
    //第一条
    private float[] topWave;
    //第二条
    private float[] bottomWave;

    //初始的偏移位置
    private int offsetFirst;
    /**
     * onDraw resets both offsets, so they stay between zero and the width, and updateWaveOffsets
     * relies on that for its copy lengths.
     */
    private int offsetSecond;
    //默认偏移的速度
    private int speedFirst;
    private int speedSecond;
    //画笔
    private Paint wavePaint;
    //FilterDraw是对Canvas的一个降噪处理
    private DrawFilter drawFilter;
    /**
     * Passed as the bits to set, not to clear, so the filter turns on anti-aliasing and bitmap
     * filtering for every paint drawn on the canvas.
     */
    private static final int DRAW_FILTER_CLEAR_BITS =
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
    private  Context context;
    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化偏移速度
        speedFirst = AppContextProvider.dp2px(context, WAVE_SPEED_DP);//7
        speedSecond =  AppContextProvider.dp2px(context, WAVE_OFFSET_DP);//5

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(WAVE_COLOR);
        //设置paint的合集类
        drawFilter = new PaintFlagsDrawFilter(0, DRAW_FILTER_CLEAR_BITS);
        this.context=context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        //处理偏移
        updateWaveOffsets();
        for (int i = 0; i < waveWidth; i++) {
            // Each column is filled from the wave's crest, lifted 30dp above the bottom, down to
            // the bottom edge.
            canvas.drawLine(i,  waveHeight - topWave[i]-AndroidUtils.dip2px(context, 30.0F), i,  waveHeight,
                    wavePaint);

            canvas.drawLine(i,  waveHeight - bottomWave[i]-AndroidUtils.dip2px(context, 30.0F), i,  waveHeight, wavePaint);
        }

        //处理偏移位置的更新
        offsetFirst += speedFirst;
        offsetSecond += speedSecond;

        // Resetting to zero keeps the offset within the array; offsetSecond may equal the width,
        // which copies an empty tail and then the whole array.
        if (offsetFirst >= waveWidth) {
            offsetFirst = 0;
        }

        if (offsetSecond > waveWidth) {
            offsetSecond = 0;
        }

        postInvalidate();
    }

    private void updateWaveOffsets() {
        //类似于链表
        System.arraycopy(baseWave, offsetFirst, topWave, 0, baseWave.length - offsetFirst);
        System.arraycopy(baseWave, 0, topWave, baseWave.length - offsetFirst, offsetFirst);

        System.arraycopy(baseWave, offsetSecond, bottomWave, 0, baseWave.length - offsetSecond);
        System.arraycopy(baseWave, 0, bottomWave, baseWave.length - offsetSecond, offsetSecond);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        waveWidth = w;
        waveHeight = h;

        baseWave = new float[waveWidth];
        topWave = new float[waveWidth];
        bottomWave = new float[waveWidth];
        angleStep = (float) (2 * Math.PI / waveWidth);

        for (int i = 0; i < waveWidth; i++) {
            baseWave[i] = (float) (0 + WAVE_AMPLITUDE * Math.sin(angleStep * i));
        }

    }
}
