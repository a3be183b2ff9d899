/*
 * Draws the scanning frame: a translucent mask outside a centred rectangle, with short strokes at
 * its four corners. The rectangle is stored in framingRect and recomputed from the view size when
 * the size changes, when square mode is set, or when setupViewFinder is called. getFramingRect
 * computes it on first use if it does not exist yet, and onDraw reads it through that method, so
 * what is drawn matches the frame reported to callers.
 */
package com.torvenex.zxing_scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torvenex.developtools.scan.IViewFinder;

/**
 * 扫描框: 框外半透明遮罩, 框的四角描边.
 */
public class ViewFinderView extends View implements IViewFinder {

    /**
     * Share of the view height used for the frame height in landscape.
     */
    private static final float LANDSCAPE_RATIO = 5f / 8;
    /**
     * Share of the shorter view side used for each edge in square mode.
     */
    private static final float SQUARE_RATIO = 5f / 8;
    /**
     * Share of the view height used for the frame height in portrait; the portrait width uses a
     * fixed 6/8 written inline.
     */
    private static final float PORTRAIT_HEIGHT_RATIO = 3f / 8;

    /**
     * Null until first computed, then replaced by a new Rect on each update rather than changed in
     * place.
     */
    private Rect framingRect;
    private boolean squareViewFinder;
    private final Paint maskPaint;
    private final Paint borderPaint;
    private final int borderLength;

    public ViewFinderView(Context context) {
        this(context, null);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pixel sizes below scale with density: at density 3 the stroke is 12 px wide and each
        // corner arm is 60 px long.
        float density = getResources().getDisplayMetrics().density;
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#60000000"));
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#2DC3A6"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4 * density);
        borderLength = (int) (20 * density);
    }

    /**
     * Changing the mode recomputes the frame and redraws immediately.
     */
    public void setSquareViewFinder(boolean set) {
        squareViewFinder = set;
        setupViewFinder();
    }

    @Override
    public void setupViewFinder() {
        updateFramingRect();
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        // Computes the frame on first use if it is requested before any size change.
        if (framingRect == null) {
            updateFramingRect();
        }
        return framingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change produces a new frame, so after rotation the frame is centred again.
        updateFramingRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Goes through getFramingRect rather than the field, so a frame exists even if
        // onSizeChanged has not run yet.
        Rect frame = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // Four bands cover the areas above, left of, right of and below the frame; the side bands
        // span the frame's height, and the right and bottom bands start one pixel past the frame
        // edge.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

        // Each corner gets two lines of borderLength running inward along its two edges.
        canvas.drawLine(frame.left, frame.top, frame.left + borderLength, frame.top, borderPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + borderLength, borderPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - borderLength, frame.top, borderPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + borderLength, borderPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + borderLength, frame.bottom, borderPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - borderLength, borderPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - borderLength, frame.bottom, borderPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - borderLength, borderPaint);
    }

    private void updateFramingRect() {
        // Before layout the view size is 0, which gives an empty frame at the origin.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int width;
        int height;
        if (squareViewFinder) {
            // In square mode each side is 5/8 of the shorter view side; for example, 1080×1920
            // gives 675.
            width = (int) (Math.min(viewWidth, viewHeight) * SQUARE_RATIO);
            height = width;
        } else if (viewWidth > viewHeight) {
            // In landscape the height is 5/8 of the view height and the width is 7/5 of that; for
            // example, 1920×1080 gives 945×675.
            height = (int) (viewHeight * LANDSCAPE_RATIO);
            width = height * 7 / 5;
        } else {
            // In portrait the frame is 6/8 of the width by 3/8 of the height; for example,
            // 1080×1920 gives 810×720.
            width = (int) (viewWidth * 6f / 8);
            height = (int) (viewHeight * PORTRAIT_HEIGHT_RATIO);
        }
        // Centres the frame by halving the leftover space; with integer division an odd leftover
        // pixel goes to the right and bottom.
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
    }
}
