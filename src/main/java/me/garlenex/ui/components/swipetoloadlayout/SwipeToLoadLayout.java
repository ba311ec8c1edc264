/*
 * A single offset field drives the layout: onLayout shifts the content by it and places the header
 * just above the content and the footer just below it, so a positive offset uncovers the header
 * and a negative one the footer. Touch handling turns a vertical drag into that offset at half the
 * finger distance. On release, it either starts a refresh or load-more with the offset pinned at
 * the header or footer height, or springs back to zero. A status field blocks new drags while work
 * runs, until setRefreshing(false) or setLoadingMore(false) returns it to default.
 */
package me.garlenex.ui.components.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.garlenex.R;

/**
 * Pull-to-refresh and pull-to-load-more container around the view with id swipe_target: pulled down past the
 * header height it refreshes (OnRefreshListener), pulled up past the footer height it loads more
 * (OnLoadMoreListener). The header is a TwitterRefreshHeaderView and the footer a ClassicLoadMoreFooterView.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Only STATUS_DEFAULT lets a drag be intercepted and lets setRefreshing, setLoadingMore or
     * setIsLoadingMore start work.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    /**
     * Offset per finger pixel: a 200 px pull moves the content by 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private SwipeRefreshHeaderLayout headerView;
    private SwipeLoadMoreFooterLayout footerView;
    private View targetView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int status = STATUS_DEFAULT;

    /**
     * Pixel heights from dimension resources; a release at or beyond them triggers the action, and
     * while work runs the offset rests at exactly these values.
     */
    private int headerHeight;
    private int footerHeight;
    /**
     * Vertical shift of the content in pixels, where positive shows the header, negative the
     * footer and zero means at rest; change it through setOffset so that a layout pass follows.
     */
    private int offset;

    private final int touchSlop;
    /**
     * Y position of the ACTION_DOWN event; each drag offset is measured from here, not from the
     * previous event.
     */
    private float downY;
    private float lastY;
    /**
     * True once onInterceptTouchEvent has claimed the gesture; onTouchEvent handles events itself
     * only while this is set.
     */
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Minimum travel before a move counts as a pull, so short moves still reach the children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
        footerHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_twitter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Falls back to the first child when no swipe_target is found; with neither, targetView
        // stays null and interception stays off.
        targetView = findViewById(R.id.swipe_target);
        if (targetView == null && getChildCount() > 0) {
            targetView = getChildAt(0);
        }
        // The header and footer are built in code and added after the content, using the heights
        // read in the constructor.
        TwitterRefreshHeaderView header = new TwitterRefreshHeaderView(getContext());
        header.onFinishInflate();
        headerView = header;
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        ClassicLoadMoreFooterView footer = new ClassicLoadMoreFooterView(getContext());
        footer.onFinishInflate();
        footerView = footer;
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content gets the padded size exactly; Math.max keeps the specs from going negative
        // when padding exceeds the measured size.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            // With headerHeight 60 and offset 60, the content starts 60 px lower and the header
            // spans from top to top + 60, fully in view; at offset 0 the header lies entirely
            // above the padded top and the footer entirely below the content.
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(), top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top + offset - headerHeight, left + headerView.getMeasuredWidth(), top + offset);
        }
        if (footerView != null) {
            footerView.layout(left, top + height + offset, left + footerView.getMeasuredWidth(), top + height + offset + footerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, without content, or during a refresh or load-more, every event passes
        // through to the children.
        if (!isEnabled() || targetView == null || status != STATUS_DEFAULT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward pull counts only past the slop, with refresh enabled and the content
                // already at its top; an upward pull likewise needs load-more enabled and the
                // content at its bottom.
                if (dy > touchSlop && refreshEnabled && !targetView.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreEnabled && !targetView.canScrollVertically(1)) {
                    dragging = true;
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the total travel since ACTION_DOWN; a pull in a disabled direction is held
                // at zero.
                int newOffset = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (newOffset > 0 && !refreshEnabled || newOffset < 0 && !loadMoreEnabled) {
                    newOffset = 0;
                }
                // onPrepare fires each time the offset leaves zero, on the side the pull moves
                // toward.
                if (offset == 0 && newOffset != 0) {
                    if (newOffset > 0) {
                        headerView.onPrepare();
                    } else {
                        footerView.onPrepare();
                    }
                }
                setOffset(newOffset);
                if (offset > 0) {
                    headerView.onMove(offset, false, false);
                } else if (offset < 0) {
                    footerView.onMove(offset, false, false);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With headerHeight 60, a 130 px pull gives offset 65 and starts a refresh, while
                // a 100 px pull gives 50 and springs back. Load-more is tested the same way with
                // the negated offset against the footer height.
                if (offset >= headerHeight && refreshEnabled) {
                    headerView.onRelease();
                    startRefresh();
                } else if (-offset >= footerHeight && loadMoreEnabled) {
                    footerView.onRelease();
                    startLoadMore(true);
                } else {
                    if (offset > 0) {
                        headerView.onReset();
                    } else if (offset < 0) {
                        footerView.onReset();
                    }
                    setOffset(0);
                }
                return true;
        }
        return true;
    }

    private void setOffset(int value) {
        // Skips the layout pass when the value is unchanged.
        if (offset != value) {
            offset = value;
            requestLayout();
        }
    }

    private void startRefresh() {
        // Status changes first, so interception stops before listener code runs; the header is
        // pinned fully open and told onMove with isComplete true before onRefresh.
        status = STATUS_REFRESHING;
        setOffset(headerHeight);
        headerView.onMove(headerHeight, true, false);
        headerView.onRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore(boolean notify) {
        status = STATUS_LOADING_MORE;
        // Same sequence as startRefresh on the footer side, with the offset pinned at minus the
        // footer height.
        setOffset(-footerHeight);
        footerView.onMove(-footerHeight, true, false);
        footerView.onLoadMore();
        if (notify && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    /**
     * Marks the layout as loading more without calling the OnLoadMoreListener (the caller loads itself).
     */
    public void setIsLoadingMore() {
        // Ignored unless at rest; the offset is left alone, so the footer stays laid out below the
        // content while new drags are blocked.
        if (status == STATUS_DEFAULT) {
            status = STATUS_LOADING_MORE;
            footerView.onLoadMore();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Starting from code skips onRelease: onPrepare, then the same startRefresh as a drag
            // release; during a load-more or with refresh disabled, the call does nothing.
            if (status == STATUS_DEFAULT && refreshEnabled) {
                headerView.onPrepare();
                startRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            headerView.onComplete();
            status = STATUS_DEFAULT;
            setOffset(0);
            headerView.onReset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            // Mirrors setRefreshing on the footer side, and the listener is notified here as well.
            if (status == STATUS_DEFAULT && loadMoreEnabled) {
                footerView.onPrepare();
                startLoadMore(true);
            }
        } else if (status == STATUS_LOADING_MORE) {
            footerView.onComplete();
            status = STATUS_DEFAULT;
            setOffset(0);
            footerView.onReset();
        }
    }
}
