/*
 * Lets a user sign in with a phone number and an SMS verification code. Tapping the code label
 * starts a 60-second countdown and, once getCellLac supplies a location, posts the phone and area
 * to the SMS endpoint. The login button posts the phone, code and area to the login endpoint. Both
 * requests report back to onResult, which tells them apart by request code. A successful login
 * marks the user as logged in within InitDatas, saves the phone and code in preferences and hands
 * the launch extras to ActivityUtil.doCallBack. The agree toggle enables or disables the login
 * button, and the isMessage extra decides where back navigation goes.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.library.XEditText;
import com.ixrorel.library.sweetdialog.SweetAlertDialog;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.JsonAnalyzeUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.pingxundata.pxmeta.utils.SharedPrefsUtil;
import com.pingxundata.pxmeta.utils.ValidateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.login)
public class LoginActivity extends CommonActivity implements PXHttp.OnResultHandler {
    /**
     * Request codes passed to PXHttp and switched on in onResult; they must differ so that each
     * response reaches its own branch.
     */
    static final int LOGIN = 0;
    static final int SENDSMSVERIFY = 3000101;
    /**
     * Starts true; agreeClick flips it together with the agree icon and the login button's enabled
     * state and background.
     */
    private boolean isAgree = true;

    @ViewById(R.id.agreeBu)
    protected ImageView agreeBu;
    @ViewById(R.id.loginButton)
    protected Button loginButton;
    @ViewById(R.id.getValidateCode)
    protected TextView getValidateCode;
    @ViewById(R.id.phoneNum)
    protected XEditText phoneNumXEditText;
    @ViewById(R.id.validateCode)
    protected XEditText validateCodeXEditText;
    @ViewById(R.id.include_top_container)
    protected RelativeLayout include_top_container;

    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Countdown for the code label; it is replaced on each code request and cancelled in stopTimer
     * and onDestroy.
     */
    private TimeCount time;
    /**
     * Filled by jumpToMainActivity just before the login request so that onResult, which only gets
     * the response, can save the credentials that were sent; password holds the typed verification
     * code.
     */
    String phoneNum = "";
    String password = "";
    /**
     * True when the screen was opened with the isMessage extra; back navigation then opens
     * AppMainActivity_ instead of only finishing.
     */
    boolean isMessage = false;

    /**
     * 返回动作
     */
    @Override
    void setStep_back() {
        if (isMessage) {
            // 主页
            ActivityUtil.goForward(this, AppMainActivity_.class, null, true);
        } else {
            this.finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("登录");
        // getBoolean yields false when the key is absent, so isMessage stays false unless the
        // extra is set to true.
        if (ObjectHelper.isNotEmpty(getIntent().getExtras()) && ObjectHelper.isNotEmpty(getIntent().getExtras().getBoolean("isMessage"))) {
            isMessage = getIntent().getExtras().getBoolean("isMessage");
        }
        loadingAlertDialog = new LoadingAlertDialog(this);
    }

    /**
     * 设置标题
     */
    @Override
    void setTopTitle(String title) {
        super.setTopTitle(title);
    }

    @AfterViews
    void initViews() {
        include_top_container.setVisibility(View.VISIBLE);
        // Prefills the phone from the same user_info key that a successful login writes, and falls
        // back to an empty field.
        phoneNumXEditText.setText(SharedPrefsUtil.getValue(this, "user_info", "currentPnoneNm", ""));
    }

    /**
     * 同意按钮
     */
    @Click(R.id.agreeBu)
    void agreeClick() {
        if (isAgree) {
            agreeBu.setBackgroundResource(R.mipmap.disa);
            // Disagreeing disables the button, so loginButtonClick cannot fire until the user
            // agrees again.
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.dis_cornerbottom);
            isAgree = false;
        } else {
            agreeBu.setBackgroundResource(R.mipmap.agree_new);
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.cornerbottom);
            isAgree = true;
        }
    }

    /**
     * 注册协议
     */
    @Click(R.id.registerProtocol)
    void registerProtocolClick() {
        Intent intent = new Intent(getBaseContext(), RegisterProActivity_.class);
        startActivity(intent);
    }

    /**
     * 验证码
     */
    @Click(R.id.getValidateCode)
    void getValidateCode() {
        String phoneNum = phoneNumXEditText.getText().toString();
        if (ObjectHelper.isNotEmpty(phoneNum)) {
            if (ValidateUtil.isPhone(phoneNum)) {
                // The countdown starts before the location lookup, so the label is locked right
                // away; a failed SENDSMSVERIFY response resets it through stopTimer.
                timer();
                getCellLac((Object result) -> {
                    // Reads the field again inside the callback, so the number sent is whatever
                    // the field holds when the location arrives.
                    String phone = phoneNumXEditText.getText().toString();
                    sendSMS(result, phone);
                });
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("错误").setContentText("请输入正确手机号").show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("错误").setContentText("请输入手机号").show();
        }
    }

    /**
     * 获取短信验证码
     */
    void sendSMS(Object object, String phoneNum) {
        AMapLocation location = (AMapLocation) object;
        String url = ENUM_REQUEST_URL.DOMAIN + "/common/sendSmsVerify.json";
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("phone", phoneNum);
        // Area is province/city/district joined by slashes, e.g. A, B and C give "A/B/C".
        paras.put("applyArea", location.getProvince() + "/" + location.getCity() + "/" + location.getDistrict());
        paras.put("channelNo", InitDatas.CURRENT_MARKET);
        paras.put("appName", InitDatas.APP_NAME);
        // Registers this activity as the result handler; the response returns in onResult under
        // SENDSMSVERIFY.
        PXHttp.getInstance().setHandleInterface(this).upJson(url, new JSONObject(paras), SENDSMSVERIFY, String.class);
    }

    /**
     * 验证码停止
     */
    @UiThread
    void stopTimer() {
        if (ObjectHelper.isNotEmpty(time)) {
            // Calls onFinish directly to restore the label's text, colour and clickability, then
            // cancels so that no later onTick overwrites it.
            time.onFinish();
            time.cancel();

        }
    }

    /**
     * 验证码时间
     */
    @UiThread
    void timer() {
        // 60000 ms in total with 1000 ms ticks gives about one label update per second for a
        // minute.
        time = new TimeCount(60000, 1000);
        time.start();
    }

    /**
     * 登录
     */
    void jumpToMainActivity(String phonNum, String validateCode) {
        getCellLac((Object result) -> {
            // 保存申请地区
            AMapLocation location = (AMapLocation) result;
            // Stores the area globally in InitDatas.APPLYAREA; the same value is sent with the
            // login request below.
            InitDatas.APPLYAREA = location.getProvince() + "/" + location.getCity() + "/" + location.getDistrict();
            // 登录逻辑
            String url = ENUM_REQUEST_URL.DOMAIN + "/common/passwordLogin.json";
            Map<String, String> paras = new HashMap<String, String>();
            this.password = validateCode;
            this.phoneNum = phonNum;
            paras.put("userName", phonNum);
            paras.put("password", validateCode);
            paras.put("appName", InitDatas.APP_NAME);
            paras.put("channelNo", InitDatas.CURRENT_MARKET);
            paras.put("applyArea", InitDatas.APPLYAREA);
            PXHttp.getInstance().setHandleInterface(this).upJson(url, new JSONObject(paras), LoginActivity.LOGIN, String.class);
        });
    }

    /**
     * 返回动作
     */
    @Override
    public void onBackPressed() {
        if (isMessage) {
            // 主页
            ActivityUtil.goForward(this, AppMainActivity_.class, null, true);
        } else {
            this.finish();
        }
    }

    /**
     * 登录按钮
     */
    @Click(R.id.loginButton)
    void loginButtonClick() {
        try {
            String phonNum = phoneNumXEditText.getText().toString();
            String validateCode = validateCodeXEditText.getText().toString();
            if (ObjectHelper.isNotEmpty(phonNum) && ObjectHelper.isNotEmpty(validateCode)) {
                // The loading dialog is dismissed in every LOGIN branch of onResult and in
                // onError.
                loadingAlertDialog.show("登录中");
                jumpToMainActivity(phonNum, validateCode);
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("错误").setContentText("请输入手机号或验证码").show();
            }
        } catch (Exception e) {
            // Any exception while reading the fields or starting the request is only logged, and
            // no message is shown.
            Log.v("ERROR", "登录出错", e.fillInStackTrace());
        }
    }

    @Override
    public void onResult(RequestResult requestResult, String requestResultStr, int requestStatusCode) {
        switch (requestStatusCode) {
            case LOGIN:
                if (ObjectHelper.isNotEmpty(requestResultStr)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JsonAnalyzeUtil.toJSONObject(requestResultStr);
                    // Success means the string field success equals true, ignoring case, so "TRUE"
                    // also counts.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        InitDatas.isLogin = true;
                        InitDatas.currentPhoneNum = phoneNum;
                        SharedPreferences sp = getSharedPreferences("security", MODE_PRIVATE);
                        // Writes the phone and the code under user and pass in the private
                        // security preferences; commit writes synchronously.
                        sp.edit().putString("user",phoneNum).putString("pass",password).commit();
                        // 保存手机号
                        SharedPrefsUtil.putValue(this, "user_info", "currentPnoneNm", phoneNum);
                        loadingAlertDialog.dismiss();
                        // Hands the extras this screen was launched with to
                        // ActivityUtil.doCallBack.
                        ActivityUtil.doCallBack(this, getIntent().getExtras(), true);
                    } else {
                        alertMsg("错误", jsonObject.get("message").toString(), "确定");
                        loadingAlertDialog.dismiss();
                    }
                } else {
                    alertMsg("提示", "网络请求错误", "确定");
                    loadingAlertDialog.dismiss();
                }

                break;
            case SENDSMSVERIFY:
                // A successful SMS request needs no action; a failed one shows the server message
                // and resets the countdown so that the user can ask again.
                if (!requestResult.isSuccess()) {
                    alertMsg("提示", requestResult.getMessage(), "确定");
                    stopTimer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestStatusCode) {
        // Same for every request code: it shows a network error and dismisses the loading dialog.
        alertMsg("提示", "网络请求错误", "确定");
        loadingAlertDialog.dismiss();
    }

    /**
     * Drives the code label: each tick shows the seconds left and blocks clicks, and onFinish
     * restores the original label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getValidateCode.setText("获取验证码");
            getValidateCode.setTextColor(Color.parseColor("#FB3453"));
            getValidateCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, e.g. 45800 ms left shows 45秒后重新发送.
            getValidateCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
            getValidateCode.setTextColor(Color.parseColor("#CCCCCC"));
            getValidateCode.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching views after the activity is destroyed.
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    /**
     * umeng 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent in step with the lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
