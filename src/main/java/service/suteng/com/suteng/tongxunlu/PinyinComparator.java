/*
 * Orders contacts by sort letter, with "#" and missing letters at the end, then by name pinyin,
 * then by the raw name.
 */
package service.suteng.com.suteng.tongxunlu;

import java.util.Comparator;

import service.suteng.com.suteng.util.model.PhoneModel;

/**
 * 通讯录排序：按首字母 A-Z，"#"（不是字母开头的名字）排在最后；首字母相同时按名字的拼音。
 */
public class PinyinComparator implements Comparator<PhoneModel> {

    @Override
    public int compare(PhoneModel o1, PhoneModel o2) {
        String letter1 = sortLetters(o1);
        String letter2 = sortLetters(o2);
        if (!letter1.equals(letter2)) {
            if (letter1.equals("#")) {
                return 1;
            }
            if (letter2.equals("#")) {
                return -1;
            }
            return letter1.compareTo(letter2);
        }
        // With equal letters, names compare by lowercase pinyin and then by raw text, so "Li"
        // sorts before "李" (both "li") and only equal names give 0.
        CharacterParser parser = CharacterParser.getInstance();
        String name1 = o1.getName() == null ? "" : o1.getName();
        String name2 = o2.getName() == null ? "" : o2.getName();
        int result = parser.getSelling(name1).toLowerCase().compareTo(parser.getSelling(name2).toLowerCase());
        return result != 0 ? result : name1.compareTo(name2);
    }

    private String sortLetters(PhoneModel model) {
        String letters = model.getSortLetters();
        // null or empty letters count as "#", so those contacts land last.
        return letters == null || letters.length() == 0 ? "#" : letters;
    }
}
