/*
 * Shows one message's title, send time and content. On creation it reads msgId from the launch
 * extras, shows a loading dialog and requests that message by id, parsed into MsgBean. onResult
 * passes a successful, non-empty entity to refreshUi. Every other outcome, including onError, goes
 * to refreshTost, and both paths dismiss the dialog.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.entity.MsgBean;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.msg_detail)
public class MessageDetailActivity extends CommonActivity implements PXHttp.OnResultHandler {
    /**
     * Request code for the by-id lookup, matched in onResult.
     */
    static final int MESSAGE_BYID = 0;
    @ViewById(R.id.msg_tv_title)
    TextView msg_tv_title;
    @ViewById(R.id.msg_tv_time)
    TextView msg_tv_time;
    @ViewById(R.id.msg_tv_content)
    TextView msg_tv_content;

    LoadingAlertDialog mDialog;

    /**
     * 设置头部返回按钮方法
     */
    @Override
    void setStep_back() {
        super.setStep_back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("消息详情");
        init();
    }

    /**
     * 设置头部标题
     */
    @Override
    void setTopTitle(String title) {
        super.setTopTitle(title);
    }

    /**
     * 初始化
     */
    void init() {
        mDialog = new LoadingAlertDialog(this);
        // The activity must be started with extras holding msgId, because getExtras() is
        // dereferenced directly.
        String msgId = getIntent().getExtras().getString("msgId");
        mDialog.show("努力加载中...");
        Map<String, String> conditions = new HashMap();
        conditions.put("id", msgId);
        // MsgBean.class tells PXHttp which type getEntityResult will hold in onResult.
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/message/findById.json", conditions, MESSAGE_BYID, MsgBean.class);
    }

    /**
     * 刷新控件
     */
    @UiThread
    void refreshUi(MsgBean msgBean) {
        // Annotated @UiThread so that view updates run on the main thread whichever thread calls
        // it; it ends by dismissing the loading dialog.
        msg_tv_title.setText(msgBean.title);
        msg_tv_time.setText(msgBean.sendDate);
        msg_tv_content.setText(msgBean.content);
        mDialog.dismiss();
    }

    /**
     * 刷新控件
     */
    @UiThread
    void refreshTost(String msg) {
        // Shared failure path: it dismisses the loading dialog, then shows msg as a long toast.
        mDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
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

    @Override
    public void onResult(RequestResult requestResult, String requestResultStr, int requestStatusCode) {
        switch (requestStatusCode) {
            case MESSAGE_BYID:
                // A failed result and a successful one without an entity both end in the same
                // error toast.
                if (requestResult.isSuccess()) {
                    if (ObjectHelper.isNotEmpty(requestResult.getEntityResult())) {
                        MsgBean bean = (MsgBean) requestResult.getEntityResult();
                        refreshUi(bean);
                    } else {
                        refreshTost("网络请求出错");
                    }
                } else {
                    refreshTost("网络请求出错");
                }
                break;
        }
    }

    @Override
    public void onError(int requestStatusCode) {
        // Any transport error, whatever its request code, ends the same way as a failed result.
        refreshTost("网络请求出错");
    }
}
