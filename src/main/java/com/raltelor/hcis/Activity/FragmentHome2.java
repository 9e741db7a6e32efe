/*
 * Drives a home screen showing two achievement figures (OK and OP), a share price with its daily
 * change, and a list of news posts. When a network is reported, onCreateView starts four Volley
 * requests, each showing its own non-cancelable progress dialog and queued through a Handler post;
 * otherwise getDataOffline fills the figures from the local SQLite store. Each successful OK, OP
 * or saham reply deletes the matching local table's rows and stores the new values, so the offline
 * path later shows the last fetched figures. Swipe-to-refresh makes the same online or offline
 * choice. Every callback writes the view fields bound in onCreateView, so those must be set before
 * any fetch starts.
 */
package com.raltelor.hcis.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.BeritaAdapter;
import com.raltelor.hcis.Model.Berita;
import com.raltelor.hcis.Model.Ok;
import com.raltelor.hcis.Model.Op;
import com.raltelor.hcis.Model.Saham;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.DBHandler;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;
import com.raltelor.hcis.Util.TrackGps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome2 extends Fragment {

    TextView okValue, okPercent, opValue, opPercent, sahamPrice, sahamChange;
    LinearLayout notFoundLayout;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout okLayout, opLayout;
    BeritaAdapter beritaAdapter;
    RecyclerView beritaRecycler;
    SessionManager sessionManager;
    DBHandler dbHandler;
    /**
     * The same list object is handed to beritaAdapter in onCreateView, so getBeritaIg2 clears and
     * refills it in place and then calls notifyDataSetChanged, rather than replacing the
     * reference.
     */
    private ArrayList<Berita> beritas = new ArrayList<>();
    private TrackGps gps;

    /**
     * Formats epoch milliseconds as two-digit day, short month name and four-digit year in the
     * default locale; any exception yields the marker string instead.
     */
    private String getDate(long milliSeconds) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy");
            return format.format(new Date(milliSeconds));
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Counts the network as available as soon as the system reports an active network entry; the
     * entry's connected state is not inspected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Loads the news posts into the recycler; the progress dialog is not cancelable and is closed
     * on success, on a reply that cannot be read, or on a network error.
     */
    public void getBeritaIg2() {
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // Create new Handler from its own class
        Handler m_handler = new Handler();
        // The Handler is built on the calling thread's looper, so the request is only built and
        // queued after the current call returns, once the dialog is already on screen.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("https://api.portal.example/shared/getInstagram.php");
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.portal.example/shared/getInstagram.php", null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        try {
                            notFoundLayout.setVisibility(View.GONE);

                            // Clearing before the loop makes a refresh replace the posts rather
                            // than append to them.
                            beritas.clear();
                            JSONObject beritaObject;

                            // An empty array leaves the list empty, so the not-found panel is
                            // shown below.
                            for (int i = 0; i < response.length(); i++) {

                                //getting the json object of the particular index inside the array
                                beritaObject = (JSONObject) response.get(i);

                                //creating a berita object and giving it the values from json object
                                String beritaId = beritaObject.getString("ID");
                                String beritaThumbnail = beritaObject.getString("Thumbnail");
                                String beritaPosting = beritaObject.getString("PostingTime");
                                String beritaCaption = beritaObject.getString("Caption");

                                // Posting times are expected as "yyyy-MM-dd hh:mm:ss"; a value in
                                // another shape throws ParseException, which stops the loop; the
                                // catch shows the posts read so far and closes the dialog and
                                // spinner.
                                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                Date strDate = simpleDate.parse(beritaPosting);
                                SimpleDateFormat postingDate = new SimpleDateFormat("dd/MMM/yyyy");
                                beritaPosting = postingDate.format(strDate);

                                Berita berita = new Berita(beritaCaption, beritaPosting, beritaId, beritaThumbnail);

                                beritas.add(berita);
                            }
                            // The adapter is notified before its count is checked, so the
                            // not-found panel follows the list just filled.
                            beritaAdapter.notifyDataSetChanged();
                            if (beritaAdapter.getItemCount() == 0) {
                                notFoundLayout.setVisibility(View.VISIBLE);
                            } else {
                                notFoundLayout.setVisibility(View.GONE);
                            }
                            loading.dismiss();
                            swipeRefresh.setRefreshing(false);

                        } catch (JSONException e) {
                            // A missing key or an element that is not an object ends parsing;
                            // posts added before it stay in the list and are shown.
                            e.printStackTrace();
                            beritaAdapter.notifyDataSetChanged();
                            loading.dismiss();
                            swipeRefresh.setRefreshing(false);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            beritaAdapter.notifyDataSetChanged();
                            loading.dismiss();
                            swipeRefresh.setRefreshing(false);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the list keeps whatever it held before.
                        Log.e("Volley", "Error");
                        loading.dismiss();
                        swipeRefresh.setRefreshing(false);
                    }
                });

                MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
            }
        });
    }

    /**
     * Fills the OK, OP and saham views from the first row of each local table, reading columns by
     * index: for OK and OP, column 1 is shown before "dari", column 0 after it, and column 2 is
     * the percentage; for saham, column 0 is the price and column 1 the change.
     */
    public void getDataOffline() {
        Cursor cOk = dbHandler.selectOk();
        Cursor cOp = dbHandler.selectOp();
        Cursor cSaham = dbHandler.selectSaham();

        //get ok op saham
        if (cOk.getCount() > 0) {
            cOk.moveToFirst();

            Double presentase = cOk.getDouble(2);
            okValue.setText(cOk.getString(1) + " dari " + cOk.getString(0));
            // The %.2f format follows the default locale, so a stored 45.678 shows as 45.68% or
            // 45,68% depending on its decimal separator.
            okPercent.setText(String.format("%.2f",presentase) + "%");

        } else {
            // An empty table shows zeros instead of leaving the previous text in place.
            okValue.setText("0 dari 0");
            okPercent.setText("0%");
        }

        if (cOp.getCount() > 0) {
            cOp.moveToFirst();

            Double presentase = cOp.getDouble(2);
            opValue.setText(cOp.getString(1) + " dari " + cOp.getString(0));
            opPercent.setText(String.format("%.2f",presentase) + "%");

        } else {
            opValue.setText("0 dari 0");
            opPercent.setText("0%");
        }

        if (cSaham.getCount() > 0) {
            cSaham.moveToFirst();

            Double change = cSaham.getDouble(1);
            sahamPrice.setText(cSaham.getString(0));

            // Zero counts as non-negative, so a change of 0.0 is shown as +0.0 in the price's
            // colour.
            if (change >= 0) {
                sahamChange.setTextColor(sahamPrice.getTextColors());
                sahamChange.setText("+" + change);

            } else {
                sahamChange.setTextColor(Color.rgb(126, 3, 8));
                sahamChange.setText(String.valueOf(change));

            }

        } else {
            sahamPrice.setText("0");
            sahamChange.setText("0");
        }
        // The cursors are closed only after every value has been copied into the views.
        cOk.close();
        cOp.close();
        cSaham.close();
    }

    /**
     * Fetches the OK figures for the logged-in user, passing the session's user id and token as
     * query parameters.
     */
    public void getOk() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // Create new Handler from its own class
        Handler m_handler = new Handler();
        m_handler.post(new Runnable() {
            @Override
            public void run() {

        String urlOk = "https://api.portal.example/rhu/getOK.php" + "?user_id=" + userId + "&session_id=" + token;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlOk, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Double rkap_ok, perolehan_ok, presentase_ok;


                try {
                    // The reply holds an array under GET_DATA_OK whose elements each wrap another
                    // object under the same key; each element is handled in turn, so with several
                    // elements the last one's values end up on screen and in the table.
                    JSONArray jsonArray = jsonObject.getJSONArray("GET_DATA_OK");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        //objects
                        JSONObject object = jsonArray.getJSONObject(i);
                        JSONObject objectOk = object.getJSONObject("GET_DATA_OK");

                        rkap_ok = objectOk.getDouble("rkap");
                        perolehan_ok = objectOk.getDouble("perolehan");
                        // Computed before the zero check: rkap 200 and perolehan 50 give 25.0;
                        // rkap 0 with perolehan 50 gives Infinity, handled below; both 0 give NaN,
                        // which the next branch keeps off screen.
                        presentase_ok = perolehan_ok / rkap_ok * 100;

                        // Both values zero means the server had no figures: the screen falls back
                        // to getDataOffline, which also rewrites the OP and saham views, and
                        // tapping the box only shows a toast.
                        if (rkap_ok == 0 && perolehan_ok == 0) {
                            getDataOffline();
                                okLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                            Toast.makeText(getActivity(), "Data berasal dari data lokal!", Toast.LENGTH_SHORT).show();
                                    }
                                });

                        } else {
                            // Old rows are removed before the new one is added, so getDataOffline,
                            // which reads the first row, finds the latest values.
                            if (dbHandler.isTableExists("ok")) {
                                dbHandler.deleteAll("ok");
                            }
                            // Doubles print with their decimal part, e.g. perolehan 50 and rkap
                            // 200 show as 50.0 dari 200.0.
                            okValue.setText(perolehan_ok + " dari " + rkap_ok);
                            // Infinity arises only when rkap is 0 and perolehan is not; it is
                            // shown as 0.00% instead of the symbol.
                            if (presentase_ok.isInfinite()) {
                                okPercent.setText("0.00%");
                            } else {
                                okPercent.setText(String.format("%.2f", presentase_ok) + "%");
                            }
                                okLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                            // OK and OP open the same detail screen; this box
                                            // passes flek 1, the OP box passes 2.
                                            Intent detailOk = new Intent(getActivity(), DetailOkActivity.class);
                                            detailOk.putExtra("flek", "1");
                                            startActivity(detailOk);
                                    }
                                });

                            // add ke db
                            Ok ok = new Ok(rkap_ok, perolehan_ok, presentase_ok.isInfinite() ? 0.0 : presentase_ok);
                            // The stored percentage uses the same 0.0 substitute as the screen, so
                            // the offline view matches.
                            dbHandler.addDataOk(ok);

                        }
                    }
                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);
                } catch (NumberFormatException nx) {
                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the previous OK text and click action in place.
                Log.e("Volley", "Error");
                loading.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
});
        }

    /**
     * Same flow as getOk, using the OP endpoint and the GET_DATA_OP key, and storing through
     * addDataOp.
     */
    public void getOp() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // Create new Handler from its own class
        Handler m_handler = new Handler();
        m_handler.post(new Runnable() {
            @Override
            public void run() {

        String urlOp = "https://api.portal.example/rhu/getOP.php" + "?user_id=" + userId + "&session_id=" + token;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlOp, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Double rkap_op, perolehan_op, presentase_op;
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("GET_DATA_OP");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        //objects
                        JSONObject object = jsonArray.getJSONObject(i);
                        JSONObject objectOp = object.getJSONObject("GET_DATA_OP");


                        rkap_op = objectOp.getDouble("rkap");
                        perolehan_op = objectOp.getDouble("perolehan");

                        // Same arithmetic as getOk: rkap 400 and perolehan 100 give 25.0, and rkap
                        // 0 with a nonzero perolehan gives Infinity.
                        presentase_op = perolehan_op / rkap_op * 100;

                        if (rkap_op == 0 && perolehan_op == 0) {
                            getDataOffline();
                                opLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                            Toast.makeText(getActivity(), "Data berasal dari data lokal!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        } else {
                            // Replaces the stored OP row so the offline path reads the newest
                            // figures.
                            if (dbHandler.isTableExists("op")) {
                                dbHandler.deleteAll("op");
                            }
                            opValue.setText(perolehan_op + " dari " + rkap_op);
                            if (presentase_op.isInfinite()) {
                                opPercent.setText("0.00%");
                            } else {
                                opPercent.setText(String.format("%.2f", presentase_op) + "%");
                            }
                            // CALL DETAIL OP
                                opLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                            Intent detailOp = new Intent(getActivity(), DetailOkActivity.class);
                                            detailOp.putExtra("flek", "2");
                                            startActivity(detailOp);
                                    }
                                });
                            // add ke db
                            Op op = new Op(rkap_op, perolehan_op, presentase_op.isInfinite() ? 0.0 : presentase_op);
                            dbHandler.addDataOp(op);
                        }
                    }
                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the OK, saham and news failures, an OP failure also shows the user a
                // toast saying the server could not be reached.
                Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                Log.e("Volley", "Error");
                loading.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
});
        }

    /**
     * Fetches the share price and change for the logged-in user with the same user id and token
     * query parameters as getOk and getOp.
     */
    public void getSaham() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        //memperlihatkan progressbar ketika aplikasi loading
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // Create new Handler from its own class
        Handler m_handler = new Handler();
        m_handler.post(new Runnable() {
            @Override
            public void run() {

        String urlSaham = "https://api.portal.example/hcis/getSaham.php" + "?user_id=" + userId + "&session_id=" + token;

        JsonObjectRequest sahamRequest = new JsonObjectRequest(Request.Method.GET, urlSaham, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The reply is a single object under Get_Saham, not an array, so exactly one
                    // price and change pair is read.
                    JSONObject jsonObject = response.getJSONObject("Get_Saham");
                    Double harga = jsonObject.getDouble("Harga_Saham");
                    Double change = jsonObject.getDouble("Change");

                    // Existing saham rows are deleted before the new pair is added, so the table
                    // keeps only the latest price for getDataOffline.
                    if (dbHandler.isTableExists("saham")) {
                        dbHandler.deleteAll("saham");
                    }
                    // The price is printed with String.valueOf, e.g. 1234.5 shows as 1234.5 with
                    // no rounding or grouping.
                    sahamPrice.setText(String.valueOf(harga));

                    if (change >= 0) {
                        // Back to the plain text colour, which the price keeps, after a negative
                        // change.
                        sahamChange.setTextColor(sahamPrice.getTextColors());
                        sahamChange.setText("+" + change);
                    } else {
                        // A negative change is drawn in dark red.
                        sahamChange.setTextColor(Color.rgb(126, 3, 8));
                        sahamChange.setText(String.valueOf(change));
                    }

                    //Create and insert saham into SQLite
                    Saham saham = new Saham(harga, change);
                    // The row is stored only after both numbers have parsed; a JSONException above
                    // skips it and leaves the old table untouched.
                    dbHandler.addDataSaham(saham);

                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", "Error");
                loading.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
        MyApplication.getInstance().addToRequestQueue(sahamRequest);
    }
});
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view and helper the fetch methods use before any request is started further
        // down.
        View root = inflater.inflate(R.layout.activity_fragment_home2, container, false);


        okValue = (TextView) root.findViewById(R.id.tvRkapPerolehan);
        okPercent = (TextView) root.findViewById(R.id.tvPresentase);
        opValue = (TextView) root.findViewById(R.id.tvRkapPerolehanOp);
        opPercent = (TextView) root.findViewById(R.id.tvPresentaseOp);
        sahamPrice = (TextView) root.findViewById(R.id.tvNilaiSaham);
        sahamChange = (TextView) root.findViewById(R.id.tvChange);
        notFoundLayout = (LinearLayout) root.findViewById(R.id.lyt_notfound);
        beritaRecycler = (RecyclerView) root.findViewById(R.id.recycler_berita);
        okLayout = (RelativeLayout) root.findViewById(R.id.rlOk);
        opLayout = (RelativeLayout) root.findViewById(R.id.rlOp);
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        sessionManager = new SessionManager(getActivity());
        beritaAdapter = new BeritaAdapter(getActivity(), beritas);
        dbHandler = new DBHandler(getActivity(), null, null, 1);
        //RecyclerView handleing
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        beritaRecycler.setLayoutManager(mLayoutManager);
        beritaRecycler.setItemAnimator(new DefaultItemAnimator());
        beritaRecycler.setNestedScrollingEnabled(false);
        beritaRecycler.setAdapter(beritaAdapter);

        // Reuses the touch listener and click interface declared in FragmentCutiTolak.
        beritaRecycler.addOnItemTouchListener(new FragmentCutiTolak.RecyclerTouchListener(getActivity(), beritaRecycler, new FragmentCutiTolak.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Opening a post needs a network; without one the tap only shows a toast and the
                // detail screen is not opened.
                if (isNetworkAvailable()) {
                    Berita berita = beritas.get(position);
                    Intent detailBerita = new Intent(getActivity(), DetailBeritaActivity.class);
                    // The post's id is passed under the idberita extra for the detail screen to
                    // load.
                    detailBerita.putExtra("idberita", berita.getId());
                    startActivity(detailBerita);
                } else {
                    Toast.makeText(getActivity(), "Tidak ada koneksi", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The four requests run independently, each with its own dialog, so their replies may
        // arrive in any order and up to four dialogs can be stacked.
        if (isNetworkAvailable()) {
            getOk();
            getOp();
            getSaham();
            getBeritaIg2();
        } else {
            getDataOffline();
            Toast.makeText(getActivity(), "Tidak ada koneksi, data akan di ambil dari data lokal!", Toast.LENGTH_SHORT).show();
            // Offline, both boxes get a toast-only tap action; a later successful OK or OP fetch
            // replaces it with the detail-screen action.
            opLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Tidak ada koneksi", Toast.LENGTH_SHORT).show();
                }
            });
            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Tidak ada koneksi", Toast.LENGTH_SHORT).show();
                }
            });
        }


        // Each callback stops the spinner, so it disappears as soon as the first of the four
        // requests finishes.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkAvailable()) {
                    getBeritaIg2();
                    getOk();
                    getOp();
                    getSaham();
                } else {
                    getDataOffline();
                    Toast.makeText(getActivity(), "Tidak ada koneksi, data OK OP dan saham akan di ambil dari data lokal!", Toast.LENGTH_SHORT).show();
                    // The offline branch stops the spinner itself because no request callback runs
                    // to do it.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the host activity's title each time this fragment's view is created.
        getActivity().setTitle("Home");
    }
}
