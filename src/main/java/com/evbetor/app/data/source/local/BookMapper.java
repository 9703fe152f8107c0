/*
 * Converts between Book objects and rows of the local book table: toValues gathers a whole book's
 * columns, toReadProgressValues gathers only the reading-progress columns stamped with the current
 * time, and fromCursor reads the row under a cursor into a new Book. The column names used by the
 * three methods have to agree with each other and with the table, and several differ from the
 * field names, such as "description" for intro and "lastReadTitle" for lastReadChapterTitle.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.DateUtils2;

class BookMapper {

    /**
     * Only these four columns go into the values, so writing them leaves a book's other columns
     * out.
     */
    static ContentValues toReadProgressValues(int chapterId, String chapterTitle, long position) {
        ContentValues values = new ContentValues();
        values.put("lastReadChapter", chapterId);
        values.put("lastReadPosition", position);
        values.put("lastReadTitle", chapterTitle);
        // The time is taken when the values are built, and its text form comes from
        // DateUtils2.formatTime.
        values.put("lastReadTime", DateUtils2.formatTime(System.currentTimeMillis()));
        return values;
    }

    /**
     * The read-progress columns, "auto_subscribe", "chapterUpdateTime" and "new_update" are not
     * included, so these values never change them.
     */
    static ContentValues toValues(Book book) {
        ContentValues values = new ContentValues();

        // A null book throws NullPointerException with a message rather than returning empty
        // values.
        if (book != null) {
            values.put("id", book.id);
            values.put("name", book.name);
            values.put("updateTime", book.updateTime);
            values.put("chapterCount", book.chapterCount);
            values.put("authorName", book.authorName);
            values.put("authorId", book.authorId);
            values.put("book_price", book.price);
            values.put("cover", book.cover);
            values.put("category", book.category);
            values.put("subcategory", book.subcategory);
            values.put("description", book.intro);
            values.put("vote_number", book.voteNumber);
            values.put("status", book.status);
            values.put("lastChapterId", book.lastChapterId);
            values.put("lastChapterTitle", book.lastChapterTitle);
            // subscribe goes in as 1 or 0 while favorite and deleted go in as Booleans; fromCursor
            // treats each as true only when the column reads 1.
            values.put("favorite", book.favorite);
            values.put("subscribe", book.subscribe ? 1 : 0);
            values.put("dirty", book.dirty);
            values.put("words_count", book.wordsCount);
            values.put("deleted", book.deleted);
            values.put("tags", book.tags);
        } else {
            throw new NullPointerException("book is null.");
        }
        return values;
    }

    /**
     * The cursor must be open and moved onto a row; fields with no column here, such as download,
     * vip and label, stay at their defaults of null or 0.
     */
    static Book fromCursor(Cursor cursor) {
        Book book = new Book();
        if (cursor.isClosed() || cursor.isAfterLast() || cursor.isBeforeFirst()) {
            throw new CursorIndexOutOfBoundsException("cursor not point to the row.");
        }
        // Every named column must be in the cursor's projection, since getColumnIndex gives -1 for
        // a column it lacks.
        book.id = cursor.getInt(cursor.getColumnIndex("id"));
        book.name = cursor.getString(cursor.getColumnIndex("name"));
        book.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        book.lastReadTime = cursor.getString(cursor.getColumnIndex("lastReadTime"));
        book.lastReadChapter = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
        book.lastChapterId = cursor.getInt(cursor.getColumnIndex("lastChapterId"));
        book.lastReaderPosition = cursor.getLong(cursor.getColumnIndex("lastReadPosition"));
        book.chapterCount = cursor.getInt(cursor.getColumnIndex("chapterCount"));
        book.price = cursor.getInt(cursor.getColumnIndex("book_price"));
        book.authorName = cursor.getString(cursor.getColumnIndex("authorName"));
        book.lastReadChapterTitle = cursor.getString(cursor.getColumnIndex("lastReadTitle"));
        book.authorId = cursor.getInt(cursor.getColumnIndex("authorId"));
        book.cover = cursor.getString(cursor.getColumnIndex("cover"));
        // A stored 1 means true; any other value, such as 0 or 2, gives false.
        book.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe")) == 1;
        book.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
        book.autoSubscribe = cursor.getInt(cursor.getColumnIndex("auto_subscribe")) == 1;
        book.chapterUpdateTime = cursor.getString(cursor.getColumnIndex("chapterUpdateTime"));
        book.lastChapterTitle = cursor.getString(cursor.getColumnIndex("lastChapterTitle"));
        book.intro = cursor.getString(cursor.getColumnIndex("description"));
        book.category = cursor.getString(cursor.getColumnIndex("category"));
        book.subcategory = cursor.getString(cursor.getColumnIndex("subcategory"));
        book.voteNumber = cursor.getInt(cursor.getColumnIndex("vote_number"));
        book.status = cursor.getInt(cursor.getColumnIndex("status"));
        book.dirty = cursor.getInt(cursor.getColumnIndex("dirty"));
        book.wordsCount = cursor.getInt(cursor.getColumnIndex("words_count"));
        book.newUpdate = cursor.getInt(cursor.getColumnIndex("new_update"));
        book.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
        book.tags = cursor.getString(cursor.getColumnIndex("tags"));
        return book;
    }
}
