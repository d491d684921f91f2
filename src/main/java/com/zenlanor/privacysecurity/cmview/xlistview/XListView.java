/*
 * ListView that owns its scroll listener and a load-more footer. init installs the view itself as
 * the real scroll listener and keeps the caller's listener in userScrollListener, forwarding every
 * event to it. Reaching the last row while idle, or tapping the footer, runs startLoadMore, which
 * raises currentPage and calls onRefresh. The caller must call stopLoadMore once the page has
 * arrived, or no further load can start.
 */
package com.zenlanor.privacysecurity.cmview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dolphin.locx.R;

/**
 * ListView with a load-more footer. Scrolling to the footer and stopping there, or tapping it,
 * asks the listener for the next page. The scroll listener set by the user is still called.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh(int currentPage);
    }

    private OnScrollListener userScrollListener;
    private IXListViewListener listener;
    private View footer;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean loadMoreEnabled;
    private boolean loading;
    /**
     * Only ever incremented, just before onRefresh, so the first load asks for page 2; nothing
     * here resets it.
     */
    private int currentPage = 1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // super is needed here because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        footer = View.inflate(context, R.layout.xlistview_footer, null);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progress);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void enableLoadMore() {
        // The flag keeps the footer from being added twice. Every call still resets the footer to
        // its idle text.
        if (!loadMoreEnabled) {
            loadMoreEnabled = true;
            addFooterView(footer);
        }
        stopLoadMore();
    }

    public void disableLoadMore() {
        if (loadMoreEnabled) {
            loadMoreEnabled = false;
            removeFooterView(footer);
        }
        loading = false;
    }

    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(R.string.xlistview_footer_more);
    }

    private void startLoadMore() {
        // While a load is in flight, further idle stops at the bottom and footer taps do nothing,
        // so there are no duplicate requests.
        if (!loadMoreEnabled || loading || listener == null) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText(R.string.xlistview_footer_loading);
        listener.onRefresh(++currentPage);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so with load-more on, the last position is the footer
        // itself. This therefore fires when scrolling stops with the footer on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
