/*
 * Draws a cover bitmap as the front of a book tilted by a fixed angle, with a depth bitmap skewed
 * onto the side face to its right. The constructor loads the depth image and constants, then
 * setBitmap measures the cover and builds two perspective matrices that draw replays each frame;
 * both matrix builders read the measured size and the fields set earlier.
 */
package elritix.io.component.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import elritix.io.component.ResourceIds;
import elritix.io.component.util.DensityUtils;

public class ReflectionDrawable extends Drawable {

  private Bitmap bitmap;
  private int width;
  private int height;

  private Paint paint;
  private PaintFlagsDrawFilter drawFilter;
  private Matrix bitmapMatrix;
  private Matrix depthMatrix;

  private final int angle;
  private final int screenHeight;

  private int shiftX;
  private int gap;
  private Bitmap depthBitmap;

  public ReflectionDrawable(Bitmap b, Resources res) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setDither(true);
    paint.setFilterBitmap(true);
    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    bitmapMatrix = new Matrix();
    depthMatrix = new Matrix();
    screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    depthBitmap = BitmapFactory.decodeResource(res, ResourceIds.Drawables.vl_book_depth);
    // angle, gap and depthBitmap must be set before setBitmap, because computeBitmapMatrix and
    // computeDepthMatrix read all three.
    angle = 30;
    gap = DensityUtils.toPx(1, 3);
    setBitmap(b);
  }

  // Maps the cover bitmap onto a plane rotated by the given angle.
  private void computeBitmapMatrix() {
    int w = width;
    int h = height;

    // Example with angle 30, w 200, h 300 and screenHeight 2000: depthWidth is about 173.2,
    // frontWidth is 100, frontHeight is 2000*300/2100, about 285.7, so delta is about 7.1 and the
    // left edge is inset by that much top and bottom while the right edge spans 0 to h - gap.
    final double depthWidth = w * Math.cos(angle * Math.PI / 180);
    final double frontWidth = w * Math.cos((90 - angle) * Math.PI / 180);
    final double frontHeight = screenHeight * h / (frontWidth + screenHeight);

    float[] src = { 0, 0, 0, h, w, h, w, 0 };
    final float delta = (float) ((h - frontHeight) / 2);
    float[] dst = { 0, delta, 0, h - delta - gap, (float) depthWidth, h - gap, (float) depthWidth,
        0 };

    // The side face starts at the cover's right edge, so it is shifted by the cover's projected
    // width.
    shiftX = (int) depthWidth;
    bitmapMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
  }

  // Maps the depth bitmap onto the side face next to the cover.
  private void computeDepthMatrix() {
    int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    int w = depthBitmap.getScaledWidth(densityDpi);
    int h = depthBitmap.getScaledHeight(densityDpi);
    final double frontWidth = w * Math.cos((90 - angle) * Math.PI / 180);
    final double depthWidth = w * Math.cos(angle * Math.PI / 180);
    // Uses the cover's measured height rather than the depth image's, so the side face matches the
    // cover's height whatever the depth image's own size.
    final double frontHeight = this.height * screenHeight / (depthWidth + screenHeight);
    float[] src = { 0, 0, 0, h, w, h, w, 0 };
    final float delta = (float) ((this.height - frontHeight) / 2);
    float[] dst =
        { 0, 0, 0, this.height - delta - gap, (float) frontWidth, this.height - gap, (float) frontWidth,
            delta };
    depthMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
  }

  private void updateSize() {
    int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    if (bitmap != null) {
      width = bitmap.getScaledWidth(densityDpi);
      height = bitmap.getScaledHeight(densityDpi);
    } else {
      width = height = -1;
    }
  }

  public void setBitmap(Bitmap b) {
    if (b == null) {
      throw new NullPointerException("bitmap can not be null.");
    }
    bitmap = b;
    updateSize();
    computeBitmapMatrix();
    computeDepthMatrix();
    invalidateSelf();
  }

  @Override public void draw(Canvas canvas) {
    canvas.setDrawFilter(drawFilter);
    canvas.drawColor(Color.TRANSPARENT);

    // save and restore confine the translation to the side face, so the cover is drawn afterwards
    // at the untranslated origin and over any overlap.
    canvas.save();
    canvas.translate(shiftX, 0);
    canvas.drawBitmap(depthBitmap, depthMatrix, paint);
    canvas.restore();

    canvas.drawBitmap(bitmap, bitmapMatrix, paint);
  }

  @Override public void setAlpha(int alpha) {

  }

  @Override public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public int getIntrinsicWidth() {
    return width;
  }

  @Override public int getIntrinsicHeight() {
    return height;
  }

  /**
   * getPadding and setBounds both reserve 5 pixels at top and bottom; for example bounds
   * 0,0,100,200 are stored as 0,5,100,195.
   */
  @Override public boolean getPadding(Rect padding) {
    padding.top += 5;
    padding.bottom += 5;
    return true;
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top + 5, right, bottom - 5);
  }
}
