/*
 * Edits one field of the user's profile, then uploads the whole profile. init parses the client
 * extra from JSON, or starts from an empty Client, and picks the title and starting text by type.
 * save writes the trimmed input back into that same Client and sends name, certNo and address
 * together, so the two fields not edited keep what the extra carried. Success moves on to
 * PersonalActivity_; a failed answer or a network error shows a dialog and stays on this page.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixrorel.library.sweetdialog.SweetAlertDialog;
import com.ixrorel.loanrightnowchange.metadata.entity.Client;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 编辑个人信息的一项（extra type: personalName, personalIdCard or personalLocationDetail）。
 */
@EActivity(R.layout.personal_edit)
public class PersonalEdit extends CommonActivity implements PXHttp.OnResultHandler {
    static final int CLIENT_SAVE = 0;
    @ViewById(R.id.editValue)
    EditText editValue;
    @Extra
    String type;
    @Extra("client")
    String clientJson;
    Client client;
    String title;

    @AfterViews
    void init() {
        // A missing or empty extra gives no Client, and the next check swaps null for a blank one,
        // so the getters below may return null and the field then starts empty.
        client = ObjectHelper.isNotEmpty(clientJson) ? JSON.parseObject(clientJson, Client.class) : null;
        if (client == null) {
            client = new Client();
        }
        if ("personalName".equals(type)) {
            title = "姓名";
            editValue.setText(client.getName());
        } else if ("personalIdCard".equals(type)) {
            title = "身份证号";
            editValue.setText(client.getCertNo());
        } else {
            title = "详细地址";
            editValue.setText(client.getAddress());
        }
        setTopTitle(title);
    }

    /**
     * 保存
     */
    @Click(R.id.saveButton)
    void save() {
        String value = editValue.getText().toString().trim();
        // Input of only whitespace trims to empty and is rejected here, before the Client is
        // changed.
        if (ObjectHelper.isEmpty(value)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("错误").setContentText("请输入" + title).show();
            return;
        }
        if ("personalName".equals(type)) {
            client.setName(value);
        } else if ("personalIdCard".equals(type)) {
            client.setCertNo(value);
        } else {
            client.setAddress(value);
        }
        Map<String, String> paras = new HashMap<>();
        paras.put("name", client.getName());
        paras.put("certNo", client.getCertNo());
        paras.put("address", client.getAddress());
        PXHttp.getInstance().setHandleInterface(this).upJson(ENUM_REQUEST_URL.DOMAIN + "/front/userInfo/update.json", new JSONObject(paras), CLIENT_SAVE, Client.class);
    }

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int flag) {
        if (requestResult.isSuccess()) {
            ActivityUtil.goForward(this, PersonalActivity_.class, true);
        } else {
            alertMsg("提示", requestResult.getMessage(), "确定");
        }
    }

    @Override
    public void onError(int flag) {
        alertMsg("提示", "网络请求错误", "确定");
    }
}
