/*
 * Holds four chosen values and derives the rest of PageConfig from them. Margins and the header
 * size come from fixed dp and sp values passed through DensityUtils on every call. Paragraph
 * spacing equals line spacing, the title is a third larger than the body, and both colours and the
 * background come from the theme. SettingBuilder holds an editable copy, and build copies its
 * fields into a new immutable instance.
 */
package com.evbetor.app.ui.reader.reader;

import android.util.TypedValue;

import elritix.io.component.util.DensityUtils;

/**
 * The reader's page settings at one moment (theme, body text size, line spacing, traditional
 * characters), as read by the page view through PageConfig. Made by SettingBuilder, which the
 * controller panel changes and ReaderSettingsHelper stores.
 */
public class ReaderSettings implements PageConfig {

    private final ReaderTheme theme;
    private final int textSize;
    private final int lineSpacing;
    private final boolean traditional;

    /**
     * Copies the builder's values, so later edits to the builder leave settings that are already
     * built unchanged.
     */
    private ReaderSettings(SettingBuilder builder) {
        this.theme = builder.theme;
        this.textSize = builder.textSize;
        this.lineSpacing = builder.lineSpacing;
        this.traditional = builder.traditional;
    }

    public ReaderTheme getTheme() {
        return theme;
    }

    @Override
    public int getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public int getParagraphSpacing() {
        // Paragraph spacing reuses the line spacing value.
        return lineSpacing;
    }

    @Override
    public int getLeftMargin() {
        // The same DensityUtils call runs on every read; the result is not cached.
        return DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    public int getRightMargin() {
        return DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    public int getTopMargin() {
        return DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    @Override
    public int getBottomMargin() {
        return DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    @Override
    public int getHeaderTextSize() {
        return DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public int getTitleTextSize() {
        // Integer arithmetic: textSize 54 gives 72, and 50 gives 66 because 200 / 3 is truncated.
        return textSize * 4 / 3;
    }

    @Override
    public int getBodyTextSize() {
        return textSize;
    }

    @Override
    public int getTextColor() {
        return theme.getTextColor();
    }

    @Override
    public int getTitleColor() {
        // The title uses the theme's header text colour.
        return theme.getHeaderTextColor();
    }

    @Override
    public ReaderTheme getBackground() {
        // The theme itself serves as the background.
        return theme;
    }

    @Override
    public boolean isTraditional() {
        return traditional;
    }

    /**
     * The settings being edited. Its fields are read directly by the controller panel; build()
     * takes a snapshot.
     */
    public static class SettingBuilder {
        /**
         * The fields are public and mutable, so the controller panel reads them directly; the
         * setters return this for chaining.
         */
        public ReaderTheme theme = ReaderTheme.DEFAULT;
        /** Body text size in pixels. */
        public int textSize = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18);
        /** Extra space between lines in pixels. */
        public int lineSpacing = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6);
        public boolean traditional = false;

        public SettingBuilder setTheme(ReaderTheme theme) {
            this.theme = theme;
            return this;
        }

        public SettingBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public SettingBuilder setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public SettingBuilder setTraditional(boolean traditional) {
            this.traditional = traditional;
            return this;
        }

        /**
         * Each call returns a new snapshot, so one builder can be edited and built again.
         */
        public ReaderSettings build() {
            return new ReaderSettings(this);
        }
    }
}
