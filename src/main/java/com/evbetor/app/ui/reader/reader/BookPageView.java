/*
 * Shows one page of a book chapter and turns pages by tap, drag or fling, animating the turn
 * through an exchangeable page render. Three chapter pagers (before, current, after) and three
 * pooled bitmaps hold the page on screen and one ready page on each side. Gestures set a direction
 * and state in one bit field, and the scroller moves the turn offset until computeScroll commits
 * the move and rotates the bitmaps. When a chapter runs out, the page callback is asked for the
 * neighbouring chapter, and setNext or setPrevious lays it out and restarts the turn. setCallback
 * and setmCoverCreator must be called before loadChapter or any gesture, since both are used
 * without null checks.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.ui.reader.reader.render.OverlayRender;
import com.evbetor.app.ui.reader.reader.render.PageRender;
import com.evbetor.app.ui.reader.reader.render.TranslationRender;
import com.evbetor.app.ui.reader.reader.render.VerticalRender;

public class BookPageView extends View implements CoverPage.CoverListener {
    /**
     * Length of every scroller animation, whether a full page turn or a snap back after a short
     * drag.
     */
    static int SCROLL_DURATION_MS = 500;
    // Bits 4-6 of stateFlags hold the flip direction, bits 8-10 the gesture state.
    static int DIR_PREV = 1 << 4;
    static int DIR_NEXT = 1 << 5;
    static int DIR_NONE = 1 << 6;
    /**
     * Each mask covers three bits, and setStateBits always writes one constant under its mask, so
     * each group holds a single value at a time.
     */
    static int DIRECTION_MASK = 0x7 << 4;
    static int STATE_DRAG = 1 << 10;
    static int STATE_ANIMATING = 1 << 8;
    static int STATE_IDLE = 1 << 9;
    static int STATE_MASK = 0x7 << 8;
    /**
     * Passed to every page draw, which is why setBattery redraws all three pages.
     */
    private float batteryLevel;
    private CoverPage coverCreator;
    private MenuAreaListener menuAreaListener;
    private Point center;
    /**
     * Radius around the view centre where a tap opens the menu instead of turning a page; set in
     * onMeasure to a quarter of the width.
     */
    private int centerTapRadius;
    /**
     * Finger travel since the down event, recomputed on each scroll and fling; its sign picks the
     * turn direction and the start point of the animations.
     */
    private int dragDeltaX;
    private int dragDeltaY;
    private PageConfig pageConfig;
    private PageRender pageRender;
    private ReaderEventListener readerListener;
    ChapterPager prevPage;
    ChapterPager currentPage;
    ChapterPager nextPage;
    /**
     * nextBitmap holds the page before the current one and prevBitmap the page after it, as the
     * draw calls in moveToPrevPage and moveToNextPage show; onDraw pairs them with currentBitmap
     * accordingly.
     */
    Bitmap currentBitmap;
    private int viewWidth;
    private int viewHeight;
    Bitmap prevBitmap;
    Bitmap nextBitmap;
    /**
     * Fling speed, in pixels per second from ViewConfiguration, above which a fling turns the page
     * whatever the drag distance.
     */
    private int minFlingVelocity;
    private OverScroller scroller;
    /**
     * Position of the moving page edge passed to the render; set from the drag in onScroll and
     * from the scroller while animating, and reset to zero once a turn ends.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Holds one direction bit (bits 4 to 6) and one state bit (bits 8 to 10); read through the
     * masks and written only through setStateBits.
     */
    private int stateFlags;
    PageCallback pageCallback;
    /**
     * Stays false until a chapter has been loaded; until then onTouchEvent consumes touches
     * without passing them to the gesture helper.
     */
    private boolean pageLoaded = false;
    /**
     * A chapter given before the view was laid out, and where to open it.
     */
    private ChapterPager pendingChapter;
    /**
     * Text offset stored with pendingChapter and passed to loadChapter from onLayout.
     */
    private long pendingOffset;
    public BookPageView(Context context) {
        this(context, null);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.stateFlags = 0;
        initView();
    }

    /**
     * Clears the masked group and writes the new bits into it, leaving the other group intact.
     * Example: flags 0x240 (idle, no direction) with STATE_DRAG under STATE_MASK gives (0x240 &
     * ~0x700) | 0x400 = 0x440.
     */
    private void setStateBits(int bits, int mask) {
        this.stateFlags = (this.stateFlags & ~mask) | (bits & mask);
    }

    private void initView() {
        // Creates the scroller, the three empty pagers and the default overlay render, and starts
        // in the idle state with no direction.
        this.scroller = new OverScroller(getContext(), new DecelerateInterpolator(1.25f));
        this.minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        this.prevPage = new ChapterPager();
        this.currentPage = new ChapterPager();
        this.nextPage = new ChapterPager();
        setStateBits(STATE_IDLE, STATE_MASK);
        setStateBits(DIR_NONE, DIRECTION_MASK);
        this.center = new Point();
        this.pageRender = new OverlayRender();
    }

    /**
     * Commits a backward turn once its animation has finished. It first reports the page being
     * left, then either steps back within the chapter or, at the chapter's first page, swaps in
     * the previous chapter at its last page. In both cases the bitmaps are rotated so the page
     * already drawn in nextBitmap becomes current, and a fresh page before it is drawn into
     * nextBitmap.
     */
    private void moveToPrevPage() {
        if (this.readerListener != null) {
            if (this.currentPage.currentPage == this.currentPage.getPageCount() - 1) {
                this.readerListener.onPageChanged(this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            } else {
                this.readerListener.onChapterPageChanged(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            }
        }
        // Within the chapter, the page before the new current page comes from this chapter, or
        // from the last page of the previous chapter when one is loaded.
        if (this.currentPage.hasPrevPage()) {
            shiftBitmapsToPrev();
            this.currentPage.prevPage();
            if (this.currentPage.hasPrevPage()) {
                this.currentPage.drawPrevPage(this.coverCreator, this.nextBitmap, this.pageConfig, this.batteryLevel);
            } else if (this.prevPage != null && this.prevPage.hasPrevPage()) {
                this.prevPage.drawPage(this.coverCreator, this.nextBitmap, this.prevPage.getPageCount() - 1, this.pageConfig, this.batteryLevel);
            }
            if (this.readerListener != null) {
                this.readerListener.onChapterPageChanged(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            }
        } else if (this.prevPage != null && this.prevPage.hasPrevPage()) {
            // The three pagers rotate one step back; the pager that was before stays referenced as
            // prevPage too, and is replaced when the next previous chapter is set.
            this.nextPage = null;
            this.nextPage = this.currentPage;
            this.currentPage = this.prevPage;
            // The chapter left stands before its first page, the one entered at its last page.
            this.nextPage.setCurrentPage(-1);
            this.currentPage.setCurrentPage(this.currentPage.getPageCount() - 1);
            if (this.pageCallback != null) {
                this.pageCallback.onChapterChanged(this.currentPage.chapterId);
            }
            // The bitmaps must rotate after the pagers are swapped, so that the following draws
            // land in the slots that onDraw will read.
            shiftBitmapsToPrev();
            this.currentPage.drawPage(this.coverCreator, this.currentBitmap, this.prevPage.getPageCount() - 1, this.pageConfig, this.batteryLevel);
            if (this.currentPage.hasPrevPage()) {
                this.currentPage.drawPrevPage(this.coverCreator, this.nextBitmap, this.pageConfig, this.batteryLevel);
            }
            if (this.readerListener != null) {
                this.readerListener.onPageChanged(this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
                // The chapter is entered at its last page, not its first.
                this.readerListener.onChapterPageChanged(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            }
        }
    }

    /**
     * Frees the slot holding the page after, moves the current page into it, promotes the page
     * before to current, and takes a fresh bitmap for the new page before.
     */
    private void shiftBitmapsToPrev() {
        BitmapPool.release(this.prevBitmap);
        this.prevBitmap = this.currentBitmap;
        this.currentBitmap = this.nextBitmap;
        this.nextBitmap = BitmapPool.obtain();
    }

    /**
     * Commits a forward turn once its animation has finished: steps ahead within the chapter, or
     * swaps in the next chapter at its first page when the current one has no page left. The page
     * after the new current one is drawn into prevBitmap, from this chapter or from the first page
     * of the next chapter.
     */
    private void moveToNextPage() {
        if (this.currentPage.hasNextPage()) {
            shiftBitmapsToNext();
            this.currentPage.nextPage();
            if (this.currentPage.hasNextPage()) {
                this.currentPage.drawNextPage(this.coverCreator, this.prevBitmap, this.pageConfig, this.batteryLevel);
            } else if (this.nextPage != null && this.nextPage.hasNextPage()) {
                this.nextPage.drawPage(this.coverCreator, this.prevBitmap, 0, this.pageConfig, this.batteryLevel);
            }
            if (this.readerListener != null) {
                this.readerListener.onChapterPageChanged(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            }
        } else if (this.nextPage != null && this.nextPage.hasNextPage()) {
            // The pagers rotate one step forward and the chapter callback is told of the new
            // chapter before the pages are redrawn.
            this.prevPage = null;
            this.prevPage = this.currentPage;
            this.currentPage = this.nextPage;
            // The chapter left stands past its last page, the one entered at its first page.
            this.prevPage.setCurrentPage(this.prevPage.getPageCount());
            this.currentPage.setCurrentPage(0);
            if (this.pageCallback != null) {
                this.pageCallback.onChapterChanged(this.currentPage.chapterId);
            }
            shiftBitmapsToNext();
            this.currentPage.drawPage(this.coverCreator, this.currentBitmap, 0, this.pageConfig, this.batteryLevel);
            if (this.currentPage.hasNextPage()) {
                this.currentPage.drawNextPage(this.coverCreator, this.prevBitmap, this.pageConfig, this.batteryLevel);
            }
            if (this.readerListener != null) {
                this.readerListener.onPageChanged(this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            }
        }
    }

    /**
     * Mirror of shiftBitmapsToPrev: the page before is freed and the page after becomes current.
     */
    private void shiftBitmapsToNext() {
        BitmapPool.release(this.nextBitmap);
        this.nextBitmap = this.currentBitmap;
        this.currentBitmap = this.prevBitmap;
        this.prevBitmap = BitmapPool.obtain();
    }

    /**
     * Redraws all three slots from the current chapter at its current page, so it reflects a new
     * config, battery level or loaded cover; nothing is drawn until the chapter has been measured.
     */
    private void refreshPages() {
        if (this.currentPage != null && this.currentPage.isMeasured()) {
            this.currentPage.drawPrevPage(this.coverCreator, this.nextBitmap, this.pageConfig, this.batteryLevel);
            this.currentPage.drawPage(this.coverCreator, this.currentBitmap, this.currentPage.currentPage, this.pageConfig, this.batteryLevel);
            this.currentPage.drawNextPage(this.coverCreator, this.prevBitmap, this.pageConfig, this.batteryLevel);
            if (this.readerListener != null) {
                this.readerListener.onChapterPageChanged(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
            }
        }
    }

    private boolean isPrevDirection() {
        return (this.stateFlags & DIRECTION_MASK) == DIR_PREV;
    }

    private boolean isNextDirection() {
        return (this.stateFlags & DIRECTION_MASK) == DIR_NEXT;
    }

    @Override
    public void onCoverLoaded() {
        invalidatePages();
    }

    /**
     * Shows a chapter at the page holding startOffset and drops both neighbouring chapters. Before
     * the first layout no bitmaps exist, so the request is kept and replayed from onLayout. Needs
     * coverCreator to be set, since it registers this view for cover load events.
     */
    public void loadChapter(ChapterPager pager, long startOffset) {
        if (this.currentBitmap == null) {
            // Not laid out yet: the chapter is laid out into pages once the view has its size.
            this.pendingChapter = pager;
            this.pendingOffset = startOffset;
            return;
        }
        this.coverCreator.setListener(this);
        this.currentPage = pager;
        this.prevPage = null;
        this.nextPage = null;
        this.currentPage.layoutText(this.pageConfig, this.viewWidth, this.viewHeight);
        int currentPosition = this.currentPage.getPageIndexForOffset(startOffset);
        this.currentPage.setCurrentPage(currentPosition);
        if (this.readerListener != null) {
            this.readerListener.onChapterPageChanged(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
        }
        invalidatePages();
        pageLoaded = true;
    }

    /**
     * Only stores the config; unlike applyPageConfig it neither lays out text nor redraws.
     */
    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    /**
     * With wiping set, the text is laid out again at the view size, which changes the page count;
     * a neighbouring chapter is laid out only if it was measured before. Either way all pages are
     * redrawn.
     */
    public void applyPageConfig(PageConfig config, boolean wiping) {
        this.pageConfig = config;
        if (wiping) {
            if (this.currentPage != null) {
                this.currentPage.layoutText(config, this.viewWidth, this.viewHeight);
            }
            if (this.prevPage != null && this.prevPage.isMeasured()) {
                this.prevPage.layoutText(config, this.viewWidth, this.viewHeight);
            }
            if (this.nextPage != null && this.nextPage.isMeasured()) {
                this.nextPage.layoutText(config, this.viewWidth, this.viewHeight);
            }
        }
        invalidatePages();
    }

    /**
     * Starts a backward turn when a page before exists in this chapter or in a loaded previous
     * chapter. The scroller runs from the drag point to the full view size; for a width of 1080
     * and a drag of 300 the x offset runs from 300 by 780 to 1080. Without such a page, the
     * previous chapter is requested, and setPrevious later calls this method again.
     */
    public void startPrevFlip() {
        if (!isAtChapterStart()) {
            if (this.currentPage.hasPrevPage() || (this.prevPage != null && this.prevPage.hasPrevPage())) {
                setStateBits(STATE_ANIMATING, STATE_MASK);
                setStateBits(DIR_PREV, DIRECTION_MASK);
                this.scroller.startScroll(this.dragDeltaX, this.dragDeltaY, this.viewWidth - this.dragDeltaX, this.viewHeight - this.dragDeltaY, SCROLL_DURATION_MS);
                postInvalidate();
                return;
            }
            this.pageCallback.requestPrevChapter(this.currentPage.chapterId);
        }
    }

    /**
     * Starts a forward turn, running from the view size plus the (negative) drag to minus the
     * render's edge offset; for a width of 1080 and a drag of -300 the x offset runs from 780 down
     * to the negative edge offset. Without a page after, nextPage is dropped and the next chapter
     * is requested, and setNext calls this method again.
     */
    public void startNextFlip() {
        if (!isAtChapterEnd()) {
            if (this.currentPage.hasNextPage() || (this.nextPage != null && this.nextPage.hasNextPage())) {
                setStateBits(STATE_ANIMATING, STATE_MASK);
                setStateBits(DIR_NEXT, DIRECTION_MASK);
                this.scroller.startScroll(this.viewWidth + this.dragDeltaX, this.viewHeight + this.dragDeltaY, -(this.viewWidth + this.dragDeltaX) - this.pageRender.getEdgeOffset(), -(this.viewHeight + this.dragDeltaY) - this.pageRender.getEdgeOffset(), SCROLL_DURATION_MS);
                postInvalidate();
                return;
            }
            this.nextPage = null;
            this.pageCallback.requestNextChapter(this.currentPage.chapterId);
        }
    }

    /**
     * Called on each frame while animating, this copies the scroller position into the offsets and
     * asks for another frame. When the scroller is done, the direction decides whether a forward
     * or backward move is committed; a snap back, which runs with no direction, commits nothing.
     * The view then returns to idle with zero offsets.
     */
    @Override
    public void computeScroll() {
        if ((this.stateFlags & STATE_MASK) == STATE_ANIMATING) {
            if (this.scroller.computeScrollOffset()) {
                this.offsetX = (float) this.scroller.getCurrX();
                this.offsetY = (float) this.scroller.getCurrY();
                postInvalidate();
                return;
            }
            int i = this.stateFlags & DIRECTION_MASK;
            if (i == DIR_NEXT) {
                moveToNextPage();
            } else if (i == DIR_PREV) {
                moveToPrevPage();
            }
            setStateBits(STATE_IDLE, STATE_MASK);
            setStateBits(DIR_NONE, DIRECTION_MASK);
            this.offsetX = 0.0f;
            this.offsetY = 0.0f;
            postInvalidate();
        }
    }

    public void invalidatePages() {
        refreshPages();
        postInvalidate();
    }

    /**
     * True only when this is the first chapter and it has no page before. Each call that finds
     * this also notifies the listener, so every scroll or fling event at the start notifies again.
     */
    public boolean isAtChapterStart() {
        boolean beginOfChapter = this.pageCallback.isFirstChapter(this.currentPage.chapterId) && !this.currentPage.hasPrevPage();
        if (beginOfChapter && this.readerListener != null) {
            this.readerListener.onPrevChapterRequested();
        }
        return beginOfChapter;
    }

    /**
     * Mirror of isAtChapterStart for the last chapter, notifying onNextChapterRequested.
     */
    public boolean isAtChapterEnd() {
        boolean endOfChapter = this.pageCallback.isLastChapter(this.currentPage.chapterId) && !this.currentPage.hasNextPage();
        if (endOfChapter && this.readerListener != null) {
            this.readerListener.onNextChapterRequested();
        }
        return endOfChapter;
    }

    public boolean isIdleDirection() {
        return (this.stateFlags & DIRECTION_MASK) == DIR_NONE;
    }

    public int getCurrentChapterId() {
        return this.currentPage == null ? 0 : this.currentPage.chapterId;
    }

    public CharSequence getCurrentChapterName() {
        return this.currentPage == null ? "" : this.currentPage.title;
    }

    /**
     * Returns -1 when there is no chapter or it has not been laid out, otherwise the text offset
     * of the current page, the same kind of offset loadChapter maps back to a page.
     */
    public long getCurrentPosition() {
        return this.currentPage == null || !this.currentPage.isMeasured() ? -1 : this.currentPage.getPageOffset(this.currentPage.currentPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pool and the cache are shared statics, so detaching this view frees them for every
        // user.
        BitmapPool.clear();
        ReaderCache.release();
    }

    /**
     * Picks the bitmap pair by state and direction. A backward turn shows the current page over
     * the page before, and a forward turn shows the page after under the current one. At rest only
     * the current page is drawn. A snap back has no direction, so the drag sign (vertical drag for
     * the vertical render) decides which pair was on screen.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int stateMode = this.stateFlags & STATE_MASK;
        if (stateMode == STATE_DRAG) {
            if (isPrevDirection()) {
                this.pageRender.draw(canvas, this.currentBitmap, this.nextBitmap, this.offsetX, this.offsetY, true);
            } else if (isNextDirection()) {
                this.pageRender.draw(canvas, this.prevBitmap, this.currentBitmap, this.offsetX, this.offsetY, true);
            }
        }
        if (stateMode == STATE_IDLE) {
            this.pageRender.draw(canvas, this.currentBitmap, null, this.offsetX, this.offsetY, false);
        }
        if (stateMode == STATE_ANIMATING && isPrevDirection()) {
            this.pageRender.draw(canvas, this.currentBitmap, this.nextBitmap, this.offsetX, this.offsetY, true);
        }
        if (stateMode == STATE_ANIMATING && isNextDirection()) {
            this.pageRender.draw(canvas, this.prevBitmap, this.currentBitmap, this.offsetX, this.offsetY, true);
        }
        if (stateMode == STATE_ANIMATING && isIdleDirection()) {
            boolean toRight = this.dragDeltaX > 0;
            if (this.pageRender instanceof VerticalRender) {
                toRight = this.dragDeltaY > 0;
            }
            if (toRight) {
                this.pageRender.draw(canvas, this.currentBitmap, this.nextBitmap, this.offsetX, this.offsetY, true);
            } else {
                this.pageRender.draw(canvas, this.prevBitmap, this.currentBitmap, this.offsetX, this.offsetY, true);
            }
        }
    }

    /**
     * Allocates the three bitmaps once the view has a real size, and replays a chapter that
     * loadChapter had to defer.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        if (changed && viewWidth > 0 && viewHeight > 0) {
            // The pages drawn for the old bounds go back to the pool, which drops those of another size.
            BitmapPool.release(this.nextBitmap);
            BitmapPool.release(this.currentBitmap);
            BitmapPool.release(this.prevBitmap);
            BitmapPool.init(viewWidth, viewHeight);
            this.nextBitmap = BitmapPool.obtain();
            this.currentBitmap = BitmapPool.obtain();
            this.prevBitmap = BitmapPool.obtain();
            if (pageLoaded) {
                // A chapter already shown is laid out and drawn again at the new size.
                applyPageConfig(this.pageConfig, true);
            }
        }
        // Runs on every layout, not only when the bounds change, so a chapter given before the
        // first layout is shown as soon as the bitmaps exist.
        if (this.pendingChapter != null && this.currentBitmap != null) {
            ChapterPager pager = this.pendingChapter;
            this.pendingChapter = null;
            loadChapter(pager, this.pendingOffset);
        }
    }

    /**
     * Keeps the size used for text layout and gesture limits, the centre, and a tap radius of a
     * quarter of the width; at 1080 by 1920 the menu circle has radius 270 around (540, 960).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        this.center.set(this.viewWidth / 2, this.viewHeight / 2);
        this.centerTapRadius = this.viewWidth / 4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        BitmapPool.resize(w, h);
    }

    /**
     * Before a chapter is loaded every touch is consumed and ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !pageLoaded || this.gestureHelper.onTouchEvent(event);
    }

    /**
     * Any value other than the three listed falls back to the overlay render. Choosing
     * VerticalRender switches the gesture and draw logic from x to y distances. The new render
     * takes effect on the next draw.
     */
    public void setAnimatorRender(FlipAnimation render) {
        switch (render) {
            case OVERLAY:
                this.pageRender = new OverlayRender();
                break;
            case TRANSLATION:
                this.pageRender = new TranslationRender();
                break;
            case TRANSLATION_VERTICAL:
                this.pageRender = new VerticalRender();
                break;
            default:
                this.pageRender = new OverlayRender();
                break;
        }
    }

    public void setBattery(float percent) {
        this.batteryLevel = percent;
        invalidatePages();
    }

    public void setCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    /**
     * Sets the page index directly, with no bounds check or listener call, then redraws all three
     * pages around it.
     */
    public void setCurrentPage(int pageIndex) {
        this.currentPage.currentPage = pageIndex;
        invalidatePages();
    }

    /**
     * Lays out the next chapter and draws its first page into prevBitmap, the slot for the page
     * after, then restarts the forward turn that requested it.
     */
    public void setNext(ChapterPager pager) {
        this.nextPage = pager;
        this.nextPage.layoutText(this.pageConfig, this.viewWidth, this.viewHeight);
        // The next chapter stands before its first page until it is turned to, so a chapter of
        // one page still has a page to turn to.
        this.nextPage.setCurrentPage(-1);
        this.nextPage.drawPage(this.coverCreator, this.prevBitmap, 0, this.pageConfig, this.batteryLevel);
        startNextFlip();
    }

    public void setOnMenuAreaClick(MenuAreaListener listener) {
        this.menuAreaListener = listener;
    }

    /**
     * Lays out the previous chapter and draws its last page into nextBitmap, the slot for the page
     * before, then restarts the backward turn.
     */
    public void setPrevious(ChapterPager pager) {
        this.prevPage = pager;
        this.prevPage.layoutText(this.pageConfig, this.viewWidth, this.viewHeight);
        // The previous chapter stands past its last page until it is turned to.
        this.prevPage.setCurrentPage(this.prevPage.getPageCount());
        this.prevPage.drawPage(this.coverCreator, this.nextBitmap, this.prevPage.getPageCount() - 1, this.pageConfig, this.batteryLevel);
        startPrevFlip();
    }

    public void setReaderEventListener(ReaderEventListener listener) {
        this.readerListener = listener;
    }

    public void setmCoverCreator(CoverPage coverCreator) {
        this.coverCreator = coverCreator;
    }

    /**
     * The field initializer runs after the View constructor, so getContext is already valid here.
     * Every callback ignores input while a turn animation is running.
     */
    GestureHelper gestureHelper = new GestureHelper(getContext(), new GestureHelper.GestureCallback() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch clears the drag and direction, so the next scroll chooses the direction
            // afresh.
            if ((BookPageView.this.stateFlags & BookPageView.STATE_MASK) != BookPageView.STATE_ANIMATING) {
                BookPageView.this.dragDeltaX = 0;
                BookPageView.this.dragDeltaY = 0;
                BookPageView.this.setStateBits(BookPageView.DIR_NONE, BookPageView.DIRECTION_MASK);
                BookPageView.this.setStateBits(BookPageView.STATE_IDLE, BookPageView.STATE_MASK);
            }
            return true;
        }

        // Decides at the end of a drag whether to finish the turn or snap back, from the offset
        // left by onScroll and the fling speed. A forward turn completes past half the width
        // (offsetX below 540 at width 1080) or on a fast leftward fling. The vertical render uses
        // two thirds of the height instead. Any direction other than forward, including none when
        // no scroll set one, is handled as backward.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if ((BookPageView.this.stateFlags & BookPageView.STATE_MASK) != BookPageView.STATE_ANIMATING) {
                BookPageView.this.dragDeltaX = (int) (e2.getX() - e1.getX());
                BookPageView.this.dragDeltaY = (int) (e2.getY() - e1.getY());
                if ((BookPageView.this.stateFlags & BookPageView.DIRECTION_MASK) == BookPageView.DIR_NEXT) {
                    if (!BookPageView.this.isAtChapterEnd()) {
                        boolean shouldTurn = BookPageView.this.offsetX < BookPageView.this.viewWidth / 2.0f || -velocityX > ((float) BookPageView.this.minFlingVelocity);
                        boolean reset = BookPageView.this.offsetX < ((float) BookPageView.this.viewWidth);
                        if (BookPageView.this.pageRender instanceof VerticalRender) {
                            shouldTurn = BookPageView.this.offsetY < ((float) (BookPageView.this.viewHeight / 3) * 2.0f) || -velocityY > ((float) BookPageView.this.minFlingVelocity);
                            reset = BookPageView.this.offsetY > ((float) (BookPageView.this.viewHeight / 3) * 2.0f);
                        }
                        if (shouldTurn) {
                            BookPageView.this.startNextFlip();
                        } else if (reset && (BookPageView.this.stateFlags & BookPageView.STATE_MASK) == BookPageView.STATE_DRAG) {
                            BookPageView.this.setStateBits(BookPageView.STATE_ANIMATING, BookPageView.STATE_MASK);
                            BookPageView.this.setStateBits(BookPageView.DIR_NONE, BookPageView.DIRECTION_MASK);
                            // Starts at the current drag point and moves by minus the drag,
                            // returning the page edge to the full view size.
                            BookPageView.this.scroller.startScroll(BookPageView.this.viewWidth + BookPageView.this.dragDeltaX, BookPageView.this.viewHeight + BookPageView.this.dragDeltaY, -BookPageView.this.dragDeltaX, -BookPageView.this.dragDeltaY, BookPageView.SCROLL_DURATION_MS);
                            BookPageView.this.postInvalidate();
                        }
                    }
                } else if (!BookPageView.this.isAtChapterStart()) {
                    // A backward turn completes past half the width or on a fast rightward fling;
                    // the vertical render uses a third of the height.
                    boolean shouldTurn = BookPageView.this.offsetX > BookPageView.this.viewWidth / 2.0f || velocityX > ((float) BookPageView.this.minFlingVelocity);
                    boolean reset = BookPageView.this.offsetX > (-BookPageView.this.pageRender.getEdgeOffset());
                    if (BookPageView.this.pageRender instanceof VerticalRender) {
                        shouldTurn = BookPageView.this.offsetY > ((float) (BookPageView.this.viewHeight / 3)) || velocityY > ((float) BookPageView.this.minFlingVelocity);
                        reset = BookPageView.this.offsetY > (-BookPageView.this.pageRender.getEdgeOffset());
                    }
                    if (shouldTurn) {
                        BookPageView.this.startPrevFlip();
                    } else if (reset && (BookPageView.this.stateFlags & BookPageView.STATE_MASK) == BookPageView.STATE_DRAG) {
                        BookPageView.this.setStateBits(BookPageView.STATE_ANIMATING, BookPageView.STATE_MASK);
                        BookPageView.this.setStateBits(BookPageView.DIR_NONE, BookPageView.DIRECTION_MASK);
                        // Returns the edge from the drag point to minus the render's edge offset,
                        // where the page before is hidden.
                        BookPageView.this.scroller.startScroll(BookPageView.this.dragDeltaX, BookPageView.this.dragDeltaY, (-BookPageView.this.dragDeltaX) - BookPageView.this.pageRender.getEdgeOffset(), (-BookPageView.this.dragDeltaY) - BookPageView.this.pageRender.getEdgeOffset(), BookPageView.SCROLL_DURATION_MS);
                        BookPageView.this.postInvalidate();
                    }
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        // The first scroll of a gesture fixes the direction from the drag sign: rightward, or
        // downward for the vertical render, means backward. If there is no page that way, or the
        // book's first or last page is reached, no drag starts. Otherwise the offsets follow the
        // finger within limits and the state becomes drag.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((BookPageView.this.stateFlags & BookPageView.STATE_MASK) != BookPageView.STATE_ANIMATING) {
                BookPageView.this.dragDeltaX = (int) (e2.getX() - e1.getX());
                BookPageView.this.dragDeltaY = (int) (e2.getY() - e1.getY());
                if ((BookPageView.this.stateFlags & BookPageView.DIRECTION_MASK) == BookPageView.DIR_NONE) {
                    boolean isPreviousDirection = BookPageView.this.dragDeltaX > 0;
                    if (BookPageView.this.pageRender instanceof VerticalRender) {
                        isPreviousDirection = BookPageView.this.dragDeltaY > 0;
                    }
                    if (isPreviousDirection) {
                        BookPageView.this.setStateBits(BookPageView.DIR_PREV, BookPageView.DIRECTION_MASK);
                    } else {
                        BookPageView.this.setStateBits(BookPageView.DIR_NEXT, BookPageView.DIRECTION_MASK);
                    }
                }
                int direction = BookPageView.this.stateFlags & BookPageView.DIRECTION_MASK;
                if (direction == BookPageView.DIR_PREV) {
                    if (!BookPageView.this.currentPage.hasPrevPage() && (BookPageView.this.prevPage == null || !BookPageView.this.prevPage.hasPrevPage()) || BookPageView.this.isAtChapterStart()) {
                        return true;
                    }
                    // Clamped below at minus the edge offset, so dragging back past the start
                    // point cannot move the page further out.
                    BookPageView.this.offsetX = Math.max((float) BookPageView.this.dragDeltaX, (float) (-BookPageView.this.pageRender.getEdgeOffset()));
                    BookPageView.this.offsetY = Math.max((float) BookPageView.this.dragDeltaY, (float) (-BookPageView.this.pageRender.getEdgeOffset()));
                }
                if (direction == BookPageView.DIR_NEXT) {
                    if (!BookPageView.this.currentPage.hasNextPage() && (BookPageView.this.nextPage == null || !BookPageView.this.nextPage.hasNextPage()) || BookPageView.this.isAtChapterEnd()) {
                        return true;
                    }
                    // Offsets count from the full view size; at width 1080 a drag of -200 gives
                    // 880, and a drag of +50 is clamped to 1080.
                    BookPageView.this.offsetX = Math.min((float) (BookPageView.this.viewWidth + BookPageView.this.dragDeltaX), (float) BookPageView.this.viewWidth);
                    BookPageView.this.offsetY = Math.min((float) (BookPageView.this.viewHeight + BookPageView.this.dragDeltaY), (float) BookPageView.this.viewHeight);
                }
                BookPageView.this.setStateBits(BookPageView.STATE_DRAG, BookPageView.STATE_MASK);
                BookPageView.this.postInvalidate();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        // A tap inside the centre circle opens the menu; elsewhere the left half turns back and
        // the right half forward. A tap exactly on the middle line does nothing.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (Math.sqrt((double) (((BookPageView.this.center.x - e.getX()) * (BookPageView.this.center.x - e.getX())) + ((BookPageView.this.center.y - e.getY()) * (BookPageView.this.center.y - e.getY())))) < ((double) BookPageView.this.centerTapRadius)) {
                if (BookPageView.this.menuAreaListener != null) {
                    BookPageView.this.menuAreaListener.onMenuAreaClick();
                }
            } else if (e.getX() < BookPageView.this.viewWidth / 2.0f && (BookPageView.this.stateFlags & BookPageView.STATE_MASK) != BookPageView.STATE_ANIMATING) {
                BookPageView.this.startPrevFlip();
            } else if (e.getX() > BookPageView.this.viewWidth / 2.0f && (BookPageView.this.stateFlags & BookPageView.STATE_MASK) != BookPageView.STATE_ANIMATING) {
                BookPageView.this.startNextFlip();
            }
            return true;
        }
    });

    public interface MenuAreaListener {
        void onMenuAreaClick();
    }

    /**
     * Reports page and chapter changes to the host. onPageChanged receives the chapter's last page
     * index, and onChapterPageChanged receives the current page together with that last index.
     */
    public interface ReaderEventListener {
        void onNextChapterRequested();

        void onPageChanged(int lastPage, int chapterId);

        void onChapterPageChanged(int page, int maxPage, int chapterId);

        void onPrevChapterRequested();
    }
}
