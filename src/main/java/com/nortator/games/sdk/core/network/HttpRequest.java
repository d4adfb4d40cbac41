/*
 * Sends form-encoded POST requests on a cached thread pool and delivers each result on the main
 * thread. Status 200 goes to onSuccess; anything else, including a connection error mapped to -1,
 * goes to onFailed, and onFinish always follows. An optional ProgressDialog is held in a static
 * field shared by all requests and is never dismissed by request itself.
 */
package com.nortator.games.sdk.core.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 网络请求: POST 表单, 子线程请求, 主线程回调
 */
public class HttpRequest {

    public static final String DEFAULT_BASE_URL = "https://sdk-server.example";

    private static final HttpRequest INSTANCE = new HttpRequest();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog loading;

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    /**
     * 保存的服务器地址 (PlatformSharedUtils.setServerUrl), 没有时用默认地址
     */
    public String getBaseUrl() {
        Context context = PlatformSdk.config().getContext();
        String url = context == null ? "" : PlatformSharedUtils.getServerUrl(context);
        // A missing context, or an empty stored address, falls back to DEFAULT_BASE_URL.
        return TextUtils.isEmpty(url) ? DEFAULT_BASE_URL : url;
    }

    public void request(HttpOption option, HashMap<String, Object> params, HttpRequestCallback callback) {
        request(false, true, option, params, callback);
    }

    public void request(boolean isShowLoading, boolean isCancelable, final HttpOption option,
                        final HashMap<String, Object> params, final HttpRequestCallback callback) {
        if (isShowLoading) {
            showLoading(isCancelable);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(option.getUrl()).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    // Set before the option headers, so an option header of the same name replaces
                    // it; header values go through String.valueOf, so null becomes the text null.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    if (option.getHeaders() != null) {
                        for (Map.Entry<String, Object> header : option.getHeaders().entrySet()) {
                            conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                        }
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    // Statuses of 400 and above are read from the error stream; with no stream,
                    // the status line message becomes the body.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? conn.getResponseMessage() : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    PlatformLog.e("网络请求异常 : " + e);
                    // Any failure, a malformed or null URL included, becomes code -1 with the
                    // exception message, possibly null, as the body.
                    code = -1;
                    body = e.getMessage();
                }
                final int finalCode = code;
                final String finalBody = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success; a 201 or 204 response goes to onFailed with
                        // its body.
                        if (finalCode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(finalBody);
                        } else {
                            callback.onFailed(finalCode, finalBody);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * 关闭请求时显示的加载框
     */
    public static void dismissLoading() {
        // Does nothing when no dialog is held; otherwise it hides a showing dialog and drops the
        // reference. It touches a view, so it belongs on the main thread.
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    private void showLoading(final boolean isCancelable) {
        final Context context = PlatformSdk.config().getContext();
        // Without a live Activity as the config context, no dialog is shown, but the request still
        // runs.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is closed first, so the static field refers to only one
                // dialog.
                dismissLoading();
                loading = new ProgressDialog(context);
                loading.setMessage("加载中...");
                loading.setCancelable(isCancelable);
                loading.show();
            }
        });
    }

    private static String formBody(HashMap<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Pairs follow HashMap order, which is unspecified; example: name "a b" and n 1 can
            // give name=a+b&n=1, and a null value is sent as null.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Bytes are decoded only after all are collected, so a UTF-8 character split across two
        // reads stays intact.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
