/*
 * These tests drive the launcher and main screen under Robolectric against the test server and its
 * data (db()). They check three paths: a launcher start that reads the module list and logs in
 * again from saved credentials, the double back press on the main screen, and init parameters
 * whose data is null. Each test relies on the AppTest helpers for waiting, moving to the next
 * activity and reading view texts.
 */
package com.ixrorel.loanrightnowchange;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoanKingStartPageActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.fragments.HomePageFragment;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void launcherOpensMainScreenFromServerModulesAndLogsInSilently() throws Exception {
        logIn("13800000000");
        // The flag is cleared after logIn so that the wait further down passes only once the app
        // sets it again from the saved credentials.
        InitDatas.isLogin = false;
        // commit writes synchronously, so the launcher built on the next line already finds user
        // and pass in the "security" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("security", Context.MODE_PRIVATE).edit()
                .putString("user", "13800000000").putString("pass", server.codeFor("13800000000")).commit();

        LoanKingStartPageActivity_ start = Robolectric.setupActivity(LoanKingStartPageActivity_.class);
        waitFor(() -> start.isFinishing());
        // The module ids are compared as an ordered list, so the server's order matters as well as
        // its content.
        assertEquals(Arrays.asList("7", "2", "8", "5"), InitDatas.modules);
        AppMainActivity_ main = next(start, AppMainActivity_.class);
        waitFor(() -> InitDatas.isPullInitData && InitDatas.isLogin);

        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar);
        assertEquals(Arrays.asList("精准", "消息", "攻略", "我的"), texts(bar));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.layFrame);
        assertTrue(shown instanceof HomePageFragment);
        assertEquals("60天", InitDatas.dayEnd);
        // compareTo is used because BigDecimal.equals also compares scale: "0.02" and "0.020" are
        // not equal, but compareTo gives 0.
        assertEquals(0, new BigDecimal("0.02").compareTo(InitDatas.rateMounth));
        assertEquals("13800000000", InitDatas.currentPhoneNum);
    }

    @Test
    public void doubleBackLeavesTheApp() {
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        main.onBackPressed();
        assertEquals("再按一次退出放款快", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        // getNextStartedActivity removes each intent as it returns it, so this call yields the
        // home intent and the call below yields the start page intent.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(LoanKingStartPageActivity_.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void initParametersWithoutDataKeepTheDefaults() throws Exception {
        // With null parameter data the init call sets nothing, so isPullInitData stays false and
        // dayEnd keeps "30天".
        db().put("parameter", null);
        mainScreen();
        settle();
        assertFalse(InitDatas.isPullInitData);
        assertEquals("30天", InitDatas.dayEnd);
    }
}
