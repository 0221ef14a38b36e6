/*
 * request copies the caller's params, adds gameId and productCode, registers a Call under its
 * context in pending, and submits it to a cached pool of daemon threads. Call.run posts the
 * URL-encoded form, reads the body from the input or error stream, and hands status and body to
 * finish. finish unregisters the call and posts deliver to the main thread, which skips it if
 * cancel flagged the call. deliver parses the JSON and turns it into onFailure or into the
 * createResult object filled by parseJson. requestSync is separate: a blocking GET with retries
 * that uses none of this state.
 */
package com.misaza.global.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Form POSTs to the account server. The request runs on a background thread and the callback is
 * called on the main thread: onSuccess for HTTP 200 with a JSON body (whatever its code), else
 * onFailure with the HTTP status (or -1) and the body's msg.
 */
public final class ApiClient {
    /**
     * Connect and read timeouts in milliseconds, 15 seconds each, applied to every attempt.
     */
    private static final int TIMEOUT = 15000;

    /**
     * A cached pool creates threads as needed and reuses idle ones with no upper limit; daemon
     * threads do not keep the process's JVM alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "hgsdk-api");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Requests not yet answered, per context, so cancel can drop their callbacks.
     */
    private static final Map<Context, List<Call>> pending = new HashMap<>();

    public static void request(Context context, String url, Map<String, Object> params, ApiCallback callback) {
        // Copying keeps the caller's map untouched, and any caller entry named gameId or
        // productCode is overwritten.
        final Map<String, Object> form = new HashMap<>(params);
        AccountManager2 mgr = AccountManager2.getInstance();
        form.put("gameId", mgr.getGameId());
        form.put("productCode", mgr.getProductCode());

        // The call is registered before submit, so a later cancel finds it. future is assigned
        // only after submit, so a cancel in between sees it null and relies on the cancelled flag
        // alone.
        Call call = new Call(context, url, form, callback);
        synchronized (pending) {
            List<Call> calls = pending.get(context);
            if (calls == null) {
                calls = new ArrayList<>();
                pending.put(context, calls);
            }
            calls.add(call);
        }
        call.future = executor.submit(call);
    }

    /**
     * GETs the url on the calling thread, trying up to tries times. Returns the body of an HTTP
     * 200 reply, or null.
     */
    public static String requestSync(String url, int tries) {
        // A tries value of 0 or less makes no request and returns null. Both an IOException and a
        // non-200 reply move on to the next attempt; tries 3 with three 503 replies sends three
        // requests and returns null.
        for (int i = 0; i < tries; i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                try {
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return read(conn.getInputStream());
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Logger.debug("requestSync " + url + " failed: " + e);
            }
        }
        return null;
    }

    /**
     * Drops the callbacks of every pending request of this context.
     */
    public static void cancel(Context context, boolean mayInterrupt) {
        List<Call> calls;
        synchronized (pending) {
            // The list is taken out under the lock, so finish for these calls later finds nothing
            // to unregister.
            calls = pending.remove(context);
        }
        if (calls == null) return;
        for (Call call : calls) {
            // The flag is what blocks delivery: the main-thread runnable checks it just before
            // deliver, so even a reply already read but not yet delivered is dropped.
            call.cancelled = true;
            if (call.future != null) call.future.cancel(mayInterrupt);
        }
    }

    private static void finish(final Call call, final int status, final String body) {
        synchronized (pending) {
            // Runs even if cancel already removed the list. An emptied list is removed so pending
            // stops referring to the context.
            List<Call> calls = pending.get(call.context);
            if (calls != null) {
                calls.remove(call);
                if (calls.isEmpty()) pending.remove(call.context);
            }
        }
        // A null callback skips posting, but the request has already been sent.
        if (call.callback == null) return;
        // Callbacks always run on the main thread, so they may update views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.cancelled) return;
                deliver(call.callback, status, body);
            }
        });
    }

    private static void deliver(ApiCallback callback, int status, String body) {
        JSONObject json = null;
        if (body != null) {
            try {
                json = new JSONObject(body);
            } catch (Exception e) {
                json = null;
            }
        }
        // A reply is a failure when HTTP is not 200 or the body is not JSON. A 200 with an HTML
        // body gives onFailure(-1, "HTTP 200"), a 500 with {"msg":"busy"} gives onFailure(500,
        // "busy"), and a connection error gives onFailure(-1, "network error").
        if (status != HttpURLConnection.HTTP_OK || json == null) {
            String msg = json != null ? json.optString("msg", null) : null;
            if (msg == null) msg = status > 0 ? "HTTP " + status : "network error";
            callback.onFailure(status == HttpURLConnection.HTTP_OK ? -1 : status, msg);
            return;
        }
        Response result;
        try {
            // createResult chooses the object to fill; ThirdLoginRequestCallback returns an
            // existing Session, so parseJson writes into that instance. Any exception from either
            // call becomes onFailure(-1, "bad reply").
            result = callback.createResult();
            result.parseJson(json);
        } catch (Exception e) {
            Logger.debug("bad reply: " + e);
            callback.onFailure(-1, "bad reply");
            return;
        }
        // This client always passes false for the cached flag.
        callback.onSuccess(result, false);
    }

    private static String encode(Map<String, Object> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : form.entrySet()) {
            // Entries come out in HashMap order, and a null value is sent as an empty string, so
            // {a=1, b=null} encodes to a=1&b= in either order.
            if (sb.length() > 0) sb.append('&');
            Object value = entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when the error reply has no body; that yields a null
        // body, which deliver reports as a failure.
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    static final class Call implements Runnable {
        final Context context;
        final String url;
        final Map<String, Object> form;
        final ApiCallback callback;
        /**
         * volatile because cancel sets it on the caller's thread while the posted runnable reads
         * it on the main thread.
         */
        volatile boolean cancelled;
        Future<?> future;

        Call(Context context, String url, Map<String, Object> form, ApiCallback callback) {
            this.context = context;
            this.url = url;
            this.form = form;
            this.callback = callback;
        }

        @Override
        public void run() {
            // -1 marks an I/O failure; deliver treats it, like any status other than 200, as a
            // failure.
            int status = -1;
            String body = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try {
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(form).getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // For status 400 and above the body comes from the error stream, because
                    // getInputStream throws for those replies.
                    body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Logger.debug("request " + url + " failed: " + e);
                // An exception after the status was read resets both values, so a failed read is
                // reported as a network failure and not as a partial body.
                status = -1;
                body = null;
            }
            // finish runs after both success and IOException, so the call leaves pending either
            // way.
            finish(this, status, body);
        }
    }
}
