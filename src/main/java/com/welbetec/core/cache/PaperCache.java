/*
 * Implements the Cache interface on top of a PaperDB book, so that objects are stored as entries
 * of the default book or of a named one. Removes go straight to the book, and clear deletes every
 * key the book currently lists, one at a time.
 */
package com.welbetec.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.welbetec.core.util.LogHelper;

import java.util.List;

import io.paperdb.Book;
import io.paperdb.Paper;

/**
 * based on PaperDB, store as data-model file
 */
public class PaperCache implements Cache<String, Object> {
    private Book book;
    public final LogHelper log = new LogHelper(15, getClass().getSimpleName());

    PaperCache(Context context) {
        this(context, "");
    }

    PaperCache(Context context, String bookName) {
        Paper.init(context);
        // An empty or null name selects the default book.
        if (TextUtils.isEmpty(bookName)) {
            book = Paper.book();
        } else {
            book = Paper.book(bookName);
        }
    }

    @Override
    public Object get(String key) {
        return book.read(key);
    }

    @Override
    public Object put(String key, Object item) {
        return book.write(key, item);
    }

    @Override
    public Object remove(String key) {
        book.delete(key);
        // Always returns null, not the removed value.
        return null;
    }

    @Override
    public void clear() {
        // Takes the key list first and then deletes keys one by one; there is no single bulk call
        // used here.
        final List<String> allKeys = book.getAllKeys();
        for (String key : allKeys) {
            book.delete(key);
        }
    }

}
