// Stand-in for the maker's navigation helper (com.pingxundata.pxmeta): opens pages, and opens the
// login page remembering which page to go on to once logged in.
package com.pingxundata.pxmeta.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {
    private static Class<?> recallClass;

    public static void goForward(Activity activity, Class<?> cls, boolean finish) {
        goForward(activity, cls, null, finish);
    }

    public static void goForward(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Opens the login page with the bundle; after login doCallBack opens recallClass with it.
     */
    public static void recallGoForward(Activity activity, Class<?> loginClass, Class<?> recallClass, Bundle bundle, boolean finish) {
        ActivityUtil.recallClass = recallClass;
        goForward(activity, loginClass, bundle, finish);
    }

    public static void doCallBack(Activity activity, Bundle bundle, boolean finish) {
        goForward(activity, recallClass, bundle, finish);
    }
}
