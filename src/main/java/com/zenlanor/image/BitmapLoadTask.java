/*
 * Loads one image off the main thread for an ImageView and shows it only if that view still
 * belongs to this task. The background step waits on the loader's shared lock while loading is
 * paused. It then reads the bitmap through the loader's cache, rotates it by its EXIF orientation,
 * wraps it in a drawable and stores that drawable back in the cache. The post-execute step hands
 * the drawable to the loader for display, and cancelling a task wakes every task waiting on the
 * lock.
 */
package com.zenlanor.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.util.BitmapUtils;

import java.lang.ref.WeakReference;

final class BitmapLoadTask
  extends BitmapTask
{
  final ImageLoader loader;
  Object key;
  private int reqHeight;
  private int reqWidth;
  private boolean useCache;
  private boolean useEncryption;
  /**
   * Held weakly so a pending task does not keep a discarded view alive; getTargetView adds the
   * check that the view still maps to this task.
   */
  private final WeakReference<ImageView> viewRef;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return loadBitmap();
  }

  @Override
  protected final void onCancelled(Object object)
  {
    super.onCancelled((BitmapDrawable)object);
    // Waking all waiters lets tasks blocked in the pause loop re-check their own cancelled flag
    // and leave the wait.
    synchronized (this.loader.lock)
    {
      this.loader.lock.notifyAll();
      return;
    }
  }

  @Override
  protected final void onPostExecute(Object object)
  {
    BitmapDrawable drawable = (BitmapDrawable)object;
    // A result that finishes after cancellation, or while the loader is exiting, is dropped rather
    // than shown.
    if ((isCancelled()) || (this.loader.exiting))
      drawable = null;
    ImageView view = getTargetView();
    if ((drawable != null) && (view != null))
      ImageLoader.displayDrawable(this.loader, view, drawable);
  }

  public BitmapLoadTask(ImageLoader loader, Object key, ImageView view, int reqWidth, int reqHeight, boolean useEncryption, boolean useCache)
  {
    this.loader = loader;
    this.reqWidth = reqWidth;
    this.reqHeight = reqHeight;
    this.key = key;
    this.viewRef = new WeakReference<ImageView>(view);
    this.useEncryption = useEncryption;
    this.useCache = useCache;
  }

  private BitmapDrawable loadBitmap()
  {
    String dataString = String.valueOf(this.key);
    synchronized (this.loader.lock)
    {
      // Block while loading is paused, unless this task gets cancelled
      while ((this.loader.paused) && (!isCancelled()))
        try
        {
          // An interrupt just goes back round the loop, so only unpausing or cancelling ends the
          // wait.
          this.loader.lock.wait();
        }
        catch (InterruptedException e)
        {
        }
    }
    Bitmap bitmap;
    // Skips decoding when the view was collected or has been bound to another task, as well as
    // when cancelled or exiting.
    if ((this.loader.cache != null) && (!isCancelled()) && (getTargetView() != null) && (!this.loader.exiting))
      bitmap = this.loader.cache.getBitmap(dataString, this.reqWidth, this.reqHeight, this.useEncryption, this.useCache);
    else
      bitmap = null;
    BitmapDrawable drawable;
    if (bitmap != null)
    {
      int orientation = BitmapUtils.getExifOrientation(this.key.toString(), !this.useEncryption);
      Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, orientation);
      if (SdkVersion.hasNewApi())
        drawable = new BitmapDrawable(this.loader.resources, rotated);
      else
        drawable = new FallbackBitmapDrawable(this.loader.resources, rotated);
      if (this.loader.cache != null)
        this.loader.cache.putDrawable(dataString + this.reqWidth + this.reqHeight, drawable);
    }
    else
      drawable = null;
    return drawable;
  }

  private ImageView getTargetView()
  {
    ImageView view = this.viewRef.get();
    // Returns null both when the view was collected and when the loader now maps that view to a
    // different task.
    return this != ImageLoader.getLoadTask(view) ? null : view;
  }
}
