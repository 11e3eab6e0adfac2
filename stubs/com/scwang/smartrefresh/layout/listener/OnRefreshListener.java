// Stand-in for the SmartRefreshLayout 1.0 library (the version this app calls is not served): a small working replacement of the called members.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
