/*
 * On each draw it gets a bitmap for the current drawable, builds a shader matrix that scales and
 * centres the bitmap over the circle, and paints a filled circle with that shader. The picture
 * therefore shows only inside the circle. Drawables that are not bitmaps are rasterised once and
 * reused while the same drawable object stays set. The paint and matrix are reused between draws,
 * but a new shader is built each time.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture clipped to the largest circle fitting inside its padding.
 * The picture is scaled to cover the circle and centred, whatever the scale type.
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * The drawable last turned into a bitmap, so a drawable is converted only once.
     */
    private Drawable mCachedDrawable;
    private Bitmap mCachedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bitmap = getBitmap(getDrawable(), contentWidth, contentHeight);
        // Nothing to draw without a picture or without room for it.
        if (bitmap == null || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // For example, a content area of 100 by 60 gives radius 30, centred 50 and 30 inside the
        // padding.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;

        // Centre-crop: the larger of the two ratios makes the picture cover the whole circle.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                centerY - bitmap.getHeight() * scale / 2f);
        // CLAMP never shows, because the scaled bitmap already covers the whole circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, radius, mBitmapPaint);
    }

    /**
     * A BitmapDrawable gives its bitmap directly. Any other drawable is drawn once into a bitmap
     * of its own size, or of the content size when it has none (a colour, for example).
     */
    private Bitmap getBitmap(Drawable drawable, int contentWidth, int contentHeight) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // This is an identity check: only the last converted drawable is remembered, so a new
        // drawable object is rasterised anew.
        if (drawable == mCachedDrawable) {
            return mCachedBitmap;
        }
        // A colour drawable reports -1 for its size, so the content size is used instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : contentWidth;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : contentHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        mCachedDrawable = drawable;
        mCachedBitmap = bitmap;
        return bitmap;
    }
}
