/*
 * Robolectric tests of several custom layouts and views, each checked by its sizes, child
 * positions or state on a real activity. Timed behaviour such as a delayed click, a banner
 * advancing on its own or a header animation is moved forward with the main looper's idleFor. The
 * layout helper measures at an exact width with an unspecified height, then lays the view out at
 * the size it chose.
 */
package elritix.io.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evbetor.app.R;
import com.evbetor.app.widget.HeaderScrollBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void layout(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void gridFlowLayoutSplitsTheWidthIntoItsSpanAndReportsTheTappedCell() {
        // Two columns with 10 px between them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.span_count, "2")
                .addAttribute(R.attr.horizontal_spacing, "10px")
                .build();
        GridFlowLayout grid = new GridFlowLayout(activity, attrs);
        List<Integer> tapped = new ArrayList<>();
        grid.setItemClickListener((parent, view, position) -> tapped.add(position));
        for (int i = 0; i < 3; i++) {
            View cell = new View(activity);
            cell.setMinimumHeight(40);
            grid.addView(cell, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        }
        // The third cell is made taller so that its row's height can be told apart.
        grid.getChildAt(2).getLayoutParams().height = 60;

        // At 210 px each cell is (210 - 10) / 2 = 100 wide and the second starts at 100 + 10 =
        // 110; rows of 40 and 60 give a height of 100, with no gap between rows.
        layout(grid, 210);

        assertEquals(100, grid.getChildAt(0).getWidth());
        assertEquals(110, grid.getChildAt(1).getLeft());
        assertEquals(100, grid.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        // A press and release at x 150, y 20 land in the second cell of the first row, which is
        // reported as position 1 once the looper has run.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 20, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void bannerViewTakesItsHeightFromTheRatioAndShowsADotPerItem() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.elritix_ratio, "2.5")
                .build();
        // A 500 px width over a ratio of 2.5 gives a height of 500 / 2.5 = 200.
        BannerView banner = new BannerView(activity, attrs);
        activity.setContentView(banner);
        List<BannerView.BannerItem<String>> items = new ArrayList<>();
        for (String url : new String[] {"http://localhost/a.png", "http://localhost/b.png"}) {
            items.add(new BannerView.BannerItem<String>() {
                @Override
                public String getImageUrl() {
                    return url;
                }

                @Override
                public String getItemData() {
                    return url;
                }
            });
        }
        banner.setData(items);

        layout(banner, 500);

        assertEquals(200, banner.getMeasuredHeight());
        // The banner's second child holds one dot per item.
        LinearLayout dots = (LinearLayout) banner.getChildAt(1);
        assertEquals(2, dots.getChildCount());
        Drawable selected = ((ImageView) dots.getChildAt(0)).getDrawable();
        // After six seconds the first dot's drawable has moved to the second dot, so the banner
        // advanced to the next item within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(selected, ((ImageView) dots.getChildAt(1)).getDrawable());
    }

    @Test
    public void expandableTextViewLaysItsTextOutAtTheWidthOfItsFirstMeasure() {
        ExpandableTextView text = new ExpandableTextView(activity, null);
        // With 10 px padding on each side and at most 300 px to use, the short text still measures
        // the full 300.
        text.setPadding(10, 0, 10, 0);
        text.setText("暂无简介");
        text.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, text.getMeasuredWidth());
    }

    @Test
    public void gradientTextViewMadeInCodeLaysOutWithTextOrWithout() {
        GradientTextView text = new GradientTextView(activity);
        text.setText("书名");
        layout(text, 200);
        // Laying the view out with text sets a shader on its paint.
        assertTrue(text.getPaint().getShader() != null);
        // A view with no text must measure and lay out without throwing; no assertion follows.
        GradientTextView empty = new GradientTextView(activity);
        empty.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        empty.layout(0, 0, empty.getMeasuredWidth(), empty.getMeasuredHeight());
    }

    @Test
    public void radioGroupLayoutChecksAnItemAfterTheCheckedOneIsRemoved() {
        RadioGroupLayout group = new RadioGroupLayout(activity);
        RadioButton[] items = new RadioButton[2];
        for (int i = 0; i < items.length; i++) {
            items[i] = new RadioButton(activity);
            items[i].setId(i + 1);
            group.addView(items[i]);
        }
        // Item 1 is checked and then removed, and checking item 2 afterwards must still take
        // effect.
        group.setChecked(1);
        group.removeView(items[0]);
        group.setChecked(2);
        assertTrue(items[1].isChecked());
    }

    @Test
    public void behaviorsHideTheHeaderByItsHeightAndPlaceAnchoredViewsTheSameOnEveryChange() {
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View header = new View(activity);
        View child = new View(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 50);
        HeaderScrollBehavior<View> scroll = new HeaderScrollBehavior<>();
        params.setBehavior(scroll);
        parent.addView(header, params);
        parent.addView(child, new CoordinatorLayout.LayoutParams(100, 20));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        // A 10 px nested scroll downwards slides the 50 px header up by its whole height once the
        // animation has run.
        scroll.onNestedScroll(parent, header, child, 0, 10, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-50f, header.getTranslationY(), 0f);

        // Reset so that the anchored behaviours see the header at its laid-out place.
        header.setTranslationY(0);
        // Each behaviour is called twice, so a repeated call with unchanged input is shown to
        // leave the same position.
        for (int i = 0; i < 2; i++) {
            new BelowAnchorBehavior().onDependentViewChanged(parent, child, header);
        }
        // The view placed below the header gets a top equal to the header's bottom, 50.
        assertEquals(50, child.getTop());
        for (int i = 0; i < 2; i++) {
            new FloatAnchorBehavior().onDependentViewChanged(parent, child, header);
        }
        // 40 is the header's bottom of 50 minus 10, which is half the child's 20 px height.
        assertEquals(40, child.getTop());
    }
}
