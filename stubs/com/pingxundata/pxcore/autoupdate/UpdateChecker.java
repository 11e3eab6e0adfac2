// Stand-in for the maker's com.pingxundata.pxcore UpdateChecker (the library is not served): a small working replacement of the called members.
package com.pingxundata.pxcore.autoupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest version and offers the download when it is newer than this app.
 */
public class UpdateChecker {
    public static void checkForDialog(Context context, String appName, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        PXHttp.getInstance().setHandleInterface(new PXHttp.OnResultHandler() {
            @Override
            public void onResult(RequestResult requestResult, String jsonText, int flag) {
                // data: {"versionCode":2,"versionName":"1.1","url":"<download url>"}
                JSONObject data = JSON.parseObject(jsonText).getJSONObject("data");
                if (data != null && data.getIntValue("versionCode") > AppUtils.getVersionCode(context)) {
                    new AlertDialog.Builder(context)
                            .setTitle("发现新版本 " + data.getString("versionName"))
                            .setPositiveButton("立即更新", (dialog, which) -> context.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")))))
                            .setNegativeButton("取消", null)
                            .show();
                }
            }

            @Override
            public void onError(int flag) {
            }
        }).getJson(url, params, 0, String.class);
    }
}
