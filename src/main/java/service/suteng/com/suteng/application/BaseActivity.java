/*
 * Lazily creates one communication client and one image loader, shared by every activity subclass
 * through static fields, and hides the soft keyboard when a touch reaches the activity background.
 * Because of the null checks in onCreate, only the first activity created builds these objects,
 * and later ones reuse them.
 */
package service.suteng.com.suteng.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import service.suteng.com.suteng.util.Communication.CommunicationC;
import service.suteng.com.suteng.util.Communication.Protocol;

public  abstract class BaseActivity extends Activity {
    /**
     * Static, so it outlives any single activity and every subclass shares it; onCreate sets it
     * once.
     */
    protected static CommunicationC communication = null;

    protected static ImageLoader imageLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (communication==null){
            communication = new CommunicationC("http://203.0.113.10:8080/",new Protocol());
        }
        if (imageLoader==null){
            imageLoader = ImageLoader.getInstance();
        }
    }

    //   点击背景，隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, the touch is consumed and returns the result of hiding the
        // keyboard instead of reaching the default handler.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
