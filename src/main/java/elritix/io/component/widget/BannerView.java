/*
 * Image carousel: a horizontal RecyclerView snapping page by page over an adapter that reports
 * Integer.MAX_VALUE items, each adapter position mapped back to a real item by modulo, with a row
 * of dot indicators laid over the bottom. A Handler posts AutoPlayRunnable, which advances
 * currentPosition by one and reschedules itself; autoPlayState keeps the runnable from being
 * posted twice. User drags stop the timer and the idle scroll state restarts it, and attach,
 * detach and visibility changes start or stop it too. Nothing shows until setData gets a non-empty
 * list; the height is the width divided by ratio.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.ResourceIds;
import elritix.io.component.image.GlideApp;
import elritix.io.component.util.DensityUtils;

public class BannerView extends FrameLayout {

    /**
     * Position in the adapter's virtual range, not an index into the items; modulo the item count
     * gives the real index.
     */
    private int currentPosition;

    private RecyclerView recyclerView;
    private LinearLayout indicatorLayout;
    private GradientDrawable normalDrawable;
    private GradientDrawable selectedDrawable;
    private BannerAdapter adapter;
    /**
     * Bound to the constructing thread's looper; only the auto-play runnable is posted to it, so
     * clearing all its callbacks stops auto play.
     */
    private Handler handler = new Handler();
    private Runnable autoPlayRunnable;
    private long intervalMillis = 5000;
    /**
     * Width divided by height; onMeasure derives the height from it.
     */
    private float ratio = 1.0f;
    // 1 while auto play is running, 2 once it has been stopped
    private int autoPlayState;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int defaultSize = DensityUtils.dpToPx(1, 8);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.BannerView);
        int indicatorSize = a.getDimensionPixelSize(ResourceIds.styleable.BannerView_elritix_indicator_size, defaultSize);
        int indicatorDefaultColor = a.getColor(ResourceIds.styleable.BannerView_elritix_indicator_color_default, 0x7bffffff);
        int indicatorSelectColor = a.getColor(ResourceIds.styleable.BannerView_elritix_indicator_color_selected, 0xffffffff);
        ratio = a.getFloat(ResourceIds.styleable.BannerView_elritix_ratio, 1.0f);
        a.recycle();

        autoPlayRunnable = new AutoPlayRunnable();
        adapter = new BannerAdapter();
        adapter.setHasStableIds(true);

        recyclerView = new RecyclerView(context);
        indicatorLayout = new LinearLayout(context);

        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(recyclerView, parentParams);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Makes each scroll or fling settle on a single page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After any scroll settles, the first visible position becomes the current
                    // one, so manual and automatic scrolls keep the indicators in step.
                    currentPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    updateIndicators(currentPosition);
                    // startAutoPlay posts only when auto play is not already running, so settling
                    // after an automatic advance does not add a second timer.
                    startAutoPlay(intervalMillis);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A user drag pauses auto play until the scroll settles again.
                    stopAutoPlay();
                }
            }
        });


        indicatorLayout.setPadding(indicatorSize, indicatorSize, indicatorSize, indicatorSize);
        indicatorLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams indicatorParams
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        indicatorParams.bottomMargin = DensityUtils.dpToPx(16);
        addView(indicatorLayout, indicatorParams);

        normalDrawable = new GradientDrawable();
        normalDrawable.setSize(indicatorSize, indicatorSize);
        normalDrawable.setColor(indicatorDefaultColor);
        // A corner radius equal to the full size rounds the square into a dot.
        normalDrawable.setCornerRadius(indicatorSize);

        selectedDrawable = new GradientDrawable();
        selectedDrawable.setSize(indicatorSize, indicatorSize);
        selectedDrawable.setColor(indicatorSelectColor);
        selectedDrawable.setCornerRadius(indicatorSize);
    }

    private void updateIndicators(int position) {
        int count = indicatorLayout.getChildCount();
        if (count == 0) return;  //avoid getting the remainder of division by zero
        // Maps the virtual position to a dot: 1073741821 with 5 items gives 1, the second dot.
        int realPosition = position % count;
        for (int i = 0; i < count; i++) {
            ((ImageView) indicatorLayout.getChildAt(i))
                    .setImageDrawable(i == realPosition ? selectedDrawable : normalDrawable);
        }
    }

    /**
     * Only a running auto play is stopped; this drops the pending runnable, and state 2 lets
     * startAutoPlay run again later.
     */
    public void stopAutoPlay() {
        if (autoPlayState == 1) {
            autoPlayState = 2;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startAutoPlay(long intervalMillis) {
        // The interval is stored even when already running; the runnable reads it on each repost,
        // so a new value applies from the next cycle.
        this.intervalMillis = intervalMillis;
        if (autoPlayState != 1) {
            autoPlayState = 1;
            handler.postDelayed(autoPlayRunnable, intervalMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching, becoming visible and the scroll turning idle all restart the timer;
        // detaching, hiding and dragging stop it.
        startAutoPlay(intervalMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // A ratio of 2.0 with a measured width of 1080 gives a height of 540, which each child
        // receives as an exact spec.
        int height = (int) (width / ratio);
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility may be that of an ancestor; any value other than VISIBLE stops auto play.
        if (visibility == VISIBLE) {
            startAutoPlay(intervalMillis);
        } else {
            stopAutoPlay();
        }
    }

    public void setData(List<? extends BannerItem> items) {
        // An empty list is ignored, so the previous items and indicators stay.
        if (items.isEmpty()) return;
        // Resets the pending advance so the first automatic move comes a full interval after the
        // new data, and only if auto play was running.
        handler.removeCallbacksAndMessages(null);
        if (autoPlayState == 1) handler.postDelayed(autoPlayRunnable, intervalMillis);
        int defaultSize = DensityUtils.dpToPx(1, 8);
        indicatorLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            // The first dot starts selected because the start position computed below is a
            // multiple of the item count.
            imageView.setImageDrawable(i == 0 ? selectedDrawable : normalDrawable);
            // A third of defaultSize on each side spaces the dots apart.
            imageView.setPadding(defaultSize / 3, 0, defaultSize / 3, 0);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            indicatorLayout.addView(imageView, imageViewParams);
        }
        // The adapter works on its own copy of the list.
        adapter.items = new ArrayList<>(items);
        adapter.notifyDataSetChanged();
        //Strategy to set the initial position for scrolling left or right
        currentPosition = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % items.size();
        // Integer.MAX_VALUE / 2 is 1073741823; with 5 items, subtracting 1073741823 % 5 = 3 gives
        // 1073741820, whose real index is 0.
        recyclerView.scrollToPosition(currentPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public interface BannerItem<T> {

        String getImageUrl();

        T getItemData();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    private class AutoPlayRunnable implements Runnable {
        @Override
        public void run() {
            // Reposts before checking anything, so the loop keeps ticking while the banner is
            // hidden or empty and resumes advancing once it is shown.
            handler.postDelayed(this, intervalMillis);
            if (!isShown() || adapter.items.size() == 0) {
                return;
            }
            // The dots move at once; when the smooth scroll settles, the scroll listener
            // recomputes the position from the first visible item.
            currentPosition += 1;
            recyclerView.smoothScrollToPosition(currentPosition);
            updateIndicators(currentPosition);
        }
    }

    /**
     * Reports Integer.MAX_VALUE items whenever there is data, so from its middle start the list
     * can be scrolled in either direction practically without end.
     */
    private class BannerAdapter extends RecyclerView.Adapter {

        private List<BannerItem> items = new ArrayList<>();
        private OnItemClickListener itemClickListener;

        BannerAdapter() {
        }

        @Override
        public int getItemCount() {
            return items.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImage((ImageViewHolder) holder, position);
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void bindImage(final ImageViewHolder holder, int position) {
            if (!items.isEmpty()) {
                // The virtual position picks a real item by modulo, and Glide loads its image into
                // the holder's ImageView.
                BannerItem item = items.get(position % items.size());
                GlideApp.with(holder.itemView.getContext()).load(item.getImageUrl()).into(holder.imageView);
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the hash of the real item's image URL.
            return items.get(position % items.size()).getImageUrl().hashCode();
        }

        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final ImageViewHolder holder = new ImageViewHolder(imageView);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == itemClickListener) {
                        return;
                    }
                    // The listener receives the real index, not the virtual position, together
                    // with the item's data object.
                    int position = holder.getAdapterPosition() % items.size();
                    BannerItem item = items.get(position);
                    itemClickListener.onItemClick(v, position, item.getItemData());
                }
            });
            return holder;
        }
    }

    /**
     * The item view is itself the ImageView, cast once here.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
