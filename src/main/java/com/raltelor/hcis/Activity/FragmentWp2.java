/*
 * Fetches one table of figures from the server and renders it as four aligned text columns, with
 * kd_pat fixed at 1B. The "flek" extra on the hosting activity's intent decides the source: "1"
 * calls the OK loader and anything else calls the OP loader. Both loaders take user_id and token
 * from SessionManager, block the screen with a progress dialog, and post a Runnable that queues a
 * Volley GET on MyApplication's request queue. On a response, each array element becomes one line
 * in every column. The dialog closes after success, a JSON parse failure or a Volley error.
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

public class FragmentWp2 extends Fragment {

    /**
     * Filled line by line and kept in step: each array element adds exactly one newline-terminated
     * line to every view.
     */
    TextView sbuView, rkapView, perolehanView, presentaseView;
    /**
     * Must be set before either loader runs, since both read "user_id" and "token" from its
     * getUserDetails map.
     */
    SessionManager sessionManager;

    /**
     * Views are bound before the load starts because the asynchronous callbacks write into these
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wp2, container, false);
        sbuView = (TextView) rootView.findViewById(R.id.tvSbu);
        rkapView = (TextView) rootView.findViewById(R.id.tvRa);
        perolehanView = (TextView) rootView.findViewById(R.id.tvRi);
        presentaseView = (TextView) rootView.findViewById(R.id.tvPresentase);

        sessionManager = new SessionManager(getActivity());

        // Requires intent extras containing "flek"; a missing bundle or key makes this line or the
        // next check throw NullPointerException.
        String flek = getActivity().getIntent().getExtras().getString("flek");

        // Exact match on "1" chooses OK data; every other value, including an empty string, loads
        // OP data.
        if(flek.equals("1"))
        {
            getSbuOK();
        }else
        {
            getSbuOP();
        }

        return rootView;
    }

    /**
     * Prepares the OK URL and shows the dialog immediately; the request itself is built and queued
     * later, when the posted Runnable runs on the main loop.
     */
    public void getSbuOK(){
        final HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("user_id");
        final String token = userDetails.get("token");
        // Query values are appended without URL encoding; kd_pat is 1B here.
        final String uri = "https://hcis.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1B";

        // Non-cancelable and indeterminate, so the user waits until one of the dismiss calls below
        // runs.
        final ProgressDialog bar = ProgressDialog.show(getActivity(), "Loading...","Please wait...", false, false);
        // Tied to the main thread's Looper because onCreateView runs there; the post defers the
        // work until after the view is returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // the session token is masked before the URL is logged
                System.out.println(uri.replace("session_id=" + token, "session_id=***"));

                // Volley calls both listeners on the main thread by default, so the TextViews can
                // be updated directly.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, uri, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // Looked up before clearing, so a response without this key
                                    // leaves the earlier table untouched and goes to the catch.
                                    JSONArray jArray = response.getJSONArray("GET_DATA_OK");
                                    // The loop only appends, so the columns are emptied first to
                                    // avoid stacking a second response under the first.
                                    sbuView.setText("");
                                    rkapView.setText("");
                                    perolehanView.setText("");
                                    presentaseView.setText("");
                                    for(int i = 0; i<jArray.length();i++)
                                    {
                                        JSONObject item = jArray.getJSONObject(i);
                                        // Each element holds its row in a nested object under the
                                        // same key as the array.
                                        JSONObject row = item.getJSONObject("GET_DATA_OK");
                                        String status = row.getString("status");

                                        // Anything other than the exact text "true" yields a
                                        // placeholder line in every column rather than skipping
                                        // the row, which would misalign the views.
                                        if(status.equals("true")) {
                                            String sbu = row.getString("sbu");
                                            Double rkap = row.getDouble("rkap");
                                            Double perolehan = row.getDouble("perolehan");
                                            // Ratio of perolehan to rkap as a percent, e.g. 90
                                            // over 120 gives 75.0, shown as "75.00%" with the
                                            // default locale's decimal separator.
                                            Double presentase =(perolehan/rkap)*100.0;

                                            sbuView.append(sbu + "\n");
                                            rkapView.append(rkap + "\n");
                                            perolehanView.append(perolehan + "\n");

                                            // Both values zero gives 0.0/0.0 = NaN, which is shown
                                            // as "0.00%" rather than "NaN%".
                                            if (Double.isNaN(presentase))
                                                presentaseView.append("0.00%" + "\n");
                                            else if(Double.isInfinite(presentase))
                                            {
                                                // Reached when rkap is zero but perolehan is not,
                                                // since the division gives Infinity; e.g. perolehan
                                                // 3.0 shows "3000.0%" through Double.toString.
                                                Double presentaseRkapNol = perolehan * 1000.0;
                                                presentaseView.append(presentaseRkapNol + "%" + "\n");
                                            }
                                            else
                                                presentaseView.append(String.format("%.2f", presentase) + "%" + "\n");
                                        } else
                                        {
                                            // One placeholder per column keeps the line indexes
                                            // equal across the four views.
                                            sbuView.append( "Belum ada data" + "\n");
                                            rkapView.append( "Belum ada data" + "\n");
                                            perolehanView.append("Belum ada data" + "\n");
                                            presentaseView.append("Belum ada data" + "\n");
                                        }
                                    }

                                    // Runs after every row is written; a failure partway keeps the
                                    // rows already appended and dismisses in the catch.
                                    bar.dismiss();

                                } catch (JSONException e) {
                                    // The parse error is printed only; nothing is shown to the
                                    // user.
                                    e.printStackTrace();
                                    bar.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog closes first, whether or not a toast can be shown afterwards.
                        bar.dismiss();
                        // No toast when the fragment is detached, because getActivity() returns
                        // null then.
                        if (getActivity() != null) Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server",
                                Toast.LENGTH_SHORT).show();
                        // A fixed log line; the error object itself is not logged.
                        Log.e("Volley", "Error");

                    }
                });

                //Sending the request
                MyApplication.getInstance().addToRequestQueue(jsObjRequest);
            }
        });
    }

    /**
     * Mirrors getSbuOK against the OP script and the GET_DATA_OP key; row handling must be kept
     * identical in both loaders.
     */
    public void getSbuOP(){
        final HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("user_id");
        final String token = userDetails.get("token");
        // Same as the OK URL except for the script name; kd_pat is still 1B.
        final String uri = "https://hcis.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1B";

        final ProgressDialog bar = ProgressDialog.show(getActivity(), "Loading...","Please wait...", false, false);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // the session token is masked before the URL is logged
                System.out.println(uri.replace("session_id=" + token, "session_id=***"));

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, uri, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // Missing key: JSONException, the old text stays, and the
                                    // catch dismisses the dialog.
                                    JSONArray jArray = response.getJSONArray("GET_DATA_OP");
                                    sbuView.setText("");
                                    rkapView.setText("");
                                    perolehanView.setText("");
                                    presentaseView.setText("");
                                    for(int i = 0; i<jArray.length();i++)
                                    {
                                        JSONObject item = jArray.getJSONObject(i);
                                        // Row object nested under the same key as the outer array.
                                        JSONObject row = item.getJSONObject("GET_DATA_OP");

                                        String status = row.getString("status");

                                        // Non-"true" status still occupies one line per column as
                                        // a placeholder.
                                        if(status.equals("true")) {
                                            String sbu = row.getString("sbu");
                                            Double rkap = row.getDouble("rkap");
                                            Double perolehan = row.getDouble("perolehan");
                                            // E.g. perolehan 50 and rkap 200 give 25.0, shown as
                                            // "25.00%".
                                            Double presentase =(perolehan/rkap)*100.0;

                                            sbuView.append(sbu + "\n");
                                            rkapView.append(rkap + "\n");
                                            perolehanView.append(perolehan + "\n");

                                            if (Double.isNaN(presentase))
                                                presentaseView.append("0.00%" + "\n");
                                            else if(Double.isInfinite(presentase))
                                            {
                                                // rkap zero with non-zero perolehan; e.g. perolehan
                                                // 1.5 shows "1500.0%".
                                                Double presentaseRkapNol = perolehan * 1000.0;
                                                presentaseView.append(presentaseRkapNol + "%" + "\n");
                                            }
                                            else
                                                presentaseView.append(String.format("%.2f", presentase) + "%" + "\n");

                                        } else
                                        {
                                            sbuView.append( "Belum ada data" + "\n");
                                            rkapView.append( "Belum ada data" + "\n");
                                            perolehanView.append("Belum ada data" + "\n");
                                            presentaseView.append("Belum ada data" + "\n");
                                        }
                                    }

                                    // Dismissal on success; the catch and the error listener
                                    // handle the other outcomes.
                                    bar.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    bar.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed on any Volley error before the conditional
                        // toast.
                        bar.dismiss();
                        if (getActivity() != null) Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server",
                                Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");

                    }
                });

                //Sending the request
                MyApplication.getInstance().addToRequestQueue(jsObjRequest);
            }
        });
    }
}
