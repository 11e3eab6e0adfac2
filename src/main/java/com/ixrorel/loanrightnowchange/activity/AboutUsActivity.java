/*
 * Shows the about screen with its title and the app's version name, and reports resume and pause
 * to the analytics agent.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pingxundata.pxmeta.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class AboutUsActivity extends CommonActivity {
    @ViewById(R.id.versionNameStr)
    protected TextView versionNameStr;
    @Override
    void setStep_back() {
        super.setStep_back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class annotation names no layout, so it is set here first; the injected version view
        // exists only after this call.
        setContentView(R.layout.about_us);
        setTopTitle("关于我们");
        // Underscores in the version name become dots, so "1_2_0" is shown as 1.2.0 after the
        // label.
        versionNameStr.setText("当前版本："+ AppUtils.getVersionName(this).replaceAll("_","."));
    }

    @Override
    void setTopTitle(String title) {
        super.setTopTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
