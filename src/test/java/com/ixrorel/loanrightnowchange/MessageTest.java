/*
 * Tests the messages tab of the main screen and the message detail page. The module list in
 * InitDatas decides the tab order; module "2" is the messages tab, as the last guard test shows by
 * moving it. Rows show a ring icon, OLD for a read message and NEW for an unread one. Opening a
 * detail marks its message read, which shows once the tab is left and reloaded. Logged-out users
 * and stale sessions are sent to login, and a stopped server must end in a toast with the loading
 * dialog closed.
 */
package com.ixrorel.loanrightnowchange;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.MessageDetailActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.strategy.StrategyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {
    /**
     * Ring drawables for a read and an unread message, compared against the resource each row's
     * icon was created from.
     */
    private static final int OLD = R.mipmap.ic_msg_ring_old, NEW = R.mipmap.ic_msg_ring_new;

    /** The main screen as the server's module list builds it, with the messages tab selected. */
    private static AppMainActivity_ messagesTab() {
        // With "2" second in the list, the messages tab sits at index 1.
        InitDatas.modules = Arrays.asList("7", "2", "8", "5");
        AppMainActivity_ main = mainScreen();
        tab(main, 1);
        return main;
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.main_lv);
    }

    /**
     * Resource ids of the ring icons of the visible rows, in row order.
     */
    private static List<Integer> rings(ListView list) {
        List<Integer> rings = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView ring = (ImageView) list.getChildAt(i).findViewById(R.id.msg_iv_ring);
            rings.add(shadowOf(ring.getDrawable()).getCreatedFromResId());
        }
        return rings;
    }

    @Test
    public void listShowsRingsAndTapOpensDetailThatMarksTheMessageRead() throws Exception {
        logIn("13800000000");
        AppMainActivity_ main = messagesTab();
        waitFor(() -> list(main).getChildCount() == 3);
        assertEquals(Arrays.asList("欢迎注册", "2026-11-01 10:00", "欢迎使用本平台，祝您借款顺利！"), texts(list(main).getChildAt(0)));
        assertEquals(Arrays.asList(OLD, NEW, NEW), rings(list(main)));
        assertFalse(main.findViewById(R.id.nodataLine).isShown() || main.findViewById(R.id.msg_iv_status).isShown());

        // Taps the content of the second row, whose ring was NEW.
        list(main).getChildAt(1).findViewById(R.id.lineContent).performClick();
        MessageDetailActivity_ detail = next(main, MessageDetailActivity_.class);
        TextView content = (TextView) detail.findViewById(R.id.msg_tv_content);
        waitFor(() -> content.length() > 0);
        assertEquals(Arrays.asList("消息详情", "新品上线", "2026-11-02 09:30", "新手贷已上线，通过率高，快来申请吧。"),
                texts(detail.getWindow().getDecorView()));

        // Leaving for another tab and coming back reloads the list, so the second row now shows
        // OLD.
        tab(main, 3);
        tab(main, 1);
        waitFor(() -> list(main).getChildCount() == 3);
        assertEquals(Arrays.asList(OLD, OLD, NEW), rings(list(main)));
    }

    @Test
    public void userWithoutMessagesSeesTheNoDataView() throws Exception {
        logIn("13700000000");
        AppMainActivity_ main = messagesTab();
        waitFor(() -> main.findViewById(R.id.nodataLine).isShown());
        assertEquals(0, list(main).getCount());
        assertTrue(main.findViewById(R.id.msg_iv_status).isShown());
    }

    @Test
    public void loggedOutTabAndRefusedListLeadToLoginThenBackToMain() {
        InitDatas.isLogin = true; // the app thinks so, the server has no session: the list is refused
        AppMainActivity_ stale = messagesTab();
        // The refusal arrives asynchronously, so the login screen starts only after the list
        // request returns.
        waitFor(() -> shadowOf(stale).peekNextStartedActivity() != null);
        next(stale, LoginActivity_.class);

        // Logged out, the tab opens login at once and flags it with isMessage so the login can
        // lead back to the main screen.
        InitDatas.isLogin = false;
        AppMainActivity_ main = messagesTab();
        LoginActivity_ login = next(main, LoginActivity_.class);
        assertTrue(login.getIntent().getBooleanExtra("isMessage", false));
        logInThrough(login, "13800000000");
        AppMainActivity_ back = homeAnswered(next(login, AppMainActivity_.class));
        tab(back, 1);
        waitFor(() -> list(back).getChildCount() == 3);
    }

    @Test
    public void loginGuardsTheMessagesTabWhereverTheModuleListPutsIt() {
        // Messages moved to index 2: tab 1 is now the strategy page with no login check, and only
        // tab 2 asks for a login.
        InitDatas.modules = Arrays.asList("7", "8", "2", "5");
        AppMainActivity_ main = mainScreen();
        tab(main, 1);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layFrame) instanceof StrategyFragment);
        tab(main, 2);
        next(main, LoginActivity_.class);
    }

    @Test
    public void unreachableServerClosesTheLoadingDialogsOfListAndDetailWithAMessage() throws Exception {
        logIn("13800000000");
        AppMainActivity_ main = mainScreen();
        // Stopped after the main screen has loaded, so only the list request and the detail
        // request fail.
        server.stop();
        tab(main, 1);
        // The first toast comes from the failed list; the detail page built next must raise the
        // second.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(loading());
        Robolectric.buildActivity(MessageDetailActivity_.class, new Intent().putExtra("msgId", "2")).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络请求出错", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
    }
}
