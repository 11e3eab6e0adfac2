package com.ixrorel.loanrightnowchange.activity;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.ixrorel.interfaces.IFunction;

/**
 * 页面基类：顶部栏（返回、标题）、提示框、定位。Works with and without AndroidAnnotations: the top
 * bar is bound whenever a layout is set, and a title set before that is shown then.
 */
public class CommonActivity extends FragmentActivity {
    private String topTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View stepBack = findViewById(R.id.step_back);
        if (stepBack != null) {
            stepBack.setOnClickListener(v -> setStep_back());
        }
        if (topTitle != null) {
            setTopTitle(topTitle);
        }
    }

    /**
     * 返回
     */
    void setStep_back() {
        finish();
    }

    /**
     * 设置标题
     */
    void setTopTitle(String title) {
        topTitle = title;
        TextView titleView = (TextView) findViewById(R.id.topTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 提示框
     */
    void alertMsg(String title, String message, String button) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }

    /**
     * 定位：hands the device's area (an AMapLocation) to the function.
     */
    void getCellLac(IFunction function) {
        function.doFunction(new AMapLocationClient(this).getLastKnownLocation());
    }
}
