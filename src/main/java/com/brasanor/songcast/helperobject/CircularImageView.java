/*
 * Clips the normal ImageView drawing to the largest circle centred in the view. When a border
 * width above zero is set, it then strokes a ring on top in the border colour.
 */
package com.brasanor.songcast.helperobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to a circle, with an optional ring around it.
 */
public class CircularImageView extends ImageView {
    private final Path mClip = new Path();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorder.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is half the shorter side: a 200×120 view has its centre at (100,60) and a
        // radius of 60.
        float radius = Math.min(centerX, centerY);
        mClip.reset();
        mClip.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // save and restore limit the clip to the image drawing, so the border below is drawn
        // without it.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorder.setStrokeWidth(mBorderWidth);
            // A stroke straddles its path, so drawing at the radius minus half the width keeps the
            // ring inside the circle: width 8 on radius 60 draws at 56 and spans 52 to 60.
            canvas.drawCircle(centerX, centerY, radius - mBorderWidth / 2f, mBorder);
        }
    }
}
