/*
 * Defines reading themes, each made of a background plus header, body text and caption colors. The
 * background is either a color or a drawable resource id, chosen by the colorBackground flag.
 * generatorDrawable turns it into a Drawable that stays cached on the constant until recycle
 * clears it. Because enum constants are single instances, every user of a theme shares that cache.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evbetor.app.EvbetorApp;
import com.evbetor.app.R;
import com.evbetor.app.util.BitmapUtils;

public enum ReaderTheme {
    DEFAULT(R.drawable.background_reader_default, Color.parseColor("#4b4b4b"),
            Color.parseColor("#3a342b"), 0xFF666666, false),
    THEME_1(Color.parseColor("#f5eace"), Color.parseColor("#4b4b4b"),
            Color.parseColor("#454545"), 0xFFA1A1A1, true),
    THEME_2(Color.parseColor("#d6cec5"), Color.parseColor("#575249"),
            Color.parseColor("#3a342b"), 0xFFA1A1A1, true),
    THEME_3(Color.parseColor("#ceebce"), Color.parseColor("#525852"),
            Color.parseColor("#333333"), 0xFFA1A1A1, true),
    THEME_4(Color.parseColor("#3a3131"), Color.parseColor("#83817c"),
            Color.parseColor("#95938f"), 0xFF4A4342, true),
    THEME_5(Color.parseColor("#001c29"), Color.parseColor("#4f6069"),
            Color.parseColor("#637079"), -15583423, true),

    THEME_GRAY(R.drawable.reader_background_theme_gray, Color.parseColor("#575249"),
            Color.parseColor("#3a342b"), 0xFFA1A1A1, false),
    THEME_PINK(R.drawable.reader_background_theme_pink, Color.parseColor("#575249"),
            Color.parseColor("#3a342b"), 0xFFA1A1A1, false),

    NIGHT_DEFAULT(Color.parseColor("#121212"), Color.parseColor("#242323"),
            Color.parseColor("#333333"), -14540768, true);


    /**
     * Holds either an ARGB color or a drawable resource id; colorBackground says which.
     */
    private int background;
    private int headerTextColor;
    private int textColor;
    private int captionColor;
    private boolean colorBackground;
    private Drawable mDrawable;

    /**
     * Builds the drawable on first use and returns the same object afterwards; resource
     * backgrounds are decoded into a bitmap drawable with filtering on, so scaled drawing is
     * smoothed.
     */
    public Drawable generatorDrawable() {
        if (mDrawable == null) {
            if (colorBackground) {
                mDrawable = new ColorDrawable(background);
            } else {
                // Needs EvbetorApp.instance to be set up, since the image resource is decoded
                // through its Resources.
                Bitmap bitmap = BitmapUtils.decodeResource(EvbetorApp.instance.getResources(), background);
                mDrawable = new BitmapDrawable(EvbetorApp.instance.getResources(), bitmap);
                mDrawable.setFilterBitmap(true);
            }
        }
        return mDrawable;
    }

    public int getBackground() {
        return background;
    }

    public int getCaptionColor() {
        return captionColor;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isColorBackground() {
        return colorBackground;
    }

    /**
     * Drops the cached drawable so that the next generatorDrawable call builds a new one.
     */
    public void recycle() {
        mDrawable = null;
    }

    /**
     * Arguments come in the order background, header color, text color, caption color, then
     * whether the background is a color.
     */
    ReaderTheme(int back, int header, int text, int caption, boolean colorDrawable) {
        colorBackground = colorDrawable;
        background = back;
        headerTextColor = header;
        textColor = text;
        captionColor = caption;
    }
}
