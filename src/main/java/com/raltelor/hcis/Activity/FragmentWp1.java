/*
 * Loads one table of figures from the server and shows it in four aligned text columns. The
 * hosting activity's "flek" intent extra picks the data set: "1" loads the OK endpoint and any
 * other value loads the OP endpoint, both with kd_pat 1A. Each loader reads the user id and token
 * from SessionManager and shows a blocking progress dialog. It then posts a Runnable that queues a
 * Volley GET through MyApplication's request queue. The response handler writes one line per array
 * element into every column and dismisses the dialog on success, on a JSON parse failure or on a
 * Volley error.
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

public class FragmentWp1 extends Fragment {

    /**
     * Parallel columns: the handlers clear them and then append one newline-terminated line per
     * array element, so line n of each view belongs to the same row.
     */
    TextView sbuView, rkapView, perolehanView, presentaseView;
    /**
     * Created in onCreateView before either loader runs; the loaders read "user_id" and "token"
     * from its getUserDetails map.
     */
    SessionManager sessionManager;

    /**
     * Binds the four columns before starting a load, because the response callbacks write straight
     * into these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wp1, container, false);
        sbuView = (TextView) rootView.findViewById(R.id.tvSbu);
        rkapView = (TextView) rootView.findViewById(R.id.tvRa);
        perolehanView = (TextView) rootView.findViewById(R.id.tvRi);
        presentaseView = (TextView) rootView.findViewById(R.id.tvPresentase);

        sessionManager = new SessionManager(getActivity());

        // Expects the activity's intent to carry extras with a "flek" string; without the bundle
        // or the key, this line or the equals check below throws NullPointerException.
        String flek = getActivity().getIntent().getExtras().getString("flek");

        System.out.println("flek : " + flek);
        // Only the exact string "1" selects the OK data; any other value, such as "0" or "", falls
        // through to the OP request.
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
     * Builds the OK request URL and shows the dialog right away, but creates and queues the
     * request only when the posted Runnable runs, after onCreateView has returned.
     */
    public void getSbuOK(){
        final HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("user_id");
        final String token = userDetails.get("token");
        // Values are concatenated as they are, without URL encoding; only the script name differs
        // between the two loaders.
        final String uri = "https://hcis.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1A";

        // The last two arguments make the dialog indeterminate and non-cancelable, so the screen
        // stays blocked until one of the dismiss calls below runs.
        final ProgressDialog bar = ProgressDialog.show(getActivity(), "Loading...","Please wait...", false, false);
        // The Handler binds to the calling thread's Looper, which is the main thread inside
        // onCreateView, so the Runnable runs on the next pass of the main message loop.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // the session token is masked before the URL is logged
                System.out.println(uri.replace("session_id=" + token, "session_id=***"));

                // Volley delivers both listeners on the main thread by default, which lets the
                // callbacks update the TextViews directly.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, uri, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // If this key is missing, JSONException jumps to the catch
                                    // before the columns are cleared, so the previous table stays
                                    // on screen.
                                    JSONArray jArray = response.getJSONArray("GET_DATA_OK");
                                    // Clearing is needed because the loop only appends; without it
                                    // a second response would stack under the first.
                                    sbuView.setText("");
                                    rkapView.setText("");
                                    perolehanView.setText("");
                                    presentaseView.setText("");
                                    for(int i = 0; i<jArray.length();i++)
                                    {
                                        JSONObject item = jArray.getJSONObject(i);
                                        // Each element wraps its row one level deeper, under the
                                        // same key as the array.
                                        JSONObject row = item.getJSONObject("GET_DATA_OK");
                                        String status = row.getString("status");

                                        // Status is compared as text; any value other than exactly
                                        // "true" produces a placeholder line in all four columns,
                                        // keeping row positions aligned.
                                        if(status.equals("true")) {
                                            String sbu = row.getString("sbu");
                                            Double rkap = row.getDouble("rkap");
                                            Double perolehan = row.getDouble("perolehan");
                                            // Percent of rkap reached by perolehan, e.g. perolehan
                                            // 75 and rkap 300 give 25.0, shown as "25.00%";
                                            // String.format uses the default locale, so the
                                            // decimal separator follows the device.
                                            Double presentase =(perolehan/rkap)*100.0;

                                            sbuView.append(sbu + "\n");
                                            rkapView.append(rkap + "\n");
                                            perolehanView.append(perolehan + "\n");
                                            // Covers rkap and perolehan both zero: 0.0/0.0 is NaN,
                                            // so "0.00%" is shown instead of "NaN%".
                                            if (Double.isNaN(presentase))
                                                presentaseView.append("0.00%" + "\n");
                                            else if(Double.isInfinite(presentase))
                                            {
                                                // Reached when rkap is zero and perolehan is not,
                                                // since the division then gives Infinity; e.g.
                                                // perolehan 5.0 shows "5000.0%", printed with
                                                // Double.toString rather than two decimals.
                                                Double presentaseRkapNol = perolehan * 1000.0;
                                                presentaseView.append(presentaseRkapNol + "%" + "\n");
                                            }
                                            else
                                                presentaseView.append(String.format("%.2f", presentase) + "%" + "\n");

                                        } else
                                        {
                                            // The same placeholder in every column keeps this row
                                            // on the same line index in all four views.
                                            sbuView.append( "Belum ada data" + "\n");
                                            rkapView.append( "Belum ada data" + "\n");
                                            perolehanView.append("Belum ada data" + "\n");
                                            presentaseView.append("Belum ada data" + "\n");
                                        }
                                    }

                                    // Runs after every row is written; if parsing fails partway,
                                    // the rows appended so far stay and the catch dismisses
                                    // instead.
                                    bar.dismiss();

                                } catch (JSONException e) {
                                    // A parse failure is only printed to the stack trace; the user
                                    // sees no message, just whatever rows were already appended.
                                    e.printStackTrace();
                                    bar.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed first, so the dialog closes even when no toast can be shown.
                        bar.dismiss();
                        // getActivity() returns null once the fragment is detached, so the toast
                        // is skipped then.
                        if (getActivity() != null) Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server",
                                Toast.LENGTH_SHORT).show();
                        // Logs a fixed message; the VolleyError details are not recorded.
                        Log.e("Volley", "Error");

                    }
                });

                //Sending the request
                MyApplication.getInstance().addToRequestQueue(jsObjRequest);
            }
        });
    }

    /**
     * Same flow as getSbuOK but against the OP script, reading the GET_DATA_OP key; any change to
     * row handling must be made in both loaders to keep them in step.
     */
    public void getSbuOP(){
        final HashMap<String, String> userDetails = sessionManager.getUserDetails();
        String userId = userDetails.get("user_id");
        final String token = userDetails.get("token");
        // Only the script name differs from the OK URL; kd_pat stays 1A.
        final String uri = "https://hcis.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1A";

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
                                    // GET_DATA_OP names both the outer array and each element's
                                    // inner row object; if it is missing, the old text stays and
                                    // the catch dismisses the dialog.
                                    JSONArray jArray = response.getJSONArray("GET_DATA_OP");
                                    sbuView.setText("");
                                    rkapView.setText("");
                                    perolehanView.setText("");
                                    presentaseView.setText("");
                                    for(int i = 0; i<jArray.length();i++)
                                    {
                                        JSONObject item = jArray.getJSONObject(i);
                                        JSONObject row = item.getJSONObject("GET_DATA_OP");
                                        String status = row.getString("status");

                                        // Rows whose status is not exactly "true" become
                                        // placeholder lines, so the columns stay aligned.
                                        if(status.equals("true")) {
                                            String sbu = row.getString("sbu");
                                            Double rkap = row.getDouble("rkap");
                                            Double perolehan = row.getDouble("perolehan");
                                            // E.g. perolehan 40 and rkap 160 give 25.0, shown as
                                            // "25.00%".
                                            Double presentase =(perolehan/rkap)*100.0;

                                            sbuView.append(sbu + "\n");
                                            rkapView.append(rkap + "\n");
                                            perolehanView.append(perolehan + "\n");
                                            if (Double.isNaN(presentase))
                                                presentaseView.append("0.00%" + "\n");
                                            else if(Double.isInfinite(presentase))
                                            {
                                                // Only reached for rkap zero with non-zero
                                                // perolehan; e.g. perolehan 2.5 shows "2500.0%".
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

                                    // Dismissal on success; the catch and the error listener cover
                                    // the other two outcomes.
                                    bar.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    bar.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog closes on any Volley error before the optional toast.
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
