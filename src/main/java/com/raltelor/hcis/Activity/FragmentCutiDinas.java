/*
 * Shows today's date and the user's leave balance, and sends the two buttons to one of two
 * activities each, chosen from the session's eselon, ket_jab and the first two characters of the
 * user id. onCreateView wires the buttons, starts getSisaCuti and sets the date only when a
 * network is present; offline the balance reads "0" and the buttons get no listeners. getSisaCuti
 * fetches the balance and writes it to the balance text. onViewCreated then sets the activity
 * title.
 */
package com.raltelor.hcis.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCutiDinas extends Fragment {

    ImageButton cutiButton, dinasButton;
    TextView sisaCutiText, tanggalText;

    SessionManager sessionManager;

    /**
     * Online means any active network record exists; needs an attached activity.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Takes the first two characters of the user id, so the id must be non-null and at least two
     * long or substring throws before any request.
     */
    public void getSisaCuti(){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        final String userIdPrefix = userId.substring(0,2);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is dismissed on success, on a JSONException and on a network error.
        progressDialog.show();
        // Posted to the current thread's looper, so the request is built on the next turn of the
        // main loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.example/cuti/getSaldoCuti.php?user_id="+userId+"&session_id="+token;
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Each "GET_SALDO" element wraps a nested "GET_SALDO" object
                                    // whose "saldo" field is read.
                                    JSONArray jsonArray = response.getJSONArray("GET_SALDO");
                                    // Each row overwrites the text, so the last row wins: rows
                                    // "12" then "5" show "5"; an empty array leaves the text
                                    // unchanged.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("GET_SALDO");
                                        String saldo = jsonObject.getString("saldo");

                                        // Contract employees ("TK" prefix) have no leave balance
                                        if (userIdPrefix.equals("TK")){
                                            sisaCutiText.setText("0");
                                        }else {
                                            sisaCutiText.setText(saldo);
                                        }
                                    }
                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    // Rows handled before the bad one have already set the text,
                                    // which stays.
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the balance text keeps its previous value.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                    }
                });
                MyApplication.getInstance().addToRequestQueue(req);
            }
        });

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.activity_fragment_cuti, container, false);
        cutiButton = (ImageButton) parentView.findViewById(R.id.btnCuti);
        dinasButton = (ImageButton) parentView.findViewById(R.id.btnDinas);
        sisaCutiText = (TextView) parentView.findViewById(R.id.tvSisaCuti);
        tanggalText = (TextView) parentView.findViewById(R.id.tvTanggal);
        sessionManager = new SessionManager(getActivity());

        HashMap<String, String> user = sessionManager.getUserDetails();
        // Session fields are read once here and captured by the listeners; eselon and ketJab must
        // be non-null for the equals calls on click.
        final String eselon = user.get("eselon");
        final String userId = user.get("user_id");
        final String kd_pat = user.get("kd_pat");
        final String kd_gas = user.get("kd_gas");
        final String ketJab = user.get("ket_jab");
        // Same length precondition as in getSisaCuti.
        final String userIdPrefix = userId.substring(0,2);

        if (isNetworkAvailable()) {
            // Listeners exist only when online at creation; offline, taps do nothing until the
            // view is made again.
            cutiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This test runs before the prefix check, so a "TK" user whose eselon or
                    // ket_jab matches still reaches Cuti2Activity.
                    if (eselon.equals("1") || eselon.equals("2") || ketJab.equals("PEA40")){
                        Intent intent = new Intent(getActivity(), Cuti2Activity.class);
                        startActivity(intent);
                    }else {
                        if (userIdPrefix.equals("TK")){
                            Toast.makeText(getActivity(), "Anda tidak dapat mengajukan cuti", Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent(getActivity(), CutiActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });

            dinasButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dinas route also accepts "PZA38" and has no prefix check.
                    if (eselon.equals("1") || eselon.equals("2") || ketJab.equals("PZA38") || ketJab.equals("PEA40")){
                        Intent intent = new Intent(getActivity(), Dinas2Activity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), DinasActivity.class);
                        startActivity(intent);
                    }
                }
            });

            getSisaCuti();
            // Uses the default locale and the time of view creation; the text is not refreshed
            // later.
            String tgl = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            tanggalText.setText(tgl);
        }else {
            // Offline, the date text keeps whatever the layout holds.
            sisaCutiText.setText("0");
            Toast.makeText(getActivity(), "Tidak ada koneksi, cek kembali koneksi anda", Toast.LENGTH_SHORT).show();
        }

        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView returns, while the fragment is attached, so getActivity() is
        // non-null here.
        getActivity().setTitle("Cuti dan Dinas");
    }
}
