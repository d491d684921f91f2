/*
 * Serves a view from the BitmapCache when its sized key is there. Otherwise it starts a
 * BitmapLoadTask on the thread pool and marks the view with a LoadingDrawable until the result
 * arrives. paused, exiting and lock are the state that the tasks share with this loader. After
 * closeCache the cache is null, and loadImage then treats every request as a miss.
 */
package com.zenlanor.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads pictures into ImageViews on background tasks. A view shows its newest request only;
 * loading can be paused (e.g. while a list flings) and stopped early when the screen goes.
 */
public class ImageLoader {
	final Object lock = new Object();
	boolean paused;
	boolean exiting;
	Resources resources;
	BitmapCache cache;

	protected ImageLoader(Context context) {
		resources = context.getResources();
	}

	/**
	 * Shows the picture at path in view, at most about width x height (0 for full size).
	 * encrypted reads a vault file.
	 */
	public void loadImage(String path, ImageView view, int width, int height, boolean encrypted) {
		if (path == null || view == null)
			return;
		// The key is path + width + height; for example, a.jpg at 200x200 becomes a.jpg200200. A
		// null cache counts as a miss.
		BitmapDrawable cached = cache == null ? null : cache.getDrawable(path + width + height);
		if (cached != null) {
			view.setImageDrawable(cached);
			return;
		}
		BitmapLoadTask current = getLoadTask(view);
		// A task already loading the same path into this view is kept. A task for another path is
		// cancelled, so an older result can't replace the newest request.
		if (current != null) {
			if (path.equals(current.key))
				return;
			current.cancel(true);
		}
		BitmapLoadTask task = new BitmapLoadTask(this, path, view, width, height, encrypted, true);
		// The view holds the task only weakly, through this drawable, and getLoadTask finds it
		// there later.
		view.setImageDrawable(new LoadingDrawable(task));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setPauseWork(boolean pause) {
		synchronized (lock) {
			paused = pause;
			// Only resuming wakes the threads waiting on lock; pausing just sets the flag.
			if (!pause)
				lock.notifyAll();
		}
	}

	public void setExitTasksEarly(boolean exit) {
		exiting = exit;
		// Also unpauses, so waiting threads wake up and can see exiting.
		setPauseWork(false);
	}

	/** Pictures are kept in memory only, so there is nothing to write out. */
	public void flushCache() {
	}

	public void closeCache() {
		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}

	static void displayDrawable(ImageLoader loader, ImageView view, BitmapDrawable drawable) {
		view.setImageDrawable(drawable);
	}

	/** The task that is loading into view, or null. */
	static BitmapLoadTask getLoadTask(ImageView view) {
		Drawable drawable = view == null ? null : view.getDrawable();
		return drawable instanceof LoadingDrawable ? ((LoadingDrawable) drawable).task.get() : null;
	}

	/** Stands in a view while its task loads, and ties the task to the view. */
	static final class LoadingDrawable extends ColorDrawable {
		final WeakReference<BitmapLoadTask> task;

		LoadingDrawable(BitmapLoadTask task) {
			super(Color.TRANSPARENT);
			this.task = new WeakReference<BitmapLoadTask>(task);
		}
	}
}
