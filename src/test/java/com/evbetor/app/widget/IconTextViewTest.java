/*
 * Measures two IconTextViews built from attributes that differ only in their text padding and
 * compares their widths.
 */
package com.evbetor.app.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evbetor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconTextViewTest {

    private int measuredWidth(String padding) {
        IconTextView view = new IconTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(android.R.attr.text, "书架管理")
                        .addAttribute(R.attr.textPadding, padding)
                        .build());
        // UNSPECIFIED in both directions lets the view pick its own size, so the width reflects
        // only its text and padding.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }

    @Test
    public void widthTakesTheTextPaddingAttribute() {
        // Paddings of 40px and 10px give widths 30 px apart, so the padding is counted once in the
        // width, not on both sides.
        assertEquals(30, measuredWidth("40px") - measuredWidth("10px"));
    }
}
