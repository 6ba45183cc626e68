/*
 * Detects Huawei's EMUI from a system property, falling back to the device manufacturer.
 */
package service.suteng.com.suteng.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 判断手机系统（ROM）
 */
public class AndtoidRomUtil {

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    /**
     * 是否是华为的 EMUI：系统属性 ro.build.version.emui 有值，或厂商是华为。
     */
    public static boolean isEMUI() {
        String emui = getSystemProperty(KEY_EMUI_VERSION);
        if (emui != null && emui.length() > 0) {
            return true;
        }
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure gives null, and isEMUI then checks Build.MANUFACTURER.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
