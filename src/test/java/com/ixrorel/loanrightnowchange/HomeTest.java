/*
 * Drives the home screen under Robolectric against server data the tests control through db() and
 * server. It covers the loan calculator's term bar, amount ruler and unit switch, the marquee of
 * approved applications, the top banner with and without a login, the pop-up image and the round
 * amount dial. Each test builds AppMainActivity_, or the dial alone, and waits until the server's
 * answers have reached the views. It then acts through touch events, clicks or main-looper time
 * and checks the shown texts, or the shared InitDatas.loanAmount for the dial.
 */
package com.ixrorel.loanrightnowchange;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.GenericRequest;
import com.ixrorel.library.CirclelmageView;
import com.ixrorel.library.CirclelmageView_;
import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxcore.absactivitys.PXSimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * Joins the six calculator texts with single spaces, in the order low bound, high bound,
     * chosen term, repayment, capital and total; trim drops the trailing space.
     */
    private static String figures(Activity a) {
        String s = "";
        for (int id : new int[]{R.id.loanTimeLow, R.id.loanTimeHeight, R.id.repayDate, R.id.repayAmount, R.id.repayCapital, R.id.repayAllAmount}) {
            s += ((TextView) a.findViewById(id)).getText() + " ";
        }
        return s.trim();
    }

    @Test
    public void calculatorShowsDayAndMonthRepayments() {
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        // The range comes from the pulled init data, so the views are read only once the pull is
        // done and the UI has settled.
        waitFor(() -> InitDatas.isPullInitData);
        settle();
        assertEquals("10天 60天 10天 0 0 0", figures(main));// the server's range, not InitDatas' 7天 30天
        ((SeekBar) main.findViewById(R.id.loanTimeSeekBar)).setProgress(50);
        View ruler = main.findViewById(R.id.rulerView);
        // A 40 px drag to the left, from x 500 to 460, moves the amount from 0 to the 5000 checked
        // next.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 460, 10, 0));
        // 5000 for 10 + 50 × 0.5 = 35 days at 0.24 / 360 = 0.000667 a day: 5000 + 116, repaid at once
        assertEquals("10天 60天 35天 5,116 5,000 5,116", figures(main));
        // The unit switch maps the same progress onto the month range 3 to 12, so 3 + 4.5 = 7.5
        // becomes 7. The day interest of 116.67 is shown as 116. The total is 773 × 7 = 5411,
        // built from the rounded monthly payment rather than 772.56 × 7 = 5407.92.
        main.findViewById(R.id.loanTimeUnit).performClick();
        // 3 + 9 × 0.5 = 7 months at 0.02: 5000 × 0.02 × 1.02^7 / (1.02^7 − 1) = 772.56, × 7
        assertEquals("3月 12月 7月 773 5,000 5,411", figures(main));
        // Switching back restores the day figures unchanged, so the amount and the bar's progress
        // survive the round trip.
        main.findViewById(R.id.loanTimeUnit).performClick();
        assertEquals("10天 60天 35天 5,116 5,000 5,116", figures(main));
    }

    @Test
    public void marqueeTurnsThroughTheApprovedApplications() {
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        TextView marquee = (TextView) main.findViewById(R.id.marqueeView);
        // The marquee is empty until the approved list arrives.
        waitFor(() -> marquee.length() > 0);
        String lines = "";
        for (int i = 0; i < 5; i++) {
            // The shown text uses non-breaking spaces; turning them into plain spaces lets the
            // expected string be written with ordinary ones.
            lines += marquee.getText().toString().replace('\u00a0', ' ') + "\n";
            // Each 3 seconds advances the marquee by one entry, so the fifth sample wraps back to
            // the first of the four entries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals("137****8888    成功通过闪电贷贷到5000元\n150****2222    成功通过新手贷贷到8000元\n"
                + "186****5432    成功通过安心借贷到50000元\n135****5678    成功通过宜人分期贷到30000元\n"
                + "137****8888    成功通过闪电贷贷到5000元\n", lines);
    }

    @Test
    public void topBannerTapOpensTheShownBannersPageWhenLoggedIn() throws Exception {
        logIn("13800000000");
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        ImageView banner = (ImageView) main.findViewById(R.id.homePageBanner);
        // A drawable on the banner means the banner list has arrived and its first image is
        // loaded.
        waitFor(() -> banner.getDrawable() != null);
        // After 3 seconds the banner has turned to the second one, which is why the opened page is
        // banner2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        PXSimpleWebViewActivity page = next(main, PXSimpleWebViewActivity.class);
        assertEquals("极速放款 当天到账", texts(page.getWindow().getDecorView()).get(0));
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/page/banner2"));
    }

    @Test
    public void topBannerWithoutAPageOpensNothingWhenLoggedOut() throws Exception {
        // Clears the page link of every banner in the server's data before the activity asks for
        // it.
        for (Object banner : db().getJSONArray("banners")) {
            ((JSONObject) banner).put("jumpUrl", null);
        }
        AppMainActivity_ main = Robolectric.setupActivity(AppMainActivity_.class);
        ImageView banner = (ImageView) main.findViewById(R.id.homePageBanner);
        waitFor(() -> banner.getDrawable() != null);
        banner.performClick();
        // With no link, the tap starts nothing at all, not even the login screen that a logged-out
        // banner tap opens in LoginTest.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wechatPopUpShowsTheWxBannerImage() throws Exception {
        Robolectric.setupActivity(AppMainActivity_.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        // The pop-up's image is the first child of the dialog's content view.
        ImageView image = (ImageView) ((ViewGroup) pop.findViewById(android.R.id.content)).getChildAt(0);
        // Glide keeps its request as the view's tag, and the private model field of that request
        // holds the image URL being loaded, so it is read by reflection.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertTrue(pop.isShowing());
        assertTrue(model.get(image.getTag()).toString().endsWith("/img/banner3.png"));
    }

    @Test
    public void dialTapOrDragSetsTheAmountRoundedToTheThousand() {
        // The dial is built on its own from the application context, with no activity around it.
        CirclelmageView dial = CirclelmageView_.build(RuntimeEnvironment.getApplication());
        dial.layout(0, 0, 480, 600);// centre at (240, 360)
        // The touch at (140, 260) lies 100 px left of and 100 px above the centre, giving 45°. The
        // amount is 1000 + 99000 × angle / 180 = 25750, which rounds to the nearest thousand,
        // 26000.
        dial.reDrawByTouchAndMove(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 140, 260, 0), 0, 0);
        assertEquals(26000, InitDatas.loanAmount);// 45°: 1000 + 99000 / 4 = 25750
        dial.reDrawByTouchAndMove(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 340, 260, 0), 0, 0);
        assertEquals(75000, InitDatas.loanAmount);// 135°: 75250
        // With a null event the angle comes from the float argument, read as radians. 0.5 gives
        // 16756, which rounds up to 17000.
        dial.reDrawByTouchAndMove(null, 1, 0.5f);
        assertEquals(17000, InitDatas.loanAmount);// 0.5 rad = 28.65°: 16756
    }
}
