/*
 * Application subclass that exposes one static map from string keys to longs, which stays null
 * until some code assigns it.
 */
package service.suteng.com.suteng.util.timebutton;

import android.app.Application;

import java.util.Map;

public class App extends Application {
    public static Map<String, Long> map;
}
