/*
 * Tests how StatusLayout places a loading, empty or error view over its content child according to
 * setStatus. All three state layouts come from attributes, and onFinishInflate is called by hand
 * because the layout is built in code rather than inflated.
 */
package com.evbetor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusLayoutTest {

    @Test
    public void showsStateViewsOverTheContent() {
        StatusLayout layout = new StatusLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.loadingLayout, "@android:layout/simple_list_item_1")
                        .addAttribute(R.attr.emptyLayout, "@android:layout/simple_list_item_1")
                        .addAttribute(R.attr.errorLayout, "@android:layout/simple_list_item_1")
                        .build());
        View content = new TextView(layout.getContext());
        layout.addView(content);
        layout.onFinishInflate();
        // After onFinishInflate the layout holds the content plus one state view, and the content
        // is hidden beneath it.
        assertEquals(2, layout.getChildCount());
        assertEquals(View.INVISIBLE, content.getVisibility());

        // Status 1 puts the empty view in the second slot.
        layout.setStatus(1);
        assertSame(layout.getEmptyView(), layout.getChildAt(1));

        // Status 3 removes the state view and shows the content again.
        layout.setStatus(3);
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, content.getVisibility());

        // With no state layouts given, no state view is added and the content stays the only
        // child.
        StatusLayout bare = new StatusLayout(RuntimeEnvironment.getApplication());
        bare.addView(new TextView(bare.getContext()));
        bare.onFinishInflate();
        assertEquals(1, bare.getChildCount());
    }
}
