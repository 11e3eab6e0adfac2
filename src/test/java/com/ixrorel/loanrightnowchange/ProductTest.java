/*
 * Tests the product list opened by the main screen's search button: its paging, the category menu,
 * a product tap while logged out and logged in, the apply step that opens the product's web page,
 * and an unreachable server during load-more and refresh. openList sets the listview field that
 * names() and the tests read, so it must run first in each test. names() reads adapter items
 * through getCount, covering every loaded row rather than only the visible children.
 */
package com.ixrorel.loanrightnowchange;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.ProductDetailsActivity;
import com.ixrorel.loanrightnowchange.activity.ProductListActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.activity.WebViewActivity_;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.pingxundata.pxmeta.http.PXHttp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTest {
    /**
     * Set by openList and read by names() and the tests.
     */
    private ListView listview;

    private ProductListActivity_ openList() {
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        main.findViewById(R.id.searchButton).performClick();
        ProductListActivity_ list = next(main, ProductListActivity_.class);
        listview = (ListView) list.findViewById(R.id.listview);
        return list;
    }

    /**
     * Product names of all loaded rows, in adapter order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listview.getCount(); i++) {
            names.add(((Product) listview.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void listOpensOnPageOneLoadsMoreAndAsksNothingAfterTheLastPage() {
        PXHttp.getInstance();
        // The previous default handler is kept to delegate to and to restore in finally.
        CookieHandler cookies = CookieHandler.getDefault();
        // Synchronized, as the handler may be called from the HTTP client's threads.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        CookieHandler.setDefault(new CookieHandler() { // sees every request the app sends
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
                // Records only the path and passes cookies on to the previous handler, so sessions
                // keep working.
                asked.add(uri.getPath());
                return cookies.get(uri, headers);
            }

            public void put(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
                cookies.put(uri, headers);
            }
        });
        try {
            openList();
            // page one shows all its rows, so the list goes on to page two at once
            waitFor(() -> listview.getCount() == 6);
            settle();
            assertEquals(Arrays.asList("安心借", "闪电贷", "宜人分期", "现金侠", "金牛花", "新手贷"), names());
            // Selecting the last row triggers a load of the next page.
            listview.setSelection(5);
            waitFor(() -> listview.getCount() == 8);
            assertEquals(Arrays.asList("融易借", "稳稳花"), names().subList(6, 8));
            // Eight rows make the last page; scrolling to its end must ask for nothing more.
            listview.setSelection(7);
            settle();
            assertEquals(8, listview.getCount());
            // Three requests in all: the two that fill the first six rows and the one that adds
            // the last two; the final scroll adds none.
            assertEquals(3, Collections.frequency(asked, "/front/product/findByCondition.json"));
        } finally {
            // Restored even when an assertion fails, so later tests see the usual handler.
            CookieHandler.setDefault(cookies);
        }
    }

    @Test
    public void categoryPickShowsItsNameAndReloadsPageOneOfThatCategory() {
        ProductListActivity_ list = openList();
        View menuLine = list.findViewById(R.id.topRightMenuLine);
        // The menu line is shown once the categories have loaded.
        waitFor(() -> menuLine.isShown() && listview.getCount() == 6);
        menuLine.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals(3, menu.getCount());
        assertEquals("大额低息 小额急用 新品口子", menu.getItemAtPosition(0) + " " + menu.getItemAtPosition(1) + " " + menu.getItemAtPosition(2));
        // Picks the second category, position 1.
        menu.performItemClick(null, 1, 1);
        // The list reloads from page one with only that category's two products.
        waitFor(() -> listview.getCount() == 2);
        settle();
        assertEquals("(小额急用)", ((TextView) list.findViewById(R.id.zsTitle)).getText().toString());
        assertEquals(Arrays.asList("闪电贷", "现金侠"), names());
    }

    @Test
    public void productTapLoggedOutLogsInThenShowsTheDetails() {
        ProductListActivity_ list = openList();
        waitFor(() -> listview.getChildCount() > 1);
        // The second row is tapped while logged out, so login comes before the details.
        listview.getChildAt(1).performClick();
        LoginActivity_ login = next(list, LoginActivity_.class);
        logInThrough(login, "13800000000");
        ProductDetailsActivity details = next(login, ProductDetailsActivity.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.detailName)).length() > 0);
        assertEquals(Arrays.asList("产品详情", "闪电贷", "0.05%/天", "1000~5000元", "7~30天", "凭身份证即可申请，秒批秒到", "立即申请"),
                texts(details.getWindow().getDecorView()));
    }

    @Test
    public void applyOpensTheProductPageTitledWithItsName() throws Exception {
        logIn("13800000000");
        ProductListActivity_ list = openList();
        waitFor(() -> listview.getChildCount() > 0);
        // Logged in, the first row opens its details directly.
        listview.getChildAt(0).performClick();
        ProductDetailsActivity details = next(list, ProductDetailsActivity.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.detailName)).length() > 0);
        details.findViewById(R.id.applyButton).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        WebViewActivity_ web = next(details, WebViewActivity_.class);
        assertEquals("安心借", ((TextView) web.findViewById(R.id.topTitle)).getText().toString());
        // The web view loads the product's page under the app's request domain.
        assertEquals(ENUM_REQUEST_URL.DOMAIN + "/page/product1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void unreachableServerEndsTheLoadMoreAndTheRefreshKeepingTheRows() {
        SmartRefreshLayout box = (SmartRefreshLayout) openList().findViewById(R.id.productListContainer);
        waitFor(() -> listview.getCount() == 6);
        settle();
        // Stopped after the six rows are shown, so both the following load-more and the refresh
        // fail.
        server.stop();
        listview.setSelection(5);
        settle();
        box.autoRefresh();
        settle();
        // Children 0 and 2 are the refresh layout's header and footer; both hidden means both
        // actions ended while the six rows stayed.
        assertFalse(box.getChildAt(0).isShown() || box.getChildAt(2).isShown()); // header, footer
        assertEquals(6, listview.getCount());
    }
}
