package com.ixrorel.loanrightnowchange.metadata.listener;

/**
 * Callbacks of PxListView: a pull down at the top, and the end of the list coming into view.
 */
public interface RefreshListener {
    void onDownPullRefresh();

    void onLoadingMore();
}
