/*
 * Orders FriendObj entries by the first character of getLetter. Empty letters come first, then
 * those whose first character lies from 'A' to 'z', then all others. Within each group, entries
 * are ordered by raw character code. isNormalType decides membership of the middle group.
 */
package com.zenmelia.yuetaovip.util;

import android.text.TextUtils;

import com.zenmelia.yuetaovip.obj.FriendObj;

import java.util.Comparator;

/**
 * 通讯录排序
 * 
 *
 */
public class PinyinComparator implements Comparator<FriendObj> {

    @Override
    public int compare(FriendObj lhs, FriendObj rhs) {
        // An empty letter sorts first, and two empty letters compare as equal.
        int result = -1;

        if (TextUtils.isEmpty(lhs.getLetter())) {
            return TextUtils.isEmpty(rhs.getLetter()) ? 0 : result;
        }

        if (TextUtils.isEmpty(rhs.getLetter())) {
            return 1;
        }

        // letters sort before any other first character
        if (!isNormalType(lhs)) {
            if (isNormalType(rhs)) {
                return 1;
            }
        } else if (!isNormalType(rhs)) {
            return result;
        }

        // Only the first character is compared, so "Ba" and "Bz" tie. Ordering by char code puts
        // every uppercase letter before the lowercase ones, e.g. 'Z' (90) before 'a' (97).
        if (lhs.getLetter().charAt(0) > rhs.getLetter().charAt(0)) {
            result = 1;
        } else if (lhs.getLetter().charAt(0) == rhs.getLetter().charAt(0)) {
            result = 0;
        }

        return result;
    }


    /**
     * The range is 'A' (65) to 'z' (122) inclusive, which also admits the six symbols between 'Z'
     * and 'a', such as '['. An empty letter counts as normal, though compare handles empty letters
     * before calling this.
     */
    public boolean isNormalType(FriendObj lhs) {
        boolean normal = true;
        if (!TextUtils.isEmpty(lhs.getLetter())) {
            int firstChar = lhs.getLetter().charAt(0);
            if (firstChar > 'z') {
                normal = false;
            } else if (firstChar < 'A') {
                normal = false;
            }
        }
        return normal;
    }
}
