package com.ixrorel.loanrightnowchange;

import android.app.Activity;

import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoanKingStartPageActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as README says: the stub server, then the launcher under Robolectric, and prints
 * what the main screen shows.
 */
public class RunApp extends AppTest {
    @Test
    public void run() {
        Activity start = Robolectric.setupActivity(LoanKingStartPageActivity_.class);
        waitFor(start::isFinishing);
        Activity main = next(start, AppMainActivity_.class);
        waitFor(() -> InitDatas.isPullInitData);
        settle();
        System.out.println("Tabs: " + texts(main.findViewById(R.id.bottom_navigation_bar)));
        System.out.println("Home tab: " + texts(main.findViewById(R.id.layFrame)));
    }
}
