/*
 * Draws a book bitmap with a badge image laid over its top-left corner, reporting the book's
 * intrinsic size as its own.
 */
package elritix.io.component.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import elritix.io.component.ResourceIds;

public class UpdateBadgeDrawable extends Drawable {

    private BitmapDrawable badgeDrawable;
    private BitmapDrawable bookDrawable;

    public UpdateBadgeDrawable(Resources res, Bitmap bitmap) {
        badgeDrawable =
            new BitmapDrawable(res, BitmapFactory.decodeResource(res, ResourceIds.Drawables.ic_update_tint));
        bookDrawable = new BitmapDrawable(res, bitmap);
    }

    @Override public void setAlpha(int alpha) {

    }

    @Override public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override public int getIntrinsicWidth() {
        return bookDrawable.getIntrinsicWidth();
    }

    @Override public int getIntrinsicHeight() {
        return bookDrawable.getIntrinsicHeight();
    }

    // Draws the badge in the top-left corner at a fifth of the book's width.
    @Override public void draw(Canvas canvas) {
        // Integer math: a 300-pixel-wide book gives a 60-pixel badge, and a 48 by 32 badge image
        // then scales to 60*32/48 = 40 pixels high; multiplying before dividing keeps the aspect
        // ratio from being rounded away.
        int badgeWidth = bookDrawable.getIntrinsicWidth() / 5;
        int badgeHeight =
            badgeWidth * badgeDrawable.getIntrinsicHeight() / badgeDrawable.getIntrinsicWidth();
        // Bounds are reset on every draw and placed at the canvas origin, regardless of this
        // drawable's own bounds; the book is drawn first so the badge lands on top.
        bookDrawable.setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        badgeDrawable.setBounds(0, 0, badgeWidth, badgeHeight);
        bookDrawable.draw(canvas);
        badgeDrawable.draw(canvas);
    }
}
