// Stand-in for the SmartRefreshLayout 1.0 library (the version this app calls is not served): a small working replacement of the called members.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

/** Small spinner shown by SmartRefreshLayout while more items load. */
public class BallPulseFooter extends android.widget.ProgressBar {

    public BallPulseFooter(Context context) {
        super(context, null, android.R.attr.progressBarStyleSmall);
    }
}
