/*
 * A countdown button. onClick runs the caller's listener and then startCounting, which disables
 * the button and posts tick on a main-thread handler every second until time reaches 0, when
 * stopCounting restores the text and enables the button. When it is detached mid-count, it saves
 * the remaining time and the current wall time in App.map. On the next attach, a button that finds
 * both values subtracts the time spent away and resumes if at least one second is left.
 */
package service.suteng.com.suteng.util.timebutton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

/**
 * 倒计时按钮（获取验证码）：点击后先执行调用者的点击监听，然后按钮不可用，每秒显示
 * “剩余秒数 + textAfter”，到时后恢复 textBefore 并重新可用。
 * 离开页面时把剩余时间记在 App.map 里，回到页面时接着倒计时。
 */
public class TimeButton extends Button implements View.OnClickListener {

    /**
     * Key under which the remaining milliseconds are saved.
     */
    private static final String KEY_TIME = "time";
    /**
     * Key under which System.currentTimeMillis() at detach time is saved.
     */
    private static final String KEY_CTIME = "ctime";

    /**
     * 倒计时总长（毫秒）
     */
    private long lenght = 60 * 1000;
    private String textAfter = "秒后重新获取";
    private String textBefore = "点击获取验证码";
    /**
     * 剩余时间（毫秒）
     */
    private long time;
    private boolean counting;
    private OnClickListener mOnclickListener;
    /**
     * Tied to the main looper, so tick always runs on the UI thread and may call setText.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With the default length of 60000, the first tick leaves 59000 and shows 59 followed
            // by textAfter; the sixtieth tick reaches 0 and ends the count.
            time -= 1000;
            if (time <= 0) {
                stopCounting();
            } else {
                setText(time / 1000 + textAfter);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button registers itself with the base class; the overridden setOnClickListener below
        // only stores the caller's listener, so every click goes through onClick.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept aside rather than registered, so onClick can run it before starting the countdown.
        mOnclickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks during a count are dropped, so the caller's listener runs once per
        // countdown.
        if (counting) {
            return;
        }
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
        startCounting(lenght);
    }

    private void startCounting(long millis) {
        time = millis;
        counting = true;
        setEnabled(false);
        setText(time / 1000 + textAfter);
        // Any pending tick is removed first, so a restart never leaves two ticks running at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void stopCounting() {
        handler.removeCallbacks(tick);
        counting = false;
        time = 0;
        setText(textBefore);
        setEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 上次离开页面时还在倒计时：扣掉离开的时间后继续
        if (!counting && App.map != null && App.map.get(KEY_TIME) != null && App.map.get(KEY_CTIME) != null) {
            // For example, 30000 saved and the button reattached 12000 ms later gives 18000, and
            // the count resumes showing 18.
            long left = App.map.get(KEY_TIME) - (System.currentTimeMillis() - App.map.get(KEY_CTIME));
            // Cleared so the saved time is used once; later attaches start fresh.
            App.map.clear();
            // With under a second left the count is not resumed.
            if (left >= 1000) {
                startCounting(left);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (counting) {
            if (App.map == null) {
                App.map = new HashMap<String, Long>();
            }
            App.map.put(KEY_TIME, time);
            App.map.put(KEY_CTIME, System.currentTimeMillis());
            // Stops ticking while off screen; counting is cleared so the next attach can resume
            // from the saved values.
            handler.removeCallbacks(tick);
            counting = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 倒计时时显示在秒数后面的文字
     */
    public TimeButton setTextAfter(String text) {
        this.textAfter = text;
        return this;
    }

    /**
     * 倒计时前和结束后显示的文字
     */
    public TimeButton setTextBefore(String text) {
        this.textBefore = text;
        setText(textBefore);
        return this;
    }

    /**
     * 倒计时总长（毫秒）
     */
    public TimeButton setLenght(long lenght) {
        // Used by the next click only; a countdown already running keeps its own time.
        this.lenght = lenght;
        return this;
    }
}
