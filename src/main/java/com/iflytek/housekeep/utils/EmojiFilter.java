/*
 * Attaches an InputFilter that strips emoji code points from typed or pasted text. The filter
 * walks the input by code point, keeps everything outside the emoji ranges, and returns null when
 * nothing was removed so that the editor keeps the input as it was.
 */
package com.iflytek.housekeep.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 禁止在输入框中输入表情符号。
 */
public class EmojiFilter {

    /**
     * 给 editText 加上过滤器，输入中的表情符号被去掉（保留原有的过滤器）。
     */
    public static void enableEmojiFiler(EditText editText) {
        // The new filter is appended to a copy of the existing ones, so filters such as a length
        // limit keep working.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                int i = start;
                while (i < end) {
                    // Stepping by code point removes both halves of a surrogate-pair emoji
                    // together. For example, "a😀b" becomes "ab".
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        changed = true;
                    } else {
                        sb.append(source, i, i + len);
                    }
                    i += len;
                }
                // 返回 null 表示不做修改
                return changed ? sb : null;
            }
        };
        editText.setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        // The variation selectors and the zero-width joiner are removed as well, so no half-built
        // emoji sequences are left behind.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // 表情、符号与象形文字等
                || (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
                || (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头等符号
                || (cp >= 0xFE00 && cp <= 0xFE0F) // 变体选择符
                || cp == 0x200D;                  // 零宽连接符
    }
}
