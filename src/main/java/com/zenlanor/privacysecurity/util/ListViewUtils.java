/*
 * Computes how far a list has scrolled, in pixels, from its first visible child.
 * getListScrollOffset assumes every row has the first child's height. getAbsListScrollOffset sums
 * the row heights it has seen, kept in a static table shared by all lists.
 */
package com.zenlanor.privacysecurity.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

/** 带有静态缓存的工具类 */
public final class ListViewUtils {
    private static TypedValue tempValue = new TypedValue();
    private static Dictionary<Integer, Integer> childHeights = new Hashtable<Integer, Integer>();

    public static int getListScrollOffset(ListView listView) {
        int result = 0;
        View firstView = listView.getChildAt(0);
        if (firstView != null) {
            int position = listView.getFirstVisiblePosition();
            int height = firstView.getHeight();

            // Rows above are assumed to share the first visible child's height; for example,
            // height 100, first position 3 and top -20 give 300 + 20 = 320.
            int top = -firstView.getTop();
            result = height * position + top;
        }

        return result;
    }

    public static int getAbsListScrollOffset(AbsListView listView) {
        int result = 0;
        View firstView = listView.getChildAt(0);
        if (firstView != null) {
            int position = listView.getFirstVisiblePosition();
            int top = -firstView.getTop();

            // The table is static and keyed only by adapter position, so every list writes into
            // the same entries. A position never seen adds nothing to the sum below.
            childHeights.put(listView.getFirstVisiblePosition(),
                    firstView.getHeight());
            // A positive getTop (child pushed down, not scrolled) is clamped to 0.
            result = top >= 0 ? top : 0;
            // Adds the recorded height of each position above the first visible one.
            for (int index = 0; index < position; index++) {
                if (childHeights.get(index) != null) {
                    result += childHeights.get(index);
                }
            }
        }
        return result;
    }
}
