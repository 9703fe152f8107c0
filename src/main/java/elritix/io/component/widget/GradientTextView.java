/*
 * A TextView that paints its text with a left-to-right gradient between two styled colours, which
 * both default to black. On each non-zero size change the gradient is drawn into a bitmap the size
 * of the view, and the text paint gets a shader over that bitmap. The gradient therefore spans the
 * whole view rather than each glyph.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import elritix.io.component.ResourceIds;

public class GradientTextView extends AppCompatTextView {
    /**
     * Holds the two colours and is redrawn into the bitmap at each size change.
     */
    GradientDrawable gradientDrawable;
    Bitmap bitmap;
    Canvas mCanvas;


    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.GradientTextView);
        int startColor = a.getColor(ResourceIds.styleable.GradientTextView_GT_startColor, Color.BLACK);
        int endColor = a.getColor(ResourceIds.styleable.GradientTextView_GT_endColor, Color.BLACK);
        a.recycle();
        int[] colors = {startColor, endColor};
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        mCanvas = new Canvas();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap needs a width and a height: a view of zero width or height makes no new gradient.
        if (w == 0 || h == 0) return;
        // A previous bitmap is recycled before a new one of the current size replaces it. The
        // shader set below replaces the one that used the old bitmap.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        mCanvas.setBitmap(bitmap);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(w, h);
        gradientDrawable.setBounds(0, 0, w, h);
        gradientDrawable.draw(mCanvas);
        // CLAMP repeats the edge colours for any point drawn outside the bitmap.
        getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
    }
}
