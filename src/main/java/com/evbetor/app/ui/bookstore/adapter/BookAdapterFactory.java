/*
 * Maps a numeric view style to a concrete book adapter, so callers only depend on the abstract
 * BookAdapter type.
 */
package com.evbetor.app.ui.bookstore.adapter;

public class BookAdapterFactory {

    public static BookAdapter create(int viewStyle) {
        BookAdapter adapter;
        switch (viewStyle) {
            case 1:
                adapter = new BookGridAdapter();
                break;
            case 2:
                adapter = new BookListAdapter();
                break;
            case 3:
                adapter = new LabelledBookAdapter();
                break;
            case 4:
                adapter = new CoverBookAdapter();
                break;
            case 5:
                adapter = new MixedBookAdapter();
                break;
            // Any unlisted style, such as 0 or 6, falls back to the plain list, so the method
            // never returns null.
            default:
                adapter = new BookListAdapter();
                break;
        }
        return adapter;
    }

}
