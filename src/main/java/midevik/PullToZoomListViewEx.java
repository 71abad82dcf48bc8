/*
 * Turns a ListView into a pull-to-zoom list: the layout's children are gathered into one vertical
 * header row, and the first child becomes the zoom view. The down position is recorded in both
 * onInterceptTouchEvent and onTouchEvent. Each later move is checked against the header: while the
 * header sits fully at the top, a downward pull, or an upward push of a grown picture, changes the
 * zoom view's layout height and the move is kept from the list. On release, resetZoom animates the
 * height back to the height read at the first pull, and the list receives a cancel. Scroll
 * callbacks only forward to mCallBack.
 */
package midevik;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldara.yishuxiyi.interfaces.PullToZoomCallBack;

/**
 * A ListView with a header whose top picture grows while the list is pulled down at its top,
 * and springs back when released.
 * <p>
 * The header is written in the layout as the children of this element: the first child is the
 * zoom view (usually the ImageView with the big picture), the others stack below it. Together
 * they form one header row at position 0, which is not clickable, so item positions start at 1.
 * findViewById on the list reaches the views inside the header.
 * <p>
 * Every scroll is passed on to the PullToZoomCallBack set through setCallBack.
 */
public class PullToZoomListViewEx extends ListView implements AbsListView.OnScrollListener {

    /**
     * A pull moves the picture edge by half the finger distance.
     */
    private static final float PULL_RATIO = 2f;
    /**
     * Length of the spring-back animation in milliseconds.
     */
    private static final long RESET_DURATION = 200;

    private PullToZoomCallBack mCallBack;

    private final LinearLayout mHeaderContainer;
    private View mZoomView;
    /**
     * Height of the zoom view when not pulled, read when the first pull starts.
     */
    private int mZoomHeight;
    private View mFooterView;

    /**
     * -1 only until the first down; each move measures its distance from this value and then
     * stores its own y.
     */
    private float mLastY = -1;
    /**
     * Set by the first move of a gesture that resizes the zoom view; it decides whether the
     * release springs back and is kept from the list.
     */
    private boolean mIsZooming;
    private ValueAnimator mResetAnimator;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor because the inflater calls addView with the layout's children
        // before onFinishInflate attaches the container as a header.
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setOnScrollListener(this);
    }

    /**
     * A null callback stops the forwarding in onScroll.
     */
    public void setCallBack(PullToZoomCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * The layout inflater hands the element's children here. Instead of failing as a plain
     * ListView does, each child joins the header; the first becomes the zoom view.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Width is always MATCH_PARENT; only the child's own height (a pixel size, WRAP_CONTENT or
        // MATCH_PARENT) carries over into the header.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        if (mZoomView == null) {
            mZoomView = child;
            // Centre-crop keeps the picture filling the growing area instead of letterboxing.
            if (child instanceof ImageView) {
                ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        mHeaderContainer.addView(child, headerParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no children in the layout no header is added and mZoomView stays null, so
        // isHeaderFullyShown is always false and pulls never zoom.
        if (mHeaderContainer.getChildCount() > 0) {
            // Not selectable, so a tap on the header reports no item click.
            addHeaderView(mHeaderContainer, null, false);
        }
    }

    /**
     * Replaces the footer set by the previous call, so the same view can be set again safely.
     * The footer is not clickable.
     */
    public void setFooterView(View footerView) {
        if (mFooterView != null) {
            removeFooterView(mFooterView);
        }
        mFooterView = footerView;
        addFooterView(footerView, null, false);
    }

    /**
     * Required by OnScrollListener; state changes are not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mCallBack != null) {
            mCallBack.callBack(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The header is fully shown when position 0 is on screen with its top at the list's top.
     */
    private boolean isHeaderFullyShown() {
        // getParent() == this holds only while the header row is attached as a child, and a top at
        // or below the top padding means it isn't scrolled up.
        return mZoomView != null && getFirstVisiblePosition() == 0
                && mHeaderContainer.getParent() == this
                && mHeaderContainer.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child can consume the down before onTouchEvent sees it, so the start point is recorded
        // here too; otherwise the first move would measure from a stale y.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                if (mResetAnimator != null) {
                    // The finger takes over from whatever height the spring-back had reached.
                    mResetAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (isHeaderFullyShown()) {
                    // Zero means not yet read; it is read lazily at the first pull because the
                    // zoom view must already be laid out to give a real height.
                    if (mZoomHeight == 0) {
                        mZoomHeight = mZoomView.getHeight();
                    }
                    // A positive layout height is one set by setZoomHeight; WRAP_CONTENT and
                    // MATCH_PARENT are negative, so the measured height is used until the first
                    // resize.
                    int current = mZoomView.getLayoutParams().height > 0
                            ? mZoomView.getLayoutParams().height : mZoomView.getHeight();
                    // Pulling down, or pushing back up an already grown picture, resizes it
                    // instead of scrolling the list.
                    if (dy > 0 || current > mZoomHeight) {
                        // Example with a normal height of 300: a 40 px pull gives 300 + 20 = 320;
                        // a later 60 px push gives 320 - 30 = 290, clamped back to 300. The cast
                        // truncates toward zero, so a 3 px move adds only 1.
                        setZoomHeight(Math.max(mZoomHeight, current + (int) (dy / PULL_RATIO)));
                        mIsZooming = true;
                        // Returning without calling super keeps this move from scrolling the list.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsZooming) {
                    mIsZooming = false;
                    // Starts the spring-back before the list is told the gesture ended.
                    resetZoom();
                    // The list saw no move of this gesture, so it gets a cancel rather than a
                    // release that could look like a tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Every event that doesn't zoom takes the normal ListView path.
        return super.onTouchEvent(ev);
    }

    /**
     * Writing back the same params object with setLayoutParams is what triggers the new layout.
     */
    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = mZoomView.getLayoutParams();
        params.height = height;
        mZoomView.setLayoutParams(params);
    }

    /**
     * Animates the zoom view back to its normal height.
     */
    private void resetZoom() {
        // Reads the laid-out height, so a picture already at or below its normal height gets no
        // animation.
        int from = mZoomView.getHeight();
        if (from <= mZoomHeight) {
            return;
        }
        // A new animator replaces the field each time, and the next down cancels whichever one was
        // stored last.
        mResetAnimator = ValueAnimator.ofInt(from, mZoomHeight);
        mResetAnimator.setDuration(RESET_DURATION);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the layout height, so the header shrinks in step with the
                // animation.
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        mResetAnimator.start();
    }
}
