/*
 * Shows the HR web portal in a WebView, loading same-scheme, same-host links inside it and handing
 * other links to any app that handles ACTION_VIEW. One spinner dialog opens before the first load,
 * reopens on each page start and closes when a page finishes. After an in-app link is followed,
 * the page gets a JavaScript bridge named "ok" whose performClick runs ambilLokasi on the main
 * thread. That method asks TrackGps whether location can be read; if so it sends a POST through
 * the app-wide Volley queue behind a second spinner, otherwise it shows the location settings
 * prompt.
 */
package com.raltelor.hcis.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;
import com.raltelor.hcis.Util.TrackGps;

import org.json.JSONObject;

public class ApprovalActivity extends AppCompatActivity {

    LinearLayout root;
    private AlertDialog.Builder builder;
    WebView web;
    SessionManager session;

    private TrackGps gps;


    /**
     * Builds dialogs, so it must run on the main thread. When location is unavailable no request
     * is sent. The spinner is dismissed in both the success and the error listener, so it stays up
     * until a response arrives or the last retry fails.
     */
    public void ambilLokasi() {
        gps = new TrackGps(ApprovalActivity.this);

        if (gps.canGetLocation()) {
            gps.getLongitude();
            gps.getLatitude();

            final ProgressDialog progress = new ProgressDialog(ApprovalActivity.this);
            progress.setTitle("Loading");
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();

            // The Handler is bound to the calling thread's looper, so the runnable runs there
            // after the current work finishes; Volley then performs the network call off that
            // thread and delivers the listeners back on the main thread.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    String baseUrl = "https://hr.company.example";
                    String url = "https://hr.company.example";
                    System.out.println("url : " + baseUrl);


                    // The app's shared queue, so the server setting applies to this request.
                    RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        progress.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        // Runs only once every retry has failed; the toast uses the base context
                        // because this listener is an anonymous class, not the activity.
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "Error [" + error + "]");
                            Toast.makeText(getBaseContext(), "Tidak dapat menyambung ke server", Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }
                    });
                    // Each attempt waits 30000 ms. With Volley's defaults of one retry and a
                    // backoff multiplier of 1, the retry waits 60000 ms, so a dead server keeps
                    // the spinner up for about 90 s before the error toast.
                    request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(request);
                }
            };
            handler.post(runnable);

        } else {
            gps.showSettingsAlert();
        }
    }
    /**
     * The lint check for addJavascriptInterface is silenced because the bridge is added inside the
     * WebViewClient below.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        setContentView(R.layout.activity_hcis);
        getSupportActionBar().setTitle("ApprovalCuti Rapat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        web =  (WebView) findViewById(R.id.webView);
        root = (LinearLayout) findViewById(R.id.llUtama);
        session = new SessionManager(ApprovalActivity.this);
        builder = new AlertDialog.Builder(this);


        // Shared with the WebViewClient callbacks, which reshow it on each page start and dismiss
        // it on each finish, so one dialog serves every navigation.
        final ProgressDialog progress = new ProgressDialog(ApprovalActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        String baseUrl = "https://hr.company.example";
        System.out.println("url : " + baseUrl);

        // Parsed once; its scheme and host are the reference that isAppPage compares each clicked
        // link against.
        final Uri baseUri = Uri.parse(baseUrl);


        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(false);
        web.loadUrl(baseUrl);
        web.setWebViewClient( new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progress != null) {
                    progress.dismiss();
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setMessage("Loading ...");
                progress.show();
            }
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Uri target = Uri.parse(url);
                if (isAppPage(target)) {
                    view.loadUrl(url);
                    // Exposes a bridge "ok" so the page can request the device location; the page
                    // calls it on the WebView's own thread, so the lookup is passed to the main thread.
                    web.addJavascriptInterface( new Object()
                    {   @JavascriptInterface public void performClick() { runOnUiThread(new Runnable() {
                            public void run() { ambilLokasi(); }}); }},"ok");
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            return true;
            }

            private boolean isAppPage(Uri target) {
                String host = target.getHost();
                String scheme = target.getScheme();
                return baseUri.getHost() != null && baseUri.getHost().equalsIgnoreCase(host)
                        && baseUri.getScheme() != null && baseUri.getScheme().equalsIgnoreCase(scheme);
            }
        } );
    }

}
