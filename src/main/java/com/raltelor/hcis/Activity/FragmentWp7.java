/*
 * Fills four parallel TextView columns with one line per row of a server report, picking one of
 * two reports by the "flek" extra of the hosting activity's intent. onCreateView binds the columns
 * and the SessionManager, then calls getSbuOK or getSbuOP. Each loader reads user_id and token
 * from the session, shows a non-cancelable progress dialog and queues a Volley GET on the
 * application's shared queue. The response handlers clear the columns, append one aligned line per
 * array entry to every column and dismiss the dialog. Network errors dismiss it and show a toast.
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

public class FragmentWp7 extends Fragment {

    /**
     * The columns stay line-aligned: every handled row appends exactly one line to each, so line n
     * of every column belongs to the same array entry, even if parsing stops partway, because each
     * row's values are read before anything is appended.
     */
    TextView sbuText,raText,riText,presentaseText;
    /**
     * Must be set before either loader is called, since both read user_id and token from it at
     * once.
     */
    SessionManager session;

    /**
     * Loads the OK figures for kd_pat=1G. The dialog is dismissed once the reply or the network
     * error has been handled.
     */
    public void getSbuOK() {
        // Credentials are read once here and captured as finals by the posted Runnable, so a later
        // session change does not affect this request.
        HashMap<String, String> user = session.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        // The last argument makes the dialog non-cancelable, so it leaves the screen only through
        // the dismiss calls in the listeners below.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // Handler() binds to the calling thread's looper; called from onCreateView on the main
        // thread, the request is built and queued on a later pass of the main loop, after the view
        // has been returned.
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The values are concatenated into the query string as they are; kd_pat is
                        // fixed at 1G for this report.
                        String url = "https://wbs.portal.example/rhu/getOK_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1G";
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The reply must hold an array under GET_DATA_OK whose entries
                                    // each wrap their row in a nested object under the same key; a
                                    // missing key throws and jumps to the catch.
                                    JSONArray jsonArray = response.getJSONArray("GET_DATA_OK");
                                Double persen;
                                // Clearing first makes a repeated call replace the columns instead
                                // of adding to them; it happens after the array lookup, so a reply
                                // without the array leaves the earlier text in place.
                                sbuText.setText("");
                                raText.setText("");
                                riText.setText("");
                                presentaseText.setText("");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i).getJSONObject("GET_DATA_OK");
                                    // Rows whose status string is anything but "true" still take
                                    // one line in every column, filled with the placeholder text,
                                    // to keep alignment.
                                    if(obj.getString("status").equals("true")){
                                            String sbu = obj.getString("sbu");
                                            Double rkap = obj.getDouble("rkap");
                                            Double perolehan = obj.getDouble("perolehan");
                                            // Example: perolehan 45 and rkap 60 give 45 / 60 * 100
                                            // = 75.0, shown as 75.00%; rkap itself is appended raw
                                            // as 60.0, because concatenating a Double keeps the
                                            // decimal.
                                            persen = perolehan / rkap * 100;
                                            sbuText.append(sbu+"\n");
                                            raText.append(rkap+"\n");
                                            riText.append(perolehan+"\n");
                                        // 0 / 0, with rkap and perolehan both zero, yields NaN,
                                        // which is shown as 0.00%.
                                        if(Double.isNaN(persen)){
                                            presentaseText.append("0.00"+"%"+"\n");
                                        }else if(Double.isInfinite(persen)){
                                            // A nonzero perolehan over a zero rkap gives infinity,
                                            // and the figure shown is then perolehan times 1000,
                                            // unformatted: 5 over 0 prints 5000.0%, and a negative
                                            // perolehan prints a negative figure.
                                            Double presentaseRkapNol = perolehan * 1000;
                                            presentaseText.append(presentaseRkapNol+"%"+"\n");
                                        }else{
                                            // %.2f follows the device's default locale, so the
                                            // decimal separator can be a comma.
                                            presentaseText.append(String.format("%.2f",persen)+"%"+"\n");
                                        }
                                    }else{
                                        sbuText.append("Belum ada data"+"\n");
                                        raText.append("Belum ada data"+"\n");
                                        riText.append("Belum ada data"+"\n");
                                        presentaseText.append("Belum ada data"+"\n");
                                    }
                                }
                                    // This line is reached only if every row parsed. A
                                    // JSONException leaves partial text in the columns and
                                    // dismisses the dialog in its catch.
                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            // The dialog is dismissed first so it never stays up after a failed
                            // request; the toast is skipped when the fragment is no longer
                            // attached to an activity.
                            progressDialog.dismiss();
                            if (getActivity() != null) Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                            Log.e("Volley", "Error");
                            }
                        });
                        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });
    }

    /**
     * Same flow as getSbuOK, but against the OP endpoint with rows under GET_DATA_OP; the two
     * handlers format and align the columns identically, so keep them in step when changing
     * either.
     */
    public void getSbuOP() {
        HashMap<String, String> user = session.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        String url = "https://wbs.portal.example/rhu/getOP_SBU.php?user_id="+userId+"&session_id="+token+"&kd_pat=1G";
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A missing GET_DATA_OP key throws before the columns are
                                    // cleared, so earlier text stays visible.
                                    JSONArray jsonArray = response.getJSONArray("GET_DATA_OP");
                                    Double persen;
                                sbuText.setText("");
                                raText.setText("");
                                riText.setText("");
                                presentaseText.setText("");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i).getJSONObject("GET_DATA_OP");
                                    if(obj.getString("status").equals("true")){
                                            String sbu = obj.getString("sbu");
                                            Double rkap = obj.getDouble("rkap");
                                            Double perolehan = obj.getDouble("perolehan");
                                            // Same ratio rules as the OK handler: 0 over 0 shows
                                            // 0.00%, a nonzero value over a zero rkap shows
                                            // perolehan * 1000 unformatted, and anything else
                                            // shows two decimals.
                                            persen = perolehan / rkap * 100;
                                            sbuText.append(sbu+"\n");
                                            raText.append(rkap+"\n");
                                            riText.append(perolehan+"\n");
                                        if(Double.isNaN(persen)){
                                            presentaseText.append("0.00"+"%"+"\n");
                                        }else if(Double.isInfinite(persen)){
                                            Double presentaseRkapNol = perolehan * 1000;
                                            presentaseText.append(presentaseRkapNol+"%"+"\n");
                                        }else{
                                            presentaseText.append(String.format("%.2f",persen)+"%"+"\n");
                                        }
                                    }else{
                                        sbuText.append("Belum ada data"+"\n");
                                        raText.append("Belum ada data"+"\n");
                                        riText.append("Belum ada data"+"\n");
                                        presentaseText.append("Belum ada data"+"\n");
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
                                if (getActivity() != null) Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                                Log.e("Volley", "Error");
                            }
                        });
                        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
                    }
                });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wp7, container, false);
        // The four columns must be bound before the loaders run, since their handlers write into
        // them.
        sbuText = (TextView) v.findViewById(R.id.tvSbu);
        raText = (TextView) v.findViewById(R.id.tvRa);
        riText = (TextView) v.findViewById(R.id.tvRi);
        presentaseText = (TextView) v.findViewById(R.id.tvPresentase);
        // Created before the loader call below, which reads credentials from it immediately.
        session = new SessionManager(getActivity());
        String flek;
        // flek comes from the hosting activity's intent extras, so that activity must be started
        // with a "flek" string; "1" selects the OK report and any other value selects the OP
        // report.
        flek = getActivity().getIntent().getExtras().getString("flek");
        if(flek.equals("1")){
            getSbuOK();
        }else{
            getSbuOP();
        }
        // The view is returned before the request is even queued, because the loaders post their
        // work to the handler.
        return v;
    }

}
