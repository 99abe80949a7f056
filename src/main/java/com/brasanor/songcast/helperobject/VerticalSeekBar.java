/*
 * Runs a stock SeekBar upright by swapping width and height when measuring and sizing, turning the
 * canvas before drawing, and mapping vertical touches to progress.
 */
package com.brasanor.songcast.helperobject;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The player's volume bar: a seek bar standing upright, lowest at the bottom. Dragging it sets
 * the music volume.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped sizes make the superclass lay its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs, so its result is swapped back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Turning back a quarter and shifting by the height puts the track's start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Puts the thumb where the progress is, after the progress was set from code.
     */
    public void updateThumb() {
        // Reruns the swapped sizing so the superclass places the thumb again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float fromBottom = Math.max(0, Math.min(getHeight(), getHeight() - event.getY()));
                // E.g. height 200, max 15 and a touch at y 50: that is 150 from the bottom, giving
                // round(15*150/200) = 11.
                int progress = Math.round(getMax() * fromBottom / Math.max(1, getHeight()));
                setProgress(progress);
                updateThumb();
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                // The progress is used unchanged as the volume index.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                return true;
            default:
                return true;
        }
    }
}
