/*
 * Agreement page: the title set in onCreate is stored, then shown when the generated subclass sets
 * the layout.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;

import org.androidannotations.annotations.EActivity;

/**
 * 注册协议
 */
@EActivity(R.layout.register_pro)
public class RegisterProActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("注册协议");
    }
}
