// Stand-in for Paper (io.paperdb, not served): a key-value store on files. Each book is a folder
// under the app's files dir; Paper.init must come before the first book is opened.
package io.paperdb;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Paper {

    private static final String DEFAULT_BOOK = "io.paperdb";
    private static final Map<String, Book> books = new HashMap<>();
    private static Context context;

    public static void init(Context context) {
        Paper.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Book book() {
        return book(DEFAULT_BOOK);
    }

    public static synchronized Book book(String name) {
        if (context == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        Book book = books.get(name);
        if (book == null) {
            book = new Book(new File(context.getFilesDir(), name));
            books.put(name, book);
        }
        return book;
    }
}
