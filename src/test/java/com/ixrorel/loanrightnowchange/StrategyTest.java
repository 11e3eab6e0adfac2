/*
 * These tests cover the strategy tab, reached as tab index 2 of the main screen. They check the
 * six recommended-product slots, the guide list's page-by-page loading and pull-down reload, and a
 * guide tap that goes through login before the detail page opens. They also check a refresh that
 * finds nothing, answers that arrive after the tabs were left, and an unknown guide id. Each test
 * edits the server data through db() before building the screen, and small helpers turn views into
 * string lists that the assertions compare.
 */
package com.ixrorel.loanrightnowchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.activity.StrategyDetailActivity_;
import com.ixrorel.loanrightnowchange.entity.Strategy;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.metadata.views.PxListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StrategyTest extends AppTest {
    /**
     * TITLES and IMAGES are parallel: slot i is TITLES[i] together with IMAGES[i].
     */
    private static final int[] TITLES = {R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5, R.id.title6};
    private static final int[] IMAGES = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};

    /** The main screen as the server's module list builds it, with the strategy tab selected. */
    private static AppMainActivity_ strategyTab() {
        // The module list is set before the screen exists, so that index 2 selects the same tab in
        // every test.
        InitDatas.modules = Arrays.asList("7", "2", "8", "5");
        AppMainActivity_ main = mainScreen();
        tab(main, 2);
        return main;
    }

    private static List<String> slots(Activity main) {
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            boolean image = ((ImageView) main.findViewById(IMAGES[i])).getDrawable() != null;
            // Each slot reads as its title plus "+img" when its image is set. For example,
            // "安心借+img", or plain "推荐产品" for a slot that keeps its laid-out text.
            slots.add(((TextView) main.findViewById(TITLES[i])).getText() + (image ? "+img" : ""));
        }
        return slots;
    }

    private static List<String> guides(PxListView list) {
        List<String> titles = new ArrayList<>();
        // Header and footer views are skipped so that only Strategy rows are cast. With one
        // header, one footer and a count of 5, i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((Strategy) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private static void pull(PxListView list, int action, float y) {
        // The arguments are downTime 0, eventTime 0, the action, x 10, the given y and metaState
        // 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private static void pullDown(PxListView list) {
        // This is a 190-pixel drag from y 10 to y 200, the gesture the tests use for a pull-down
        // reload.
        pull(list, MotionEvent.ACTION_DOWN, 10);
        pull(list, MotionEvent.ACTION_MOVE, 200);
        pull(list, MotionEvent.ACTION_UP, 200);
    }

    @Test
    public void firstSixRecommendedProductsFillTheSlots() {
        AppMainActivity_ main = strategyTab();
        // The wait ends only when the sixth slot has its image, so all six slots have been filled
        // before the assertion.
        waitFor(() -> slots(main).get(5).endsWith("+img"));
        assertEquals(Arrays.asList("安心借+img", "闪电贷+img", "宜人分期+img", "现金侠+img", "金牛花+img", "新手贷+img"), slots(main));
    }

    @Test
    public void fewerRecommendedProductsLeaveTheOtherSlotsAsLaidOut() throws Exception {
        JSONArray products = db().getJSONArray("products");
        // Every product from index 2 on is un-recommended, so only two fill slots and the other
        // four keep "推荐产品".
        for (int i = 2; i < products.size(); i++) {
            products.getJSONObject(i).put("isRecommend", false);
        }
        AppMainActivity_ main = strategyTab();
        waitFor(() -> slots(main).get(1).endsWith("+img"));
        assertEquals(Arrays.asList("安心借+img", "闪电贷+img", "推荐产品", "推荐产品", "推荐产品", "推荐产品"), slots(main));
    }

    @Test
    public void guideListLoadsMorePageByPageAndPullDownReloadsPageOne() {
        AppMainActivity_ main = strategyTab();
        PxListView list = (PxListView) main.findViewById(R.id.stratage_list);
        waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
        List<String> all = Arrays.asList("如何提高贷款通过率", "征信报告怎么看", "日息和月息的区别", "警惕贷款诈骗",
                "提前还款要注意什么", "逾期的后果", "如何选择适合自己的产品");
        // The first load shows three of the seven guides.
        assertEquals(all.subList(0, 3), guides(list));

        // Each poll scrolls to the last row to ask for the next page, until all seven guides are
        // shown.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return guides(list).size() == 7;
        });
        // Scrolling back to the top and then to the end again after the last page must add no
        // duplicates, so the list still equals all seven.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 1);
        settle();
        assertEquals(all, guides(list));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-down starts from the top of the list and reloads page one, so the list shrinks
        // back to three guides.
        pullDown(list);
        waitFor(() -> guides(list).size() == 3);
        assertEquals(all.subList(0, 3), guides(list));
        // The texts of child 1 are those of the first guide, so the row before it is not a guide
        // row.
        assertEquals(Arrays.asList("如何提高贷款通过率", "120", "2026-11-01"), texts(list.getChildAt(1)));
    }

    @Test
    public void guideTapLogsInFirstThenShowsTheDetail() {
        AppMainActivity_ main = strategyTab();
        PxListView list = (PxListView) main.findViewById(R.id.stratage_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        // Child 2 is the second guide's row, which is why the detail page shows "征信报告怎么看".
        list.getChildAt(2).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Without a login the tap opens the login page first; once logInThrough completes, the
        // login page opens the detail page.
        LoginActivity_ login = next(main, LoginActivity_.class);
        logInThrough(login, "13800000000");
        StrategyDetailActivity_ detail = next(login, StrategyDetailActivity_.class);
        ImageView image = (ImageView) detail.findViewById(R.id.strategyDetailImg);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(Arrays.asList("攻略详情", "征信报告怎么看", "2026-10-28", "征信报告包括个人基本信息、信贷记录和查询记录三部分。"),
                texts(detail.getWindow().getDecorView()));

        // The user is now logged in, so this tap goes straight to the detail page.
        list.getChildAt(1).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        StrategyDetailActivity_ first = next(main, StrategyDetailActivity_.class);
        waitFor(() -> texts(first.getWindow().getDecorView()).contains("如何提高贷款通过率"));
    }

    @Test
    public void pullDownAfterAnEmptyFirstListShowsTheGuidesAndOneThatFindsNoneKeepsThemAndTheirPaging() throws Exception {
        JSONArray guides = db().getJSONArray("guides");
        List<Object> all = new ArrayList<>(guides);
        // The guides are copied before being cleared, so the first load finds none and they can be
        // restored for the refresh.
        guides.clear();
        AppMainActivity_ main = strategyTab();
        PxListView list = (PxListView) main.findViewById(R.id.stratage_list);
        settle();
        guides.addAll(all);
        pullDown(list);
        waitFor(() -> guides(list).size() == 3);
        settle();
        // The rows, page number and total pages are recorded after the successful refresh.
        List<Object> shown = Arrays.asList(guides(list), InitDatas.number, InitDatas.totalPages);

        // A refresh that finds no guides must leave all three recorded values unchanged and must
        // not leave the "正在刷新..." header showing.
        guides.clear();
        pullDown(list);
        settle();
        assertEquals(shown, Arrays.asList(guides(list), InitDatas.number, InitDatas.totalPages));
        assertFalse(texts(list).contains("正在刷新..."));
    }

    @Test
    public void answersThatComeAfterTheHomeAndStrategyTabsWereLeftShowNothing() {
        InitDatas.modules = Arrays.asList("7", "2", "8", "5");
        synchronized (server) { // holds every answer back until both tabs are left
            AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
            tab(main, 2);
            tab(main, 3);
        }
        // Once the lock is released, settle lets the held-back answers arrive; no dialog may
        // appear, because both tabs were already left.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownGuideClosesTheLoadingDialogWithAMessage() {
        // The id "99" has no guide, so the request ends in the "网络请求出错" toast, and the loading
        // dialog must be closed.
        Robolectric.buildActivity(StrategyDetailActivity_.class, new Intent().putExtra("id", "99")).setup();
        waitFor(() -> "网络请求出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }
}
