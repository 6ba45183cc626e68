/*
 * Draws a pill-shaped switch whose track color and knob side follow the checked flag. init makes
 * the view clickable, so a tap reaches performClick. performClick flips the flag, redraws and
 * calls the listener before the default click handling runs.
 */
package service.suteng.com.suteng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点一下在开和关之间切换，并通过 OnChangedListener 报告新的状态。
 * setCheck 只设置状态，不报告。
 */
public class SlipButton extends View {

    private static final int COLOR_ON = Color.parseColor("#3399ff");
    private static final int COLOR_OFF = Color.parseColor("#cccccc");

    private boolean checked = false;
    private OnChangedListener changedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wraps to 52x30 dp plus padding unless the parent's measure spec asks for another size.
        // At density 2 that is 104x60 pixels before padding.
        int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (right <= left || h <= 0) {
            return;
        }
        // A corner radius of half the height gives round ends. The knob uses the same radius less
        // 2 dp, so it sits inside the track.
        float radius = h / 2f;
        // 底色：开为蓝色，关为灰色
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 滑块：开在右边，关在左边
        paint.setColor(Color.WHITE);
        // Example: for a 104x60 content area at density 2, radius is 30. The knob centre is then
        // at x = 74 when on and x = 30 when off, drawn with radius 26.
        float cx = checked ? right - radius : left + radius;
        canvas.drawCircle(cx, top + radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (changedListener != null) {
            changedListener.OnChanged(checked);
        }
        return super.performClick();
    }

    /**
     * 设置开关状态，不通知监听器
     */
    public void setCheck(boolean isChecked) {
        checked = isChecked;
        invalidate();
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        changedListener = listener;
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }
}
