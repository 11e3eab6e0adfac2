/*
 * Shows the user's name, ID number and address. Once the views are bound, init shows a loading
 * dialog and requests the user info with no parameters, parsed into Client. onResult keeps that
 * Client and passes it to refreshUi, or calls ActivityUtil.recallGoForward with LoginActivity_ and
 * PersonalActivity_ when the request fails. Tapping a row opens PersonalEdit_ with a type naming
 * the field and the Client as JSON, then finishes this screen.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.metadata.entity.Client;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 用户信息
 */
@EActivity(R.layout.personal_info)
public class PersonalActivity extends CommonActivity implements PXHttp.OnResultHandler {
    /**
     * Request code for the user-info lookup, matched in onResult.
     */
    static final int CLIENT_DETAIL = 0;

    @ViewById(R.id.personalName)
    TextView personalName;
    @ViewById(R.id.personalNameLine)
    LinearLayout personalNameLine;
    @ViewById(R.id.personalIdCard)
    TextView personalIdCard;
    @ViewById(R.id.personalIdCardLine)
    LinearLayout personalIdCardLine;
    @ViewById(R.id.personalLocationDetail)
    TextView personalLocationDetail;
    @ViewById(R.id.personalLocationDetailLine)
    LinearLayout personalLocationDetailLine;

    /**
     * Set only by a successful CLIENT_DETAIL response and null until then; the edit handlers
     * serialize whatever it holds.
     */
    Client client = null;
    LoadingAlertDialog loadingAlertDialog;

    /**
     * 页面初始化
     */
    @AfterViews
    void init() {
        super.setTopTitle("个人信息");
        loadingAlertDialog = new LoadingAlertDialog(this);
        loadingAlertDialog.show("努力加载中...");
        getDataFromServerice();
    }

    /**
     * 重写头部返回按钮方法
     */
    @Override
    void setStep_back() {
        // Routes the header back button through onBackPressed so that both take the same path.
        onBackPressed();
    }

    /**
     * 获取用户信息
     */
    void getDataFromServerice() {
        // No query parameters are sent; the response is parsed into Client.
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/userInfo/findById.json", null, CLIENT_DETAIL, Client.class);
    }

    /**
     * 刷新页面
     */
    @UiThread
    void refreshUi(Client client) {
        loadingAlertDialog.dismiss();
        // Each field falls back to 未填写 when the Client or that value is empty, so a null Client
        // shows three placeholders.
        personalName.setText(ObjectHelper.isNotEmpty(client) && ObjectHelper.isNotEmpty(client.getName()) ? client.getName() : "未填写");
        personalIdCard.setText(ObjectHelper.isNotEmpty(client) && ObjectHelper.isNotEmpty(client.getCertNo()) ? client.getCertNo() : "未填写");
        personalLocationDetail.setText(ObjectHelper.isNotEmpty(client) && ObjectHelper.isNotEmpty(client.getAddress()) ? client.getAddress() : "未填写");
    }

    /**
     * 用户名编辑
     */
    @Click(R.id.personalNameLine)
    void personalNameLineEdit() {
        Intent intent = new Intent(this, PersonalEdit_.class);
        intent.putExtra("type", "personalName");
        // fastjson turns a still-null client into the text null, so a tap before the response
        // arrives passes no user data.
        intent.putExtra("client", JSON.toJSONString(client));
        startActivity(intent);
        // Finishing here means this screen is rebuilt, and its data fetched again, when it is next
        // opened.
        finish();
    }

    /**
     * 身份证编辑
     */
    @Click(R.id.personalIdCardLine)
    void personalIdCardLineEdit() {
        Intent intent = new Intent(this, PersonalEdit_.class);
        // Same as the name row, but with type personalIdCard.
        intent.putExtra("type", "personalIdCard");
        intent.putExtra("client", JSON.toJSONString(client));
        startActivity(intent);
        finish();
    }

    /**
     * 地址编辑
     */
    @Click(R.id.personalLocationDetailLine)
    void personalLocationDetailLineEdit() {
        Intent intent = new Intent(this, PersonalEdit_.class);
        // The type personalLocationDetail selects the address field for editing.
        intent.putExtra("type", "personalLocationDetail");
        intent.putExtra("client", JSON.toJSONString(client));
        startActivity(intent);
        finish();

    }

    @Override
    public void onResult(RequestResult requestResult, String requestResultStr, int requestStatusCode) {
        switch (requestStatusCode) {
            case CLIENT_DETAIL:
                if (requestResult.isSuccess()) {
                    client = (Client) requestResult.getEntityResult();
                    refreshUi(client);
                } else {
                    // A failed lookup goes to ActivityUtil.recallGoForward with LoginActivity_ as
                    // the first class and PersonalActivity_ as the second.
                    ActivityUtil.recallGoForward(PersonalActivity.this, LoginActivity_.class, PersonalActivity_.class, null, true);
                }
                break;
        }
    }

    /**
     * Errors do nothing here; the loading dialog is dismissed only in refreshUi.
     */
    @Override
    public void onError(int requestStatusCode) {

    }

}
