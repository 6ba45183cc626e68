/*
 * Turns Chinese text into lowercase, toneless pinyin with pinyin4j and keeps every other character
 * unchanged, which the contact sort uses to order names. One shared instance holds one output
 * format, which the private constructor sets up and nothing changes afterwards.
 */
package service.suteng.com.suteng.tongxunlu;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（pinyin4j）：小写、不带声调，ü 写作 v；多音字取第一个读音。
 * 不是汉字的字符（字母、数字等）原样保留。
 */
public class CharacterParser {

    private static final CharacterParser characterParser = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一段文字转成拼音，如 "张三A" → "zhangsanA"
     */
    public String getSelling(String chs) {
        // chs must not be null; an empty string gives an empty result, and a character with
        // several readings adds only its first one.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                // 不是汉字时为 null
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If this happens, pinyins stays null and the character is appended unchanged
                // below.
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
