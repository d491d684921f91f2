/*
 * Sends opening and closing through a BaseExpandableAdapter. setAdapter links the adapter back to
 * this list. Expanding asks the adapter to animate the group, then expands it at once so the
 * placeholder child can grow. Collapsing starts a shrink and leaves the group open until the
 * adapter's end callback collapses it.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with their children growing or shrinking.
 * The adapter must be a BaseExpandableAdapter for the animation; any other adapter opens and
 * closes at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length in ms of every grow or shrink; the adapter reads it.
     */
    static final int ANIMATION_DURATION = 300;

    private BaseExpandableAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseExpandableAdapter) {
            this.adapter = (BaseExpandableAdapter) adapter;
            // The adapter needs the list for a Context and to collapse the group when a shrink
            // ends.
            this.adapter.listView = this;
        }
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        // An already open group, or a non-animating adapter, just goes through expandGroup.
        if (adapter != null && !isGroupExpanded(groupPosition)) {
            adapter.startAnimation(groupPosition, true);
        }
        return expandGroup(groupPosition);
    }

    /**
     * The group closes for the list only when the shrinking ends.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (adapter == null || !isGroupExpanded(groupPosition)) {
            return collapseGroup(groupPosition);
        }
        adapter.startAnimation(groupPosition, false);
        // Redraws so the group's children are replaced by the one shrinking placeholder.
        adapter.notifyDataSetChanged();
        return true;
    }
}
