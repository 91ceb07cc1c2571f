/*
 * Slides a FloatingActionButton out of view when a nested vertical scroll moves content down, and
 * brings it back when the scroll moves up. CoordinatorLayout calls onStartNestedScroll to opt the
 * button in, then calls onNestedScroll with consumed deltas. The isAnimatingOut flag, set and
 * cleared by the hide animation's listener, keeps repeated scroll events from restarting the hide.
 */
package com.brinoria.kuaidi.view;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 监听recyclerView下拉，设置FAB隐藏/显示
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * One interpolator instance is shared by every show and hide animation of this class.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True from the start of a hide animation until it ends or is cancelled.
     */
    private boolean isAnimatingOut = false;

    /**
     * This (Context, AttributeSet) constructor is the one CoordinatorLayout uses when a behavior
     * is named in layout XML.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    private int getBottomMargin(View view) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    private void hideFab(FloatingActionButton floatingActionButton) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Moves the button down by its height plus its bottom margin; for example, a 56 px
            // button with a 16 px margin moves 72 px.
            ViewCompat.animate(floatingActionButton).translationY(floatingActionButton.getHeight() + getBottomMargin(floatingActionButton))
                    .setInterpolator(interpolator).withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationCancel(View view) {
                            isAnimatingOut = false;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            isAnimatingOut = false;
                            // Setting GONE at the end makes the visibility checks in
                            // onNestedScroll see the button as hidden, so the next upward scroll
                            // shows it.
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationStart(View view) {
                            isAnimatingOut = true;
                        }
                    }).start();
        }
    }

    private void showFab( FloatingActionButton floatingActionButton) {

        // Made visible first so that the slide back into place can be seen.
        floatingActionButton.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clearing the listener stops the hide listener left on the same view animator from
            // setting the button GONE when this show animation ends.
            ViewCompat.animate(floatingActionButton).translationY(0)
                    .setInterpolator(interpolator).withLayer().setListener(null)
                    .start();
        }
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Uses dyConsumed, so only scroll distance the target actually consumed decides the
        // direction; positive means the content moved down.
        if (dyConsumed > 0 && !this.isAnimatingOut && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            hideFab(child);

        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            showFab(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts the scroll when the axes value is exactly vertical, and otherwise defers to the
        // base behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
