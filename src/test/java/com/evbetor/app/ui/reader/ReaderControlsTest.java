/*
 * Robolectric tests of the reader's control panel, which each test opens with a tap in the middle
 * of the page. These cover the format menu (text size, line spacing, theme, font, flip animation,
 * auto-subscribe), the night/day toggle and the brightness bar. They also cover the progress bar
 * within a chapter, the chapter index and downloading a book. Settings are checked by closing the
 * reader, opening it again, and reading ReaderSettingsHelper.load as well as the checked state of
 * the controls. openWithControls is the shared entry: it waits for the given chapter before the
 * tap, so the panel opens over a loaded page.
 */
package com.evbetor.app.ui.reader;

import static com.evbetor.app.ui.reader.Reading.awaitChapter;
import static com.evbetor.app.ui.reader.Reading.frames;
import static com.evbetor.app.ui.reader.Reading.indicator;
import static com.evbetor.app.ui.reader.Reading.link;
import static com.evbetor.app.ui.reader.Reading.page;
import static com.evbetor.app.ui.reader.Reading.pageOf;
import static com.evbetor.app.ui.reader.Reading.tapMiddle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.ui.reader.reader.ReaderSettings;
import com.evbetor.app.ui.reader.reader.ReaderSettingsHelper;

import elritix.io.component.util.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's controls, opened by a tap in the middle of the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderControlsTest {

    /**
     * Waiting for the chapter before tapping matters: the middle tap is meant to open the controls
     * over a loaded page.
     */
    private static ReaderActivity openWithControls(String path, int chapterId) {
        ReaderActivity reader = Screens.open(link(path));
        awaitChapter(reader, chapterId);
        tapMiddle(reader);
        return reader;
    }

    /**
     * Only valid for ids whose views are CheckedTextViews; any other view fails the cast.
     */
    private static boolean checked(ReaderActivity reader, int id) {
        return ((CheckedTextView) reader.findViewById(id)).isChecked();
    }

    @Test
    public void theLookChosenInTheControlsIsKeptForTheNextOpening() {
        ReaderActivity reader = openWithControls("reader/1002", 1002001);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_controller_bottom_bar).getVisibility());
        // The stored size is read before any change, so the later assert can expect exactly this
        // value plus two.
        int textSize = ReaderSettingsHelper.load(reader).textSize;

        reader.findViewById(R.id.reader_controller_font).performClick();
        frames(reader, 400);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.format_menu_view).getVisibility());
        // Two clicks on the larger-font button, 600 ms apart, should raise the stored size by 2,
        // one per click.
        reader.findViewById(R.id.format_menu_font_larger).performClick();
        Screens.run(600);
        reader.findViewById(R.id.format_menu_font_larger).performClick();
        reader.findViewById(R.id.format_menu_line_spacing_large).performClick();
        reader.findViewById(R.id.format_menu_theme_3).performClick();
        reader.findViewById(R.id.format_menu_font_SOrT).performClick();
        frames(reader, 300);
        // Theme 3 tints the index view's background with the colour compared here.
        assertEquals(0xFFCEEBCE, ((ColorDrawable) ((ImageView) reader.findViewById(R.id.reader_index_view))
                .getDrawable()).getColor());
        Reading.close(reader);

        reader = openWithControls("reader/1002", 1002001);
        assertTrue(checked(reader, R.id.format_menu_theme_3));
        assertTrue(checked(reader, R.id.format_menu_font_SOrT));
        ReaderSettings settings = ReaderSettingsHelper.load(reader).build();
        // Continuing the numbers: if the first load gave 16, the new opening reads 18 as the body
        // text size.
        assertEquals(textSize + 2, settings.getBodyTextSize());
        assertEquals(DensityUtils.applyDimension(1, 8), settings.getLineSpacing());
        assertEquals("夜间", ((TextView) reader.findViewById(R.id.reader_controller_brightness)).getText());

        // The label names the mode a click switches to. It reads "夜间" (night) before the click and
        // "日间" (day) after, and that state survives a reopening.
        reader.findViewById(R.id.reader_controller_brightness).performClick();
        assertEquals("日间", ((TextView) reader.findViewById(R.id.reader_controller_brightness)).getText());
        Reading.close(reader);
        reader = openWithControls("reader/1002", 1002001);
        assertEquals("日间", ((TextView) reader.findViewById(R.id.reader_controller_brightness)).getText());
    }

    @Test
    public void theFlipAnimationAndAutoSubscribeChosenAreKeptForTheNextOpening() {
        ReaderActivity reader = openWithControls("reader/1001", 1001001);
        ViewGroup animations = reader.findViewById(R.id.format_menu_animation_group);
        // The first animation is the one checked by default, and auto-subscribe starts off.
        assertTrue(((CheckedTextView) animations.getChildAt(0)).isChecked());
        SwitchCompat autoSubscribe = reader.findViewById(R.id.format_menu_auto_subscribe);
        assertFalse(autoSubscribe.isChecked());

        animations.getChildAt(2).performClick();
        autoSubscribe.performClick();
        Screens.run(300);
        Reading.close(reader);

        reader = openWithControls("reader/1001", 1001001);
        Screens.run(300);
        // The group is looked up again because the reopened activity has new views.
        animations = reader.findViewById(R.id.format_menu_animation_group);
        assertTrue(((CheckedTextView) animations.getChildAt(2)).isChecked());
        assertTrue(((SwitchCompat) reader.findViewById(R.id.format_menu_auto_subscribe)).isChecked());
    }

    @Test
    public void theBrightnessBarSetsTheScreensBrightnessNotBelowTen() {
        ReaderActivity reader = openWithControls("reader/1002", 1002001);
        SeekBar brightness = reader.findViewById(R.id.reader_controller_brightness_value);

        // Progress maps to window brightness as progress/255: 200 gives about 0.784.
        brightness.setProgress(200);
        assertEquals(200 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // Progress below 10 is raised to 10, so 3 gives 10/255, about 0.039, not 3/255.
        brightness.setProgress(3);
        assertEquals(10 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void theSeekBarTurnsToAPageOfTheChapterAndTheIndexOpensAnother() {
        ReaderActivity reader = openWithControls("reader/1002", 1002001);
        SeekBar seek = reader.findViewById(R.id.reader_controller_progress);
        long t = SystemClock.uptimeMillis();
        float y = seek.getHeight() / 2f;
        // The drag runs from x=1 to the bar's right end without releasing it.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, seek.getWidth() - 1, y, 0));
        // While the finger is down only the indicator moves to page 2; the page itself is still at
        // position 0.
        assertEquals("第一章 钥匙 第2页", indicator(reader));
        assertEquals(0, page(reader).getCurrentPosition());
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, seek.getWidth() - 1, y, 0));
        // Releasing turns the page, and after 300 ms of frames the reader is on the chapter's last
        // page, "1/1".
        frames(reader, 300);
        assertEquals("1/1", pageOf(reader));
        assertTrue(page(reader).getCurrentPosition() > 0);

        reader.findViewById(R.id.reader_controller_index).performClick();
        frames(reader, 1200);
        RecyclerView index = reader.findViewById(R.id.reader_index);
        assertEquals(3, index.getChildCount());
        TextView first = index.getChildAt(0).findViewById(R.id.reader_index_name);
        TextView second = index.getChildAt(1).findViewById(R.id.reader_index_name);
        assertEquals("第一章 钥匙", first.getText().toString());
        // The current chapter's name uses the colour compared here, and other chapters use the
        // theme's caption colour.
        assertEquals(0xFFB74141, first.getCurrentTextColor());
        assertEquals(ReaderSettingsHelper.load(reader).theme.getCaptionColor(), second.getCurrentTextColor());

        // Item 2 is the third chapter, which opens at its first page.
        Reading.tapItem(index, 2);
        frames(reader, 1200);
        awaitChapter(reader, 1002003);
        assertEquals("第三章 核桃包 第1页", indicator(reader));
    }

    @Test
    public void downloadingTheBookStoresTheChaptersTheReaderMayRead() {
        Screens.signUp();
        ReaderActivity reader = openWithControls("reader/1001", 1001001);
        reader.findViewById(R.id.reader_controller_index).performClick();
        frames(reader, 1200);

        // The user is signed up, so the download can run; the wait ends on the "下载已完成" (download
        // finished) toast.
        reader.findViewById(R.id.reader_download).performClick();
        Screens.waitUntil(() -> "下载已完成".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        frames(reader, 200);

        RecyclerView index = reader.findViewById(R.id.reader_index);
        int text = ReaderSettingsHelper.load(reader).theme.getTextColor();
        int caption = ReaderSettingsHelper.load(reader).theme.getCaptionColor();
        // After the download the second chapter's name takes the theme's text colour, while the
        // paid third chapter keeps the caption colour.
        assertEquals(text, ((TextView) index.getChildAt(1).findViewById(R.id.reader_index_name)).getCurrentTextColor());
        assertEquals(caption, ((TextView) index.getChildAt(2).findViewById(R.id.reader_index_name)).getCurrentTextColor());
        // Paper holds the free second chapter under book 1001 but not the third, which this user
        // has not bought.
        assertTrue(io.paperdb.Paper.book("1001").exist("1001002"));
        assertFalse(io.paperdb.Paper.book("1001").exist("1001003"));
        assertTrue(reader.findViewById(R.id.reader_download).isEnabled());
    }
}
