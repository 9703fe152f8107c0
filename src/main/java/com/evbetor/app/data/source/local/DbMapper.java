/*
 * Converts between rows of the local user table and User objects, and builds ContentValues that
 * hold only the balance columns or only the avatar column. userFromCursor reads from a cursor that
 * is already positioned on a row. The *ToValues methods write under the same column names the
 * reader expects. Flags are stored as integers, and only a stored 1 reads back as true.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.util.DateUtils2;

class DbMapper {
    /**
     * The caller must first place the cursor on a row, for example with moveToFirst. A null,
     * closed, before-first or after-last cursor is rejected with IllegalStateException. The cursor
     * is neither moved nor closed here.
     */
    static User userFromCursor(Cursor cursor) {
        User user = new User();
        if (cursor == null || cursor.isClosed() || cursor.isAfterLast() || cursor.isBeforeFirst()) {
            throw new IllegalStateException("cursor cannot read.");
        }
        user.id = cursor.getInt(cursor.getColumnIndex("id"));
        user.nick = cursor.getString(cursor.getColumnIndex("nick"));
        user.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        user.level = cursor.getInt(cursor.getColumnIndex("level"));

        user.coin = cursor.getInt(cursor.getColumnIndex("coin"));
        user.premium = cursor.getInt(cursor.getColumnIndex("premium"));
        user.vipLevel = cursor.getInt(cursor.getColumnIndex("vip_level"));
        user.vipExpiry = cursor.getString(cursor.getColumnIndex("vip_expired_time"));
        user.ticket = cursor.getInt(cursor.getColumnIndex("ticket"));
        user.point = cursor.getInt(cursor.getColumnIndex("point"));

        // Any stored value other than 1, such as 0 or 2, reads as false. The same rule applies to
        // complete_info below.
        user.signIn = cursor.getInt(cursor.getColumnIndex("sign_in")) == 1;
        user.signTime = cursor.getString(cursor.getColumnIndex("sign_time"));

        user.completedInfo = cursor.getInt(cursor.getColumnIndex("complete_info")) == 1;
        // This column is read here but userToValues does not write it, so writing a User with
        // those values leaves it untouched or unset.
        user.lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));

        return user;
    }

    /**
     * Builds values for every column userFromCursor reads except lastLoginTime, under the same
     * keys.
     */
    static ContentValues userToValues(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.id);
        values.put("nick", user.nick);
        values.put("mobile", user.mobile);
        values.put("level", user.level);
        values.put("avatar", user.avatar);
        values.put("coin", user.coin);
        values.put("premium", user.premium);
        values.put("vip_level", user.vipLevel);
        values.put("vip_expired_time", user.vipExpiry);
        values.put("ticket", user.ticket);
        values.put("point", user.point);
        values.put("sign_in", user.signIn ? 1 : 0);
        // sign_time takes the current time, not user.signTime, and only when signIn is true. When
        // signIn is false the key is absent, so an update with these values keeps the stored
        // sign_time.
        if (user.signIn) {
            values.put("sign_time", DateUtils2.formatTime(System.currentTimeMillis()));
        }
        // Put as a Boolean rather than the explicit 1 or 0 used for sign_in, while the reader
        // counts only 1 as true.
        values.put("complete_info", user.completedInfo);

        return values;
    }

    /**
     * Holds only coin and premium, so a write with these values sets no other column.
     */
    static ContentValues surplusToValues(Surplus surplus) {
        ContentValues values = new ContentValues();
        values.put("coin", surplus.getCoin());
        values.put("premium", surplus.getPremium());
        return values;
    }

    /**
     * Holds only the avatar URL, under the same avatar key that userFromCursor reads.
     */
    static ContentValues avatarToValues(Avatar avatar) {
        ContentValues values = new ContentValues();
        values.put("avatar", avatar.getUrl());
        return values;
    }
}
