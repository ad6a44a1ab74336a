/*
 * Null-or-empty checks for lists and strings; the Not variants are exact negations.
 */
package com.welbetec.core.util;

import java.util.List;

/**
 * @Description: 判断空
 */
public final class EmptyUtils {
    public static final boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    public static final boolean isStringEmpty(String str) {
        // Whitespace counts as empty, so "  " returns true.
        return str == null || str.trim().length() <= 0;
    }

    public static final boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }

    public static final boolean isStringNotEmpty(String str) {
        return !isStringEmpty(str);
    }
}
