/*
 * Format checks for user input: mobile number, email, QQ number and password.
 */
package service.suteng.com.suteng.util.card;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegexValidateUtil {

    /**
     * 手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * QQ 号：不以 0 开头的 5-11 位数字
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    /**
     * 密码：6-16 位字母、数字或下划线
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");

    public static boolean isMobileNO(String mobiles) {
        // null gives false, and matches() requires the whole string to fit the pattern.
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isQQCorrect(String qq) {
        return qq != null && QQ.matcher(qq).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
