/*
 * Tells callers whether a click comes within 500 ms of the last accepted click, using one static
 * timestamp shared by every caller.
 */
package service.suteng.com.suteng.util.timebutton;

public class TimeUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. With clicks at 1000, 1400 and 1600 ms, the 1400
        // click is rejected, and the 1600 click passes because 600 is at least 500.
        if (time - lastClickTime < 500) {
            return true;//不能点击
        } else {
            lastClickTime = time;
            return false;//可以点击
        }
    }
}
