/*
 * Runs the login sequence: a GET for a request token, Auth.authorizeToken to obtain a verifier,
 * then a POST that returns the session id, new-user flag and URL whitelist. Each network step
 * starts a 30-second watchdog that the response callbacks cancel. If it fires while a step is
 * still marked in progress, it cancels requests and forces the app to exit. The state field links
 * these steps to the watchdog, and sessionTimeStamp, set on success, drives isExpired.
 */
package cn.ralnevan.g13000156;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.ralnevan.g13000156.util.Constant;
import cn.ralnevan.g13000156.util.Setting;
import cn.ralnevan.g13000156.utils.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.social.common.Auth;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-step login. It fetches an OAuth request token, has Ralnevan Auth authorize it, then posts the
 * verifier to create a game session.
 */
public class LoginSessionHandler {

    private static String TAG = "LoginSessionHandler";

    /**
     * NONE lets a pending watchdog run harmlessly; the other two values mark which network step is
     * awaiting a reply.
     */
    public static enum ConnectionState {
        NONE, AUTHORIZING, SENDING_VERIFIER
    }

    private static final int NETWORK_TIMEOUT_MSEC = 30 * 1000; // (30 secs)
    /**
     * 50 x 60 x 1000 = 3,000,000 ms of session age before isExpired reports true.
     */
    private static final int REAUTHORIZE_MSEC = 50 * 60 * 1000; // (50 mins)


    private AppMainActivity activity;
    private AsyncHttpClient client;
    /**
     * Null until the first successful session, so isExpired must not be called before then.
     */
    private Date sessionTimeStamp;
    private ConnectionState state;

    public ConnectionState getConnectionState() {
        return state;
    }

    public LoginSessionHandler(AppMainActivity activity) {
        this.activity = activity;

        client = new AsyncHttpClient();
        client.setCookieStore(activity.getCookieStore());
        state = ConnectionState.NONE;
    }

    /**
     * Aborts every request tied to this activity, interrupting ones already running.
     */
    public void cancelRequests() {
        client.cancelRequests(activity, true);
    }

    /**
     * Only resets the state, so a pending watchdog does nothing when it fires; requests already in
     * flight still complete and call back.
     */
    public void stopRequests() {
        state = ConnectionState.NONE;
    }

    public interface OnCreateSessionComplete {

        public void onError(com.ralnevan.android.Error error);

        public void onSuccess(String sessionId, String newUserFlag);
    }

    /**
     * Results arrive only through onComplete: onSuccess once a session is created, onError for a
     * network, parse or authorization failure. State stays AUTHORIZING while Auth runs, but no
     * watchdog is pending during that step.
     */
    public void createSession(final OnCreateSessionComplete onComplete) {
        Log.v(TAG, "begin authorizeToken");

        final Handler handler = new Handler();
        handler.postDelayed(checkNetworkTimeoutTask, NETWORK_TIMEOUT_MSEC);

        state = ConnectionState.AUTHORIZING;
        client.get(activity, AppConfig.getRequestTokenURL(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "request token success");
                // Cancelling here lets the watchdog fire only if the server never answered.
                handler.removeCallbacks(checkNetworkTimeoutTask);
                // A malformed response is reported as a failure.
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when the key is missing, and that empty
                    // token is still passed to Auth.
                    final String token = jsonObject.optString("oauth_token");

                    Auth.authorizeToken(token, new Auth.OnAuthorizeTokenComplete() {

                        @Override
                        public void onSuccess(String verifier) {
                            sendVerifier(verifier, token, onComplete);
                        }

                        @Override
                        public void onError(com.ralnevan.android.Error error) {
                            onComplete.onError(error);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routes the parse error through the failure path; a JSONException is not an
                    // IOException, so the user sees the unknown-error message.
                    onFailure(e, response);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

                handler.removeCallbacks(checkNetworkTimeoutTask);


                String msg;
                // ConnectException is a subclass of IOException, so it must be tested first to get
                // its more specific message.
                if (error instanceof ConnectException) {
                    msg = "游戏服务器不可用临时的...";
                } else if (error instanceof IOException) {
                    msg = "网络连接不可用...";
                } else {
                    msg = "未知的错误...";
                }

                com.ralnevan.android.Error error_ = new com.ralnevan.android.Error();
                error_.setCode(500);
                error_.setDescription(msg);

                onComplete.onError(error_);

            }

        });
    }

    /**
     * Second step: posts the verifier together with the token and device details, and on success
     * stores the whitelist and reports the session.
     */
    private void sendVerifier(String verifier, String token, final OnCreateSessionComplete onComplete) {
        Log.v(TAG, "begin createSession");

        final Handler handler = new Handler();
        handler.postDelayed(checkNetworkTimeoutTask, NETWORK_TIMEOUT_MSEC);

        state = ConnectionState.SENDING_VERIFIER;

        RequestParams params = new RequestParams();
        params.put("verifier", verifier);
        params.put("device_id", getDeviceID(activity).toString());
        params.put("sdk_version", Ralnevan.getSdkVersion().toString());
        params.put("oauth_token", token);

        client.post(activity, AppConfig.getCreateSessionURL(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                handler.removeCallbacks(checkNetworkTimeoutTask);
                try {
                    JSONObject jsonObject = new JSONObject(response);


                    // A missing or empty whitelist falls back to the stored default list.
                    JSONArray whiteListArray = jsonObject.optJSONArray("whitelist");


                    StringBuilder sb = new StringBuilder();

                    if (whiteListArray != null && whiteListArray.length() > 0) {

                        // Joins the entries with '&' and no leading separator, e.g. ["a", "b",
                        // "c"] becomes "a&b&c".
                        for (int i = 0; i < whiteListArray.length(); i++) {

                            if (i == 0) {
                                sb.append(whiteListArray.optString(i));
                            } else {
                                sb.append("&" + whiteListArray.optString(i));
                            }
                        }

                        Setting.addWhiteList(activity, sb.toString());
                    } else {

                        Setting.addDefaultWhiteList(activity);

                    }
                    // Reloads the whitelist from Setting so the shared constant matches what was
                    // just stored, whichever branch ran.
                    Constant.WHITE_LIST = Setting.getWhiteList(activity);

                    Log.i("test", "string=" + sb.toString());
                    // Missing keys reach the callback as empty strings rather than null.
                    onComplete.onSuccess(jsonObject.optString("session_id").toString(),
                            jsonObject.optString("newuser").toString());


                    // Set after the callback returns, so an isExpired call made inside onSuccess
                    // still sees the previous timestamp.
                    sessionTimeStamp = new Date();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e, response);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.removeCallbacks(checkNetworkTimeoutTask);

                String msg;
                if (error instanceof ConnectException) {
                    msg = "游戏服务器不可用临时的...";
                } else if (error instanceof IOException) {
                    msg = "网络连接不可用...";
                } else {
                    msg = "未知的错误...";
                }

                com.ralnevan.android.Error error_ = new com.ralnevan.android.Error();
                error_.setCode(500);
                error_.setDescription(msg);

                onComplete.onError(error_);

            }
        });


    }

    /**
     * Shared by both steps; each step posts it on its own Handler and removes it only from that
     * Handler.
     */
    private final Runnable checkNetworkTimeoutTask = new Runnable() {
        public void run() {
            // Fires only while a step is still marked in progress. The dialog cannot be dismissed,
            // and its only button finishes the activity.
            if (state == ConnectionState.AUTHORIZING || state == ConnectionState.SENDING_VERIFIER) {
                client.cancelRequests(activity, true); // terminate request

                // show popup dialog, close the app
                new AlertDialog.Builder(activity)
                        .setMessage("无法连接到服务,请检查您的网络连接设置!")
                        .setCancelable(false)
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                activity.finish();
                            }
                        }).show();
            }
        }
    };

    /**
     * Tries the telephony device id first, then the Wi-Fi MAC address, and returns a fixed string
     * when neither is available, so it never returns null.
     */
    public static String getDeviceID(Activity activity) {
        String deviceID;

        // use telephony service
        TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        deviceID = tMgr.getDeviceId();

        if (deviceID == null) {
            // use wifi mac
            WifiManager wMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            deviceID = wMgr.getConnectionInfo().getMacAddress();

            if (deviceID == null) {
                Log.e(TAG, "device has no Telephony or Wifi id");
                deviceID = "DEAD-BEEF";
            }
        }

        return deviceID;
    }

    /**
     * True once at least REAUTHORIZE_MSEC has passed since the last successful session; exactly 50
     * minutes already counts as expired.
     */
    public boolean isExpired() {
        return (new Date().getTime() - sessionTimeStamp.getTime() >= REAUTHORIZE_MSEC);
    }
}
