/*
 * Adds no behaviour to ListView; only its constructor is defined.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The App Lock list; its share card is a list header.
 */
public class PinnedHeaderListView extends ListView {
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
