/*
 * Fills a four-column table, one row per returned record, with the sbu name, the rkap and
 * perolehan values, and perolehan as a percentage of rkap, loaded over HTTP with kd_pat fixed to
 * 1E. onCreateView binds the columns and a SessionManager, then chooses the data set from the host
 * activity's "flek" intent extra: "1" calls getSbuOK, anything else calls getSbuOP. Each fetch
 * reads the token and user id from the session, shows a progress dialog, queues a Volley GET
 * through MyApplication and rewrites all four columns from the response array. The dialog is
 * dismissed on success, on a JSON parse error and on a network error.
 */
package com.raltelor.hcis.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each TextView holds one column; every record adds one line to each of the four so the rows line
 * up.
 */
public class FragmentWp5 extends Fragment {
    /**
     * Set in onCreateView; the fetch methods use these fields and sessionManager, so they depend
     * on onCreateView running first.
     */
    TextView sbuView;
    TextView raView;
    TextView riView;
    TextView presentaseView;
    /**
     * Provides the token and user_id sent with each request.
     */
    SessionManager sessionManager;

    public FragmentWp5 (){}

    /**
     * Requests the OK data set and fills the columns asynchronously; the method returns before any
     * data arrives.
     */
    public void getSbuOK() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String token = user.get("token");
        final String userId = user.get("user_id");
        // Non-cancelable, so only the dismiss calls in the listeners below close it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"Loading...", "Please wait...",false,false);

        // Posting to the main-thread looper defers building and queuing the request until after
        // the current onCreateView call finishes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Token and user id go into the query string as-is, without URL encoding; kd_pat
                // here is 1E.
                String url = "https://portal.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id=" + token + "&kd_pat=1E";

                JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObj) {
                        try {
                            // Throws JSONException if the key is absent, which skips the rebuild
                            // and dismisses the dialog in the catch.
                            JSONArray dataArray = rootObj.getJSONArray("GET_DATA_OK");

                            // Clearing first makes each response replace the table; an empty array
                            // leaves it blank.
                            sbuView.setText("");
                            raView.setText("");
                            riView.setText("");
                            presentaseView.setText("");
                            for (int i=0; i<dataArray.length(); i++){
                                JSONObject item = dataArray.getJSONObject(i);
                                // The record sits in a nested object keyed the same as the array.
                                JSONObject object = item.getJSONObject("GET_DATA_OK");

                                // String comparison: only the exact text "true" yields a data row.
                                if (object.getString("status").equals("true")){
                                    String sbu = object.getString("sbu");
                                    Double ra = object.getDouble("rkap");
                                    Double ri = object.getDouble("perolehan");
                                    // Example: perolehan 40 and rkap 160 give 40/160*100 = 25.0,
                                    // shown as "25.00%". A zero rkap yields NaN or infinity,
                                    // handled below.
                                    Double presentase = ri/ra*100;

                                    sbuView.append(sbu + "\n");
                                    raView.append(ra + "\n");
                                    riView.append(ri + "\n");
                                    // Both values zero gives 0/0 = NaN, shown as "0.00%".
                                    if (Double.isNaN(presentase)) {
                                        presentaseView.append("0.00%" + "\n");
                                    }else if (Double.isInfinite(presentase)) {
                                        // Zero rkap with nonzero perolehan gives infinity;
                                        // perolehan 2 is then shown as 2.0*1000 = "2000.0%".
                                        Double presentaseRkapNol = ri * 1000;
                                        presentaseView.append(presentaseRkapNol + "%\n");
                                    } else {
                                        // Formatted to two decimals in the default locale, so the
                                        // separator may be a comma on some devices.
                                        presentaseView.append(String.format("%.2f",presentase) + "%\n");
                                    }

                                }else {
                                    // Placeholder written to every column to keep the rows
                                    // aligned.
                                    sbuView.append("Belum ada data\n");
                                    raView.append("Belum ada data\n");
                                    riView.append("Belum ada data\n");
                                    presentaseView.append("Belum ada data\n");
                                }

                            }
                            // A JSONException partway through skips this line and leaves the rows
                            // already appended on screen.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Dismissal here keeps a malformed response from leaving the
                            // non-cancelable dialog open.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The getActivity() check avoids building a toast once the fragment is
                        // detached.
                        progressDialog.dismiss();
                        if (getActivity() != null) Toast.makeText(getActivity(),"Tidak Dapat Menyambung ke Server",Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                    }
                });

                // Add the request to the RequestQueue.
                MyApplication.getInstance().addToRequestQueue(dataRequest);
            }
        });
    }
    /**
     * Mirrors getSbuOK but reads the OP data set from "GET_DATA_OP".
     */
    public void getSbuOP() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String token = user.get("token");
        final String userId = user.get("user_id");
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"Loading...", "Please wait...",false,false);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                String url = "https://portal.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id=" + token + "&kd_pat=1E";

                JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObj) {
                        try {
                            // The OP response uses "GET_DATA_OP" for both the array and each
                            // record.
                            JSONArray dataArray = rootObj.getJSONArray("GET_DATA_OP");

                            sbuView.setText("");
                            raView.setText("");
                            riView.setText("");
                            presentaseView.setText("");
                            for (int i=0; i<dataArray.length(); i++){
                                JSONObject item = dataArray.getJSONObject(i);
                                JSONObject object = item.getJSONObject("GET_DATA_OP");

                                if (object.getString("status").equals("true")){
                                    String sbu = object.getString("sbu");
                                    Double ra = object.getDouble("rkap");
                                    Double ri = object.getDouble("perolehan");
                                    Double presentase = ri/ra*100;

                                    sbuView.append(sbu + "\n");
                                    raView.append(ra + "\n");
                                    riView.append(ri + "\n");
                                    if (Double.isNaN(presentase)) {
                                        presentaseView.append("0.00%" + "\n");
                                    }else if (Double.isInfinite(presentase)) {
                                        Double presentaseRkapNol = ri * 1000;
                                        presentaseView.append(presentaseRkapNol + "%\n");
                                    } else {
                                        presentaseView.append(String.format("%.2f",presentase) + "%\n");
                                    }

                                }else {
                                    sbuView.append("Belum ada data\n");
                                    raView.append("Belum ada data\n");
                                    riView.append("Belum ada data\n");
                                    presentaseView.append("Belum ada data\n");
                                }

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
                        progressDialog.dismiss();
                        if (getActivity() != null) Toast.makeText(getActivity(),"Tidak Dapat Menyambung ke Server",Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                    }
                });

                // Add the request to the RequestQueue.
                MyApplication.getInstance().addToRequestQueue(dataRequest);
            }
        });
    }
    /**
     * Views and session are set up before the fetch choice because both fetch methods read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wp5, container, false);
        sbuView = (TextView)view.findViewById(R.id.tvSbu);
        raView = (TextView)view.findViewById(R.id.tvRa);
        riView = (TextView)view.findViewById(R.id.tvRi);
        presentaseView = (TextView)view.findViewById(R.id.tvPresentase);

        sessionManager = new SessionManager(getActivity());
        // The extras come from the host activity's intent, not from the fragment's own arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        // One request per view creation; a recreated view triggers a fresh fetch.
        if (bundle.getString("flek").equals("1")){
            getSbuOK();
        }else {
            getSbuOP();
        }
        return view;
    }

}
