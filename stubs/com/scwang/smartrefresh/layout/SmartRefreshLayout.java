// Stand-in for the SmartRefreshLayout 1.0 library (the version this app calls is not served): a small working replacement of the called members.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Vertical header, list, footer. A pull down at the top of the list or autoRefresh calls
 * onRefresh; the list's last item becoming visible calls onLoadmore.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout, AbsListView.OnScrollListener {

    private AbsListView list;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean loading;
    private boolean pulled;
    private float downY;
    // Item count at the last load-more; another one needs new items or a scroll away and back.
    private int loadedTotal;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = (AbsListView) getChildAt(0);
        list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        list.setOnScrollListener(this);
    }

    public void setRefreshHeader(View header) {
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(View footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void autoRefresh() {
        header.setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
    }

    @Override
    public void finishRefresh() {
        header.setVisibility(GONE);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    // Watches every touch without taking it from the list: down, a move of more than 50dp
    // while the list is at its top, then up starts a refresh.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > 50 * getResources().getDisplayMetrics().density
                        && !list.canScrollVertically(-1)) {
                    pulled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled) {
                    pulled = false;
                    autoRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (total == 0 || first + visible < total) {
            loadedTotal = 0;
        } else if (!loading && total != loadedTotal) {
            loadedTotal = total;
            loading = true;
            footer.setVisibility(VISIBLE);
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
