// Stand-in for the maker's com.pingxundata.pxcore PXWebViewActivity (the library is not served): a small working replacement of the called members.
package com.pingxundata.pxcore.absactivitys;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the app's web page activities: init sets the layout and loads the intent's "url" extra
 * in the first WebView of that layout.
 */
public class PXWebViewActivity extends Activity {
    protected void init(int layoutId) {
        setContentView(layoutId);
        WebView webView = findWebView(getWindow().getDecorView());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
