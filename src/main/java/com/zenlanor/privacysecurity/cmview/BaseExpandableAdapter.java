/*
 * Keeps, for each group position, the GrowView of any grow or shrink in progress. While a group is
 * in that map, getChildrenCount reports one child and getChildView returns its GrowView. On its
 * first layout the GrowView measures the real children, animates its own height between 1 and
 * their total, and at the end calls endAnimation. That call drops the entry, collapses the group
 * if it was closing and refreshes the list. startAnimation needs listView, which
 * AnimatedExpandableListView.setAdapter sets first.
 */
package com.zenlanor.privacysecurity.cmview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter partner of AnimatedExpandableListView. Subclasses give the real children through
 * getChildType(group) (their count) and getChildView(group, child). While a group opens or closes
 * it shows one placeholder child that draws the real ones inside a growing or shrinking height.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {
    AnimatedExpandableListView listView;
    /**
     * Keyed by group position; a newer start for the same group replaces the older entry.
     */
    private final SparseArray<GrowView> animating = new SparseArray<GrowView>();

    /** Number of real children of the group. */
    public abstract int getChildType(int groupPosition);

    public abstract View getChildView(int groupPosition, int childPosition);

    final void startAnimation(int groupPosition, boolean expanding) {
        animating.put(groupPosition, new GrowView(listView.getContext(), groupPosition, expanding));
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return animating.get(groupPosition) != null ? 1 : getChildType(groupPosition);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        GrowView grow = animating.get(groupPosition);
        if (grow == null) {
            // No animation running, so the subclass's two-argument getChildView gives the real
            // child.
            return getChildView(groupPosition, childPosition);
        }
        // The parent's width becomes the children's exact measured width; begin does its setup
        // only once.
        grow.begin(parent.getWidth());
        return grow;
    }

    final void endAnimation(GrowView grow) {
        // A GrowView whose entry was replaced by a newer start for the same group ends without
        // touching the newer one.
        if (animating.get(grow.group) != grow) {
            return;
        }
        animating.remove(grow.group);
        // Only a shrink collapses the group here; an expand took effect when it started.
        if (!grow.expanding) {
            listView.collapseGroup(grow.group);
        }
        notifyDataSetChanged();
    }

    final class GrowView extends View {
        final int group;
        final boolean expanding;
        private final List<View> children = new ArrayList<View>();
        private int fullHeight;
        /**
         * Guards begin, which getChildView calls each time the list rebinds the placeholder.
         */
        private boolean begun;

        GrowView(Context context, int group, boolean expanding) {
            super(context);
            this.group = group;
            this.expanding = expanding;
        }

        void begin(int width) {
            if (begun) {
                return;
            }
            begun = true;
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Null children are skipped and add no height.
            for (int i = 0; i < getChildType(group); i++) {
                View child = getChildView(group, i);
                if (child == null) {
                    continue;
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // A fixed positive layout height is used as it is; match, wrap or no params
                // measure unconstrained. For example, a row declared 48 px tall measures 48
                // whatever its content.
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);
                // Laid out at the origin because onDraw places them by moving the canvas, not
                // through a parent.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                fullHeight += child.getMeasuredHeight();
                children.add(child);
            }
            // Starts at 1 px for an expand or at the full total for a shrink, the same as the
            // animator's first value, so the first frame does not jump.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    expanding ? 1 : fullHeight));
            ValueAnimator grow = expanding ? ValueAnimator.ofInt(1, fullHeight)
                    : ValueAnimator.ofInt(fullHeight, 1);
            grow.setDuration(AnimatedExpandableListView.ANIMATION_DURATION);
            grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Floored at 1 px, the height an expand starts from and a shrink ends at.
                    getLayoutParams().height = Math.max((Integer) animation.getAnimatedValue(), 1);
                    requestLayout();
                }
            });
            grow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAnimation(GrowView.this);
                }
            });
            grow.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            // Clips to the current animated height so children below it stay hidden.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View child : children) {
                child.draw(canvas);
                // Stacks the children: each is drawn at the running offset, then the offset moves
                // down by its height.
                canvas.translate(0, child.getHeight());
            }
            canvas.restore();
        }
    }
}
