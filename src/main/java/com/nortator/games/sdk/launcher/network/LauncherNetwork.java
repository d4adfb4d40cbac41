/*
 * Fetches a privacy agreement version with an HTTP GET on a background thread and stores it
 * through MyUtils when the server reports code 0. HttpRequest builds a query string from a
 * parameter map, runs the request on a new thread, and posts a status and body to a Handler, which
 * passes them to the callback held in a static field. init must set the endpoint before any
 * request.
 */
package com.nortator.games.sdk.launcher.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherNetwork {

    //成功
    private static final int REQUEST_SUCCESS = 0;

    //失败（非网络原因）
    private static final int REQUEST_FAILED = 1;

    //失败（网络原因）
    private static final int REQUEST_NETWORK = 2;

    //连接超时
    private final int CONNECTION_TIMEOUT = 50000;

    //读取超时
    private final int READ_TIMEOUT = 50000;

    /**
     * Holds a single callback: each HttpRequest call replaces it, and the handler delivers each
     * result to whichever callback is stored when the message arrives.
     */
    private static onRequestCallback requestCallback;

    /**
     * Created eagerly, but the constructor also writes this field, so any later new
     * LauncherNetwork() becomes what getInstance returns.
     */
    private static LauncherNetwork launcherNetwork = new LauncherNetwork();

    /**
     * Empty until init runs; a request made before then builds a URL with no scheme, new URL
     * throws, and the request is reported as REQUEST_NETWORK.
     */
    private static String requestUrl = "";

    /**
     * Handler(Callback) binds to the looper of the thread that builds the instance, so results
     * reach the callback there and not on the worker thread. msg.what carries the status, and
     * msg.obj carries the body or the error text.
     */
    private Handler myMessageHandler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if( requestCallback != null ){
                int status = msg.what;
                String result = (String) msg.obj;
                requestCallback.onResult(status , result);
            }
            return false;
        }
    });

    public LauncherNetwork() {
        launcherNetwork = this;
    }

    public interface onRequestCallback{
        void onResult(int status, String result);
    }

    //单例
    public static LauncherNetwork getInstance(){
        return launcherNetwork;
    }


    public static void init(boolean isTestMode) {
        if(isTestMode){
            requestUrl = "https://sandbox-event.company.example/support/ysxy";
        } else {
            requestUrl = "https://event.company.example/support/ysxy";
        }
    }

    public void doGetPrivacyVersion(Context context) {
        PlatformLog.d("开始请求隐私协议版本号: " + requestUrl);
        HashMap<String, String> map = new HashMap<>();
        map.put("game_id", PlatformSdk.config().gameId());
        map.put("channel", PlatformSdk.config().channel());
        HttpRequest(requestUrl, map, new onRequestCallback() {
            @Override
            public void onResult(int status, String result) {
                PlatformLog.d("请求隐私协议版本号成功: code = " + status + " ;result = " + result);
                // Failed statuses are only logged.
                if(status == REQUEST_SUCCESS){
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.length() > 0) {
                            // getInt throws when code is missing or not a number, which lands in
                            // the catch. optString returns an empty string when version_code is
                            // absent, and that empty string is stored.
                            int code = object.getInt("code");
                            if(code == 0){
                                MyUtils.setPrivacyVersion(context, object.optString("version_code"));
                            }
                        }
                    } catch (JSONException e) {
                        PlatformLog.e("请求隐私协议版本号成功后解析异常:" + e.toString());
                    }
                }

            }
        });
    }

    /**
     * 异步请求网络
     * @param httpUrl 网络地址
     * @param params 请求参数
     */
    public void HttpRequest(final String httpUrl, final HashMap<String,String> params, onRequestCallback requestCallback) {
        PlatformLog.d("HttpRequest: params===" + params);
        // Stored before the thread starts, so the callback is in place when the handler receives
        // the result.
        LauncherNetwork.requestCallback = requestCallback;
        Thread thread  = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                String result ;
                InputStream inputStream = null;
                BufferedReader reader = null;
                URL httpurl = null;

                try {
                    String append_url = getAppendUrl(httpUrl, params);
                    httpurl = new URL(append_url);
                    httpUrlConnection = (HttpURLConnection) httpurl.openConnection();
                    httpUrlConnection.setRequestMethod("GET");
                    httpUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                    httpUrlConnection.setReadTimeout(READ_TIMEOUT);
                    httpUrlConnection.connect();
                    // Only HTTP 200 counts as success; any other status, such as 404, posts
                    // REQUEST_FAILED with an empty body.
                    int status = httpUrlConnection.getResponseCode();
                    result = "";
                    if (status == HttpURLConnection.HTTP_OK) {
                        inputStream = httpUrlConnection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // string.
                        while (( line= reader.readLine()) != null) {
                            sb.append(line);
                        }
                        inputStream.close();
                        result = sb.toString();
                        myMessageHandler.obtainMessage(REQUEST_SUCCESS, result).sendToTarget();
                    } else {
                        myMessageHandler.obtainMessage(REQUEST_FAILED, result).sendToTarget();
                    }
                    PlatformLog.d("请求: "+httpurl);
                    PlatformLog.d("响应: "+result);
                } catch (Exception e){
                    // Any exception, including a bad URL or a timeout after 50 seconds, posts
                    // REQUEST_NETWORK with the exception text.
                    myMessageHandler.obtainMessage(REQUEST_NETWORK, e.toString()).sendToTarget();
                } finally {
                    if( reader != null ){
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if( httpUrlConnection != null)httpUrlConnection.disconnect();
                }
            }
        });
        thread.start();
    }


    /**
     * Puts '?' before the first kept pair and '&' before the rest, skipping null keys or values.
     * For example, base u with game_id=7 and channel=c gives u?game_id=7&channel=c or the reverse,
     * because HashMap order is unspecified; an empty map returns u unchanged.
     */
    private String getAppendUrl(String httpUrl ,HashMap<String, String> params) {
        StringBuilder strBuf = new StringBuilder(httpUrl);
        boolean needappend = true;
        for(String key : params.keySet()){
            if ( key == null || params.get(key) ==null ) continue;
            if( needappend ){
                needappend = false;
                strBuf.append("?");
            } else {
                strBuf.append("&");
            }
            strBuf.append(key);
            strBuf.append("=");
            strBuf.append(params.get(key));
        }
        return strBuf.toString();
    }

}
