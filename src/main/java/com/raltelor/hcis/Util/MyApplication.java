package com.raltelor.hcis.Util;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Application class named in the manifest. It holds the one Volley queue the screens share, and
 * that queue sends every request to the server set in the "SERVER" preferences, when one is set.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any Activity is created, so screens can call getInstance without passing a
        // Context.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Built on first use. The rewriter reads the setting for each request, so a server set after
     * the queue exists still applies.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // HurlStack calls this for every request on Volley's network thread, so the
                    // preference is read there and not on the main thread.
                    return gantiServer(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Replaces scheme, host and port with the "url" value of the "SERVER" preferences and keeps
     * path and query, for example "https://hcis.example/cuti/a.php?x=1" with
     * "http://127.0.0.1:40123" becomes "http://127.0.0.1:40123/cuti/a.php?x=1". Unset, the URL is
     * returned unchanged.
     */
    private String gantiServer(String originalUrl) {
        String server = getSharedPreferences("SERVER", Context.MODE_PRIVATE).getString("url", null);
        if (server == null || server.isEmpty()) {
            return originalUrl;
        }
        int schemeEnd = originalUrl.indexOf("://");
        // There is no "://", so the URL is not absolute and is returned unchanged.
        if (schemeEnd < 0) {
            return originalUrl;
        }
        int hostStart = schemeEnd + 3;
        int pathStart = originalUrl.length();
        for (int i = hostStart; i < originalUrl.length(); i++) {
            char c = originalUrl.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + originalUrl.substring(pathStart);
    }
}
