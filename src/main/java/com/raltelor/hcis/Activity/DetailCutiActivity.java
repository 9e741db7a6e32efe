/*
 * Shows one leave request, picked by the "id_cuti" extra, and lets an approver approve it or
 * reject it with a reason. onCreate binds the views and hides both buttons when the user's ket_jab
 * is "PEA40" or the "flek" extra is "2"; it then calls getInfo. getInfo fills the fields and
 * records savedJenisCutiId, then calls getTipeCuti, which loads the leave types and selects the
 * stored one in the disabled spinner. Both buttons confirm with a dialog and end in approveCuti,
 * with status "2" for approve or "3" for reject. Every request carries the user_id and token from
 * SessionManager.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCutiActivity extends AppCompatActivity {

    /**
     * These fields are filled by getInfo. reasonField and submitButton are bound again from the
     * reject dialog each time that dialog is built.
     */
    TextInputEditText nipField, namaField, jabatanField, startDateField, endDateField, purposeField, addressField, durationField, reasonField;
    ImageView attachmentView;
    AppCompatButton approveButton, rejectButton, submitButton;
    SessionManager sessionManager;
    /**
     * savedJenisCutiId holds the type from the details reply; jenisCutiId follows the spinner's
     * current selection.
     */
    String savedJenisCutiId, jenisCutiId;
    private SimpleDateFormat dateFormatter;
    Spinner jenisCutiSpinner;
    /**
     * Display names, replaced on each getTipeCuti call and matched by index with that call's local
     * idList.
     */
    ArrayList<String> jenisCutiList;

    /**
     * Sends one decision for a leave request. The reply holds an "APPROVE" array of wrapper
     * objects, and each wrapper has an inner "APPROVE" object carrying status and pesan.
     */
    public void approveCuti(final String idCuti, final String employeeId, final String statusApproval, final String jumlahCuti, final String alasan) {

        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");

        // The reason is free text, so it is encoded before going into the query string
        String alasanParam = alasan;
        // A null reason is passed through unchanged, and string concatenation then writes it as
        // "null" in the URL.
        if (alasan != null) {
            try {
                alasanParam = URLEncoder.encode(alasan, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final String encodedAlasan = alasanParam;

        // The callers are click handlers, so this handler is created on the main thread and the
        // runnable runs there later.
        Handler approveHandler = new Handler();
        approveHandler.post(new Runnable() {
            @Override
            public void run() {
                // Apart from the reason, every value is concatenated without encoding.
                final String url = "https://hcis.example/cuti/getApproveCuti.php?user_id=" + userId + "&session_id="
                        + token + "&id_cuti=" + idCuti + "&employee_id=" + employeeId + "&status_approval=" + statusApproval
                        + "&jumlah_cuti=" + jumlahCuti + "&alasan=" + encodedAlasan;

                // The dialog is not cancelable; it is dismissed once the reply, a JSON error or a
                // network error has been handled.
                final ProgressDialog progressDialog = ProgressDialog.show(DetailCutiActivity.this, "Loading...", "Please wait...", false, false);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("respon : " + response);
                            JSONArray responseArray = response.getJSONArray("APPROVE");

                            // Each entry shows its own toast. For every entry with a true status,
                            // ApprovalCutiActivity is started once, and this screen is not
                            // finished.
                            for (int i = 0; i < responseArray.length(); i++) {

                                String statusApprove = null, pesan = null;

                                JSONObject approveObject = responseArray.getJSONObject(i);
                                JSONObject approve = approveObject.getJSONObject("APPROVE");

                                statusApprove = approve.getString("status");
                                pesan = approve.getString("pesan");

                                if (statusApprove.equals("true")) {
                                    // The text depends on the requested status, not on the reply:
                                    // "2" picks the approve message, and any other value picks the
                                    // reject message.
                                    Toast.makeText(DetailCutiActivity.this, statusApproval.equals("2") ? "Cuti berhasil diapprove" : "Cuti berhasil ditolak", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(DetailCutiActivity.this, ApprovalCutiActivity.class);
                                    startActivity(intent);
                                } else {
                                    // On failure the server's own message is shown, and the screen
                                    // stays open so the user can try again.
                                    Toast.makeText(DetailCutiActivity.this, pesan, Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(DetailCutiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progressDialog.dismiss();
                    }
                });
                MyApplication.getInstance().addToRequestQueue(request);

            }
        });
    }

    /**
     * Loads the leave details for the "id_cuti" extra and fills the read-only fields. It then
     * always calls getTipeCuti, even after a JSON error, because savedJenisCutiId must be set first for
     * the spinner selection.
     */
    public void getInfo() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        // getExtras() must be non-null, and the same "id_cuti" extra is read again in onCreate for
        // the buttons.
        final String idCuti = getIntent().getExtras().getString("id_cuti");
        // The dialog is not cancelable, so it blocks the screen until the reply handler or the
        // error handler dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(DetailCutiActivity.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


        Handler getCutiHandler = new Handler();
        getCutiHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = "https://hcis.example/cuti/getViewCuti.php?user_id=" + userId + "&session_id=" + token + "&cuti_id=" + idCuti;

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray responseArray = response.getJSONArray("GET_CUTI");

                            // Every entry overwrites the same fields. With several entries, the
                            // last one is what stays on screen.
                            for (int i = 0; i < responseArray.length(); i++) {

                                JSONObject getCutiObject = responseArray.getJSONObject(i);
                                JSONObject jsonObject = getCutiObject.getJSONObject("GET_CUTI");

                                String nama = jsonObject.getString("nama");
                                String nip = jsonObject.getString("employee_id");
                                String jabatan = jsonObject.getString("ket_jbt");
                                String tanggalMulai = jsonObject.getString("tgl_mulai");
                                String tanggalSelesai = jsonObject.getString("tgl_selesai");
                                String keperluan = jsonObject.getString("keperluan");
                                // Declared final so the click listener below can capture the
                                // attachment URL.
                                final String gambar = jsonObject.getString("berkas_pendukung");
                                savedJenisCutiId = jsonObject.getString("jenis_cuti");
                                System.out.println("jenis_cuti : " + savedJenisCutiId);
                                String alamat = jsonObject.getString("alamat_cuti");
                                String durasiCuti = jsonObject.getString("lama_cuti");

                                nipField.setText(nip);
                                namaField.setText(nama);
                                jabatanField.setText(jabatan);
                                startDateField.setText(tanggalMulai);
                                endDateField.setText(tanggalSelesai);
                                purposeField.setText(keperluan);
                                // Glide caches every version of the image on disk and scales it to
                                // fit inside the view.
                                Glide.with(DetailCutiActivity.this)
                                        .load(gambar)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .into(attachmentView);
                                addressField.setText(alamat);
                                durationField.setText(durasiCuti);

                                if (gambar != null) {
                                    attachmentView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The full-screen screen receives the attachment URL
                                            // under "gambar".
                                            Intent fullscreen = new Intent(DetailCutiActivity.this, FullScreenActivity.class);
                                            fullscreen.putExtra("gambar", gambar);
                                            startActivity(fullscreen);
                                        }
                                    });
                                }

                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        // This call is not made on the network-error path, so after that error the
                        // spinner never gets an adapter.
                        getTipeCuti();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailCutiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progressDialog.dismiss();
                    }
                });
                MyApplication.getInstance().addToRequestQueue(request);
            }
        });
    }

    /**
     * Loads every leave type and fills the spinner. Names and ids are added in the same order to
     * two lists, so a spinner position maps straight to its id. For example, position 2 maps to
     * idList.get(2).
     */
    public void getTipeCuti() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        String url = "https://hcis.example/shared/getHelp.php?user_id=" + userId + "&session_id=" + token + "&type=jenis_cuti";

        // The list field is replaced before the request is queued, so each call starts from an
        // empty list.
        jenisCutiList = new ArrayList<>();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String idJenisCuti = null, namaJenisCuti = null;
                    final ArrayList<String> idList = new ArrayList<>();

                    // Each array element wraps an inner "JNS_CUTI" object that holds the id and
                    // the name.
                    JSONArray jsonArray = response.getJSONArray("JNS_CUTI");

                    // An empty result shows a placeholder entry with id "0", so the lists stay
                    // parallel.
                    if (jsonArray.length() == 0) {
                        jenisCutiList.add("Tidak Ada Jenis Cuti");
                        idList.add("0");
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jenis_cuti = (JSONObject) jsonArray.get(i);
                            JSONObject jsonObject = jenis_cuti.getJSONObject("JNS_CUTI");
                            idJenisCuti = jsonObject.getString("id");
                            namaJenisCuti = jsonObject.getString("jenis_cuti");
                            jenisCutiList.add(namaJenisCuti);
                            idList.add(idJenisCuti);
                        }
                    }
                    // This is -1 when savedJenisCutiId is missing from the IDs, for example when it is
                    // null because the details failed to load.
                    int positionSpinner = idList.indexOf(savedJenisCutiId);
                    System.out.println("jenis_cuti : " +  positionSpinner);
                    ArrayAdapter<String> jenisCutiAdapter = new ArrayAdapter<String>(DetailCutiActivity.this, android.R.layout.simple_spinner_item, jenisCutiList);
                    jenisCutiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The adapter is built only after both lists are complete, so the spinner
                    // never shows a half-filled list.
                    jenisCutiSpinner.setAdapter(jenisCutiAdapter);
                    jenisCutiSpinner.setSelection(positionSpinner);
                    jenisCutiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The item-selected callback also fires for the initial selection, so
                            // jenisCutiId reflects the loaded type.
                            jenisCutiId = idList.get(position);
                            System.out.println("cuti : " + jenisCutiId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // The spinner stays without an adapter; the toast says why.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DetailCutiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Back only finishes this screen. Whatever screen is below in the task comes back into view.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lihat_cuti);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Detail Cuti");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        nipField = (TextInputEditText) findViewById(R.id.etNip);
        namaField = (TextInputEditText) findViewById(R.id.etNama);
        jabatanField = (TextInputEditText) findViewById(R.id.etJabatan);
        jenisCutiSpinner = (Spinner) findViewById(R.id.spJenisCuti);
        startDateField = (TextInputEditText) findViewById(R.id.etTanggalMulai);
        endDateField = (TextInputEditText) findViewById(R.id.etTanggalSelesai);
        purposeField = (TextInputEditText) findViewById(R.id.etKeperluan);
        addressField = (TextInputEditText) findViewById(R.id.etAlamat);
        durationField = (TextInputEditText) findViewById(R.id.etLamaHari);
        attachmentView = (ImageView) findViewById(R.id.ibBerkas);
        approveButton = (AppCompatButton) findViewById(R.id.btnApprove);
        rejectButton = (AppCompatButton) findViewById(R.id.btnTolak);

        sessionManager = new SessionManager(DetailCutiActivity.this);
        // Dates are formatted as day-month-year with US locale rules.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // The spinner only displays the loaded type; the user cannot change it on this screen.
        jenisCutiSpinner.setEnabled(false);

        HashMap<String, String> user = sessionManager.getUserDetails();
        // ket_jab must exist in the session and the intent must carry "flek"; if either is null,
        // the equals calls below throw NullPointerException.
        String keteranganJabatan = user.get("ket_jab");
        final String idCuti = getIntent().getExtras().getString("id_cuti");
        final String nip = getIntent().getExtras().getString("nip");
        final String lama = getIntent().getExtras().getString("lama");
        String flek = getIntent().getExtras().getString("flek");

        // When either condition holds, the screen is view-only, because both decision buttons are
        // hidden.
        if (keteranganJabatan.equals("PEA40") || flek.equals("2")) {
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval needs only a yes/no confirmation, while rejection goes on to ask for a
                // reason.
                AlertDialog.Builder approveDialog = new AlertDialog.Builder(DetailCutiActivity.this);
                approveDialog.setMessage("Apakah anda yakin untuk mengapprove cuti ini?");
                approveDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Approval sends an empty reason. The success toast appears once the server
                        // has accepted it.
                        approveCuti(idCuti, nip, "2", lama, "");
                    }
                });
                approveDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                approveDialog.show();
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder rejectDialog = new AlertDialog.Builder(DetailCutiActivity.this);
                rejectDialog.setMessage("Apakah anda yakin untuk menolak cuti ini?");
                rejectDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new Dialog is built on each confirmation, and its views are looked up
                        // only after setContentView has inflated the layout.
                        final Dialog rejectReason = new Dialog(DetailCutiActivity.this);
                        rejectReason.setContentView(R.layout.dialog_tolak_cuti);
                        rejectReason.setTitle("Alasan Penolakan");

                        reasonField = (TextInputEditText) rejectReason.findViewById(R.id.etalasan);
                        submitButton = (AppCompatButton) rejectReason.findViewById(R.id.btnSubmit);

                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reason may be empty: nothing checks it before it is sent.
                                String alasan = reasonField.getText().toString();
                                // The reject path reuses approveCuti with status "3" and the typed
                                // reason. The dialog is closed without waiting for the result; the
                                // success toast comes with the server's answer.
                                approveCuti(idCuti, nip, "3", lama, alasan);
                                rejectReason.dismiss();
                            }
                        });
                        rejectReason.show();
                    }
                });
                rejectDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                rejectDialog.show();
            }
        });

        // getInfo runs last, once the session manager and the button listeners are in place.
        getInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // The up button also only finishes this screen, the same as back.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
