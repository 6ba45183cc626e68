/*
 * Checks a resident ID number in a fixed order: length, digits, birth date, province code, then
 * the 18-digit checksum. It returns the message of the first failed check, or the VALID text when
 * all pass. id must not be null.
 */
package service.suteng.com.suteng.util.card;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 居民身份证号码校验（18 位，或旧的 15 位）
 */
public class ExcelCreateUserAction {

    private static final String VALID = "该身份证有效！";

    /**
     * 前两位的省级地区码
     */
    private static final String[] AREA_CODES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"};

    /**
     * 前 17 位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号码：长度、数字、出生日期、地区码、校验码。
     *
     * @return 有效时为 "该身份证有效！"，否则为错误说明
     */
    public static String IDCardValidate(String id) throws ParseException {
        // 长度
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // 数字：18 位时去掉校验码，15 位时补上世纪
        String ai;
        if (id.length() == 18) {
            ai = id.substring(0, 17);
        } else {
            // Inserting "19" after the 6-digit area code gives the 15-digit form the 17-character
            // layout, e.g. "110105491231002" becomes "11010519491231002", with birth date 19491231
            // at positions 6 to 13.
            ai = id.substring(0, 6) + "19" + id.substring(6, 15);
        }
        // For 18 characters the last one is left out here, since it may be X; the checksum below
        // checks it.
        if (!isNumeric(ai)) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        // 出生日期
        int year = Integer.parseInt(ai.substring(6, 10));
        int month = Integer.parseInt(ai.substring(10, 12));
        int day = Integer.parseInt(ai.substring(12, 14));
        if (month < 1 || month > 12) {
            return "身份证月份无效。";
        }
        // GregorianCalendar months are zero-based; getActualMaximum handles leap years, so day 29
        // passes in February 2000 and fails in February 1900.
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
        if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return "身份证日期无效。";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date birthday = format.parse(ai.substring(6, 14));
        GregorianCalendar now = new GregorianCalendar();
        // Rejects births before 1900, more than 150 years back, or later than now.
        if (year < 1900 || now.get(Calendar.YEAR) - year > 150 || birthday.getTime() > now.getTimeInMillis()) {
            return "身份证生日不在有效范围。";
        }
        // 地区码
        boolean areaFound = false;
        for (String code : AREA_CODES) {
            // Only the first two digits are checked against the province list.
            if (code.equals(ai.substring(0, 2))) {
                areaFound = true;
                break;
            }
        }
        if (!areaFound) {
            return "身份证地区编码错误。";
        }
        // 校验码（只有 18 位的有）
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            // Each of the 17 digits times its weight is summed, and the sum mod 11 picks the
            // expected last character; a remainder of 2 means 'X', and toUpperCase lets a
            // lowercase x match.
            char check = CHECK_CODES.charAt(sum % 11);
            if (Character.toUpperCase(id.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码。";
            }
        }
        return VALID;
    }

    private static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
