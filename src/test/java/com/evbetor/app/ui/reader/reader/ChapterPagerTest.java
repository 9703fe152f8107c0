/*
 * Lays a fixed forty-paragraph chapter out on a 320 x 470 page, with and without a cover page, and
 * checks the pager's bookkeeping. Page offsets must map back to their own pages, and no page may
 * hold more line height than the pager's content height allows. A re-layout must keep the page
 * being read, and the traditional setting must rewrite the text. Each test calls setHasCover
 * before setChapter, and layoutText before asking about pages.
 */
package com.evbetor.app.ui.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Breaking a chapter into the pages of a 320 x 470 page view, and finding a reading position on
 * them again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPagerTest {

    /**
     * Each paragraph opens with two full-width spaces and ends with a newline. Forty of them run
     * the chapter past three pages at 320 x 470.
     */
    private static ChapterPager chapter(boolean cover) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            text.append("\u3000\u3000第").append(i).append("段，灯塔的光一圈一圈扫过海面。\n");
        }
        Book book = new Book();
        book.name = "灯塔守夜人";
        Chapter chapter = new Chapter();
        chapter.chapterId = 1001001;
        chapter.title = "第一章 调令";
        chapter.content = text.toString();
        ChapterPager pager = new ChapterPager();
        pager.setHasCover(cover);
        pager.setChapter(book, chapter);
        return pager;
    }

    private static ReaderSettings settings(int lineSpacing, boolean traditional) {
        return new ReaderSettings.SettingBuilder().setLineSpacing(lineSpacing).setTraditional(traditional).build();
    }

    @Test
    public void everyPageOfAChapterIsFoundAgainFromThePositionSavedForIt() {
        for (boolean cover : new boolean[]{false, true}) {
            ChapterPager pager = chapter(cover);
            pager.layoutText(settings(20, false), 320, 470);

            assertTrue(pager.getPageCount() > 3);
            for (int page = 0; page < pager.getPageCount(); page++) {
                // The offset saved for a page must lead back to that same page, both with and
                // without a cover.
                assertEquals(page, pager.getPageIndexForOffset(pager.getPageOffset(page)));
            }
        }
    }

    @Test
    public void eachPageHoldsOnlyTheLinesThatFitItsHeight() throws Exception {
        ChapterPager pager = chapter(false);
        ReaderSettings config = settings(20, false);
        // the pager's own measures: a line's height, and the height a page has for lines
        Method lineHeight = ChapterPager.class.getDeclaredMethod("lineHeight", PageConfig.class, TextPaint.class);
        Method contentHeight = ChapterPager.class.getDeclaredMethod("contentHeight", PageConfig.class, int.class, boolean.class);
        lineHeight.setAccessible(true);
        contentHeight.setAccessible(true);
        TextPaint paint = new TextPaint();
        paint.setTextSize(config.getBodyTextSize());
        // Both measures are private and are reached through reflection. The line height is taken
        // with a paint set to the body text size.
        float line = (float) lineHeight.invoke(pager, config, paint);

        // at 568 the chapter's last line is the one that passes the last page's height
        for (int height : new int[]{470, 568}) {
            pager.layoutText(config, 320, height);
            // Each pageStarts entry is used as the index of a page's last line. A page runs from
            // one past the previous entry up to its own entry inclusive, and page is advanced only
            // after its entry has been read in the update clause.
            for (int page = 0, first = 0; page < pager.getPageCount(); first = pager.pageStarts.get(page++) + 1) {
                int used = 0;
                for (int i = first; i <= pager.pageStarts.get(page); i++) {
                    // A line that opens a paragraph adds the paragraph spacing before its line
                    // height. Adding the float line height to the int total drops the fraction at
                    // each step. The total is checked against the first page's content height when
                    // page is 0, and against the other pages' height otherwise.
                    used += pager.lines[i].paragraphStart ? config.getParagraphSpacing() : 0;
                    used += line;
                }
                assertTrue(height + ": page " + page, used <= (int) contentHeight.invoke(pager, config, height, page == 0));
            }
        }
    }

    @Test
    public void aChapterWithACoverOpensAtTheCoverOrPastIt() {
        ChapterPager pager = chapter(true);
        pager.layoutText(settings(20, false), 320, 470);

        // With a cover, offset 0 is the cover page and offset 1 already lands on the first page of
        // text.
        assertEquals(0, pager.getPageIndexForOffset(0));
        assertEquals(1, pager.getPageIndexForOffset(1));
    }

    @Test
    public void layingTheChapterOutAgainKeepsThePageRead() {
        for (boolean cover : new boolean[]{false, true}) {
            ChapterPager pager = chapter(cover);
            pager.layoutText(settings(20, false), 320, 470);
            pager.setCurrentPage(2);

            pager.layoutText(settings(20, false), 320, 470);
            // Laying out again at the same settings leaves page 2 as it was. At line spacing 30
            // the pages break differently, so the current page must be whichever page now holds
            // the offset where page 2 began.
            assertEquals(2, pager.currentPage);

            long position = pager.getPageOffset(2);
            pager.layoutText(settings(30, false), 320, 470);
            assertEquals(pager.getPageIndexForOffset(position), pager.currentPage);
        }
    }

    @Test
    public void theTextTurnsTraditionalAndBackWithTheSetting() {
        ChapterPager pager = chapter(false);
        pager.layoutText(settings(20, true), 320, 470);
        // With the setting on, the laid-out text holds the traditional forms; laying out again
        // with it off brings back the simplified ones.
        assertTrue(pager.text.toString().contains("燈塔的光一圈一圈掃過海面"));

        pager.layoutText(settings(20, false), 320, 470);
        assertTrue(pager.text.toString().contains("灯塔的光一圈一圈扫过海面"));
    }
}
