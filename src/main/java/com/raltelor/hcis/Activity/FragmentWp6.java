/*
 * Builds a four-column table, one row per returned record, with the sbu name, the rkap and
 * perolehan values, and perolehan as a percentage of rkap, requested over HTTP with kd_pat fixed
 * to 1F. onCreateView binds the columns and a SessionManager and then reads the host activity's
 * "flek" extra: "1" selects getSbuOK and any other value selects getSbuOP. Each fetch takes the
 * token and user id from the session, shows a progress dialog, queues a Volley GET through
 * MyApplication and rewrites the columns from the response array. The dialog is dismissed on
 * success, on a JSON parse error and on a network error.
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
 * Rows are formed by line position: line n of each of the four TextViews belongs to record n, so
 * every branch appends one line to all of them.
 */
public class FragmentWp6 extends Fragment {
    /**
     * Populated in onCreateView; calling either fetch method earlier would dereference null
     * fields.
     */
    TextView sbuView;
    TextView raView;
    TextView riView;
    TextView presentaseView;
    /**
     * Source of the token and user_id request parameters.
     */
    SessionManager sessionManager;

    public FragmentWp6 (){}

    /**
     * Fetches the OK data set; the table is filled later on the main thread when Volley delivers
     * the response.
     */
    public void getSbuOK() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String token = user.get("token");
        final String userId = user.get("user_id");
        // Cannot be cancelled by the user, so every listener path below has to dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"Loading...", "Please wait...",false,false);

        // The posted Runnable runs on the main looper after onCreateView returns, and only then
        // builds and queues the request.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Query values are concatenated without encoding; kd_pat here is 1F.
                String url = "https://portal.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id=" + token + "&kd_pat=1F";

                JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObj) {
                        try {
                            // An absent key raises JSONException and falls through to the catch,
                            // which closes the dialog.
                            JSONArray dataArray = rootObj.getJSONArray("GET_DATA_OK");

                            // Reset so a new response replaces the old table; an empty array
                            // leaves all columns empty.
                            sbuView.setText("");
                            raView.setText("");
                            riView.setText("");
                            presentaseView.setText("");
                            for (int i=0; i<dataArray.length(); i++){
                                JSONObject item = dataArray.getJSONObject(i);
                                // Each element nests its record under the same key as the array.
                                JSONObject object = item.getJSONObject("GET_DATA_OK");

                                // Only the exact string "true" produces a data row; anything else
                                // produces placeholders.
                                if (object.getString("status").equals("true")){
                                    String sbu = object.getString("sbu");
                                    Double ra = object.getDouble("rkap");
                                    Double ri = object.getDouble("perolehan");
                                    // Example: perolehan 90 and rkap 120 give 90/120*100 = 75.0,
                                    // shown as "75.00%". With rkap 0 the result is NaN or
                                    // infinite.
                                    Double presentase = ri/ra*100;

                                    sbuView.append(sbu + "\n");
                                    raView.append(ra + "\n");
                                    riView.append(ri + "\n");
                                    // 0/0 gives NaN, displayed as "0.00%".
                                    if (Double.isNaN(presentase)) {
                                        presentaseView.append("0.00%" + "\n");
                                    }else if (Double.isInfinite(presentase)) {
                                        // Nonzero perolehan over a zero rkap is infinite;
                                        // perolehan 5 then shows as 5.0*1000 = "5000.0%".
                                        Double presentaseRkapNol = ri * 1000;
                                        presentaseView.append(presentaseRkapNol + "%\n");
                                    } else {
                                        // Two decimals using the default locale's separator.
                                        presentaseView.append(String.format("%.2f",presentase) + "%\n");
                                    }

                                }else {
                                    // All four columns get the placeholder so later rows stay in
                                    // line.
                                    sbuView.append("Belum ada data\n");
                                    raView.append("Belum ada data\n");
                                    riView.append("Belum ada data\n");
                                    presentaseView.append("Belum ada data\n");
                                }

                            }
                            // A parse error midway skips this, leaving the partial table visible.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Closing the dialog here prevents a malformed response from leaving
                            // it stuck on screen.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Checks getActivity() before the toast because the fragment may already
                        // be detached.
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
     * Same steps as getSbuOK with the OP data set under "GET_DATA_OP".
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
                String url = "https://portal.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id=" + token + "&kd_pat=1F";

                JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObj) {
                        try {
                            // Root array and item wrapper both use "GET_DATA_OP" in this response.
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
     * Binds views and session first, since the fetch chosen afterwards reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wp6, container, false);
        sbuView = (TextView)view.findViewById(R.id.tvSbu);
        raView = (TextView)view.findViewById(R.id.tvRa);
        riView = (TextView)view.findViewById(R.id.tvRi);
        presentaseView = (TextView)view.findViewById(R.id.tvPresentase);

        sessionManager = new SessionManager(getActivity());
        // Extras are taken from the host activity's intent rather than fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        // Sends one request per view creation; recreating the view fetches again and rebuilds the
        // table.
        if (bundle.getString("flek").equals("1")){
            getSbuOK();
        }else {
            getSbuOP();
        }
        return view;
    }

}
