/*
 * Lets a CoordinatorLayout fade the toolbar as a card list scrolls. When a vertical nested scroll
 * starts, it finds the RecyclerView (either the target itself or a child of a SwipeRefreshLayout).
 * On each nested scroll it turns the list's vertical offset into a 0-to-1 fraction of the
 * toolbar-plus-status-bar height, which AdManager applies to the toolbar and status bar
 * background. A fling attaches a scroll listener so updates continue while the list keeps moving.
 * resetScrollOffset and animateToolbar let callers set or interpolate the fraction directly, and
 * clear detaches the listener and drops all view references.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.utils.AdManager;
import com.alravik.bonnie.utils.DisplayUtils;

public class CardFrontBehavior extends CoordinatorLayout.Behavior {

    private Toolbar toolbar;
    private View statusBarBackground;
    /**
     * Scroll distance over which the fraction goes from 0 to 1; it stays 0 until layoutDependsOn
     * has run, and scrollFraction then returns 0.
     */
    private int toolbarHeight;
    private Context context;
    private ScrollListener scrollListener;
    private RecyclerView recyclerView = null;
    /**
     * Last fraction applied by scrolling or resetScrollOffset; animateToolbar interpolates from
     * it.
     */
    private float scrollProgress;
    /**
     * While true, scroll events stop updating the toolbar; only resetScrollOffset changes it.
     */
    private boolean suppressed = false;

    public CardFrontBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Called for every possible dependency, so the toolbar and its height are captured again on
     * each layout. The view with the status_bar_background id is remembered as the second view to
     * tint.
     */
    public boolean handleDependentView(CoordinatorLayout parent, Toolbar toolbar, View dependency) {
        this.toolbar = toolbar;
        toolbarHeight = this.toolbar.getHeight() + DisplayUtils.getStatusBarHeight(context);

        if (dependency.getId() == R.id.status_bar_background) {
            statusBarBackground = dependency;
        }

        return super.layoutDependsOn(parent, toolbar, dependency);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return handleDependentView(parent, (Toolbar) child, dependency);
    }

    public void setToolbar(Toolbar toolbar) {
        Log.d("CardFrontBehavior", "Setting the toolbar: " + toolbar);
        this.toolbar = toolbar;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return canHandleScroll(coordinatorLayout, (Toolbar) child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean canHandleScroll(CoordinatorLayout coordinatorLayout, Toolbar child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only a pure vertical axis value passes this equality test. recyclerView is replaced only
        // for vertical scrolls, so it keeps the last list that was found.
        boolean vertical = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
        if (vertical) {
            recyclerView = findRecyclerView(target);
        }
        return vertical && recyclerView != null;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onScrollUpdate(coordinatorLayout, (Toolbar) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        return attachScrollListener(coordinatorLayout, (Toolbar) child, target, velocityX, velocityY, consumed);
    }

    private void updateToolbarScroll() {
        // Does nothing before a list has been found or while suppressed.
        if (!suppressed && recyclerView != null) {
            scrollProgress = scrollFraction(recyclerView.computeVerticalScrollOffset());
            AdManager.applyScrollFraction(toolbar, statusBarBackground, context, scrollProgress);
        }
    }

    /**
     * Checks only the view itself and the direct children of a SwipeRefreshLayout, returning the
     * first RecyclerView child; deeper nesting yields null.
     */
    private RecyclerView findRecyclerView(View view) {
        RecyclerView result = null;
        if (view instanceof RecyclerView) {
            result = (RecyclerView)view;
        } else if (view instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view;
            for (int i = 0; i < swipeRefreshLayout.getChildCount(); ++i) {
                View child = swipeRefreshLayout.getChildAt(i);
                if (child instanceof RecyclerView) {
                    result = (RecyclerView) child;
                    break;
                }
            }
        }

        return result;
    }

    public boolean attachScrollListener(CoordinatorLayout coordinatorLayout, Toolbar toolbar, View target, float velocityX, float velocityY, boolean consumed) {
        if (recyclerView != null) {
            if (scrollListener == null) {
                scrollListener = new ScrollListener();
            }
            // Removing before adding keeps repeated flings from registering the same listener
            // twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }

        // Returns false so the fling is never consumed and the list still flings.
        return false;
    }

    public void onScrollUpdate(CoordinatorLayout coordinatorLayout, Toolbar toolbar, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        updateToolbarScroll();
    }

    /**
     * An offset of -1 means fully scrolled (1.0). Otherwise, with toolbarHeight 200, an offset of
     * 50 gives 0.25 and an offset of 400 is capped at 1.0.
     */
    private float scrollFraction(int scrollY) {
        if (scrollY == -1) {
            return 1.0f;
        } else {
            // Scale linearly from 0 to 1 across the toolbar height.
            return toolbarHeight == 0 ? 0.0f : Math.min(1.0f, (float)scrollY / toolbarHeight);
        }
    }

    public void resetScrollOffset(int scrollOffset, boolean suppress) {
        // The flag is stored before applying, and this fraction is applied even when suppress is
        // true.
        suppressed = suppress;
        scrollProgress = scrollFraction(scrollOffset);
        AdManager.applyScrollFraction(toolbar, statusBarBackground, context, scrollProgress);
    }

    public void animateToolbar(float percentComplete, int scrollOffset) {
        float targetProgress = scrollFraction(scrollOffset);
        // Linear interpolation that is not stored; for example, scrollProgress 0.2, target 1.0 and
        // percentComplete 0.5 give 0.6.
        float currentProgress = (targetProgress - scrollProgress) * percentComplete + scrollProgress;
        AdManager.applyScrollFraction(toolbar, statusBarBackground, context, currentProgress);
    }

    /**
     * After this the behavior can no longer apply fractions until layoutDependsOn and a new nested
     * scroll supply views again.
     */
    public void clear() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        context = null;
        recyclerView = null;
        toolbar = null;
        statusBarBackground = null;
        scrollListener = null;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateToolbarScroll();
        }
    }
}
