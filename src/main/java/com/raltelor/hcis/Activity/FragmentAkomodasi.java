/*
 * Loads and lists the records tied to the id kept under "id_dinas" in the "DINAS" preferences, and
 * offers a save button that ends the flow. onCreateView sets up the list and calls getAkomodasi
 * only when a network is present and that id exists. getAkomodasi fetches the rows, turns each
 * into an Akomodasi and fills the list that the adapter shares, then shows or hides the not-found
 * layout. The save button waits three seconds, wipes the whole "DINAS" preferences file and opens
 * DinasActivity. onActivityResult pops this page off the back stack when an awaited activity
 * returns OK.
 */
package com.raltelor.hcis.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltelor.hcis.Adapter.AkomodasiAdapter;
import com.raltelor.hcis.Model.Akomodasi;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAkomodasi extends Fragment {

    /**
     * The adapter is given this same list object, so the response handler fills it in place and
     * calls notifyDataSetChanged instead of building a new adapter; being a field set at
     * construction, it outlives any one view.
     */
    private ArrayList<Akomodasi> akomodasis = new ArrayList<>();
    RecyclerView recyclerView;
    AkomodasiAdapter adapter;
    AppCompatButton saveButton;
    LinearLayout notFoundLayout;
    SessionManager sessionManager;

    private AlertDialog.Builder builder;

    /**
     * Counts the device as online when the system reports any active network record; getActivity()
     * must be non-null, so call it only while the page is attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Reads the id from preferences and the user id and token from the session at call time, so
     * sessionManager must already be set.
     */
    public void getAkomodasi(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DINAS", Context.MODE_PRIVATE);
        final String id_dinas = sharedPreferences.getString("id_dinas", null);
        System.out.println("dinas ako : " + id_dinas);
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        // Not cancelable by the user, so every callback path below dismisses it: success, both
        // parse exceptions and the network error.
        final ProgressDialog loading = ProgressDialog.show(getActivity(),"Loading...", "Please wait...",false,false);
        // A Handler made here binds to the calling thread's looper, which from onCreateView is the
        // main thread, so the request is queued after view setup returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.example/dinas/getViewDinasPeserta.php?user_id="+userId+"&session_id="+token+"&type=0&dinas_id="+id_dinas;
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    System.out.println("respon : " + response);
                                    // Hidden before parsing; if parsing fails part way, it stays
                                    // hidden even when nothing was added.
                                    notFoundLayout.setVisibility(View.GONE);
                                    // The reply holds an "AKOMODASI" array whose elements each
                                    // wrap a nested "AKOMODASI" object carrying the fields read
                                    // below.
                                    JSONArray jsonArray = response.getJSONArray("AKOMODASI");
                                    // A view made again (back from another page) loads the list
                                    // again, so it starts empty.
                                    akomodasis.clear();
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject jsonObjectAcc = jsonArray.getJSONObject(i);
                                        JSONObject jsonObject = jsonObjectAcc.getJSONObject("AKOMODASI");
                                        // getString throws if any field is missing, which stops
                                        // the batch at that row. A JSON null comes back as the text
                                        // "null".
                                        String id = jsonObject.getString("id");
                                        String employee_id = jsonObject.getString("employee_id");
                                        String nama = jsonObject.getString("nama");
                                        String keterangan = jsonObject.getString("keterangan");
                                        String plafond_biaya = jsonObject.getString("plafond_biaya");
                                        String nama_kamar = jsonObject.getString("nama_kamar");
                                        String keterangan_kamar = jsonObject.getString("keterangan_kamar");
                                        String nama_kendaraan = jsonObject.getString("nama_kendaraan");
                                        String tgl_tiket = jsonObject.getString("tgl_tiket");
                                        String waktu_tiket = jsonObject.getString("waktu_tiket");
                                        String nama_kendaraan_pulang = jsonObject.getString("nama_kendaraan_pulang");
                                        String tgl_tiket_pulang = jsonObject.getString("tgl_tiket_pulang");
                                        String waktu_tiket_pulang = jsonObject.getString("waktu_tiket_pulang");
                                        // Empty defaults mean an empty ticket date stays empty in
                                        // the model rather than being parsed.
                                        String convertedDatePergi = "";
                                        String convertedDatePulang = "";

                                        // Ticket dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy
                                        if (!tgl_tiket.equals("")){
                                            SimpleDateFormat formatOld = new SimpleDateFormat("yyyy-MM-dd");
                                            // Text that does not fit the pattern, such as the
                                            // "null" a JSON null yields, throws ParseException and
                                            // ends the batch; SimpleDateFormat is lenient by
                                            // default, so an out-of-range month rolls over instead
                                            // of failing.
                                            Date date = formatOld.parse(tgl_tiket);
                                            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            convertedDatePergi = newFormat.format(date);
                                        }

                                        // The return-leg date goes through the same conversion,
                                        // independently of the outbound one.
                                        if (!tgl_tiket_pulang.equals("")){
                                            SimpleDateFormat formatOld = new SimpleDateFormat("yyyy-MM-dd");
                                            Date date = formatOld.parse(tgl_tiket_pulang);
                                            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            convertedDatePulang = newFormat.format(date);
                                        }

                                        // The constructor takes the name before employee_id,
                                        // unlike the read order above; keep this order when
                                        // changing either side. Dates go in converted, times as
                                        // received.
                                        Akomodasi akomodasi = new Akomodasi(id, nama, employee_id, keterangan, plafond_biaya, nama_kamar, keterangan_kamar,
                                                nama_kendaraan, convertedDatePergi, waktu_tiket, nama_kendaraan_pulang, convertedDatePulang, waktu_tiket_pulang);
                                        akomodasis.add(akomodasi);
                                    }
                                    // One refresh after the whole loop, so the list redraws once
                                    // per reply.
                                    adapter.notifyDataSetChanged();
                                    // The empty state follows the adapter's count after the
                                    // refresh, so a reply with an empty array shows the not-found
                                    // layout.
                                    if (adapter.getItemCount() == 0){
                                        notFoundLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        notFoundLayout.setVisibility(View.GONE);
                                    }
                                    loading.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    adapter.notifyDataSetChanged();
                                    loading.dismiss();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    adapter.notifyDataSetChanged();
                                    loading.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                    }
                });
                MyApplication.getInstance().addToRequestQueue(req);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a non-OK result leaves the page as it is.
        if(requestCode==12345) {
            if(resultCode==Activity.RESULT_OK) {
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_akomodasi, container, false);
        recyclerView = (RecyclerView)parentView.findViewById(R.id.recycler_akomodasi);
        notFoundLayout = (LinearLayout) parentView.findViewById(R.id.lyt_notfound);
        saveButton = (AppCompatButton) parentView.findViewById(R.id.btnSimpan);
        // Created before getAkomodasi can run, since that method reads the session from it.
        sessionManager = new SessionManager(getActivity());
        builder = new AlertDialog.Builder(getActivity());

        // The adapter is attached before any request, so the response can always notify it.
        adapter = new AkomodasiAdapter(getActivity(),akomodasis);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DINAS", Context.MODE_PRIVATE);
        // Captured once per view; the click listener below sees this value, not later changes to
        // the preferences.
        final String id_dinas = sharedPreferences.getString("id_dinas", null);

        // With no network nothing is loaded, the not-found layout keeps its inflated state, and
        // the save button is still wired.
        if (isNetworkAvailable()){
            System.out.println("dinas pengi : " + id_dinas);
            if (id_dinas != null){
                getAkomodasi();
            }else {
                // Without an id there is nothing to save, so the button is hidden and the empty
                // state shown.
                notFoundLayout.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
            }
        }
        else {
            Toast.makeText(getActivity(), "Koneksi terputus, cek koneksi anda", Toast.LENGTH_LONG).show();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("dinas pengi : " + id_dinas);
                // The dialog only warns; its Ok button just closes it.
                if (id_dinas == null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Peringatan!");
                    builder.setMessage("Harap isi data perjalanan terlebih dahulu");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else {
                    final ProgressDialog loading = ProgressDialog.show(getActivity(),"Loading...", "Please wait...",false,false);
                    // The saving step runs on the main thread after a fixed delay of 3 × 1000 =
                    // 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The page may have left its activity during the delay (Back,
                            // rotation); then there is nothing left to save from or open.
                            if (getActivity() == null) {
                                return;
                            }
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DINAS", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sharedPreferences.edit();
                            // clear() drops every key in the "DINAS" file, not only id_dinas, so
                            // the next load here finds no id and shows the not-found state;
                            // commit() writes before the next activity starts.
                            ed.clear();
                            ed.commit();
                            Toast.makeText(getActivity(), "Data Berhasil Disimpan", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), DinasActivity.class);
                            intent.putExtra("Check","2");
                            startActivity(intent);
                            loading.dismiss();
                        }
                    }, 3 * 1000);
                }
            }
        });

        return parentView;
    }
}
