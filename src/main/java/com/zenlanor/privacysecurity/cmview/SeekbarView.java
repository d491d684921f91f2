/*
 * Draws a horizontal bar: the track, inset by the thumb radius at each end, the played part from
 * the left end to the thumb, and the thumb placed at position/duration of the way along. Every
 * touch event moves the position to the finger, clamped to 0..duration. Down reports onSeekStart,
 * and up or cancel reports onSeekFinished with this view so the listener can read getPosition. The
 * radius is a sixth of the view's height, so every size follows the height.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A video's seek bar: a track, the played part and a thumb. Positions are milliseconds from 0 to
 * the duration; dragging moves the position and tells the listener.
 */
public class SeekbarView extends View {
	private static final int TRACK_COLOR = 0x66FFFFFF;
	private static final int PLAYED_COLOR = 0xFF2EB84C;
	private static final int THUMB_COLOR = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private VideoControlListener listener;
	private int duration;
	private int position;

	public SeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControlListener(VideoControlListener listener) {
		this.listener = listener;
	}

	public void setDuration(int duration) {
		// Negative durations become 0, which turns off drawing by position and seeking by touch.
		this.duration = Math.max(0, duration);
		invalidate();
	}

	public void setPosition(int position) {
		// Clamped to 0..duration, so 5000 with a duration of 3000 becomes 3000; before a duration
		// is set only negative values are cut.
		this.position = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
		invalidate();
	}

	public int getPosition() {
		return position;
	}

	/** The position of the bar's left end. */
	public int getStartPosition() {
		return 0;
	}

	private float radius() {
		return getHeight() / 6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		float left = r;
		float right = getWidth() - r;
		float y = getHeight() / 2f;
		// For a 300 px width, radius 10, duration 1000 and position 250: x = 10 + 280 × 250 / 1000
		// = 80.
		float x = duration > 0 ? left + (right - left) * position / duration : left;
		paint.setStrokeWidth(r / 2);
		paint.setColor(TRACK_COLOR);
		canvas.drawLine(left, y, right, y, paint);
		paint.setColor(PLAYED_COLOR);
		canvas.drawLine(left, y, x, y, paint);
		paint.setColor(THUMB_COLOR);
		canvas.drawCircle(x, y, r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = radius();
		float width = getWidth() - 2 * r;
		if (width > 0 && duration > 0) {
			// With no duration the touch moves nothing, but the listener still gets start and
			// finish.
			setPosition((int) ((event.getX() - r) / width * duration));
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null)
				listener.onSeekStart();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null)
				listener.onSeekFinished(this);
			break;
		default:
			break;
		}
		// Consumes every event so moves and the final up keep arriving.
		return true;
	}
}
