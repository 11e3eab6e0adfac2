// Stand-in for the com.youth.banner 1.4 library (the version this app calls is not served): a small working replacement of the called members.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
