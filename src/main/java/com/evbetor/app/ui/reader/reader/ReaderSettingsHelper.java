/*
 * Reads and writes four reader settings under fixed keys in a private preferences file. load
 * starts from a fresh builder and replaces each field only when a value was stored, and save
 * writes the four values from a built ReaderSettings. The theme helpers only set or test the
 * builder's theme.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the reader's settings across openings (SharedPreferences "reader_settings") and switches
 * a builder between the day themes and the night theme.
 */
public final class ReaderSettingsHelper {

    /**
     * Load looks up each setting under these exact key names, so a renamed key makes load fall
     * back to the builder default for that setting.
     */
    private static final String PREFERENCES = "reader_settings";
    private static final String KEY_THEME = "theme";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_LINE_SPACING = "line_spacing";
    private static final String KEY_TRADITIONAL = "traditional";

    private ReaderSettingsHelper() {
    }

    /**
     * The saved settings, or the builder's defaults for whatever was never saved.
     */
    public static ReaderSettings.SettingBuilder load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        ReaderSettings.SettingBuilder builder = new ReaderSettings.SettingBuilder();
        String theme = preferences.getString(KEY_THEME, builder.theme.name());
        // A stored name that matches no ReaderTheme constant makes valueOf throw, so the theme
        // falls back to ReaderTheme.DEFAULT instead of failing the whole load.
        try {
            builder.setTheme(ReaderTheme.valueOf(theme));
        } catch (IllegalArgumentException unknownTheme) {
            builder.setTheme(ReaderTheme.DEFAULT);
        }
        builder.setTextSize(preferences.getInt(KEY_TEXT_SIZE, builder.textSize));
        builder.setLineSpacing(preferences.getInt(KEY_LINE_SPACING, builder.lineSpacing));
        builder.setTraditional(preferences.getBoolean(KEY_TRADITIONAL, builder.traditional));
        return builder;
    }

    public static void save(Context context, ReaderSettings settings) {
        // apply() commits to memory at once and writes to disk later, so a load right after save
        // already sees the new values.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_THEME, settings.getTheme().name())
                .putInt(KEY_TEXT_SIZE, settings.getBodyTextSize())
                .putInt(KEY_LINE_SPACING, settings.getLineSpacing())
                .putBoolean(KEY_TRADITIONAL, settings.isTraditional())
                .apply();
    }

    public static void applyTheme(ReaderSettings.SettingBuilder builder, ReaderTheme theme) {
        builder.setTheme(theme);
    }

    public static void applyNightTheme(ReaderSettings.SettingBuilder builder) {
        builder.setTheme(ReaderTheme.NIGHT_DEFAULT);
    }

    public static boolean isDayMode(ReaderSettings.SettingBuilder builder) {
        return builder.theme != ReaderTheme.NIGHT_DEFAULT;
    }
}
