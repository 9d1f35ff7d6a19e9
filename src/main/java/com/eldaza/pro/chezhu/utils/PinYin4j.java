/*
 * Builds search keys for a text by expanding every reading of each character. getPinyin keeps one
 * set of partial full spellings and one of partial initials, and extends both for each character
 * through append. It returns the full spellings followed by the initials.
 */
package com.eldaza.pro.chezhu.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pinyin spellings of a text, for search: every reading of its characters joined in full
 * ("benchi") and by initials ("bc"), lower case, no tones. Other characters stay as they are,
 * lower-cased.
 */
public class PinYin4j {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYin4j() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so the readings of Chinese characters come out as plain ASCII
        // letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public Set<String> getPinyin(String text) {
        Set<String> full = new LinkedHashSet<>();
        Set<String> initials = new LinkedHashSet<>();
        // Both sets start with one empty string, so the first character's readings become the
        // first entries; empty text returns just the empty string.
        full.add("");
        initials.add("");
        for (char c : text.toCharArray()) {
            Set<String> readings = new LinkedHashSet<>();
            try {
                String[] r = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (r != null) {
                    for (String s : r) {
                        readings.add(s);
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            // A character with no reading, such as a Latin letter or digit, is kept lower-cased:
            // 'A6' gives only 'a6', once, because the merged set drops the duplicate.
            if (readings.isEmpty()) {
                readings.add(String.valueOf(Character.toLowerCase(c)));
            }
            full = append(full, readings, false);
            initials = append(initials, readings, true);
        }
        full.addAll(initials);
        return full;
    }

    private static Set<String> append(Set<String> heads, Set<String> readings, boolean initialOnly) {
        Set<String> out = new LinkedHashSet<>();
        for (String head : heads) {
            for (String r : readings) {
                // Only the first letter is kept, so zh, ch and sh become z, c and s; the number of
                // results is the product of the reading counts of all characters.
                out.add(head + (initialOnly ? r.substring(0, 1) : r));
            }
        }
        return out;
    }
}
