/*
 * Requests one table of figures from the server and lays it out in four parallel text columns,
 * with kd_pat fixed at 1C. On creation, the "flek" extra of the hosting activity's intent picks
 * the loader: "1" means the OK script, any other value the OP script. Each loader takes the stored
 * user id and token from SessionManager, shows a blocking progress dialog, and posts a Runnable
 * that queues a Volley GET via MyApplication's request queue. Every element of the response array
 * becomes one line in each column. The dialog is dismissed after success, after a JSON parse
 * failure and after a Volley error.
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

public class FragmentWp3 extends Fragment {

    /**
     * Each view receives exactly one newline-terminated line per array element, so a given line
     * number refers to the same row in all four.
     */
    TextView sbuView, rkapView, perolehanView, presentaseView;
    /**
     * Set in onCreateView before either loader is called; both loaders read "user_id" and "token"
     * from getUserDetails.
     */
    SessionManager sessionManager;

    /**
     * Binding happens before the load starts, since the callbacks that arrive later write into
     * these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wp3, container, false);
        sbuView = (TextView) rootView.findViewById(R.id.tvSbu);
        rkapView = (TextView) rootView.findViewById(R.id.tvRa);
        perolehanView = (TextView) rootView.findViewById(R.id.tvRi);
        presentaseView = (TextView) rootView.findViewById(R.id.tvPresentase);

        sessionManager = new SessionManager(getActivity());

        // The intent must carry extras with a "flek" entry; without them this line or the
        // comparison below throws NullPointerException.
        String flek = getActivity().getIntent().getExtras().getString("flek");

        // Only the exact text "1" selects OK; everything else, such as "2" or "", selects OP.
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
     * Shows the dialog right away but defers building and queueing the request to a Runnable
     * posted on the main loop, which runs after onCreateView returns.
     */
    public void getSbuOK(){
        final HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("user_id");
        final String token = userDetails.get("token");
        // Parameters are joined without URL encoding; kd_pat is 1C.
        final String uri = "https://hcis.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1C";

        // Both trailing false arguments mean indeterminate and non-cancelable, blocking input
        // until a dismiss below runs.
        final ProgressDialog bar = ProgressDialog.show(getActivity(), "Loading...","Please wait...", false, false);
        // The Handler uses the main thread's Looper because onCreateView is called there.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // the session token is masked before the URL is logged
                System.out.println(uri.replace("session_id=" + token, "session_id=***"));

                // By default Volley invokes both listeners on the main thread, so the views can be
                // changed in them directly.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, uri, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // Fetched before clearing, so a response lacking this key
                                    // leaves the current table and goes to the catch.
                                    JSONArray jArray = response.getJSONArray("GET_DATA_OK");
                                    // Needed because the loop only appends; without clearing, a
                                    // repeated response would add lines below the old ones.
                                    sbuView.setText("");
                                    rkapView.setText("");
                                    perolehanView.setText("");
                                    presentaseView.setText("");
                                    for(int i = 0; i<jArray.length();i++)
                                    {
                                        JSONObject item = jArray.getJSONObject(i);
                                        // The row sits in a nested object named the same as the
                                        // outer array.
                                        JSONObject row = item.getJSONObject("GET_DATA_OK");
                                        String status = row.getString("status");

                                        // A status other than exactly "true" still adds one
                                        // placeholder line per column, so later rows stay aligned.
                                        if(status.equals("true")) {
                                            String sbu = row.getString("sbu");
                                            Double rkap = row.getDouble("rkap");
                                            Double perolehan = row.getDouble("perolehan");
                                            // Percentage of rkap reached, e.g. perolehan 30 and
                                            // rkap 40 give 75.0, shown as "75.00%" using the
                                            // default locale.
                                            Double presentase =(perolehan/rkap)*100.0;

                                            sbuView.append(sbu + "\n");
                                            rkapView.append(rkap + "\n");
                                            perolehanView.append(perolehan + "\n");
                                            // Both values zero: 0.0/0.0 is NaN, printed as "0.00%"
                                            // instead of "NaN%".
                                            if (Double.isNaN(presentase))
                                                presentaseView.append("0.00%" + "\n");
                                            else if(Double.isInfinite(presentase))
                                            {
                                                // Reached when rkap is zero and perolehan is not,
                                                // since the division gives Infinity; e.g. perolehan
                                                // 4.0 shows "4000.0%", printed with Double.toString.
                                                Double presentaseRkapNol = perolehan * 1000.0;
                                                presentaseView.append(presentaseRkapNol + "%" + "\n");
                                            }
                                            else
                                                presentaseView.append(String.format("%.2f", presentase) + "%" + "\n");

                                        } else
                                        {
                                            // Identical placeholder in all four views keeps the
                                            // line indexes matched.
                                            sbuView.append( "Belum ada data" + "\n");
                                            rkapView.append( "Belum ada data" + "\n");
                                            perolehanView.append("Belum ada data" + "\n");
                                            presentaseView.append("Belum ada data" + "\n");
                                        }
                                    }

                                    // Runs after every row is written; if parsing stops partway,
                                    // rows already appended remain and the catch dismisses
                                    // instead.
                                    bar.dismiss();

                                } catch (JSONException e) {
                                    // Parse failure goes only to the stack trace; the user gets no
                                    // message.
                                    e.printStackTrace();
                                    bar.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed before the toast check so it never stays open after
                        // an error.
                        bar.dismiss();
                        // Skips the toast when the fragment is detached and getActivity() is null.
                        if (getActivity() != null) Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server",
                                Toast.LENGTH_SHORT).show();
                        // A fixed message; the VolleyError itself is not logged.
                        Log.e("Volley", "Error");

                    }
                });

                //Sending the request
                MyApplication.getInstance().addToRequestQueue(jsObjRequest);
            }
        });
    }

    /**
     * Same steps as getSbuOK, but against the OP script and the GET_DATA_OP key; changes to row
     * handling must be copied to both loaders.
     */
    public void getSbuOP(){
        final HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("user_id");
        final String token = userDetails.get("token");
        // Only the script name differs from the OK URL; kd_pat remains 1C.
        final String uri = "https://hcis.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1C";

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
                                    // If GET_DATA_OP is missing, the old text remains and the
                                    // catch dismisses the dialog.
                                    JSONArray jArray = response.getJSONArray("GET_DATA_OP");
                                    sbuView.setText("");
                                    rkapView.setText("");
                                    perolehanView.setText("");
                                    presentaseView.setText("");
                                    for(int i = 0; i<jArray.length();i++)
                                    {
                                        JSONObject item = jArray.getJSONObject(i);
                                        // Each element wraps its row under the same key as the
                                        // array.
                                        JSONObject row = item.getJSONObject("GET_DATA_OP");

                                        String status = row.getString("status");

                                        // Non-"true" status yields placeholder lines rather than a
                                        // skipped row.
                                        if(status.equals("true")) {
                                            String sbu = row.getString("sbu");
                                            Double rkap = row.getDouble("rkap");
                                            Double perolehan = row.getDouble("perolehan");
                                            // E.g. perolehan 60 and rkap 240 give 25.0, shown as
                                            // "25.00%".
                                            Double presentase =(perolehan/rkap)*100.0;

                                            sbuView.append(sbu + "\n");
                                            rkapView.append(rkap + "\n");
                                            perolehanView.append(perolehan + "\n");
                                            if (Double.isNaN(presentase))
                                                presentaseView.append("0.00%" + "\n");
                                            else if(Double.isInfinite(presentase))
                                            {
                                                // Only for zero rkap with non-zero perolehan; e.g.
                                                // perolehan 0.5 shows "500.0%".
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
                                    // handle the other two outcomes.
                                    bar.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    bar.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error closes the dialog before the optional toast.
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
