/*
 * Tests the entries of the mine tab: personal info and its field editor, the application records
 * list, and the about page. fromMineTab opens the main screen, taps the third bottom item, waits
 * for the entry view, taps it and returns the activity that starts next. Logged out, the personal
 * and records pages close themselves and start login, and after login a fresh instance of the same
 * page opens. The records test first applies to four products through their detail pages, so the
 * list has rows to show.
 */
package com.ixrorel.loanrightnowchange;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.AboutUsActivity_;
import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.ApplyRecordListActivity_;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.PersonalActivity_;
import com.ixrorel.loanrightnowchange.activity.PersonalEdit_;
import com.ixrorel.loanrightnowchange.activity.ProductDetailsActivity;
import com.ixrorel.loanrightnowchange.activity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
    /** Opens the mine tab (3rd with the default modules) and taps the entry. */
    private <T extends Activity> T fromMineTab(int entry, Class<T> page) {
        AppMainActivity_ main = mainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(2).performClick();
        // The tab's views exist only after the fragment switch has run, so the entry is looked up
        // until it appears.
        waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return next(main, page);
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private PersonalActivity_ shownWhenLoaded(PersonalActivity_ personal) {
        // A filled name field means the personal data has come back and been shown.
        waitFor(() -> ((TextView) personal.findViewById(R.id.personalName)).length() > 0);
        return personal;
    }

    @Test
    public void personalInfoLogsInFirstThenShowsUnfilledFields() {
        PersonalActivity_ personal = fromMineTab(R.id.personalInfoLine, PersonalActivity_.class);
        // Logged out, the page closes itself before starting login.
        waitFor(personal::isFinishing);
        LoginActivity_ login = next(personal, LoginActivity_.class);
        logInThrough(login, "13800000000");
        PersonalActivity_ again = shownWhenLoaded(next(login, PersonalActivity_.class));
        assertEquals(Arrays.asList("个人信息", "姓名", "未填写", "身份证号", "未填写", "详细地址", "未填写"), shown(again));
    }

    @Test
    public void editorRefusesAnEmptyValueAndSavesTheNewOne() throws Exception {
        logIn("13800000000");
        PersonalActivity_ personal = shownWhenLoaded(fromMineTab(R.id.personalInfoLine, PersonalActivity_.class));
        personal.findViewById(R.id.personalIdCardLine).performClick();
        PersonalEdit_ edit = next(personal, PersonalEdit_.class);
        assertEquals("身份证号", ((TextView) edit.findViewById(R.id.topTitle)).getText().toString());
        // Saving an empty value shows an error dialog and keeps the editor open.
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(Arrays.asList("错误", "请输入身份证号", "确定"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        settle();
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.editValue)).setText("440301199001011234");
        edit.findViewById(R.id.saveButton).performClick();
        // A valid save finishes the editor and starts a new personal page that shows the saved
        // value.
        waitFor(edit::isFinishing);
        PersonalActivity_ after = shownWhenLoaded(next(edit, PersonalActivity_.class));
        assertEquals(Arrays.asList("个人信息", "姓名", "未填写", "身份证号", "440301199001011234", "详细地址", "未填写"), shown(after));
    }

    @Test
    public void applyRecordsListTheUsersApplicationsPageByPageAndOpenTheProduct() throws Exception {
        logIn("13800000000");
        // Each pass opens a product's detail page, waits for its name and taps apply. A started
        // activity marks the application as sent before the next product.
        for (String id : new String[]{"2", "5", "1", "8"}) {
            ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                    new Intent().putExtra("productId", id)).setup().get();
            waitFor(() -> ((TextView) details.findViewById(R.id.detailName)).length() > 0);
            details.findViewById(R.id.applyButton).performClick();
            waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        }
        ApplyRecordListActivity_ records = fromMineTab(R.id.applyRecordLine, ApplyRecordListActivity_.class);
        ListView listview = (ListView) records.findViewById(R.id.listview);
        // page one (3) shows all its rows, so the list goes on to page two (1)
        waitFor(() -> listview.getChildCount() == 4);
        settle();
        assertEquals(Arrays.asList("申请记录", "稳稳花", "5000~40000元", "安心借", "5000~50000元", "金牛花", "10000~50000元",
                "闪电贷", "1000~5000元"), shown(records));
        // The second row opens the details of that row's product.
        listview.getChildAt(1).performClick();
        ProductDetailsActivity details = next(records, ProductDetailsActivity.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.detailName)).length() > 0);
        assertEquals("安心借", ((TextView) details.findViewById(R.id.detailName)).getText().toString());
    }

    @Test
    public void applyRecordsLogInFirstThenShowTheNoDataView() {
        ApplyRecordListActivity_ refused = fromMineTab(R.id.applyRecordLine, ApplyRecordListActivity_.class);
        waitFor(refused::isFinishing);
        LoginActivity_ login = next(refused, LoginActivity_.class);
        logInThrough(login, "13800000000");
        ApplyRecordListActivity_ records = next(login, ApplyRecordListActivity_.class);
        // After login the records page shows its no-data view, as this user has no applications
        // yet.
        waitFor(() -> records.findViewById(R.id.nodataBack).isShown());
        settle();
        assertEquals(Arrays.asList("申请记录", "暂无申请记录"), shown(records));
    }

    @Test
    public void aboutUsShowsTheVersionName() {
        AboutUsActivity_ about = fromMineTab(R.id.aboutUsLine, AboutUsActivity_.class);
        assertEquals(Arrays.asList("关于我们", "当前版本：1.0.0"), shown(about));
    }

    @Test
    public void applyRecordsRefreshThatCannotReachTheServerEnds() throws Exception {
        logIn("13800000000");
        ApplyRecordListActivity_ records = fromMineTab(R.id.applyRecordLine, ApplyRecordListActivity_.class);
        waitFor(() -> records.findViewById(R.id.nodataBack).isShown());
        settle();
        // Stopped once the empty list is shown, so the refresh's request fails and the page must
        // keep its no-data view.
        server.stop();
        ((SmartRefreshLayout) records.findViewById(R.id.recordListContainer)).autoRefresh();
        settle();
        assertEquals(Arrays.asList("申请记录", "暂无申请记录"), shown(records));
    }
}
