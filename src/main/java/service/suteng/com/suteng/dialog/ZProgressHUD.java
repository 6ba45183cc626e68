/*
 * A dialog that can't be cancelled by the user, showing either a spinner or a result icon with
 * optional text. show starts the spinner; the two dismiss methods swap in an icon, show the dialog
 * if needed and post one timed dismiss. Each of these first removes any pending dismiss, so only
 * the latest timer runs.
 */
package service.suteng.com.suteng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import service.suteng.com.suteng.R;

/**
 * 进度提示框：转圈加一行提示文字。dismissWithSuccess / dismissWithFailure 先把结果文字显示
 * 一会儿，再自动关闭。
 */
public class ZProgressHUD extends Dialog {

    /**
     * 结果文字显示的时间
     */
    private static final long RESULT_SHOW_TIME = 1000;

    private final ProgressBar progress;
    private final ImageView image;
    private final TextView message;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Other code may have closed the dialog before the delay ends.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ZProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_progress_hud);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        progress = (ProgressBar) findViewById(R.id.z_progress_hud_progress);
        image = (ImageView) findViewById(R.id.z_progress_hud_image);
        message = (TextView) findViewById(R.id.z_progress_hud_message);
        message.setVisibility(View.GONE);
    }

    public void setMessage(String msg) {
        setText(msg);
    }

    /**
     * 显示转圈。已经在显示（比如正在显示结果）时不变。
     */
    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Drops a dismiss left from an earlier result, which would otherwise close this new
        // spinner.
        handler.removeCallbacks(dismissTask);
        progress.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        super.show();
    }

    public void dismissWithSuccess() {
        dismissWithSuccess(null);
    }

    public void dismissWithSuccess(String msg) {
        showResult(R.drawable.z_progress_hud_success, msg);
    }

    public void dismissWithFailure(String msg) {
        showResult(R.drawable.z_progress_hud_failure, msg);
    }

    private void showResult(int drawable, String msg) {
        handler.removeCallbacks(dismissTask);
        progress.setVisibility(View.GONE);
        image.setImageResource(drawable);
        image.setVisibility(View.VISIBLE);
        setText(msg);
        if (!isShowing()) {
            // super.show is called directly because this class's show would reset the icon back to
            // the spinner.
            super.show();
        }
        // Repeated results restart the wait: a second call inside the window cancels the first
        // timer above. A later show() while the result is up returns early and leaves this timer
        // in place.
        handler.postDelayed(dismissTask, RESULT_SHOW_TIME);
    }

    private void setText(String msg) {
        message.setText(msg);
        message.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
