/*
 * Shows a four-column table, one row per returned record, of the sbu name, the rkap and perolehan
 * values, and perolehan as a percentage of rkap, fetched over HTTP with kd_pat fixed to 1D.
 * onCreateView binds the four TextViews and a SessionManager, then reads the host activity's
 * "flek" intent extra: "1" runs getSbuOK and any other value runs getSbuOP. Both methods take the
 * token and user id from the session, show a progress dialog, queue a Volley GET through
 * MyApplication and rebuild all four columns from the JSON array in the response. The dialog is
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
 * The four TextViews act as parallel columns: row n of the table is line n of each view, so every
 * branch below appends exactly one line to all four.
 */
public class FragmentWp4 extends Fragment {
    /**
     * Assigned in onCreateView. The fetch methods dereference these fields and sessionManager, so
     * they must not run before onCreateView has set them.
     */
    TextView sbuView;
    TextView raView;
    TextView riView;
    TextView presentaseView;
    /**
     * Supplies the token and user_id query parameters. Created in onCreateView before either fetch
     * method runs.
     */
    SessionManager sessionManager;

    public FragmentWp4 (){}

    /**
     * Loads the OK data set, read from the "GET_DATA_OK" key at both the root and item level, and
     * fills the table. Returns at once; the views are filled later on the main thread when Volley
     * delivers the response.
     */
    public void getSbuOK() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String token = user.get("token");
        final String userId = user.get("user_id");
        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it; each
        // listener path below must call dismiss or it stays on screen.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"Loading...", "Please wait...",false,false);

        // A Handler built on the main thread posts the Runnable to the main looper, so the request
        // is built and queued after onCreateView has returned the view.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The session token and user id are concatenated into the query string unencoded;
                // kd_pat is the fixed value that separates this fragment's data from the other
                // fragments'.
                String url = "https://portal.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id=" + token + "&kd_pat=1D";

                JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObj) {
                        try {
                            // A missing "GET_DATA_OK" array throws JSONException, which skips the
                            // table rebuild and goes straight to the catch that dismisses the
                            // dialog.
                            JSONArray dataArray = rootObj.getJSONArray("GET_DATA_OK");

                            // Cleared before the loop so a later response replaces the table
                            // instead of appending to it. An empty array leaves all four columns
                            // blank.
                            sbuView.setText("");
                            raView.setText("");
                            riView.setText("");
                            presentaseView.setText("");
                            for (int i=0; i<dataArray.length(); i++){
                                JSONObject item = dataArray.getJSONObject(i);
                                // Each array element wraps its record in a nested object under the
                                // same key as the array.
                                JSONObject object = item.getJSONObject("GET_DATA_OK");

                                // The status is compared as a string, so only the exact text
                                // "true" counts; any other value produces a placeholder row.
                                if (object.getString("status").equals("true")){
                                    String sbu = object.getString("sbu");
                                    Double ra = object.getDouble("rkap");
                                    Double ri = object.getDouble("perolehan");
                                    // Example: perolehan 150 and rkap 200 give 150/200*100 = 75.0,
                                    // shown as "75.00%". An rkap of 0 makes this NaN or infinite,
                                    // which the branches below handle.
                                    Double presentase = ri/ra*100;

                                    sbuView.append(sbu + "\n");
                                    raView.append(ra + "\n");
                                    riView.append(ri + "\n");
                                    // NaN arises when both values are 0 (0/0), shown as "0.00%".
                                    if (Double.isNaN(presentase)) {
                                        presentaseView.append("0.00%" + "\n");
                                    }else if (Double.isInfinite(presentase)) {
                                        // Infinity arises when rkap is 0 and perolehan is not.
                                        // Example: perolehan 3 gives 3.0*1000 = 3000.0, appended
                                        // via Double.toString as "3000.0%".
                                        Double presentaseRkapNol = ri * 1000;
                                        presentaseView.append(presentaseRkapNol + "%\n");
                                    } else {
                                        // Two decimals in the default locale, so the decimal
                                        // separator follows the device settings; e.g. 66.6666… is
                                        // shown as "66.67%".
                                        presentaseView.append(String.format("%.2f",presentase) + "%\n");
                                    }

                                }else {
                                    // The same placeholder goes into all four columns so later
                                    // rows stay aligned.
                                    sbuView.append("Belum ada data\n");
                                    raView.append("Belum ada data\n");
                                    riView.append("Belum ada data\n");
                                    presentaseView.append("Belum ada data\n");
                                }

                            }
                            // Reached only when every record parsed; a JSONException mid-loop
                            // leaves the rows appended so far visible.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the toast. getActivity() is checked because the
                        // fragment may be detached by the time the error arrives.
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
     * Same flow as getSbuOK, reading the OP data set from the "GET_DATA_OP" key at root and item
     * level.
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
                String url = "https://portal.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id=" + token + "&kd_pat=1D";

                JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObj) {
                        try {
                            // Both the array and each wrapped record use "GET_DATA_OP" here.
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
                                    // Same zero-rkap handling as the OK path: NaN shows "0.00%",
                                    // infinity shows perolehan*1000.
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
     * Binds the views and session before choosing a fetch, since both fetch methods use these
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wp4, container, false);
        sbuView = (TextView)view.findViewById(R.id.tvSbu);
        raView = (TextView)view.findViewById(R.id.tvRa);
        riView = (TextView)view.findViewById(R.id.tvRi);
        presentaseView = (TextView)view.findViewById(R.id.tvPresentase);

        // Needs a live activity context; onCreateView runs while the fragment is attached.
        sessionManager = new SessionManager(getActivity());


        Bundle bundle = getActivity().getIntent().getExtras();

        // Exactly one request is sent per view creation, so recreating the view re-fetches and
        // rebuilds the table.
        if (bundle.getString("flek").equals("1")){
            getSbuOK();
        }else {
            getSbuOP();
        }
        return view;
    }

}
