/*
 * Fetches the app's configuration once the layout is bound, then opens the main screen whatever
 * the outcome. init sends a GET carrying appName and registers this activity as the PXHttp
 * handler. On a successful answer, onResult copies the data's modules list and isCheckPass flag
 * into InitDatas. onError skips that step, so InitDatas keeps its defaults: isCheckPass stays true
 * and modules stays unset. Both paths then call goForward with true.
 */
package com.ixrorel.loanrightnowchange.activity;

import com.alibaba.fastjson.JSONObject;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.JsonAnalyzeUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 启动页：asks the server for the module list and the review flag, then opens the main screen
 * (on the defaults when the server can't be reached).
 */
@EActivity(R.layout.start_page)
public class LoanKingStartPageActivity extends CommonActivity implements PXHttp.OnResultHandler {
    /**
     * Request flag that comes back in onResult and onError; only this one request is made here, so
     * neither callback branches on it.
     */
    static final int APP_CONFIG = 0;

    @AfterViews
    void init() {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("appName", InitDatas.APP_NAME);
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/parameter/findAppConfig.json", conditions, APP_CONFIG, String.class);
    }

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int flag) {
        if (requestResult.isSuccess()) {
            JSONObject data = JsonAnalyzeUtil.toJSONObject(jsonStr).getJSONObject("data");
            InitDatas.modules = data.getJSONArray("modules").toJavaList(String.class);
            InitDatas.isCheckPass = data.getBooleanValue("isCheckPass");
        }
        ActivityUtil.goForward(this, AppMainActivity_.class, true);
    }

    @Override
    public void onError(int flag) {
        ActivityUtil.goForward(this, AppMainActivity_.class, true);
    }
}
