/*
 * Drives the ImageView entirely through one Matrix. fitImage resets it whenever the drawable or
 * the view size changes. zoomBy scales it around a focus point within 1 to MAX_ZOOM, and scrolling
 * translates it. fixTranslation runs after each of these changes. zoom is the scale relative to
 * the fitted size, so it restarts at 1 on every refit.
 */
package com.zenlanor.privacysecurity.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture to the view and lets the user zoom (pinch or double tap)
 * and pan. Taps and zoom changes are reported to the listeners.
 */
public class TouchImageView extends ImageView {
	/**
	 * Upper bound on zoom relative to the fitted size. The lower bound is 1, so the picture is
	 * never shown smaller than fitted.
	 */
	private static final float MAX_ZOOM = 4f;

	/** A single tap on the picture. */
	public interface OnTapListener {
		void onTap();
	}

	/** The zoom changed; 1 is the fitted size. */
	public interface OnScaleListener {
		void onScaleChanged(float zoom);
	}

	/**
	 * The only transform applied to the picture; every gesture changes it and then sets it on the
	 * view again.
	 */
	private final Matrix matrix = new Matrix();
	private float zoom = 1f;
	private OnTapListener tapListener;
	private OnScaleListener scaleListener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type, setImageMatrix decides how the drawable is drawn.
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null)
					tapListener.onTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At zoom 1 the factor is 2/1, which zooms in to 2. At zoom 3 the factor is 1/3,
				// which returns to the fitted size; any zoom above 1 goes back to 1.
				zoomBy((zoom > 1f ? 1f : 2f) / zoom, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy point opposite to the finger's movement, hence the negation, so the
				// picture follows the finger.
				matrix.postTranslate(-dx, -dy);
				fixTranslation();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The pinch factor is relative to the previous event, so zoomBy multiplies it into
				// the running zoom.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public final void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	public final void setOnScaleListener(OnScaleListener listener) {
		scaleListener = listener;
	}

	public final float getZoom() {
		return zoom;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap is refitted, and the zoom is reset to 1.
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refits on every size change, which includes the first layout after a drawable was set
		// while the size was still 0.
		fitImage();
	}

	/** Centres the picture, scaled to fit the view, at zoom 1. */
	private void fitImage() {
		Drawable d = getDrawable();
		matrix.reset();
		zoom = 1f;
		// Before layout the width and height are 0, and a drawable without an intrinsic size
		// cannot be fitted; in those cases the identity matrix is kept.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& getWidth() > 0 && getHeight() > 0) {
			// Example: a 1000x500 picture in a 500x800 view scales by 0.5 to 500x250 and is
			// centred with its top at (800-250)/2 = 275.
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float fx, float fy) {
		// Example: zoom 3 with factor 2 gives 6, which is clamped to 4; the applied factor becomes
		// 4/3, so the matrix ends at exactly four times the fitted size.
		float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		factor = target / zoom;
		zoom = target;
		// Scaling about the focus point keeps the spot under the fingers, or under the double tap,
		// in place.
		matrix.postScale(factor, factor, fx, fy);
		fixTranslation();
		// The listener is told after every zoomBy, even when clamping leaves the zoom unchanged
		// and the factor is 1.
		if (scaleListener != null)
			scaleListener.onScaleChanged(zoom);
	}

	/** Keeps the picture over the view: centred where smaller, edge to edge where larger. */
	private void fixTranslation() {
		RectF r = imageRect();
		if (r != null) {
			// On a 500-wide view, a 400-wide picture is centred. A 1000-wide picture with left at
			// 20 moves by -20, and one with right at 480 moves by +20; otherwise it is left alone.
			// The vertical axis follows the same rules.
			float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
					: r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
			float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
					: r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
			matrix.postTranslate(dx, dy);
		}
		// The matrix is set even when there is no drawable.
		setImageMatrix(matrix);
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null)
			return null;
		// Maps the intrinsic bounds through the matrix, which gives the picture's current
		// on-screen rectangle.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event. Returning true keeps the rest of the gesture coming to
		// this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
