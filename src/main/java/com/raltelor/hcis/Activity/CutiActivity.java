/*
 * Fetches the signed-in user's leave requests with one Volley GET, fills the list the RecyclerView
 * shows, and sends a tapped row on to a follow-up screen. The cutis list is shared: the adapter
 * shows it, the response handler appends to it, and the click handler uses the tapped position as
 * an index into it. SessionManager supplies the user id and token that go in the query string.
 * Back and the up arrow both start MainActivity instead of finishing this screen.
 */
package com.raltelor.hcis.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.CutiAdapter;
import com.raltelor.hcis.Model.Cuti;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own leave requests (owner=1). A pending request opens EditCutiActivity, any other
 * request the read-only DetailCutiActivity.
 */
public class CutiActivity extends AppCompatActivity {

    RecyclerView recyclerCuti;
    CutiAdapter adapter;
    LinearLayout layoutNotFound;
    SessionManager sessionManager;

    /**
     * The adapter is built on this same list object, so rows added here appear after
     * notifyDataSetChanged and a tapped position indexes straight into it.
     */
    private ArrayList<Cuti> cutis = new ArrayList<>();

    /**
     * Back opens MainActivity with Check set to "1", as Cuti2Activity does.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen is not finished here; a new
        // MainActivity opens on the Cuti dan Dinas tab.
        Intent i = new Intent(CutiActivity.this, MainActivity.class);
        i.putExtra("Check", "1");
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuti);
        getSupportActionBar().setTitle("Cuti");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutNotFound = (LinearLayout) findViewById(R.id.lyt_notfound);
        recyclerCuti = (RecyclerView) findViewById(R.id.recycler_cuti);
        // Must exist before getCuti runs at the end of onCreate, because getCuti reads the user id
        // and token from it.
        sessionManager = new SessionManager(this);

        adapter = new CutiAdapter(this, cutis);
        recyclerCuti.setLayoutManager(new LinearLayoutManager(this));
        recyclerCuti.setItemAnimator(new DefaultItemAnimator());
        recyclerCuti.setAdapter(adapter);

        // RecyclerTouchListener turns taps into positions; long presses are ignored.
        recyclerCuti.addOnItemTouchListener(new FragmentCutiTolak.RecyclerTouchListener(this, recyclerCuti, new FragmentCutiTolak.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position is used as an index into cutis, the list the adapter was given.
                Cuti cuti = cutis.get(position);
                Intent intent;
                // Only a pending request can still be changed.
                if (cuti.getStatus().equals("Menunggu Persetujuan")) {
                    intent = new Intent(CutiActivity.this, EditCutiActivity.class);
                } else {
                    // flek "2" is not the "1" that the approval list sends, which is the value
                    // that brings up approve and reject.
                    intent = new Intent(CutiActivity.this, DetailCutiActivity.class);
                    intent.putExtra("nip", cuti.getNip());
                    intent.putExtra("lama", cuti.getLama_cuti());
                    intent.putExtra("flek", "2");
                }
                // Both screens get the request id, whichever branch built the intent.
                intent.putExtra("id_cuti", cuti.getId());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Called after the adapter and touch listener are attached, so the reply fills a list that
        // is already on screen.
        getCuti();
    }

    /**
     * Loads the user's own requests; rows whose status is not "true" are "not found" markers.
     */
    public void getCuti() {
        // Reads the "user_id" and "token" values that LoginActivity stored through
        // createLoginSession.
        HashMap<String, String> user = sessionManager.getUserDetails();
        String userId = user.get("user_id");
        String token = user.get("token");

        // The last false makes the dialog non-cancelable, so both the success and the error
        // listener dismiss it.
        final ProgressDialog progress = ProgressDialog.show(this, "Loading...",
                "Please wait...", false, false);

        String url = "https://api.example/cuti/getListCuti.php?user_id=" + userId + "&session_id=" + token + "&owner=1";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply is expected as {"GET_CUTI":[{"GET_CUTI":{...}}, ...]}: an array
                    // under GET_CUTI whose elements each wrap one row under the same key again.
                    JSONArray rows = response.getJSONArray("GET_CUTI");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i).getJSONObject("GET_CUTI");
                        // Rows whose status is not "true" are skipped; if every row is skipped the
                        // list stays empty.
                        if (row.getString("status").equals("true")) {
                            // The argument order must follow the Cuti constructor;
                            // ket_status_approval becomes the status the click handler compares
                            // with "Menunggu Persetujuan".
                            cutis.add(new Cuti(row.getString("id_cuti"), row.getString("employee_id"),
                                    row.getString("nama"), row.getString("ket_jbt"),
                                    row.getString("tgl_pengajuan"), row.getString("ket_jenis_cuti"),
                                    row.getString("lama_cuti"), row.getString("ket_status_approval"),
                                    row.getString("alasan"), row.getString("approval_nama")));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // With zero accepted rows the "not found" layout is shown; with one or more it
                    // is hidden.
                    layoutNotFound.setVisibility(cutis.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    // A reply that is not in this shape only prints a stack trace; the dismiss
                    // below still runs.
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list is left as it was and only a toast is shown.
                Toast.makeText(CutiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                Log.e("Volley", "Error");
                progress.dismiss();
            }
        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Any other item returns false, so it is not treated as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same MainActivity intent as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
