/*
 * Shows a web page through the PXWebViewActivity base class, using this app's web_view layout, a
 * back button and a title taken from the "productName" intent extra.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingxundata.pxcore.absactivitys.PXWebViewActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WebViewActivity extends PXWebViewActivity {
    private LinearLayout step_back;
    private TextView topTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes to the base class first so that the views looked up in initDatas exist.
        init(R.layout.web_view);
        initDatas();
    }

    void initDatas(){
        step_back = (LinearLayout) findViewById(R.id.step_back);
        step_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the button acts the same as the system back
                // key.
                onBackPressed();
            }
        });
        topTitle = (TextView) findViewById(R.id.topTitle);
        // The intent must carry extras. getExtras() returns null without them, and the call below
        // then throws.
        Bundle bundle = getIntent().getExtras();
        String productName = bundle.getString("productName");
        topTitle.setText(productName);
    }
}
