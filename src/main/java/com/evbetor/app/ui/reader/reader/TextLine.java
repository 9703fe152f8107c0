package com.evbetor.app.ui.reader.reader;

/**
 * One laid-out line of a chapter: where it starts in the text, how many characters it shows, and
 * whether it opens or closes a paragraph (ChapterPager indents the first and does not justify the
 * last).
 */
class TextLine {
    int start;
    int length;
    boolean paragraphStart;
    boolean paragraphEnd;
}
