package com.ixrorel.loanrightnowchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.LoanServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh stub server and fresh InitDatas for each test, main-looper waits,
 * following started activities, and a login through the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Map<Field, Object> defaults = new HashMap<>();
    protected LoanServer server;

    @Before
    public void startServer() throws Exception {
        for (Field field : InitDatas.class.getFields()) {
            if (!defaults.containsKey(field)) {
                defaults.put(field, field.get(null));
            }
            field.set(null, defaults.get(field));
        }
        server = LoanServer.start(0);
        ENUM_REQUEST_URL.DOMAIN = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stub server's data, for a test to change. */
    protected JSONObject db() throws Exception {
        Field db = LoanServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JSONObject) db.get(server);
    }

    /** Whether a loading dialog still shows. */
    protected static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingAlertDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the answers in flight arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The main screen once its home tab has had its answers (the WeChat pop-up shows): leaving it sooner fails. */
    protected static AppMainActivity_ mainScreen() {
        return homeAnswered(Robolectric.setupActivity(AppMainActivity_.class));
    }

    protected static <T extends Activity> T homeAnswered(T main) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == main);
        return main;
    }

    protected static void tab(Activity main, int position) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as the system would, the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Logs the phone in through the login page as a user does: the code it asks for, then login. */
    protected void logInThrough(Activity login, String phone) {
        ((TextView) login.findViewById(R.id.phoneNum)).setText(phone);
        login.findViewById(R.id.getValidateCode).performClick();
        waitFor(() -> server.codeFor(phone) != null);
        ((TextView) login.findViewById(R.id.validateCode)).setText(server.codeFor(phone));
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
    }

    /** Logs the phone in on the server, in the app's cookie store, as LoginActivity does. */
    protected void logIn(String phone) throws Exception {
        PXHttp.getInstance();
        post("/common/sendSmsVerify.json", "{\"phone\":\"" + phone + "\"}");
        post("/common/passwordLogin.json", "{\"userName\":\"" + phone + "\",\"password\":\"" + server.codeFor(phone) + "\"}");
        InitDatas.isLogin = true;
        InitDatas.currentPhoneNum = phone;
    }

    private static void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ENUM_REQUEST_URL.DOMAIN + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        connection.getInputStream().close();
    }
}
