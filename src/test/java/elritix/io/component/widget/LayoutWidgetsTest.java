package elritix.io.component.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evbetor.app.R;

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

        layout(grid, 210);

        assertEquals(100, grid.getChildAt(0).getWidth());
        assertEquals(110, grid.getChildAt(1).getLeft());
        assertEquals(80, grid.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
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
        BannerView banner = new BannerView(activity, attrs);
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
        assertEquals(2, ((LinearLayout) banner.getChildAt(1)).getChildCount());
    }
}
