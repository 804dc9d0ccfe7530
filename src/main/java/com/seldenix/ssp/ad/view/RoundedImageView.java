/*
 * Clips every draw of an ImageView to a rectangle with 8 dp rounded corners, the radius converted
 * to pixels once at construction.
 */
package com.seldenix.ssp.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seldenix.ssp.ad.utils.DensityUtil;

/**
 * An ImageView that clips its content to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed at 8 dp; for example, 8 × 2.0 + 0.5 = 16.5 gives 16 px at density 2.0.
        radius = DensityUtil.dip2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on every draw, so a resized view stays
        // correctly clipped, and the same Path object is reused to avoid allocating in onDraw.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip limited to this view's own drawing.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
