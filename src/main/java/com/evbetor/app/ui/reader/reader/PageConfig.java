package com.evbetor.app.ui.reader.reader;

/**
 * What a page needs to be laid out and drawn: sizes and margins in pixels, colours as ARGB, the
 * theme whose drawable is the page background, and whether the text is shown in traditional
 * characters. ReaderSettings is the one implementation.
 */
public interface PageConfig {

    int getLineSpacing();

    int getParagraphSpacing();

    int getLeftMargin();

    int getRightMargin();

    int getTopMargin();

    int getBottomMargin();

    int getHeaderTextSize();

    int getTitleTextSize();

    int getBodyTextSize();

    int getTextColor();

    int getTitleColor();

    ReaderTheme getBackground();

    boolean isTraditional();
}
