// Stands in for aakira's ExpandableLayout (com.github.aakira:expandable-layout), which no registry
// serves: a small replacement written from this app's calls.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout that opens to its full height and closes to nothing, with a height animation.
 * It starts closed; initLayout applies that state.
 */
public class ExpandableLinearLayout extends LinearLayout {
    private static final long DURATION = 300;

    private boolean expanded;
    private boolean inRecyclerView;
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        // The attributes are not read, so it always starts closed. The library reads ael_expanded
        // and ael_duration from them.
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * In a RecyclerView rows are bound while detached from the window; then expand and collapse
     * take effect at once, without animation.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    /** Gives the layout the height of its current state, without animation. */
    public void initLayout() {
        setHeight(expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        expanded = true;
        if (listener != null) {
            listener.onPreOpen();
        }
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        move(getMeasuredHeight());
    }

    public void collapse() {
        expanded = false;
        if (listener != null) {
            listener.onPreClose();
        }
        move(0);
    }

    /** Changes the height to target, then to its state's own height, telling the listener. */
    private void move(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (listener != null) {
            listener.onAnimationStart();
        }
        if (inRecyclerView && !isAttachedToWindow()) {
            finish();
            return;
        }
        animator = ValueAnimator.ofInt(getHeight(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    finish();
                }
            }
        });
        animator.start();
    }

    private void finish() {
        initLayout();
        if (listener != null) {
            listener.onAnimationEnd();
            if (expanded) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
