/*
 * Wraps one SQLiteOpenHelper and turns queries into plain values or RxJava observables. Every
 * write to the user table and most book writes push a signal into userChanges or bookChanges, and
 * observeUser and observeBooks re-run their query on each signal. Saved tokens go out on
 * authorizations. Book rows serve both as catalog entries and as shelf entries: favorite, deleted
 * and dirty tell them apart, and lastReadTime marks read history. Plain methods work on the
 * calling thread, while Observable methods wait for subscription before querying.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.util.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The app's SQLite store. "books" holds every book the app has shown, with the bookshelf flags
 * (favorite, deleted, dirty), the read progress and its upload time; "user" and "authorization"
 * the signed-in user and the tokens of the session; "settings" the liked comments; "notices" the
 * gift events a user took; "events" the gift events offered, read or not; "keywords" the search
 * history.
 */
public class DatabaseSource {
    private static final String BOOKS = "books";
    /**
     * A row is on the bookshelf only when favorite = 1 and deleted = 0. getBooks, getBooksToPush
     * and getExpiredIds all share this clause, so changing it moves all three.
     */
    private static final String SHELF = "favorite = 1 AND deleted = 0";

    private final SQLiteOpenHelper helper;
    /**
     * A PublishSubject keeps no past value, so only subscribers already attached see a saved
     * authorization; observeAuthorization reads the table first to cover earlier saves.
     */
    private final PublishSubject<Authorization> authorizations = PublishSubject.create();
    /**
     * Only the arrival of an item matters; observeBooks ignores its value.
     */
    private final PublishSubject<Object> bookChanges = PublishSubject.create();
    /**
     * Serialized so that onNext calls from different threads are delivered one at a time; as with
     * bookChanges, the object sent is never read.
     */
    private final Subject<Object> userChanges = PublishSubject.create().toSerialized();

    public DatabaseSource(Context context) {
        // Version 1; onCreate runs only when the database file does not exist yet, and it builds
        // all seven tables.
        helper = new SQLiteOpenHelper(context, "evbetor.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Read progress lives in the book's own row: lastReadChapter, lastReadPosition,
                // lastReadTitle, lastReadTime as formatted text, and readSyncTime in milliseconds.
                db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT, updateTime TEXT,"
                        + " chapterCount INTEGER, authorName TEXT, authorId INTEGER, book_price INTEGER,"
                        + " cover TEXT, category TEXT, subcategory TEXT, description TEXT,"
                        + " vote_number INTEGER, status INTEGER, lastChapterId INTEGER,"
                        + " lastChapterTitle TEXT, favorite INTEGER DEFAULT 0, subscribe INTEGER DEFAULT 0,"
                        + " dirty INTEGER DEFAULT 0, words_count INTEGER, deleted INTEGER DEFAULT 0, tags TEXT,"
                        + " lastReadChapter INTEGER DEFAULT 0, lastReadPosition INTEGER DEFAULT 0,"
                        + " lastReadTitle TEXT, lastReadTime TEXT, auto_subscribe INTEGER DEFAULT 0,"
                        + " chapterUpdateTime TEXT, new_update INTEGER DEFAULT 0,"
                        + " readSyncTime INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, nick TEXT, mobile TEXT,"
                        + " avatar TEXT, level INTEGER, coin INTEGER, premium INTEGER, vip_level INTEGER,"
                        + " vip_expired_time TEXT, ticket INTEGER, point INTEGER, sign_in INTEGER,"
                        + " sign_time TEXT, complete_info INTEGER, lastLoginTime TEXT)");
                // user_id is the key, and saveAuthorization empties the table before inserting, so
                // it holds at most one row.
                db.execSQL("CREATE TABLE authorization (user_id INTEGER PRIMARY KEY,"
                        + " access_token TEXT, refresh_token TEXT)");
                db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value INTEGER)");
                // The composite keys let each user record a key or event once; saveNotice and
                // saveEvents rely on them to ignore repeats.
                db.execSQL("CREATE TABLE notices (key TEXT, user_id INTEGER, PRIMARY KEY (key, user_id))");
                // read starts at 0, so a newly stored event counts as unread.
                db.execSQL("CREATE TABLE events (id TEXT, user_id TEXT, name TEXT, read INTEGER DEFAULT 0,"
                        + " PRIMARY KEY (id, user_id))");
                db.execSQL("CREATE TABLE keywords (keyword TEXT PRIMARY KEY, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // ------------------------------------ session ------------------------------------------- //

    /**
     * The stored authorization, then each one saved later.
     */
    public Observable<Authorization> observeAuthorization() {
        // defer reads the table at subscription, not when this method is called. An empty table
        // gives no first item, and the subject's items follow in either case.
        return Observable.defer(() -> {
            Authorization stored = queryAuthorization();
            return stored == null ? Observable.<Authorization>empty() : Observable.just(stored);
        }).concatWith(authorizations);
    }

    /**
     * The stored authorization; without one, an error when it is required (-199, not logged in),
     * else nothing.
     */
    public Observable<Authorization> getAuthorization(boolean required) {
        return Observable.defer(() -> {
            Authorization stored = queryAuthorization();
            if (stored != null) {
                return Observable.just(stored);
            }
            return required ? Observable.<Authorization>error(new ApiErrorException(-199, "您还未登录"))
                    : Observable.<Authorization>empty();
        });
    }

    public void saveAuthorization(int userId, Authorization authorization) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting every row first keeps a single authorization, so a new login replaces the
        // previous tokens and getUser's join follows the new user id.
        db.delete("authorization", null, null);
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("access_token", authorization.accessToken);
        values.put("refresh_token", authorization.refreshToken);
        db.insert("authorization", null, values);
        // Emitted after the insert, so observers that read the table in response find the new row.
        authorizations.onNext(authorization);
    }

    public void clearLogin() {
        // Only the tokens are removed; user and book rows stay. getUser then returns nothing,
        // because it joins through this table, and no subject emits here.
        helper.getWritableDatabase().delete("authorization", null, null);
    }

    public void clearSession() {
        clearLogin();
    }

    private Authorization queryAuthorization() {
        // Only the first row is read, which is enough because saveAuthorization keeps at most one.
        // try-with-resources closes the cursor on both returns.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT access_token, refresh_token FROM authorization", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Authorization authorization = new Authorization();
            authorization.accessToken = cursor.getString(0);
            authorization.refreshToken = cursor.getString(1);
            return authorization;
        }
    }

    // ------------------------------------ user ---------------------------------------------- //

    /**
     * The signed-in user, or nothing when signed out.
     */
    public Observable<User> getUser() {
        return Observable.defer(() -> {
            try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT * FROM user WHERE id IN (SELECT user_id FROM authorization)", null)) {
                return cursor.moveToFirst() ? Observable.just(DbMapper.userFromCursor(cursor))
                        : Observable.<User>empty();
            }
        });
    }

    /**
     * The signed-in user now and after each change to the stored user (nothing while signed out).
     */
    public Observable<User> observeUser() {
        // startWith triggers one query on subscription, and concatMap runs each re-query after the
        // previous one completes, so results arrive in signal order. A signal while signed out
        // yields nothing rather than an error.
        return userChanges.startWith(Boolean.TRUE).concatMap(change -> getUser());
    }

    public void saveUser(User user) {
        ContentValues values = DbMapper.userToValues(user);
        // Put after mapping, so this local time replaces any lastLoginTime the mapper supplied.
        values.put("lastLoginTime", DateUtils2.formatTime(System.currentTimeMillis()));
        // REPLACE on the id key deletes and reinserts an existing row, so any column missing from
        // values falls back to its default or null.
        helper.getWritableDatabase().insertWithOnConflict("user", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        userChanges.onNext(user);
    }

    public void saveAvatar(int userId, Avatar avatar) {
        updateUser(userId, DbMapper.avatarToValues(avatar));
    }

    public void saveSurplus(int userId, Surplus surplus) {
        updateUser(userId, DbMapper.surplusToValues(surplus));
    }

    public void saveLotteryState(int userId, boolean signIn) {
        ContentValues values = new ContentValues();
        values.put("sign_in", signIn ? 1 : 0);
        values.put("sign_time", DateUtils2.formatTime(System.currentTimeMillis()));
        updateUser(userId, values);
    }

    private void updateUser(int userId, ContentValues values) {
        // Changes only an existing row. If the user has no row, nothing is written, but the signal
        // is still sent.
        helper.getWritableDatabase().update("user", values, "id = ?", new String[]{String.valueOf(userId)});
        userChanges.onNext(values);
    }

    // ------------------------------------ books --------------------------------------------- //

    public Book getBook(int bookId) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT * FROM books WHERE id = ?", new String[]{String.valueOf(bookId)})) {
            // Null when the book was never stored.
            return cursor.moveToFirst() ? BookMapper.fromCursor(cursor) : null;
        }
    }

    /**
     * The bookshelf, most recently read first.
     */
    public Observable<List<Book>> getBooks() {
        // Ties on lastReadTime fall back to the higher id first. SQLite sorts NULL lowest, so
        // never-read books come last under DESC.
        return Observable.fromCallable(() -> queryBooks("SELECT * FROM books WHERE " + SHELF
                + " ORDER BY lastReadTime DESC, id DESC"));
    }

    /**
     * The bookshelf now and after each change to it.
     */
    public Observable<List<Book>> observeBooks() {
        return bookChanges.startWith(Boolean.TRUE).concatMap(change -> getBooks());
    }

    /**
     * Books read, most recent first.
     */
    public Observable<List<Book>> getRecentBooks() {
        // removeHistory nulls lastReadTime, so removed entries drop out of this list while their
        // book rows remain.
        return Observable.fromCallable(() -> queryBooks(
                "SELECT * FROM books WHERE lastReadTime IS NOT NULL ORDER BY lastReadTime DESC"));
    }

    /**
     * Books whose next chapters are subscribed automatically, most recently read first.
     */
    public Observable<List<Book>> getAutoSubscribeBooks() {
        // Only auto_subscribe is tested, so books off the shelf are included too.
        return Observable.fromCallable(() -> queryBooks(
                "SELECT * FROM books WHERE auto_subscribe = 1 ORDER BY lastReadTime DESC, id DESC"));
    }

    /**
     * Stores the book's details from the server, keeping the row's read progress.
     */
    public void insertBook(Book book) {
        ContentValues values = BookMapper.toValues(book);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Updating first and inserting only when no row matched means columns that values does not
        // carry keep their stored contents, which a REPLACE would have cleared.
        if (db.update(BOOKS, values, "id = ?", new String[]{String.valueOf(book.id)}) == 0) {
            db.insert(BOOKS, null, values);
        }
        bookChanges.onNext(book);
    }

    /**
     * Puts the book on the bookshelf; dirty while the server has not yet returned it.
     */
    public void saveBook(Book book, boolean dirty) {
        // These assignments change the caller's Book object itself; the flags reach the row only
        // through BookMapper.toValues in insertBook.
        book.favorite = true;
        book.deleted = false;
        book.dirty = dirty ? 1 : 0;
        insertBook(book);
    }

    public void saveBook(Book book) {
        saveBook(book, false);
    }

    public Observable<Boolean> saveBooks(List<Book> books) {
        // The loop runs at subscription. Each book is written and signalled on its own, so
        // observeBooks may re-query once per book. An empty list still returns true.
        return Observable.fromCallable(() -> {
            for (Book book : books) {
                saveBook(book, false);
            }
            return true;
        });
    }

    /**
     * Takes the books off the bookshelf; the next sync removes them on the server too.
     */
    public void saveSelection(Set<Integer> bookIds) {
        ContentValues values = new ContentValues();
        // favorite stays 1, so these rows leave SHELF but are still found by getBooksToDelete. An
        // id with no row updates nothing.
        values.put("deleted", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Integer id : bookIds) {
            db.update(BOOKS, values, "id = ?", new String[]{String.valueOf(id)});
        }
        bookChanges.onNext(bookIds);
    }

    public List<Book> getBooksToPush() {
        // Runs on the caller's thread, unlike getBooks.
        return queryBooks("SELECT * FROM books WHERE " + SHELF);
    }

    public List<Book> getBooksToDelete() {
        return queryBooks("SELECT * FROM books WHERE favorite = 1 AND deleted = 1");
    }

    /**
     * After a sync: the server's bookshelf replaces the local one, which the caller saves next.
     */
    public void clearSyncState() {
        ContentValues values = new ContentValues();
        values.put("favorite", 0);
        values.put("deleted", 0);
        values.put("dirty", 0);
        // Only rows with favorite = 1 change. Their read progress and details are kept, so they
        // stay in read history and getExpiredIds now lists the read ones.
        helper.getWritableDatabase().update(BOOKS, values, "favorite = 1", null);
        bookChanges.onNext(values);
    }

    /**
     * Sets the book's auto-subscribe switch.
     */
    public Observable<Boolean> setFavorite(int bookId, boolean autoSubscribe) {
        // Writes auto_subscribe only. It returns the given value even when no row has that id, and
        // it sends no book signal.
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put("auto_subscribe", autoSubscribe ? 1 : 0);
            helper.getWritableDatabase().update(BOOKS, values, "id = ?", new String[]{String.valueOf(bookId)});
            return autoSubscribe;
        });
    }

    /**
     * Whether the book's paid chapters are bought as they are read: its auto-subscribe switch.
     */
    public Observable<Boolean> isSubscribed(int bookId) {
        return Observable.fromCallable(() -> {
            Book book = getBook(bookId);
            // False both when the switch is off and when the book was never stored.
            return book != null && book.autoSubscribe;
        });
    }

    public void markChapterUpdated(int bookId) {
        ContentValues values = new ContentValues();
        values.put("chapterUpdateTime", DateUtils2.formatTime(System.currentTimeMillis()));
        // No signal is sent, and a missing row means nothing is updated.
        helper.getWritableDatabase().update(BOOKS, values, "id = ?", new String[]{String.valueOf(bookId)});
    }

    private List<Book> queryBooks(String sql) {
        // Returns an empty list, never null, when nothing matches.
        List<Book> books = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                books.add(BookMapper.fromCursor(cursor));
            }
        }
        return books;
    }

    // ------------------------------------ read history -------------------------------------- //

    public void saveReadProgress(int bookId, int chapterId, String chapterTitle, long position) {
        ContentValues values = BookMapper.toReadProgressValues(chapterId, chapterTitle, position);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The same update-then-insert as insertBook, so the book's other columns survive. For an
        // unknown book, the new row carries only the id and the progress columns, and it stays off
        // the shelf because favorite defaults to 0.
        if (db.update(BOOKS, values, "id = ?", new String[]{String.valueOf(bookId)}) == 0) {
            values.put("id", bookId);
            db.insert(BOOKS, null, values);
        }
        bookChanges.onNext(values);
    }

    /**
     * Where the book was last read, or null if it never was.
     */
    public ReadHistory getReadHistory(int bookId) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT lastReadChapter, lastReadTitle, lastReadPosition, lastReadTime, readSyncTime"
                        + " FROM books WHERE id = ? AND lastReadTime IS NOT NULL",
                new String[]{String.valueOf(bookId)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column indexes follow the SELECT order. lastReadTime is stored as text and parsed
            // back into milliseconds with the pattern it was written in, while readSyncTime is
            // already in milliseconds.
            return new ReadHistory(bookId, cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    DateUtils2.parseTime(cursor.getString(3), "yyyy-MM-dd HH:mm:ss"), cursor.getLong(4));
        }
    }

    /**
     * Marks the book's read progress as in step with the server.
     */
    public void updateReadHistory(int bookId) {
        ContentValues values = new ContentValues();
        // Only readSyncTime changes; lastReadTime, the moment the progress was made, stays as it
        // was.
        values.put("readSyncTime", System.currentTimeMillis());
        helper.getWritableDatabase().update(BOOKS, values, "id = ?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Books read that are not on the bookshelf.
     */
    public Iterable<Integer> getExpiredIds() {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id FROM books WHERE lastReadTime IS NOT NULL AND NOT (" + SHELF + ")", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    public void removeHistory(Integer bookId) {
        ContentValues values = new ContentValues();
        // Nulling lastReadTime removes the book from getRecentBooks, getReadHistory and
        // getExpiredIds, while readSyncTime and the book's details stay.
        values.putNull("lastReadTime");
        values.putNull("lastReadTitle");
        values.put("lastReadChapter", 0);
        values.put("lastReadPosition", 0);
        helper.getWritableDatabase().update(BOOKS, values, "id = ?", new String[]{String.valueOf(bookId)});
        bookChanges.onNext(values);
    }

    // ------------------------------------ likes, events, search ----------------------------- //

    /**
     * Stores a liked comment by its id.
     */
    public void saveSetting(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value ? 1 : 0);
        // REPLACE on key, so liking again or unliking overwrites the single row for that id.
        helper.getWritableDatabase().insertWithOnConflict("settings", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isCommentLiked(String commentId) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT value FROM settings WHERE key = ?", new String[]{commentId})) {
            // A key that was never stored, or was stored as 0, reads as not liked.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    /**
     * Records that the user took the gift event.
     */
    public void saveNotice(String key, int userId) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("user_id", userId);
        // IGNORE leaves an existing (key, user_id) row untouched, so recording twice still keeps
        // one row.
        helper.getWritableDatabase().insertWithOnConflict("notices", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Keeps the gift events offered to the user; ones seen before keep their read mark.
     */
    public void saveEvents(List<ActivityEvent> events, String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (ActivityEvent event : events) {
            ContentValues values = new ContentValues();
            values.put("id", event.id);
            values.put("user_id", userId);
            values.put("name", event.name);
            // IGNORE keeps an existing row's read flag and its old name; only events new to this
            // user are inserted, with read 0.
            db.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public int getUnreadCount(String userId) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM events WHERE user_id = ? AND read = 0", new String[]{userId})) {
            // COUNT(*) always returns one row; the 0 fallback covers only an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void markRead(String eventId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Matches on id alone, so the event is marked read for every user who has it.
        helper.getWritableDatabase().update("events", values, "id = ?", new String[]{eventId});
    }

    public void clearUnread(String userId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Marks all of this user's events read, so getUnreadCount returns 0 afterwards.
        helper.getWritableDatabase().update("events", values, "user_id = ?", new String[]{userId});
    }

    /**
     * Moves the keyword to the top of the search history.
     */
    public void clearCache(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("time", System.currentTimeMillis());
        // REPLACE removes the old row for the same keyword, so the history holds each keyword
        // once, with its latest time.
        helper.getWritableDatabase().insertWithOnConflict("keywords", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The search history, newest first.
     */
    public Observable<List<String>> getSearchKeywords() {
        return Observable.fromCallable(() -> {
            List<String> keywords = new ArrayList<>();
            try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT keyword FROM keywords ORDER BY time DESC", null)) {
                while (cursor.moveToNext()) {
                    keywords.add(cursor.getString(0));
                }
            }
            return keywords;
        });
    }

    public void deleteSearchKeyword(String keyword) {
        helper.getWritableDatabase().delete("keywords", "keyword = ?", new String[]{keyword});
    }

    public void clearSearchKeywords() {
        helper.getWritableDatabase().delete("keywords", null, null);
    }
}
