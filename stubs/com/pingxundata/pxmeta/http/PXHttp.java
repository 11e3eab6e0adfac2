// Stand-in for the maker's HTTP helper (com.pingxundata.pxmeta, not to be had): real HTTP off the
// main thread, cookies kept, answers handed to the handler on the main thread.
package com.pingxundata.pxmeta.http;

import android.os.Handler;
import android.os.Looper;

import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.JsonAnalyzeUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class PXHttp {
    public interface OnResultHandler {
        void onResult(RequestResult requestResult, String jsonStr, int flag);

        void onError(int flag);
    }

    private static final PXHttp instance = new PXHttp();
    private OnResultHandler handler;

    static {
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    public static PXHttp getInstance() {
        return instance;
    }

    public PXHttp setHandleInterface(OnResultHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * GET with the conditions as query parameters.
     */
    public void getJson(String url, Map<String, String> conditions, int flag, Class<?> cls) {
        StringBuilder query = new StringBuilder(url);
        if (conditions != null) {
            char separator = '?';
            try {
                for (Map.Entry<String, String> entry : conditions.entrySet()) {
                    query.append(separator).append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    separator = '&';
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        send(query.toString(), null, flag, cls);
    }

    /**
     * POST of the JSON object.
     */
    public void upJson(String url, JSONObject body, int flag, Class<?> cls) {
        send(url, body.toString(), flag, cls);
    }

    private void send(String url, String body, int flag, Class<?> cls) {
        OnResultHandler resultHandler = handler;
        new Thread(() -> {
            String text = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    text = bytes.toString("UTF-8");
                }
            } catch (Exception e) {
                text = null;
            }
            String jsonStr = text;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (jsonStr == null) {
                    resultHandler.onError(flag);
                } else {
                    resultHandler.onResult(JsonAnalyzeUtil.jsonStrToArray(jsonStr, cls), jsonStr, flag);
                }
            });
        }).start();
    }
}
