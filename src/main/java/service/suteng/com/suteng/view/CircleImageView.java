/*
 * Draws the view's drawable as a center-cropped circle. onDraw gets a bitmap from getBitmap,
 * scales it so its shorter side matches the circle's diameter, and centres it in the padded area.
 * It then paints it with a clamped BitmapShader through drawCircle. A BitmapDrawable's own bitmap
 * is used directly; any other drawable is rendered into a new bitmap, which drawnDrawable and
 * drawnBitmap keep for later draws.
 */
package service.suteng.com.suteng.view;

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
 * 圆形头像：把图片按中心裁剪后画在一个圆里。
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    // 非位图的 Drawable 只画成位图一次
    private Drawable drawnDrawable;
    private Bitmap drawnBitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The circle fits the smaller padded side: for a 200x120 content area the diameter is 120,
        // centred in the middle of that area.
        float diameter = Math.min(width, height);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // 按中心裁剪：图片较短的一边铺满圆的直径
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x300 bitmap and a diameter of 120 give a scale of 0.4, so the image
        // becomes 160x120. Translating by the centre minus half that size puts its middle on the
        // circle's centre, and 20 pixels on each side fall outside the circle.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, paint);
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == drawnDrawable) {
            return drawnBitmap;
        }
        // A drawable with no intrinsic size is rendered at the view's size, kept at 1 or more so
        // createBitmap gets a positive size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawnDrawable = drawable;
        drawnBitmap = bitmap;
        return bitmap;
    }
}
