/*
 * Wraps ViewPager with a tap detector that sees every touch before dispatch. It also checks the
 * current page's zoom, so the pager does not take drags while the picture is zoomed in.
 */
package com.zenlanor.privacysecurity.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenlanor.privacysecurity.TouchView.TouchImageView;

/**
 * A full-screen pager for pictures. While the current picture is zoomed, drags pan the picture
 * instead of turning the page. A single tap on the pager is reported to the gesture listener.
 */
public class GalleryViewPager extends ViewPager {

	/** A single tap on the pager. */
	public interface onGestureClick {
		void onClick();
	}

	/** The picture of the current page; the adapter sets it in setPrimaryItem. */
	TouchImageView currentView;
	private onGestureClick gestureClick;
	private final GestureDetector tapDetector;

	public GalleryViewPager(Context context) {
		this(context, null);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onSingleTapConfirmed fires only after the double-tap timeout, so a double tap is not
		// also reported as a click.
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (gestureClick != null)
					gestureClick.onClick();
				return gestureClick != null;
			}
		});
	}

	public void setOnGestureClick(onGestureClick listener) {
		gestureClick = listener;
	}

	public void setPageTransformer(PageTransformer transformer) {
		setPageTransformer(true, transformer);
	}

	/** Forgets the current picture, e.g. before a new adapter is set. */
	public void clearState() {
		currentView = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Fed before super, so taps reach gestureClick even when a child consumes the events.
		tapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A zoom above 1 leaves the event to the child so it can pan. At 1 or below, the pager
		// handles paging as usual.
		if (currentView != null && currentView.getZoom() > 1f)
			return false;
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointer index out of range during a pinch
			return false;
		}
	}
}
