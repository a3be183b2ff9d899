/*
 * An ImageSpan whose line height follows the surrounding text rather than the image. To draw, it
 * places the image's bottom bound at the line bottom, then shifts it by half the difference
 * between the image's intrinsic height and the font's ascent-to-descent height. Sizing and drawing
 * share one drawable, held through a weak reference.
 */
package com.torvenex.developtools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 使图片居中
 */
public class CenteredImageSpan extends ImageSpan{



    public CenteredImageSpan(Context context, int resourceId){
        super(context, resourceId);
    }

    /**
     * Copies the paint's metrics into fm so the image never enlarges the line; the returned
     * advance is the drawable's right bound, which equals its width when the bounds start at zero.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm){
        Drawable drawable = getCachedDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null){
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint){
        Drawable drawable = getCachedDrawable();

        canvas.save();

        int bHeight = drawable.getIntrinsicHeight();
        int fontAscent = paint.getFontMetricsInt().ascent;
        int fontDescent = paint.getFontMetricsInt().descent;
        // Example: bottom 100, bounds bottom 40, intrinsic height 40, ascent -30 and descent 8
        // give 60 + (40 - 8 - 30) / 2 = 61.
        int translateY = (bottom - drawable.getBounds().bottom) + (bHeight - fontDescent + fontAscent) / 2;
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * A weak reference used to avoid repeatedly inflating the drawable
     */
    private WeakReference<Drawable> mDrawableRef;

    /**
     * Calls getDrawable again only after the weak reference has been cleared, and rewraps the new
     * result.
     */
    private Drawable getCachedDrawable(){
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null){
            d = wr.get();
        }

        if (d == null){
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
