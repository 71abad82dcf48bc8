/*
 * Extends AdapterView and manages its own children. When flagged, onMeasure rebuilds them from the
 * adapter. onLayout places them side by side and derives the scroll limit, and touch handling
 * moves the view's scroll offset directly or through a Scroller fling. Scrolling calls scrollTo on
 * this view, so children keep their layout positions and hit-testing adds getScrollX. The data
 * observer, setAdapter and onMeasure share mItemsChanged, while the drag fields carry one gesture
 * across onInterceptTouchEvent and onTouchEvent.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right. Every adapter item gets a view, rebuilt whenever the adapter
 * reports a change, so it suits short lists such as a row of photo thumbnails. A horizontal drag
 * scrolls it, and a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;

    /**
     * True when the item views must be rebuilt from the adapter. Each change also requests a
     * layout, so the rebuild happens in the next onMeasure.
     */
    private boolean mItemsChanged = true;

    /**
     * Serves as both adapter position and child index, since rebuildItems keeps the two aligned.
     * It stays INVALID_POSITION until setSelection is called.
     */
    private int mSelectedPosition = INVALID_POSITION;

    /**
     * Largest scroll offset, i.e. how far the items reach past the right edge.
     */
    private int mMaxScrollX;

    /**
     * Animates flings; computeScroll copies the scroller's position into the scroll offset on each
     * frame.
     */
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Distance in pixels a finger must move before the gesture counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * X of the gesture's down event, used for the slop test; mLastX is the x at which the last
     * scroll step was applied.
     */
    private float mDownX;
    private float mLastX;
    /**
     * True while the current gesture scrolls the list; on ACTION_UP it decides between a fling and
     * a tap.
     */
    private boolean mIsDragging;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemsChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidation is handled like a change: the rebuild reads whatever the adapter
            // reports at that point.
            mItemsChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes to the old one no
        // longer trigger rebuilds here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mItemsChanged = true;
        // A new adapter always starts at the left end.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // getChildAt works as a lookup by position because children are built one per item, in
        // order.
        if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            return getChildAt(mSelectedPosition);
        }
        return null;
    }

    /**
     * Remembers the position and scrolls so that its item starts at the left edge, as far as the
     * scroll range allows.
     */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        View child = getSelectedView();
        if (child != null) {
            // When no child exists yet, for example before the first layout, only the position is
            // stored and no scroll happens.
            scrollTo(clampScrollX(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * One child per adapter item, in adapter order, so child index equals adapter position.
     */
    private void rebuildItems() {
        // All children are discarded and recreated. getView always receives a null convertView, so
        // no view is recycled.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // addViewInLayout adds the child without requesting another layout while one is
            // running.
            addViewInLayout(child, -1, params, true);
        }
        mItemsChanged = false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemsChanged) {
            rebuildItems();
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Widths are free (the list scrolls sideways); heights follow this view's height.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, params.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // The list takes the full width offered. Its height wraps the tallest child plus padding
        // unless the spec fixes it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(maxChildHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            // Items are placed edge to edge, with no divider.
            childLeft += child.getMeasuredWidth();
        }
        int visibleWidth = (right - left) - getPaddingLeft() - getPaddingRight();
        // For example, three items of 100 pixels with no padding in a 250-pixel view end at 300,
        // so mMaxScrollX is 300 - 250 = 50. Items narrower in total than the view give 0.
        mMaxScrollX = Math.max(0, childLeft - getPaddingLeft() - visibleWidth);
        // Fewer items than before may leave the old offset past the end.
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    private int clampScrollX(int x) {
        // Keeps offsets within 0..mMaxScrollX for drags, selection and flings.
        return Math.max(0, Math.min(x, mMaxScrollX));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped because a layout may have shrunk the range since the fling began.
            scrollTo(clampScrollX(mScroller.getCurrX()), 0);
            // postInvalidate schedules another draw, which calls computeScroll again until the
            // scroller finishes.
            postInvalidate();
        }
    }

    /**
     * Takes the gesture away from the item under the finger once it moves sideways past the touch
     * slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                // A down during a fling takes the gesture from the children and stops the fling.
                // onTouchEvent then receives this down and resets the drag state.
                mIsDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    // mLastX starts where dragging begins, so the first scroll step leaves out the
                    // slop distance.
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // One tracker per gesture, released in endTouch.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mIsDragging = false;
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Runs for gestures no child consumed, so the slop test is repeated here.
                if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    // Keep the parent (a ScrollView, for example) from taking the sideways drag.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mIsDragging) {
                    // For example, when the finger moves from x 200 to 180, dx is 20 and the
                    // offset grows by 20, so the content follows the finger left.
                    int dx = (int) (mLastX - ev.getX());
                    scrollTo(clampScrollX(getScrollX() + dx), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > mMinFlingVelocity) {
                        // The velocity is negated because a finger moving right lowers the scroll
                        // offset. The range 0..mMaxScrollX bounds where the fling can stop.
                        mScroller.fling(getScrollX(), 0, -velocityX, 0, 0, mMaxScrollX, 0, 0);
                        postInvalidate();
                    }
                } else {
                    // A gesture that never passed the slop counts as a tap.
                    performClickAt(ev.getX(), ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        // Returning true for every event, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private void endTouch() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * A tap: the item whose bounds hold the point, counted in scrolled content coordinates, is
     * reported to the OnItemClickListener.
     */
    private void performClickAt(float x, float y) {
        // Touch points are relative to the view, while children sit in unscrolled content
        // coordinates, so the scroll offset is added.
        int contentX = (int) x + getScrollX();
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                // Child index equals adapter position, so i also serves for the item id lookup.
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
