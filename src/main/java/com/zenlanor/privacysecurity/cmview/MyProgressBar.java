/*
 * Progress bar set to indeterminate in its constructor, so it spins without showing a value.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner shown while files are being hidden. */
public class MyProgressBar extends ProgressBar {
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
