/*
 * Shows one request record with its participant accommodation rows, read-only, and lets the user
 * approve it, reject it with a reason, or add approval notes to a row. onCreate binds the views
 * and hides the approve and reject buttons depending on the session's ket_jab and the flek extra.
 * It then calls getInfo, which fetches the record, fills the header fields, and appends rows to
 * akomodasis. At the end of its response handling, getInfo chains ambilPic, which loads the unit
 * spinner; selecting a unit then loads that unit's officials. The fields idunittujuan and
 * idpejabat carry the saved ids from getInfo to these loaders so the right entries can be
 * preselected. Every request goes through MyApplication's queue and carries user_id and token from
 * SessionManager.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.raltelor.hcis.Adapter.DetailDinasAdapter;
import com.raltelor.hcis.Model.DetailAkomodasi;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.NumberTextWatcherForThousand;
import com.raltelor.hcis.Util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields so that the chained network callbacks, which run after onCreate
 * returns, can reach the views and the ids stored by earlier steps.
 */
public class DetailDinasActivity extends AppCompatActivity {

    AppCompatButton btn_approve,btn_tolak,btn_submit;
    /**
     * Labels for the destination-unit spinner. Each ambilPic call builds a new list, and it is
     * read by position alongside the id list created in that same call.
     */
    ArrayList<String> unitTujuanItems;

    /**
     * This adapter holds the same akomodasis list by reference. getInfo appends to that list and
     * then notifies the adapter, so the list must not be replaced with a new instance.
     */
    DetailDinasAdapter akomodasiAdapter;

    SessionManager sessionManager;
    RecyclerView recyclerAko;
    TextInputEditText etNip,etNama,etJabatan,etTgl1,etTgl2,etKeperluan,etLain,etPersekot,etHotel,etBerangkat,etPulang,etalasan;
    SearchableSpinner spTujuanUnit,spPejabatTujuan;
    Spinner spBebanBiaya;
    ImageView ibBerkas;
    /**
     * Backing rows for the recycler, one DetailAkomodasi per element of the AKOMODASI reply. Row
     * taps read the id at the tapped position from here.
     */
    private ArrayList<DetailAkomodasi> akomodasis = new ArrayList<>();

    /**
     * The index order matters: getInfo maps beban_biaya code "1" to index 1 and "2" to index 2,
     * and any other value to index 0, the prompt entry.
     */
    final String[] beban_biaya = {"PILIH BEBAN BIAYA", "KANTOR ASAL", "UNIT TUJUAN"};

    /**
     * Destination unit id. getInfo sets it from the record, ambilPic uses it to preselect the unit
     * spinner, and the unit spinner's listener overwrites it with the selected entry's id.
     */
    String idunittujuan;
    /**
     * Destination official id, handled the same way: set by getInfo, looked up by the officials
     * loader to preselect an entry, then replaced whenever an entry is selected.
     */
    String idpejabat;



    /**
     * Back finishes this activity directly.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

    /**
     * Loads the destination units and binds them to spTujuanUnit. It must run after getInfo has
     * parsed the record, so that idunittujuan already holds the saved unit; getInfo calls it at
     * the end of its response handler. The progress dialog is dismissed on success, on any
     * exception while building the lists, and on a network error.
     */
    public void ambilPic(){


        final HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id = user.get("user_id");
        final String session_id = user.get("token");

        final ProgressDialog progress = new ProgressDialog(DetailDinasActivity.this);

        progress.setTitle("Loading");
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();



        // The Handler is created on the calling thread, so run() executes on that thread's looper
        // after the current message has finished, not inline.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {

                String json_url = "https://api.example/shared/getHelp.php?user_id="+user_id +"&session_id="+session_id+"&type=kd_pat";

                // The label list is replaced before the request is queued, so labels from an
                // earlier call are dropped rather than appended to.
                unitTujuanItems = new ArrayList<>();
                //getting json
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, json_url,null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //Parsing json
                            JSONArray kdPatArray = response.getJSONArray("KD_PAT");
                            // Parallel to unitTujuanItems: the same index gives the label and its
                            // id. Both lists must grow together, or a selection would map to the
                            // wrong id.
                            final ArrayList<String> unitTujuanIds = new ArrayList<>();
                            // There are two fixed leading entries: index 0 is the prompt with id
                            // "0", and index 1 is the free-text option with id "99". Server units
                            // start at index 2, which is why the selection listener handles
                            // positions 0 and 1 separately.
                            unitTujuanItems.add(0,"Pilih Tujuan Unit");
                            unitTujuanItems.add(1,"Lain-lain");
                            unitTujuanIds.add(0,"0");
                            unitTujuanIds.add(1,"99");
                            // Each array element wraps its fields in a nested object under the
                            // same KD_PAT key, so the loop unwraps twice before reading kd_pat and
                            // ket_pat.
                            for(int i = 0;i<kdPatArray.length();i++){
                                JSONObject jsonObject = kdPatArray.getJSONObject(i);
                                JSONObject kdPatIsi = jsonObject.getJSONObject("KD_PAT");

                                String id_kd_pat = kdPatIsi.getString("kd_pat");
                                String ket_pat = kdPatIsi.getString("ket_pat");
                                unitTujuanItems.add(ket_pat);
                                unitTujuanIds.add(id_kd_pat);
                            }
                            // This is the position of the saved unit in the id list, or -1 if it
                            // is absent. Example: if the server returns two units with ids p and
                            // q, the ids are ["0","99","p","q"], so a saved id of q gives position
                            // 3.
                            final int unitPosition = unitTujuanIds.indexOf(idunittujuan);
                            System.out.println("idpic : "+unitPosition);
                            final ArrayAdapter<String> unitTujuanAdapter = new ArrayAdapter<String>(DetailDinasActivity.this, android.R.layout.simple_spinner_item, unitTujuanItems);
                            unitTujuanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spTujuanUnit.setAdapter(unitTujuanAdapter);
                            // The selection is set before the listener is attached. Spinner
                            // reports its current selection to a listener once it is laid out, and
                            // that is how the saved unit's officials get loaded without any user
                            // input.
                            spTujuanUnit.setSelection(unitPosition);

                            spTujuanUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                                    // unitTujuanIds is captured from the enclosing call, so the
                                    // selected position maps directly to the matching id.
                                    idunittujuan = unitTujuanIds.get(position);

                                    final ArrayList<String> pejabatItems = new ArrayList<>();
                                    // Position 0 is the prompt. Both the official spinner and the
                                    // free-text field are hidden, and no officials request is
                                    // made.
                                    if(position ==0){
                                        pejabatItems.add("Tidak Ada Tujuan Unit");
                                        spPejabatTujuan.setVisibility(View.GONE);
                                        etLain.setVisibility(View.GONE);
                                    }else if(position ==1){
                                        // "Lain-lain" has no official; its free-text destination shows instead.
                                        etLain.setVisibility(View.VISIBLE);
                                        spPejabatTujuan.setVisibility(View.GONE);
                                    }else{
                                        // For a real unit, the free-text field is hidden, the
                                        // official spinner is shown, and that unit's officials are
                                        // fetched by its kd_pat id.
                                        etLain.setVisibility(View.GONE);
                                        spPejabatTujuan.setVisibility(View.VISIBLE);
                                        // Besides the same user_id and token as every request on
                                        // this screen, the query carries the selected unit's id.
                                        String json_url = "https://api.example/shared/getPicPpu.php?user_id="+user_id +"&session_id="+session_id+"&kd_pat="+unitTujuanIds.get(position);

                                        //getting json
                                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, json_url,null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    //Parsing json
                                                    final ArrayList<String> pejabatId = new ArrayList<>();
                                                    pejabatItems.add(0,"Pilih Pegawai Tujuan");
                                                    pejabatId.add(0,"0");
                                                    JSONArray pic = response.getJSONArray("GET_PIC");
                                                    // If the GET_PIC array is empty, a placeholder label
                                                    // is added after the prompt.
                                                    if(pic.length()==0){
                                                        pejabatItems.add("Tidak Ada PIC");
                                                    }else{
                                                        for(int i = 0;i<pic.length();i++){
                                                            JSONObject json = pic.getJSONObject(i);
                                                            System.out.println("data : "+json);
                                                            JSONObject isiPic = json.getJSONObject("GET_PIC");
                                                            String status = isiPic.getString("status");
                                                            System.out.println("status : " + status);
                                                            String id_pic = isiPic.getString("employee_id");
                                                            // Each label joins the nama and ket_jabat values
                                                            // with " - ".
                                                            String nama_pic = isiPic.getString("nama") + " - "+isiPic.getString("ket_jabat");
                                                            pejabatItems.add(nama_pic);
                                                            pejabatId.add(id_pic);
                                                        }
                                                    }
                                                    // This is the same preselection lookup as for units,
                                                    // using the idpejabat value from getInfo. The result
                                                    // is -1 when the saved official is not in this
                                                    // unit's list.
                                                    final int pejabatPosition = pejabatId.indexOf(idpejabat);
                                                    System.out.println("idpic : "+pejabatPosition);
                                                    final ArrayAdapter<String> pejabatAdapter = new ArrayAdapter<String>(DetailDinasActivity.this, android.R.layout.simple_spinner_item, pejabatItems);
                                                    pejabatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spPejabatTujuan.setAdapter(pejabatAdapter);
                                                    // The adapter and selection are replaced on every
                                                    // unit selection, so the official list always
                                                    // reflects the most recently selected unit.
                                                    spPejabatTujuan.setSelection(pejabatPosition);

                                                    spPejabatTujuan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                            // Overwrites idpejabat with the id at the selected
                                                            // position.
                                                            idpejabat = pejabatId.get(position);
                                                            System.out.println("id : "+idpejabat);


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
                                            // A failed officials lookup shows nothing to the user
                                            // and leaves spPejabatTujuan as it was.
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        });

                                        // Queued inside the unit listener, so each selection of a
                                        // real unit sends one officials request.
                                        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });


                            // Dismissed only after the adapter, selection and listener are all in
                            // place.
                            progress.dismiss();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("GAGAL POST : "+ ex.toString());
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Custom message for network error
                        Toast.makeText(DetailDinasActivity.this, "Koneksi anda bermasalah", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progress.dismiss();


                    }
                });

                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        });
    }

    /**
     * Sends a decision for the record with the given id. The approve button sends status "2" with
     * an empty reason, and the reject dialog sends "3" with the typed reason. Only the reason is
     * URL-encoded; id and status are inserted into the query as they are, so they must already be
     * URL-safe.
     */
    public void approveDinas(final String id, final String status, final String alasan){
        final HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id = user.get("user_id");
        final String session_id = user.get("token");

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {

            // All parameters travel in the GET query string, the same as in the other requests on
            // this screen.
            String json_url = "https://api.example/dinas/getApproveDinas.php?user_id="+user_id+"&session_id="+session_id+"&approve_status="+status+"&dinas_id="+id+"&alasan="+Uri.encode(alasan);
            // The progress dialog cannot be cancelled and is created inside run(), so it appears
            // when the posted task runs. Each response path dismisses it.
            final ProgressDialog progress = ProgressDialog.show(DetailDinasActivity.this, "Loading...", "Please wait...", false, false);


            //getting json
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, json_url,null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        //Parsing json
                        System.out.println("respon : "+response);
                        // The reply is an APPROVE array; each element wraps an APPROVE object
                        // holding status and pesan.
                        JSONArray table = response.getJSONArray("APPROVE");
                        for(int i = 0;i<table.length();i++){
                            JSONObject jsonObject = table.getJSONObject(i);
                            JSONObject isi = jsonObject.getJSONObject("APPROVE");

                            String sts = isi.getString("status");
                            String pesan = isi.getString("pesan");
                            // The server status is compared as the text "true". The success toast
                            // wording depends on the status that was sent, "2" versus anything
                            // else, not on the reply. For any other value the server's pesan is
                            // shown and this screen stays open.
                            if(sts.equals("true")){
                                Toast.makeText(DetailDinasActivity.this, status.equals("2") ? "Dinas berhasil diapprove" : "Dinas berhasil ditolak", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(DetailDinasActivity.this, Dinas2Activity.class);
                                startActivity(intent);
                            }else{
                                Toast.makeText(DetailDinasActivity.this, pesan, Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Dismissed after the loop, whether or not an element reported success.
                        progress.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(DetailDinasActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                    Log.e("Volley", "Error");
                    progress.dismiss();
                }
            });

                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        });
    }




    /**
     * Fetches the record named by the id_dinas extra, fills the header views, builds one
     * DetailAkomodasi per row, and then calls ambilPic. sessionManager must already be set, and
     * the launching intent must carry id_dinas.
     */
    public void getInfo(){

        final HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id = user.get("user_id");
        final String session_id = user.get("token");
        final Bundle extras = getIntent().getExtras();
        final String dinas_id = extras.getString("id_dinas");
        // Shown before the work is posted, and dismissed on success, on a parse failure, and on a
        // network error.
        final ProgressDialog progress = ProgressDialog.show(DetailDinasActivity.this, "Loading...", "Please wait...", false, false);

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {

                String json_url = "https://api.example/dinas/getViewDinasPeserta.php?user_id="+user_id+"&session_id="+session_id+"&type=0&dinas_id="+dinas_id;

                //getting json
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, json_url,null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //Parsing json
                            System.out.println("respon : "+response);
                            // Each element of AKOMODASI is one participant row. The record's
                            // header fields are present in the rows, and they are read from
                            // element 0.
                            JSONArray table = response.getJSONArray("AKOMODASI");
                            JSONObject rowObject,headerObject,isiRow,isiHeader;
                            String id,tgl1,tgl2,nip,nama,keterangan,akomodasi,keperluan,berkas;
                            String idakomodasi,nama_peserta,nip_peserta,plafond,hotel,ket_kamar,kendaraan,tgl_tiket,jam,plg_kendaraan,plg_tiket_tgl,plg_tiket_jam,ketHotelSekper,ketBerangkatSekper,ketPulangSekper,ketHotelSdm,ketBerangkatSdm,ketPulangSdm;
                            for(int i = 0;i<table.length();i++){
                                rowObject = table.getJSONObject(i);
                                // The header always comes from element 0, so the header views get
                                // the same values whatever the row count. Row-specific fields come
                                // from element i.
                                headerObject = table.getJSONObject(0);
                                isiRow = rowObject.getJSONObject("AKOMODASI");
                                isiHeader = headerObject.getJSONObject("AKOMODASI");
                                id = isiHeader.getString("id");
                                nip = isiHeader.getString("employee_id");
                                nama = isiHeader.getString("nama");
                                keterangan = isiHeader.getString("keterangan");
                                tgl1 = isiHeader.getString("tgl_mulai");
                                tgl2 = isiHeader.getString("tgl_selesai");
                                akomodasi = isiHeader.getString("akomodasi");
                                berkas = isiHeader.getString("berkas_rekomendasi");

                                idakomodasi = isiRow.getString("id");
                                nip_peserta = isiRow.getString("employee_id");
                                nama_peserta = isiRow.getString("nama");
                                keperluan = isiRow.getString("keperluan");
                                plafond = isiRow.getString("plafond_biaya");
                                hotel = isiRow.getString("nama_kamar");
                                ket_kamar = isiRow.getString("keterangan_kamar");
                                kendaraan = isiRow.getString("nama_kendaraan");
                                tgl_tiket = isiRow.getString("tgl_tiket");
                                jam = isiRow.getString("waktu_tiket");
                                plg_kendaraan = isiRow.getString("nama_kendaraan_pulang");
                                plg_tiket_tgl = isiRow.getString("tgl_tiket_pulang");
                                plg_tiket_jam = isiRow.getString("waktu_tiket_pulang");
                                ketHotelSekper = isiRow.getString("keterangan_persetujuan_hotel");
                                ketBerangkatSekper = isiRow.getString("keterangan_persetujuan_tiket_pergi");
                                ketPulangSekper = isiRow.getString("keterangan_persetujuan_tiket_pulang");
                                ketHotelSdm = isiRow.getString("keterangan_persetujuan_hotel_sdm");
                                ketBerangkatSdm = isiRow.getString("keterangan_persetujuan_tiket_pergi_sdm");
                                ketPulangSdm = isiRow.getString("keterangan_persetujuan_tiket_pulang_sdm");

                                // These values are overwritten on each pass, so with several rows
                                // the last row's unit, official and free-text destination are the
                                // ones ambilPic preselects and etLain shows.
                                idunittujuan = isiRow.getString("unit_tujuan");
                                idpejabat = isiRow.getString("pejabat_tujuan");
                                // optString returns "" when tujuan_lain is missing, whereas the
                                // getString calls around it throw JSONException and end the loop.
                                etLain.setText(isiRow.optString("tujuan_lain"));

                                String bebanBiaya = isiRow.getString("beban_biaya");
                                // Examples: beban_biaya "1" selects index 1 (KANTOR ASAL), "2"
                                // selects index 2 (UNIT TUJUAN), and "0" or "" falls back to index
                                // 0, the prompt.
                                int bebanBiayaPosition = 0;
                                if(bebanBiaya.equals("1")){
                                    bebanBiayaPosition=1;
                                }else if (bebanBiaya.equals("2")){
                                    bebanBiayaPosition = 2;
                                }else{
                                    bebanBiayaPosition = 0;
                                }
                                System.out.println("kelamin : "+bebanBiayaPosition);
                                System.out.println("jenis : "+bebanBiaya);


                                // spBebanBiaya's adapter is set in onCreate after getInfo is
                                // called. Because getInfo only posts its work, that adapter is
                                // already in place when this response runs.
                                spBebanBiaya.setSelection(bebanBiayaPosition);

                                String fixTgl1="",fixTgl2="",fixTiket="",fixTiketPulang="";
                                // Server dates arrive as year-month-day and are shown as
                                // day-month-year: the same fields, reordered.
                                String in_pattern = "yyyy-MM-dd";
                                String out_pattern = "dd-MM-yyyy";

                                // tgl_mulai and tgl_selesai must parse. An empty or malformed
                                // value throws ParseException, which skips the rest of the loop
                                // and the adapter notify; ambilPic still runs afterwards.
                                Date dt = new SimpleDateFormat(in_pattern).parse(tgl1);
                                fixTgl1 = new SimpleDateFormat(out_pattern).format(dt);

                                Date dt2 = new SimpleDateFormat(in_pattern).parse(tgl2);
                                fixTgl2 = new SimpleDateFormat(out_pattern).format(dt2);


                                // Ticket dates may be empty, so they are parsed only when present;
                                // an empty date is shown as an empty string instead of throwing.
                                if(!tgl_tiket.equals("")){
                                    Date dt3 = new SimpleDateFormat(in_pattern).parse(tgl_tiket);
                                    fixTiket = new SimpleDateFormat(out_pattern).format(dt3);
                                }else{
                                    fixTiket = "";

                                }

                                if(!plg_tiket_tgl.equals("")){
                                    Date dt4 = new SimpleDateFormat(in_pattern).parse(plg_tiket_tgl);
                                    fixTiketPulang = new SimpleDateFormat(out_pattern).format(dt4);
                                }else{
                                    fixTiketPulang = "";

                                }



                                etNip.setText(nip);
                                etNama.setText(nama);
                                etJabatan.setText(keterangan);
                                etTgl1.setText(fixTgl1);
                                etTgl2.setText(fixTgl2);
                                // The thousands watcher attached to etPersekot in onCreate also
                                // receives this setText, since it is registered before this
                                // response arrives.
                                etPersekot.setText(akomodasi);
                                etKeperluan.setText(keperluan);

                                // A final copy, so the click listener below can capture it.
                                final String berkas_rekomendasi = berkas;

                                // The berkas_rekomendasi value is used as Glide's image source.
                                // DiskCacheStrategy.ALL keeps both the original and the resized
                                // image on disk.
                                Glide.with(DetailDinasActivity.this).load(berkas).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(ibBerkas);

                                if(berkas_rekomendasi != null){
                                    ibBerkas.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the image opens FullScreenActivity with the
                                            // same source under the "gambar" extra.
                                            Intent intent = new Intent(DetailDinasActivity.this, FullScreenActivity.class);
                                            intent.putExtra("gambar",berkas_rekomendasi);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // The ticket dates passed in are the reformatted ones. Times, room
                                // details and the approval notes from both note sets are passed as
                                // received.
                                final DetailAkomodasi detailAkomodasi = new DetailAkomodasi(
                                        idakomodasi,
                                        nama_peserta,
                                        nip_peserta,
                                        keterangan,
                                        plafond,
                                        hotel,
                                        ket_kamar,
                                        kendaraan,
                                        fixTiket,
                                        jam,
                                        plg_kendaraan,
                                        fixTiketPulang,
                                        plg_tiket_jam,
                                        ketHotelSekper,
                                        ketBerangkatSekper,
                                        ketPulangSekper,
                                        ketHotelSdm,
                                        ketBerangkatSdm,
                                        ketPulangSdm
                                        );
                                akomodasis.add(detailAkomodasi);

                            }
                            // One notify after all rows are appended refreshes the list in a
                            // single pass.
                            akomodasiAdapter.notifyDataSetChanged();

                            progress.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                        // Runs after a successful parse and after a caught JSON or date failure
                        // alike, so the unit spinner is loaded whenever any response arrives. It
                        // is not reached on a network error.
                        ambilPic();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailDinasActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progress.dismiss();
                    }
                });

                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        });
    }



    /**
     * Binds views, decides which actions are shown, wires the listeners, and calls getInfo. Views
     * and sessionManager must be assigned before getInfo, because its callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_dinas);
        getSupportActionBar().setTitle("Detail Dinas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerAko = (RecyclerView)findViewById(R.id.recycler_akomodasi);

        etNip = (TextInputEditText)findViewById(R.id.etNip);
        etNama = (TextInputEditText)findViewById(R.id.etNama);
        etJabatan = (TextInputEditText)findViewById(R.id.etJabatan);
        etTgl1 = (TextInputEditText)findViewById(R.id.etTanggalMulai);
        etTgl2 = (TextInputEditText)findViewById(R.id.etTanggalSelesai);
        etKeperluan= (TextInputEditText)findViewById(R.id.etKeperluan);
        etLain = (TextInputEditText)findViewById(R.id.etLain);
        etPersekot = (TextInputEditText)findViewById(R.id.etPersekot);
        spTujuanUnit = (SearchableSpinner)findViewById(R.id.spTujuanUnit);
        spPejabatTujuan = (SearchableSpinner)findViewById(R.id.spPejabatTujuan);
        spBebanBiaya = (Spinner)findViewById(R.id.spBebanBiaya);
        ibBerkas = (ImageView) findViewById(R.id.ibBerkas);
        btn_approve = (AppCompatButton)findViewById(R.id.btnApprove);
        btn_tolak = (AppCompatButton)findViewById(R.id.btnTolak);

        // Session data supplies ket_jab for the gating below, and user_id and token for every
        // request.
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();

        String ketJab = user.get("ket_jab");
        System.out.println("ket jab : "+ketJab);
        // The extras must contain flek and id_dinas. flek only affects whether the decision
        // buttons are shown.
        final Bundle extras = getIntent().getExtras();
        final String flek = extras.getString("flek");
        final String dinas_id = extras.getString("id_dinas");

        // The approve and reject buttons are hidden when ket_jab is PZA38 or when flek is "2";
        // otherwise they keep the visibility set in the layout.
        if(ketJab.equals("PZA38")){
            btn_approve.setVisibility(View.GONE);
            btn_tolak.setVisibility(View.GONE);
        }else if(flek.equals("2")){
            btn_approve.setVisibility(View.GONE);
            btn_tolak.setVisibility(View.GONE);
        }

        akomodasiAdapter = new DetailDinasAdapter(this, akomodasis);


        // All three spinners are display-only; their values come from the loaded record and from
        // the preselection in ambilPic.
        spPejabatTujuan.setEnabled(false);
        spTujuanUnit.setEnabled(false);
        spBebanBiaya.setEnabled(false);

        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailDinasActivity.this);
                alertDialogBuilder.setMessage("Apakah anda yakin untuk mengapprove dinas ini?");
                alertDialogBuilder.setPositiveButton("Ya",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // "2" is the approve code sent to the server, with an empty
                                // reason.
                                // approveDinas shows the success toast once the server agrees.
                                approveDinas(dinas_id,"2","");
                            }
                        });

                alertDialogBuilder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                alertDialogBuilder.show();
            }
        });

        btn_tolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailDinasActivity.this);
                alertDialogBuilder.setMessage("Apakah anda yakin untuk menolak dinas ini?");
                alertDialogBuilder.setPositiveButton("Ya",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // Rejecting opens a second dialog to collect the reason. Its
                                // submit sends status "3" with that text and closes the dialog;
                                // empty text is sent as an empty reason.
                                final Dialog dialog = new Dialog(DetailDinasActivity.this);
                                dialog.setContentView(R.layout.dialog_tolak_cuti);
                                dialog.setTitle("Alasan Penolakan");



                                // etalasan and btn_submit are fields reassigned each time this
                                // dialog opens. btn_submit is also reassigned by the accommodation
                                // dialog below.
                                etalasan = (TextInputEditText)dialog.findViewById(R.id.etalasan);

                                btn_submit = (AppCompatButton) dialog.findViewById(R.id.btnSubmit);

                                btn_submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String alasan = etalasan.getText().toString();
                                        approveDinas(dinas_id,"3",alasan);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                        });

                alertDialogBuilder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                alertDialogBuilder.show();
            }
        });







        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerAko.setLayoutManager(mLayoutManager);
        recyclerAko.setItemAnimator(new DefaultItemAnimator());
        recyclerAko.setAdapter(akomodasiAdapter);
        recyclerAko.setNestedScrollingEnabled(false);
        // RecyclerTouchListener detects taps on rows. The position is that of the touched child
        // and is used to read the row id from akomodasis.
        recyclerAko.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerAko, new ClickListener() {
            @Override
            public void onClick(View view, int position) {


                final String id = akomodasis.get(position).getId();

                HashMap<String, String> user = sessionManager.getUserDetails();

                String ketJab = user.get("ket_jab");
                System.out.println("ket jab : "+ketJab);

                // Only ket_jab PZA38 or PEA40 opens the accommodation approval dialog; for any
                // other value a tap does nothing.
                if(ketJab.equals("PZA38") || ketJab.equals("PEA40")){
                    final Dialog dialog = new Dialog(DetailDinasActivity.this);
                    dialog.setContentView(R.layout.dialog_akomodasi);
                    dialog.setTitle("Persetujuan Akomodasi");



                    etHotel = (TextInputEditText)dialog.findViewById(R.id.etHotel);
                    etBerangkat = (TextInputEditText)dialog.findViewById(R.id.etKetBerangkat);
                    etPulang = (TextInputEditText)dialog.findViewById(R.id.etKetPulang);



                    btn_submit = (AppCompatButton) dialog.findViewById(R.id.btnSubmit);

                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String hotel = etHotel.getText().toString();
                            String ket_berangkat = etBerangkat.getText().toString();
                            String ket_pulang = etPulang.getText().toString();
                            // The row's id is sent with the three notes typed for hotel, departure
                            // and return.
                            updateAkomodasi(id,hotel,ket_berangkat,ket_pulang);

                        }
                    });

                    dialog.show();
                }




            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // getInfo is called before the beban biaya adapter and the persekot watcher are attached.
        // Because it only posts work, both are in place before its response fills them.
        getInfo();
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, beban_biaya);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBebanBiaya.setAdapter(arrayAdapter);
        spBebanBiaya.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Attached after getInfo has posted its request but before the response, so this watcher
        // sees the text that getInfo sets on etPersekot.
        etPersekot.addTextChangedListener(new NumberTextWatcherForThousand(etPersekot));

    }



    /**
     * The up arrow finishes the activity. Other items return false so that other handlers can
     * process them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;

            default:
                return false;
        }


    }

    /**
     * Saves approval notes for one accommodation row, sending type=2 and the row id as dinas_id;
     * the three notes are URL-encoded. The reply is a single GET_INFO object. On status "true" it
     * opens DinasUmumActivity and shows the server's pesan; otherwise it shows pesan only.
     */
    public void updateAkomodasi(final String id,final String hotel,final String berangkat,final String pulang){

        final HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id = user.get("user_id");
        final String session_id = user.get("token");


        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {


                String json_url = "https://api.example/dinas/getSaveDinasAkomodasi.php?user_id="+user_id+"&session_id="+session_id+"&type=2&dinas_id="+id+
                        "&keterangan_persetujuan_hotel="+Uri.encode(hotel)+
                        "&keterangan_persetujuan_tiket_pergi="+Uri.encode(berangkat)+
                        "&keterangan_persetujuan_tiket_pulang="+Uri.encode(pulang);

                final ProgressDialog progress = ProgressDialog.show(DetailDinasActivity.this, "Loading...", "Please wait...", false, false);

                //getting json
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, json_url,null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //Parsing json
                            System.out.println("respon : "+response);
                            // Unlike approveDinas, this reply is a plain object rather than an
                            // array of wrapped objects.
                            JSONObject infoObject = response.getJSONObject("GET_INFO");
                            String sts = infoObject.getString("status");
                            String pesan = infoObject.getString("pesan");
                            if(sts.equals("true")){
                                Intent i = new Intent(DetailDinasActivity.this, DinasUmumActivity.class);
                                startActivity(i);
                                Toast.makeText(DetailDinasActivity.this, pesan, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(DetailDinasActivity.this, pesan, Toast.LENGTH_SHORT).show();
                            }

                            progress.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailDinasActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progress.dismiss();
                    }
                });

                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        });
    }

    /**
     * Turns raw touches on a RecyclerView into click and long-click callbacks by passing them
     * through a GestureDetector built for that RecyclerView.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
            this.clickListener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported from inside the detector. It looks up the child
                    // under the press point, and a press between items finds no child and reports
                    // nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // An event reaches the detector only when a child lies under the point and a listener
            // exists, because the check short-circuits first. Returning false lets the
            // RecyclerView keep handling the touch, so scrolling still works.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * The callback pair for row gestures. The position comes from getChildPosition on the touched
     * view.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
