/*
 * Lists Ko entries fetched from the server in a RecyclerView and returns to MainActivity on back
 * or on any menu item. onCreate binds the list to the kos field through a KoAdapter and, when a
 * network is reported, calls ambilKo. ambilKo shows a non-cancelable progress dialog and queues a
 * Volley GET with the session's user_id and token. The response handler appends one Ko per array
 * entry to kos, notifies the adapter and toggles the empty-state layout by the item count.
 * RecyclerTouchListener and ClickListener turn taps and long presses on list rows into callbacks
 * carrying the row's position.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.KoAdapter;
import com.raltelor.hcis.Model.Ko;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KebijakanOperasiActivity extends AppCompatActivity {

    private AlertDialog.Builder builder;

    LinearLayout emptyView;
    KoAdapter adapter;
    /**
     * ambilKo appends to this list and never clears it, so each call adds to the entries already
     * held; it is handed to the KoAdapter in onCreate.
     */
    private ArrayList<Ko> kos = new ArrayList<>();
    SessionManager session;

    /**
     * Reports true when the ConnectivityManager has an active network; when it returns false,
     * onCreate makes no request and shows no dialog.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    public void ambilKo() {
        HashMap<String, String> user = session.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        // Non-cancelable, so only the dismiss calls in the two listeners close it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);
        // Posted to the main looper, so the request is queued only after onCreate has returned.
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        String url = "https://hcis.portal.example/wbs/getKO.php?user_id="+userId+"&session_id="+token;
                        // The app's shared queue, so the server setting applies to this request.
                        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jObj) {
                                //dapatkan isi array
                                try {
                                    // Hidden before parsing; if parsing throws, it stays hidden
                                    // even when no rows were added.
                                    emptyView.setVisibility(View.GONE);
                                    JSONArray jsonArray = jObj.getJSONArray("GET_NEWS");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry wraps its fields in a nested object under the
                                    // same GET_NEWS key; if id, kategori or judul is missing, the
                                    // loop stops at the catch, rows already added stay in kos, and
                                    // the adapter is not notified.
                                    JSONObject obj = jsonArray.getJSONObject(i).getJSONObject("GET_NEWS");
                                    String judul = obj.getString("judul");
                                    String kategori = obj.getString("kategori");
                                    String id = obj.getString("id");

                                    Ko ko = new Ko(id,kategori,judul);
                                    kos.add(ko); //menambah value array
                                }

                                adapter.notifyDataSetChanged();
                                    // Counted from the adapter after notifying it; for example, an
                                    // empty array on a first load leaves zero items and makes the
                                    // empty-state layout VISIBLE.
                                    if(adapter.getItemCount()==0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else{
                                        emptyView.setVisibility(View.GONE);
                                    }

                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or HTTP error the list and the empty view are left
                                // as they were.
                                Toast.makeText(KebijakanOperasiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                                Log.e("Volley", "Error");
                                progressDialog.dismiss();
                            }
                        });
                        // A 30000 ms timeout per attempt, keeping Volley's default retry count and
                        // backoff multiplier.
                        request.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        queue.add(request);
                    }
                });
    }
    @Override
    public void onBackPressed() {
        // Opens MainActivity with Check set to 2 instead of calling super, so this activity is not
        // finished by the back press.
        Intent myIntent = new Intent(KebijakanOperasiActivity.this, MainActivity.class);
        myIntent.putExtra("Check","2");
        startActivity(myIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kebijakan_operasi);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Kebijakan Operasi");
        actionBar.setDisplayHomeAsUpEnabled(true); //back button in action bar / up button
        actionBar.setDisplayShowHomeEnabled(true);

        emptyView = (LinearLayout) findViewById(R.id.lyt_notfound);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_ko);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KoAdapter(this, kos);
        recyclerView.setAdapter(adapter);
        session = new SessionManager(this);

        // Without a reported network, the list and the empty-state layout stay as the layout
        // inflates them.
        if (isNetworkAvailable()) {
            ambilKo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles every item, Up included, the same way as onBackPressed; returning false reports
        // the item as not consumed.
        Intent myIntent = new Intent(KebijakanOperasiActivity.this, MainActivity.class);
        myIntent.putExtra("Check","2");
        startActivity(myIntent);
        return false;
    }

    /**
     * Routes taps and long presses on RecyclerView children to a ClickListener through a
     * GestureDetector that is fed from onInterceptTouchEvent.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
            this.clickListener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the up event of a single tap, which
                    // is what triggers onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback, using the child
                    // under the press point; a press outside any child is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Every event goes to the detector here, but onClick fires only when the detector
            // reports a completed single tap over a child.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView keeps scrolling and its children still receive the
            // events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
    /**
     * Both callbacks receive the touched child view and the position that getChildPosition returns
     * for it.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
