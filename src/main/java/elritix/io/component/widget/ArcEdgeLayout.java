/*
 * Frame layout that draws its children and then fills a curved band along its bottom edge in one
 * color, read from XML attributes with white as the default. The curve path is rebuilt on each
 * size change and only painted in dispatchDraw, so it follows the current size.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import elritix.io.component.ResourceIds;

/**
 * The layout which can shape the Bottom edge of a layout, currently only support bottom.
 */
public class ArcEdgeLayout extends FrameLayout {
    private Paint paint;
    private int arcColor;
    /**
     * 0 bends the curve up into the view; any other value bends it below the bottom edge.
     */
    private int arcDirection;
    private int arcHeight;
    private Path arcPath;

    public ArcEdgeLayout(Context context) {
        this(context, null);
    }

    public ArcEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ArcEdgeLayout);
        arcDirection = a.getInt(ResourceIds.styleable.ArcEdgeLayout_elritix_arc_direction, 0);
        arcHeight = a.getDimensionPixelSize(ResourceIds.styleable.ArcEdgeLayout_elritix_arc_height, 0);
        arcColor = a.getColor(ResourceIds.styleable.ArcEdgeLayout_elritix_arc_color, Color.WHITE);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcPath = new Path();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // Children are drawn first so the arc is painted on top of them, covering whatever lies
        // under the curve.
        super.dispatchDraw(canvas);
        canvas.save();
        paint.setColor(arcColor);
        canvas.drawPath(arcPath, paint);
        canvas.restore();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A quadratic curve's apex sits halfway to its control point, so the control is placed 2 ×
        // arcHeight away: with height 300 and arcHeight 20 bending inward, control y is 260 and
        // the apex lies at 280.
        int direction = arcDirection == 0 ? -1 : 1;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //重置
        arcPath.reset();

        //设置arcPath的起始点，arc弧的起点位置
        arcPath.moveTo(0, height);

        arcPath.quadTo(width / 2, height + direction * arcHeight * 2, width, height);

        arcPath.close();
    }
}
