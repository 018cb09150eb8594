/*
 * Builds SpannableString values whose character ranges carry different absolute text sizes in
 * pixels, with an optional strikethrough over the whole text. Both overloads wrap the given text,
 * attach AbsoluteSizeSpan objects to consecutive ranges and return the span-carrying copy. They
 * share no state, so they can be called in any order.
 */
package com.zenmelia.yuetaovip.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

public class SpannableStringUtil {
    /**
     * 设置字体大小
     * 
     * @param text
     * @param tv2_size
     *            设置第一个字的大小
     * @param tv_size
     *            设置中间文字的大小
     * @param tv2_people
     *            设置后两个字的大小
     * @return
     */
    public static SpannableString setSpannableString(String text, int tv2_size,
            int tv_size, int tv2_people) {
        // The text needs at least three characters, because shorter text makes the middle range
        // end before it starts, and setSpan throws IndexOutOfBoundsException. For a six-character
        // text the spans cover [0,1), [1,4) and [4,6).
        SpannableString spanText = new SpannableString(text);
        // 设置第一个字的大小
        spanText.setSpan(new AbsoluteSizeSpan(tv2_size), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置中间文字的大小
        spanText.setSpan(new AbsoluteSizeSpan(tv_size), 1,
                spanText.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置后两个字的大小
        spanText.setSpan(new AbsoluteSizeSpan(tv2_people),
                spanText.length() - 2, spanText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanText;
    }

    /**
     * 设置字体大小及删除线
     * 
     * @param text
     * @param tv2_size
     *            设置第一个字的大小
     * @param tv_size
     *            设置第一个字后面的文字大小
     * @param isstrike
     *            是否设置删除线
     * @return
     */
    public static SpannableString setSpannableString(String text, int tv2_size,
            int tv_size, boolean isstrike) {
        // The text needs at least one character, since the first span always covers [0,1). The
        // strikethrough, when requested, covers every character whatever its size.
        SpannableString spanText = new SpannableString(text);
        // 设置第一个字的大小
        spanText.setSpan(new AbsoluteSizeSpan(tv2_size), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置第一个字后面的文字大小
        spanText.setSpan(new AbsoluteSizeSpan(tv_size), 1, spanText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isstrike) {
            // 设置删除线
            spanText.setSpan(new StrikethroughSpan(), 0, spanText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

}
