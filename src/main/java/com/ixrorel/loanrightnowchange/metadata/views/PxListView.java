/*
 * ListView that reports pull-to-refresh and reaching the end to a RefreshListener.
 * dispatchTouchEvent watches each gesture; on release after a long enough pull at the top, it
 * shows the header and calls onDownPullRefresh. onScroll shows the footer and calls onLoadingMore
 * once the last data row is visible. The owner must call hideHeaderView and hideFooterView when
 * its loads finish, and the loading flag blocks further load-more calls until the footer is
 * hidden.
 */
package com.ixrorel.loanrightnowchange.metadata.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.metadata.listener.RefreshListener;

/**
 * ListView with a refresh header and a load-more footer. Each is a TextView inside a wrapper row,
 * so hiding the TextView collapses the row.
 */
public class PxListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView header;
    private final TextView footer;
    private RefreshListener listener;
    private boolean loading;
    private boolean pulled;
    private float downY;
    // Item count at the last load-more; another one needs new items or a scroll away and back.
    private int loadedTotal;

    public PxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = bar("正在刷新...");
        addHeaderView((FrameLayout) header.getParent());
        footer = bar("正在加载...");
        addFooterView((FrameLayout) footer.getParent());
        setOnScrollListener(this);
    }

    private TextView bar(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setVisibility(GONE);
        // The wrapper is not kept in a field, but it stays as the TextView's parent, which the
        // constructor reads to add it as header or footer.
        new FrameLayout(getContext()).addView(tv);
        return tv;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void hideHeaderView() {
        header.setVisibility(GONE);
    }

    public void hideFooterView() {
        loading = false;
        footer.setVisibility(GONE);
    }

    // Down, a move of more than 50dp while the first row is at the top, then up: refresh.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: at density 2 the finger must move more than 100px downward, and
                // canScrollVertically(-1) being false means the list can't scroll any further up.
                if (ev.getY() - downY > 50 * getResources().getDisplayMetrics().density
                        && !canScrollVertically(-1)) {
                    pulled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled) {
                    pulled = false;
                    header.setVisibility(VISIBLE);
                    listener.onDownPullRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // total counts the header and footer. A list holding only those, or one whose last visible
        // row is above the footer, clears loadedTotal. Example: 10 items give a total of 12; with
        // first 5 and visible 6 the sum is 11, which equals 12 minus 1, so load-more starts.
        if (total <= getHeaderViewsCount() + getFooterViewsCount()
                || first + visible < total - getFooterViewsCount()) {
            loadedTotal = 0;
        } else if (!loading && total != loadedTotal) {
            loadedTotal = total;
            loading = true;
            footer.setVisibility(VISIBLE);
            listener.onLoadingMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
