// Stand-in for the maker's com.pingxundata.pxcore WallManager ad wall (an outside ad service): a plain replacement of the called members.
package com.pingxundata.pxcore.utils;

import android.app.Activity;
import android.view.View;

import com.pingxundata.pxmeta.views.DragFloatActionButton;

/**
 * Without the ad service there is no wall to show, so the floating button stays hidden.
 */
public class WallManager {
    private final DragFloatActionButton button;

    private WallManager(DragFloatActionButton button) {
        this.button = button;
    }

    public static WallManager with(Activity activity, DragFloatActionButton button, String appName, String suspendFlag) {
        return new WallManager(button);
    }

    public void doWall() {
        button.setVisibility(View.GONE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
