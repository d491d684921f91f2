/*
 * Draws a filled bar, one page wide, whose left edge follows the ViewPager's current page plus its
 * scroll offset. setViewPager registers this view as a page-change listener and reads the current
 * item. Each scroll or selection event updates currentPage and positionOffset, redraws, and then
 * forwards the event to the listener set through setOnPageChangeListener.
 */
package com.zenlanor.privacysecurity.cmview.viewpagezoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the selected tab of a ViewPager that follows the pages as they scroll. It passes
 * page changes on to its own listener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float positionOffset;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFades(boolean fades) {
        // Paint.setColor also sets alpha, so calling setSelectedColor after this replaces the
        // faded alpha with the colour's own.
        paint.setAlpha(fades ? 0x80 : 0xFF);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a pager, an adapter or at least one page, which also keeps the
        // division below from dividing by zero.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) viewPager.getAdapter().getCount();
        // Example: a view 300 px wide with no padding and 3 pages gives 100 px per page. On page 1
        // scrolled 0.4 toward page 2, the bar spans 140 to 240.
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        // The offset runs from 0 to 1 toward the next page, so the bar slides continuously between
        // tabs.
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Selection zeroes the offset, so the bar snaps onto the chosen page until the next scroll
        // event.
        positionOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
