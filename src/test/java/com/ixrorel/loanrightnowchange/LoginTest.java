/*
 * Covers the SMS-code login screen: the phone checks before a code is sent, the 60-second resend
 * countdown, the server's refusal of a number, and wrong or empty codes. It also covers the
 * agreement tick and protocol page, login from a banner tap with a return to that banner's page,
 * and a login when the server cannot be reached. Each test opens LoginActivity_ directly or
 * reaches it from the main screen, sets field texts, clicks, then checks the latest alert message,
 * the button's text and clickability, or the next started activity. The issued code is read back
 * with server.codeFor, so a right or deliberately wrong code can be typed. A successful login is
 * checked through InitDatas and the "security" shared preferences.
 */
package com.ixrorel.loanrightnowchange;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.activity.RegisterProActivity_;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxcore.absactivitys.PXSimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    private static final String PHONE = "13800000000";

    /**
     * Message text of the most recently shown AlertDialog, which is where the login screen reports
     * both its own checks and the server's answers.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Sets the text directly without key events; the activity reads the fields only when a button
     * is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void bannerTapLogsInWithTheSmsCodeThenOpensTheBannerPage() {
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        ImageView banner = (ImageView) main.findViewById(R.id.homePageBanner);
        waitFor(() -> banner.getDrawable() != null);
        banner.performClick();
        LoginActivity_ login = next(main, LoginActivity_.class);
        assertEquals("登录", texts(login.getWindow().getDecorView()).get(0));
        logInThrough(login, PHONE);
        PXSimpleWebViewActivity page = next(login, PXSimpleWebViewActivity.class);
        assertEquals("新人专享 最高5万", texts(page.getWindow().getDecorView()).get(0));
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/page/banner1"));
        assertTrue(InitDatas.isLogin);
        assertEquals(PHONE, InitDatas.currentPhoneNum);
        assertEquals("广东省/深圳市/南山区", InitDatas.APPLYAREA);
        // The stored "pass" preference is the very SMS code the server issued for this phone.
        assertEquals(server.codeFor(PHONE), login.getSharedPreferences("security", 0).getString("pass", null));
    }

    @Test
    public void phoneCheckThenCountdown() {
        LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        TextView get = (TextView) login.findViewById(R.id.getValidateCode);
        // With the phone field empty, the check stops before any request.
        get.performClick();
        assertEquals("请输入手机号", alert());
        // A number of the right length whose prefix the check rejects.
        type(login, R.id.phoneNum, "12800000000");
        get.performClick();
        assertEquals("请输入正确手机号", alert());
        type(login, R.id.phoneNum, PHONE);
        get.performClick();
        // Once the server holds a code, the request has finished and the countdown has started.
        waitFor(() -> server.codeFor(PHONE) != null);
        assertEquals("60秒后重新发送", get.getText().toString());
        assertFalse(get.isClickable());
        // 60 seconds of main-looper time run the countdown to its end, restoring the label and
        // clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isClickable());
    }

    @Test
    public void refusedPhoneShowsTheServersMessageAndStopsTheCountdown() {
        LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        TextView get = (TextView) login.findViewById(R.id.getValidateCode);
        // A number the server refuses: the alert carries the server's own message, the countdown
        // never starts and no code is stored.
        type(login, R.id.phoneNum, "13900000000");
        get.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该手机号暂不支持注册", alert());
        assertEquals("获取验证码", get.getText().toString());
        assertNull(server.codeFor("13900000000"));
    }

    @Test
    public void emptyOrWrongCodeDoesNotLogIn() {
        LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        type(login, R.id.phoneNum, PHONE);
        // The code field is empty here, so the click only raises the alert and sends nothing.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入手机号或验证码", alert());
        login.findViewById(R.id.getValidateCode).performClick();
        waitFor(() -> server.codeFor(PHONE) != null);
        // Picks whichever of two codes differs from the issued one, so the typed code is wrong in
        // every case.
        type(login, R.id.validateCode, server.codeFor(PHONE).equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "验证码错误".equals(alert()));
        assertFalse(InitDatas.isLogin);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void messagesTabLoginPageAgreementProtocolAndBack() {
        AppMainActivity_ main = mainScreen();
        // Tab 1 is the messages tab; while logged out it starts the login screen instead.
        tab(main, 1);
        LoginActivity_ login = next(main, LoginActivity_.class);
        View agree = login.findViewById(R.id.agreeBu), button = login.findViewById(R.id.loginButton);
        // The first tap removes the agreement tick, which disables the login button and swaps both
        // backgrounds; the second tap restores them.
        agree.performClick();
        assertFalse(button.isEnabled());
        assertEquals(R.mipmap.disa, shadowOf(agree.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dis_cornerbottom, shadowOf(button.getBackground()).getCreatedFromResId());
        agree.performClick();
        assertTrue(button.isEnabled());
        assertEquals(R.mipmap.agree_new, shadowOf(agree.getBackground()).getCreatedFromResId());
        login.findViewById(R.id.registerProtocol).performClick();
        RegisterProActivity_ pro = next(login, RegisterProActivity_.class);
        assertEquals("注册协议", texts(pro.getWindow().getDecorView()).get(0));
        pro.findViewById(R.id.step_back).performClick();
        assertTrue(pro.isFinishing());
        // Back from login starts the main screen and finishes the login activity.
        login.findViewById(R.id.step_back).performClick();
        next(login, AppMainActivity_.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginThatCannotReachTheServerClosesTheLoadingDialogAndSaysSo() {
        LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        type(login, R.id.phoneNum, PHONE);
        type(login, R.id.validateCode, "123456");
        // The server is stopped only after the fields are filled, so the click's request fails and
        // the loading dialog must be closed by the error path.
        server.stop();
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "网络请求错误".equals(alert()));
        assertFalse(loading());
    }
}
