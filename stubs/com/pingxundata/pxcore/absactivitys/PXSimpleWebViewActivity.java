// Stand-in for the maker's com.pingxundata.pxcore PXSimpleWebViewActivity (the library is not served): a small working replacement.
package com.pingxundata.pxcore.absactivitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingxundata.pxmeta.utils.DensityUtil;

/**
 * Shows a web page under a top bar. Extras: url, productName (title), titleColor, backImg and
 * topBack (resource ids of the back image and of the bar background).
 */
public class PXSimpleWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int padding = DensityUtil.dip2px(this, 12);
        LinearLayout topBar = new LinearLayout(this);
        topBar.setBackgroundResource(extras.getInt("topBack"));
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(padding, padding, padding, padding);
        ImageView back = new ImageView(this);
        back.setImageResource(extras.getInt("backImg"));
        back.setOnClickListener(v -> finish());
        topBar.addView(back);
        TextView title = new TextView(this);
        title.setText(extras.getString("productName"));
        title.setTextColor(extras.getInt("titleColor"));
        title.setTextSize(18);
        title.setPadding(padding, 0, 0, 0);
        topBar.addView(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("url"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topBar);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
