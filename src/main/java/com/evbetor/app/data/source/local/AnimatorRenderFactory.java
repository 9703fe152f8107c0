/*
 * Each getter reads one key of the private "settings" preferences file with a default, and each
 * setter writes it with apply(), which saves in the background and returns at once. Per-user times
 * are stored under the key name plus the user id.
 */
package com.evbetor.app.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbetor.app.common.config.FlipAnimation;

/**
 * The app's settings and per-user marks, kept in shared preferences: the signed-in user id (-1
 * when signed out), the reader's page-turn animation, push on/off, the last bookshelf push date,
 * the new-user flag, and when a user's info was last synced or the lottery last drawn.
 */
public class AnimatorRenderFactory {
    private final SharedPreferences preferences;

    public AnimatorRenderFactory(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getUserId() {
        // -1 means nobody is signed in, and it is also what is returned before any setUserId.
        return preferences.getInt("user_id", -1);
    }

    public void setUserId(int userId) {
        preferences.edit().putInt("user_id", userId).apply();
    }

    public FlipAnimation getFlipAnimation() {
        // The enum's ordinal is what gets stored. Reordering or removing FlipAnimation constants
        // changes what saved values mean, and a stored number past the last constant throws
        // ArrayIndexOutOfBoundsException. Without a stored value, OVERLAY is returned.
        return FlipAnimation.values()[preferences.getInt("flip_animation", FlipAnimation.OVERLAY.ordinal())];
    }

    public void setFlipAnimation(FlipAnimation animation) {
        preferences.edit().putInt("flip_animation", animation.ordinal()).apply();
    }

    public boolean isReceivePush() {
        return preferences.getBoolean("receive_push", true);
    }

    public void setReceivePush(boolean receive) {
        preferences.edit().putBoolean("receive_push", receive).apply();
    }

    public String getLastPushDate() {
        return preferences.getString("last_push_date", "");
    }

    public void setLastPushDate(String date) {
        preferences.edit().putString("last_push_date", date).apply();
    }

    public boolean isNewUser() {
        return preferences.getBoolean("new_user", true);
    }

    public void setNewUser(boolean newUser) {
        preferences.edit().putBoolean("new_user", newUser).apply();
    }

    public void setClearHistoryPending(boolean pending) {
        preferences.edit().putBoolean("clear_history_pending", pending).apply();
    }

    public long getUserUpdateTime(int userId) {
        // Returns 0 when this user was never marked. For example, user 42 is stored under
        // user_update_time_42.
        return preferences.getLong("user_update_time_" + userId, 0L);
    }

    public void markUserUpdateTime(int userId) {
        preferences.edit().putLong("user_update_time_" + userId, System.currentTimeMillis()).apply();
    }

    public void markLotteryTime(int userId) {
        preferences.edit().putLong("lottery_time_" + userId, System.currentTimeMillis()).apply();
    }
}
