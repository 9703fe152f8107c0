/*
 * Checks how covers are drawn, under Robolectric's native graphics, and how a failed picture load
 * ends. A 60x80 blue cover must come out of CoverTransformer at the requested 90x120, and out of
 * PointBadgeTransform with a badge in one corner. BitmapLoader's load of a picture the server has
 * no file for must end in its error callback.
 */
package com.evbetor.app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.evbetor.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverTransformerTest {

    @Test
    public void coversAreDrawnAtTheRequestedSizeAndBadgedInTheCorner() {
        Bitmap cover = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.BLUE);

        Bitmap drawn = new CoverTransformer(RuntimeEnvironment.getApplication())
                .transform(new BitmapPoolAdapter(), cover, 90, 120);
        Bitmap badged = new PointBadgeTransform().transform(new BitmapPoolAdapter(), cover, 90, 120);

        assertEquals(90, drawn.getWidth());
        assertEquals(120, drawn.getHeight());
        assertEquals(Color.BLUE, badged.getPixel(0, 119));
        // In a 90x120 result, (86, 4) lies 3 pixels from the right edge (89 - 86) and 4 from the
        // top, inside the badge, while (0, 119) is the bottom-left pixel and must stay cover blue.
        assertEquals(0xFFE65051, badged.getPixel(86, 4));
    }

    @Test
    public void aPictureThatDoesNotLoadEndsTheLoadWithAnError() {
        // One slot lets either lambda record the outcome, and the wait ends on whichever arrives
        // first, a bitmap or an error.
        Object[] result = new Object[1];
        BitmapLoader.loadBitmap(RuntimeEnvironment.getApplication(), System.getProperty("evbetor.server") + "none.png")
                .subscribe(bitmap -> result[0] = bitmap, error -> result[0] = error);
        Screens.waitUntil(() -> result[0] != null);
        assertTrue(result[0] instanceof Throwable);
    }
}
