/*
 * Splits one chapter's text into screen pages and paints a chosen page into a bitmap. setChapter
 * stores the title and text. layoutText then converts the script, wraps the text with
 * StaticLayout, caches per-line data in lines and records in pageStarts the last line index of
 * each page. drawPage draws the header, footer, optional title block and justified body lines for
 * one entry. currentPage is shared state: layoutText restores it from the old reading position,
 * and the navigation methods keep it between 0 and pageStarts.size() - 1. With hasCover set, entry
 * 0 stands for the cover page that CoverPage draws.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.graphics.ProgressDrawable;
import com.evbetor.app.util.DateUtils2;
import elritix.io.component.util.DensityUtils;
import com.evbetor.app.util.StringUtils;
import com.luhuiguo.chinese.ChineseUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChapterPager {

    /**
     * Despite the name, each entry is the index of the last layout line on a page, in ascending
     * order; drawPage draws from the previous entry plus one up to this one. When hasCover is set,
     * entry 0 is a placeholder for the cover.
     */
    List<Integer> pageStarts = new ArrayList<>();
    ProgressDrawable progressBar = new ProgressDrawable();
    int currentPage = 0;
    int chapterId;
    int viewWidth;
    int viewHeight;
    int indentWidth;
    CharSequence title;
    SpannableStringBuilder text;
    StaticLayout layout;
    StaticLayout titleLayout;
    /**
     * Per-line cache built by layoutText: start offset, visible length, and whether the line opens
     * or closes a paragraph.
     */
    TextLine[] lines;
    private boolean measured;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private boolean hasCover;
    private Book book;

    /**
     * Body line pitch is the configured spacing plus 1.25 times the ascent-to-descent span;
     * pagination and drawing both use it, so page breaks match what is painted.
     */
    private float lineHeight(PageConfig config, TextPaint paint) {
        return config.getLineSpacing() + 1.25f * Math.abs(paint.ascent() - paint.descent());
    }

    private int fontHeight(Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return Math.abs(metrics.descent - metrics.ascent);
    }

    /**
     * Rounds the usable width down to a whole number of indent widths, e.g. 1080 - 40 - 40 = 1000
     * with indentWidth 48 gives 960. indentWidth must already be set by layoutText, since a zero
     * value makes the modulo throw ArithmeticException.
     */
    private int contentWidth(PageConfig config, int width) {
        int contentWidth = width - config.getLeftMargin() - config.getRightMargin();
        return contentWidth - contentWidth % indentWidth;
    }

    private int contentHeight(PageConfig config, int height, boolean firstPage) {
        int contentHeight = height - config.getTopMargin() - config.getBottomMargin();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(config.getHeaderTextSize());
        // Reserves the header row and the footer row (page number, time, progress), each one
        // header font height plus a top and bottom margin.
        contentHeight -= fontHeight(paint) * 2 + config.getTopMargin()
                + config.getBottomMargin();

        if (firstPage) {
            paint.setTextSize(config.getTitleTextSize());
            // Side effect: drawPage draws this titleLayout on the first content page, so
            // setChapter and then layoutText must run before that page is drawn.
            titleLayout = new StaticLayout(title,
                    paint,
                    contentWidth(config, viewWidth),
                    Layout.Alignment.ALIGN_NORMAL, 1.25f, 0, false);

            contentHeight -= titleLayout.getHeight()
                    + 4 * config.getTopMargin()
                    + fontHeight(paint);
        }
        return contentHeight;
    }

    private void addLeadingPageStart() {
        if (hasCover) {
            pageStarts.add(0, 0);
        }
    }

    private void clearLayout() {
        layout = null;
        lines = null;
        pageStarts.clear();
    }

    public int getChapterId() {
        return chapterId;
    }

    /**
     * Returns a character offset for a page: 0 for the first page, the last character for the
     * final page, otherwise the start of the line stored for that page. layoutText uses it to keep
     * the reading position across a relayout.
     */
    public int getPageOffset(int page) {
        if (page <= 0) {
            return 0;
        } else if (page >= pageStarts.size() - 1) {
            return text.length() - 1;
        } else {
            int line = pageStarts.get(page);
            return layout.getLineStart(line);
        }
    }

    public int getPageIndexForOffset(long offset) {
        int line = layout.getLineForOffset((int) offset);
        for (int i = pageStarts.size() - 1; i >= 0; --i) {
            if (pageStarts.get(i) < line) {
                return i + 1;
            }
        }
        return 0;
    }

    public void setChapter(Book book, Chapter chapter) {
        this.book = book;

        this.title = chapter.title;

        this.chapterId = chapter.chapterId;

        // Replaces the text; layoutText must be called afterwards because layout, lines and
        // pageStarts still describe the old text.
        text = new SpannableStringBuilder(StringUtils.formatIndent((CharSequence) chapter.content));
        // A note that is null or only whitespace adds nothing; otherwise it follows a separator
        // line.
        if (chapter.note != null && !TextUtils.isEmpty(chapter.note.trim())) {
            text.append("\n------- 作者的话 -------\n")
                    .append(chapter.note);
        }

    }

    public void drawPage(CoverPage coverInformationPage, Bitmap bitmap, int pageIndex, PageConfig pageConfig, float pagePercent) {

        long s = System.nanoTime();

        // Out-of-range indices are clamped to the first or last page instead of failing.
        if (pageIndex < 0) {
            pageIndex = 0;
        }

        if (pageIndex > pageStarts.size() - 1) {
            pageIndex = pageStarts.size() - 1;
        }

        // construct canvas to draw bitmap
        Canvas canvas = new Canvas(bitmap);
        // The filter turns on anti-aliasing, bitmap filtering and dithering for everything drawn
        // on this canvas.
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.WHITE);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        //draw cover page
        if (pageIndex == 0 && hasCover) {
            // The cover page paints only the cover and skips the header, footer and body.
            coverInformationPage.drawCover(canvas, paint);
            return;
        }

        // draw page background
        Drawable background = pageConfig.getBackground().generatorDrawable();
        background.setBounds(0, 0, viewWidth, viewHeight);
        background.draw(canvas);

        // line range of this page
        int line1 = pageStarts.get(pageIndex);
        int line0;

        if (hasCover && pageIndex == 1 || !hasCover && pageIndex == 0) {
            line0 = 0;
        } else {
            line0 = pageStarts.get(pageIndex - 1) + 1;
        }

        // draw title text
        paint.setTextSize(pageConfig.getHeaderTextSize());
        paint.setColor(pageConfig.getTextColor());

        float topMargin = pageConfig.getTopMargin();
        float leftMargin = pageConfig.getLeftMargin();
        float rightMargin = pageConfig.getRightMargin();
        float y = topMargin;

        // The header shows the chapter title on every content page except the first, which shows
        // the full title block further down instead.
        if ((hasCover && pageIndex > 1 || !hasCover && pageIndex > 0)) {
            float titleWidth = contentWidth(pageConfig, viewWidth);
            float mw = paint.measureText("永");
            // Clips the title to as many characters as fit when each is as wide as the measured
            // glyph, e.g. 960 / 48 gives 20 characters.
            int length = (int) (titleWidth / mw);
            canvas.drawText(title, 0, Math.min(length, title.length()),
                    leftMargin, y + Math.abs(paint.ascent()), paint);
        }

        // y moves below the header row whether or not a title was drawn, so the body starts at the
        // same height on every later page.
        y += fontHeight(paint) + pageConfig.getTopMargin();

        float bottomMargin = pageConfig.getBottomMargin();

        //draw page number and progress bar
        canvas.drawText(String.format("第%s页", pageIndex + 1), leftMargin, viewHeight - bottomMargin - paint.descent(), paint);

        canvas.save();

        int progressLength = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20);
        int offset = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8);
        // The bar is 20 dp wide and 8 dp tall, right-aligned at the right margin with its bottom
        // on the footer baseline.
        progressBar.setBounds(viewWidth - pageConfig.getRightMargin() - progressLength, viewHeight - pageConfig.getBottomMargin() - offset - (int) paint.descent(), viewWidth - pageConfig.getRightMargin(), viewHeight - pageConfig.getBottomMargin() - (int) paint.descent());
        progressBar.setColor(pageConfig.getTextColor());
        // pagePercent is a 0..1 fraction, e.g. 0.375 becomes progress 37 after truncation.
        progressBar.setProgress((int) (100 * pagePercent));
        progressBar.draw(canvas);

        canvas.restore();

        //draw current time
        String currentTimeStr = DateUtils2.getCurrentTime();
        float width = paint.measureText(currentTimeStr);
        // The time ends 1.5 bar lengths left of the right margin, leaving a half-bar gap before
        // the progress bar.
        canvas.drawText(currentTimeStr, viewWidth - pageConfig.getRightMargin() - (progressLength * 1.5f) - width, viewHeight - pageConfig.getBottomMargin() - paint.descent(), paint);
        float x = leftMargin;

        // draw chapter title on the first page
        if (pageIndex == 0 || (pageIndex == 1 && hasCover)) {
            paint.setTextSize(pageConfig.getTitleTextSize());
            paint.setColor(pageConfig.getTitleColor());
            paint.setStrokeWidth(DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1));
            y = y + fontHeight(paint) - pageConfig.getTopMargin() / 2;
            canvas.save();
            canvas.translate(leftMargin, y);
            titleLayout.getPaint().setColor(pageConfig.getTitleColor());
            titleLayout.draw(canvas);
            canvas.restore();

            // After the title block come a margin, a divider across the width, and another margin
            // before the first body line.
            y += titleLayout.getHeight() + pageConfig.getTopMargin();
            canvas.drawLine(leftMargin, y, viewWidth - rightMargin, y, paint);
            y += pageConfig.getTopMargin();

        }

        // text content
        paint.setTextSize(pageConfig.getBodyTextSize());
        paint.setColor(pageConfig.getTitleColor());

        float lineHeight = lineHeight(pageConfig, paint);
        // y becomes the baseline of the first body line.
        y += -paint.ascent();

        int maxTextWidth = contentWidth(pageConfig, this.viewWidth);
        int lineWidth;

        for (int i = line0; i <= line1; i++) {
            lineWidth = maxTextWidth;
            x = leftMargin;
            // Matches the two-indent first-line margin set in layoutText, and adds the paragraph
            // spacing that pagination also counted.
            if (lines[i].paragraphStart) { // this line is the first line of paragraph
                y += pageConfig.getParagraphSpacing();
                x = x + indentWidth * 2;
                lineWidth -= indentWidth * 2;
            }

            int start = lines[i].start;
            float lineWidthReal = paint.measureText(text, start, start + lines[i].length);
            float distance = lineWidth - lineWidthReal;
            // need more letter spacing if width too smaller and it's not paragraph ending
            if (!lines[i].paragraphEnd && lineWidthReal < lineWidth) {
                float[] widths = new float[lines[i].length];
                int count = paint.getTextWidths(text, start, start + lines[i].length, widths);
                // Spreads the leftover width across the gaps between glyphs, drawing each glyph
                // separately: e.g. 30 px over 20 glyphs adds 30 / 19 ≈ 1.58 px after each, so the
                // last glyph ends at the right edge.
                float single = distance / (count - 1);
                for (int j = 0; j < count; j++) {
                    canvas.drawText(text, start + j, start + j + 1, x, y, paint);
                    x += widths[j] + single;
                }
            } else {
                // Paragraph-ending lines and lines already at full width are drawn as one
                // left-aligned run.
                canvas.drawText(text, start, start + lines[i].length, x, y, paint);
            }
            y += lineHeight;
        }
        long e = System.nanoTime();
        Logger.d(String.format("TimeTrace: Draw one page within %s ms", (e - s) / 1000000));
    }

    public void layoutText(PageConfig pageConfig, int viewWidth, int viewHeight) {
        // With no text, layout, lines and pageStarts stay as they were.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        long s = System.nanoTime();

        int oldOffset = 0;
        if (layout != null) {
            System.out.println("current page:" + currentPage);
            // The reading position is captured before clearLayout because getPageOffset needs the
            // old layout and pageStarts.
            oldOffset = getPageOffset(currentPage);
            System.out.println("position:" + oldOffset);
            clearLayout();
        }

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        int lineCount = 1;

        if (layout != null) {
            lineCount = layout.getLineCount();
        }

        // The conversion is applied to the stored text itself, so each relayout converts the
        // current text in place.
        if (pageConfig.isTraditional()) {
            text = new SpannableStringBuilder(ChineseUtils.toTraditional(text.toString()));
        } else {
            text = new SpannableStringBuilder(ChineseUtils.toSimplified(text.toString()));
        }
        // compute view size
        this.viewWidth = viewWidth;

        // compute indent width
        paint.setTextSize(pageConfig.getBodyTextSize());
        indentWidth = (int) paint.measureText("永");
        // Old spans are dropped, and one leading margin span over the whole text indents each
        // paragraph's first line by two indent widths.
        text.clearSpans();

        text.setSpan(new LeadingMarginSpan.Standard(indentWidth * 2, 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // compute view content size
        int contentSize = contentWidth(pageConfig, this.viewWidth);

        // compute text layout
        layout = new StaticLayout(text,
                paint,
                contentSize,
                Layout.Alignment.ALIGN_NORMAL, 1.25f, pageConfig.getLineSpacing(), false);

        // do some cache
        lineCount = layout.getLineCount();
        lines = new TextLine[lineCount];

        for (int i = 0; i < lineCount; ++i) {
            TextLine line = new TextLine();
            line.start = layout.getLineStart(i);
            line.length = layout.getLineVisibleEnd(i) - line.start;
            // Only the first lines of paragraphs get a non-zero left margin from that span, which
            // is how paragraph starts are detected.
            line.paragraphStart = (layout.getParagraphLeft(i) > 0);
            lines[i] = line;
        }

        // A line ends a paragraph when the next one starts one, and the last line always ends one;
        // drawPage does not stretch these lines.
        for (int i = 0; i < lineCount - 1; ++i) {
            if (lines[i + 1].paragraphStart) {
                lines[i].paragraphEnd = true;
                continue;
            }
        }
        lines[lineCount - 1].paragraphEnd = true;

        this.viewHeight = viewHeight;

        int firstPageHeightLimit = contentHeight(pageConfig, this.viewHeight, true);
        int pageHeightLimit = contentHeight(pageConfig, this.viewHeight, false);

        float lineHeight = lineHeight(pageConfig, paint);
        int paragraphSpacing = pageConfig.getParagraphSpacing();

        int currentHeight = 0;

        for (int i = 0; i < lineCount; ) {
            // Until an entry is recorded this is the first page, which gets the smaller limit that
            // leaves room for the title block.
            int limit = pageStarts.isEmpty() ? firstPageHeightLimit : pageHeightLimit;

            // The check runs before counting line i, so once the total has passed the limit, the
            // line just counted (i - 1) starts the next page and the one before it ends this page.
            if (currentHeight > limit) {
                i--;
                pageStarts.add(i - 1); // page ends at the line before, i starts the next page
                currentHeight = 0;
                continue;
            }
            if (lines[i].paragraphStart) {
                currentHeight += paragraphSpacing;
            }
            currentHeight += lineHeight;

            i++;
        }

        // The loop ends without the check after the last line: a last line that passed the limit
        // starts a page of its own too.
        int lastPageStart = pageStarts.isEmpty() ? 0 : pageStarts.get(pageStarts.size() - 1) + 1;
        if (lastPageStart < lineCount - 1 && currentHeight > (pageStarts.isEmpty() ? firstPageHeightLimit : pageHeightLimit)) {
            pageStarts.add(lineCount - 2);
        }

        // the remaining lines form the last page
        if (currentHeight != 0) {
            pageStarts.add(lineCount - 1);
        }

        // Computed before the cover entry is inserted.
        // A position past the cover lies on the page after the one found here.
        currentPage = getPageIndexForOffset(oldOffset) + (hasCover && oldOffset > 0 ? 1 : 0);
        System.out.println("after current page:" + currentPage);

        // Inserted only after currentPage is computed, so the lookup above sees content entries
        // alone.
        addLeadingPageStart();

        measured = true;
        long e = System.nanoTime();
        Logger.d("TimeTrace: measure Text use %dms", (e - s) / 1000000);
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
    }

    /**
     * Draws the page before currentPage without moving currentPage; on the first page it draws
     * nothing and returns false.
     */
    public boolean drawPrevPage(CoverPage coverPage, Bitmap bitmap, PageConfig pageConfig, float pagePercent) {
        boolean ret = hasPrevPage();
        if (ret) {
            drawPage(coverPage, bitmap, currentPage - 1, pageConfig, pagePercent);
        }
        return ret;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean hasCover() {
        return hasCover;
    }

    /**
     * Draws the page after currentPage without moving currentPage; on the last page it draws
     * nothing and returns false.
     */
    public boolean drawNextPage(CoverPage coverPage, Bitmap bitmap, PageConfig pageConfig, float pagePercent) {
        boolean ret = hasNextPage();
        if (ret) {
            drawPage(coverPage, bitmap, currentPage + 1, pageConfig, pagePercent);
        }
        return ret;
    }

    public boolean isMeasured() {
        return measured;
    }

    /**
     * Includes the cover entry when there is one.
     */
    public int getPageCount() {
        return pageStarts.size();
    }

    public boolean hasNextPage() {
        return currentPage < pageStarts.size() - 1;
    }

    public boolean hasPrevPage() {
        return currentPage > 0;
    }

    public boolean nextPage() {
        if (hasNextPage()) {
            currentPage++;
            return true;
        } else {
            // With no next page, currentPage is clamped to the last page and false is returned.
            currentPage = pageStarts.size() - 1;
            return false;
        }
    }

    public boolean prevPage() {
        if (hasPrevPage()) {
            currentPage--;
            return true;
        } else {
            // With no previous page, currentPage is clamped to 0 and false is returned.
            currentPage = 0;
            return false;
        }
    }

}
