/*
 * Builds the first page of a business-trip request: it loads the user's name and position, fills a
 * destination-unit spinner from a server list and, for a chosen unit, a second spinner of
 * officials, takes start and end dates, a cost bearer and an optional supporting photo, then posts
 * everything as form fields. onCreateView binds the views, starts getInfo and ambilPic, and wires
 * the listeners. The spinner listeners write the shared fields unitTujuan, pejabatTujuan and
 * bebanBiaya, which inputDinasPerjalanan checks and sends; onActivityResult turns a camera or
 * gallery image into the Base64 string imageBase64 for the same post. On a "true" status reply the
 * returned trip id is saved in the "DINAS" preferences and the pager moves to the next page.
 */
package com.raltelor.hcis.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.PhotoLoader;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.NumberTextWatcherForThousand;
import com.raltelor.hcis.Util.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for both date fields, the photo button and the next button;
 * onClick tells them apart by reference and treats any other view as the submit action.
 */
public class FragmentPerjalanan extends Fragment implements View.OnClickListener {

    TextInputEditText inputNip, inputNama, inputJabatan,
            inputTanggalMulai, inputTanggalSelesai,
            inputKeperluan, inputLain, inputPersekot;
    ViewPager viewPagerDinas;
    /**
     * Set once in onCreateView to the pager's current item plus one, so a successful submit always
     * advances exactly one page from where this fragment was created.
     */
    int nextPage;
    /**
     * The two request codes only need to differ from each other so onActivityResult can tell a
     * camera result from a gallery result.
     */
    final int cameraRequestCode=13323;
    final int galleryRequestCode=22131;
    SearchableSpinner spinnerTujuanUnit, spinnerPejabatTujuan;
    Spinner spinnerBebanBiaya;
    /**
     * Placeholder bitmap shown before any photo is picked and shown again when a picked image is
     * over the size limit.
     */
    private Bitmap fotoKosong;
    /**
     * unitTujuan holds "0" for the prompt, "99" for the free-text destination or a server kd_pat;
     * pejabatTujuan holds "0", "99" or an employee id; bebanBiaya holds "0", "1" or "2";
     * imageBase64 stays null until an image is encoded, and getParams then sends an empty string.
     */
    String imageBase64, unitTujuan, pejabatTujuan, tujuanLain, bebanBiaya, photoPath;
    SessionManager sessionManager;
    private SimpleDateFormat dateFormatter;
    /**
     * Recreated on every ambilPic run; spinner positions index into it in step with the local
     * idList built in the same response.
     */
    ArrayList<String> tujuanList;
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;

    ImageButton buttonBerkas;
    AppCompatButton buttonSelanjutnya;
    private DatePickerDialog dpTanggalMulai, dpTanggalSelesai;

    /**
     * Position 0 is the prompt; the selection listener maps these labels by text to the codes "0",
     * "1" and "2".
     */
    final String bebanOptions[] = {"PILIH BEBAN BIAYA", "KANTOR ASAL", "UNIT TUJUAN"};

    public FragmentPerjalanan() {
        // Required empty public constructor
    }

    /**
     * The chosen image comes back through onActivityResult under galleryRequestCode.
     */
    private void pickPhoto() {
        // galleryPhoto digunakan untuk mengambil gambar dari Gallery
        Intent intent = galleryPhoto.openGalleryIntent();
        // Uses the fragment's startActivityForResult so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, galleryRequestCode);
    }

    /**
     * Registers the click that opens the picker and builds the picker once; the dialog is reused
     * on every click.
     */
    private void setEtTanggalMulai() {
        inputTanggalMulai.setOnClickListener(this);

        // The picker opens on today's date; Calendar months are zero-based, and the formatter
        // turns a picked month index 2 into "03" in the dd-MM-yyyy text.
        Calendar newCalendar = Calendar.getInstance();
        dpTanggalMulai = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // The field has no keyboard input, so this formatted text is the only way a start
                // date gets in; inputDinasPerjalanan sends it as typed here.
                inputTanggalMulai.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as the start-date setup, but writes the end-date field; the two dates are not compared
     * with each other anywhere in this class.
     */
    private void setEtTanggalSelesai() {
        inputTanggalSelesai.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        dpTanggalSelesai = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                inputTanggalSelesai.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Loads the list of destination units into spinnerTujuanUnit, and installs a listener that,
     * for each chosen unit, fetches that unit's officials into spinnerPejabatTujuan. The loading
     * dialog shown here is closed by whichever outer callback runs.
     */
    public void ambilPic(){

        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String userToken = user.get("token");

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // A Handler built here binds to the calling thread's looper; called from onCreateView it
        // queues the request on the main thread, so the callbacks that touch views also run there.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String unitUrl = "https://wbs.company.example/shared/getHelp.php"+
                        "?user_id="+userId+"&session_id="+userToken+"&type=kd_pat";

                // The two fixed entries are inserted at positions 0 and 1 below, so the first
                // server unit lands at position 2 in both this list and idList.
                tujuanList = new ArrayList<String>();

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, unitUrl, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // A missing "KD_PAT" array throws here and is caught by the
                                    // outer catch, which still closes the dialog.
                                    JSONArray dataJsonArr = response.getJSONArray("KD_PAT");

                                    final ArrayList<String> idList = new ArrayList<>();

                                    tujuanList.add(0, "Pilih Tujuan Unit");
                                    tujuanList.add(1, "Lain-lain");

                                    // "0" means no unit chosen and is checked in
                                    // inputDinasPerjalanan; "99" marks the free-text destination
                                    // and makes getParams send tujuan_lain.
                                    idList.add(0, "0");
                                    idList.add(1, "99");

                                    // Each array element wraps its data in an object again keyed
                                    // "KD_PAT", holding "kd_pat" (the id) and "ket_pat" (the shown
                                    // name).
                                    for (int i = 0; i < dataJsonArr.length(); i++) {
                                        JSONObject jsonInfoInside = (JSONObject) dataJsonArr.get(i);
                                        JSONObject kdPatObject = jsonInfoInside.getJSONObject("KD_PAT");

                                        String kd_pat = kdPatObject.getString("kd_pat");
                                        String ket_pat = kdPatObject.getString("ket_pat");

                                        // Names and ids are appended together so a spinner
                                        // position p always maps to idList.get(p); for example,
                                        // the second server unit sits at position 3 in both lists.
                                        tujuanList.add(ket_pat);
                                        idList.add(kd_pat);
                                    }

                                    ArrayAdapter<String> tujuanAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.
                                            simple_spinner_item, tujuanList);


                                    tujuanAdapter.setDropDownViewResource
                                            (android.R.layout.simple_spinner_dropdown_item);
                                    spinnerTujuanUnit.setAdapter(tujuanAdapter);

                                    // Runs on every unit selection, including the first automatic
                                    // selection of position 0 when the adapter is set.
                                    spinnerTujuanUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Position 0 gives "0", position 1 gives "99", and any
                                            // later position gives that unit's kd_pat.
                                            unitTujuan = idList.get(position);

                                            // A fresh list per selection; for a real unit it is
                                            // filled inside the nested response, after this method
                                            // has returned.
                                            final ArrayList<String> pegawaiName = new ArrayList<>();

                                            // The prompt hides the official spinner and the
                                            // free-text field; submit stops on unitTujuan "0"
                                            // before pejabatTujuan is looked at.
                                            if(position==0){
                                                pegawaiName.add("Tidak Ada Tujuan Unit");
                                                spinnerPejabatTujuan.setVisibility(View.GONE);
                                                inputLain.setVisibility(View.GONE);
                                            }
                                            else if(position==1){
                                                inputLain.setVisibility(View.VISIBLE);
                                                // This reads the free-text field at selection time;
                                                // inputDinasPerjalanan reads it again before
                                                // sending, so later typing is still picked up.
                                                tujuanLain = inputLain.getText().toString();
                                                // No official for a free-text destination; "99" passes the check.
                                                pejabatTujuan = "99";

                                                spinnerPejabatTujuan.setVisibility(View.GONE);
                                            }
                                            else {
                                                inputLain.setVisibility(View.GONE);
                                                spinnerPejabatTujuan.setVisibility(View.VISIBLE);
                                                // The officials request is keyed by the selected
                                                // unit's kd_pat; each new unit selection sends a new
                                                // request.
                                                String picUrl = "https://wbs.company.example/shared/getPicPpu.php"+
                                                        "?user_id="+userId+"&session_id="+userToken+"&kd_pat="+idList.get(position);

                                                // If several selections are made quickly, each
                                                // response replaces the official spinner's adapter
                                                // in the order the responses arrive.
                                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, picUrl, null,
                                                        new Response.Listener<JSONObject>() {

                                                            @Override
                                                            public void onResponse(JSONObject response) {

                                                                try {
                                                                    final ArrayList<String> employeeId = new ArrayList<>();

                                                                    // Position 0 of the officials is a prompt whose id
                                                                    // "0" makes the submit check ask for an official.
                                                                    pegawaiName.add(0, "Pilih Pegawai Tujuan");
                                                                    employeeId.add(0, "0");

                                                                    // A missing "GET_PIC" array throws and lands in the
                                                                    // catch below, leaving the official spinner as it
                                                                    // was.
                                                                    JSONArray dataJsonArr = response.getJSONArray("GET_PIC");

                                                                    // With no PIC rows, "Tidak Ada PIC" gets id "0" like
                                                                    // the prompt, so the submit check rejects it too.
                                                                    if(dataJsonArr.length()==0){
                                                                        pegawaiName.add("Tidak Ada PIC");
                                                                        employeeId.add("0");
                                                                    }
                                                                    else {
                                                                        // Each row is wrapped under "GET_PIC"; the shown
                                                                        // label joins the name and position, as "nama -
                                                                        // ket_jabat", while the id list keeps employee_id at
                                                                        // the same position.
                                                                        for (int i = 0; i < dataJsonArr.length(); i++) {
                                                                            JSONObject jsonInfoInside = (JSONObject) dataJsonArr.get(i);
                                                                            System.out.println("data : " + jsonInfoInside);
                                                                            JSONObject picObject = jsonInfoInside.getJSONObject("GET_PIC");

                                                                            String status = picObject.getString("status");
                                                                            System.out.println("status : " + status);

                                                                            String employee_id = picObject.getString("employee_id");
                                                                            String nama = picObject.getString("nama");
                                                                            String ketjabat = picObject.getString("ket_jabat");
                                                                            String labelPegawai = nama + " - " + ketjabat;

                                                                            pegawaiName.add(labelPegawai);
                                                                            employeeId.add(employee_id);
                                                                        }
                                                                    }

                                                                    ArrayAdapter<String> pejabatAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.
                                                                            simple_spinner_item, pegawaiName);


                                                                    pejabatAdapter.setDropDownViewResource
                                                                            (android.R.layout.simple_spinner_dropdown_item);
                                                                    // Setting a new adapter triggers a selection of
                                                                    // position 0, which resets pejabatTujuan to "0"
                                                                    // until the user picks an official.
                                                                    spinnerPejabatTujuan.setAdapter(pejabatAdapter);

                                                                    spinnerPejabatTujuan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                        @Override
                                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                            // employeeId is aligned with pegawaiName, so the
                                                                            // label at a position and its id always match.
                                                                            pejabatTujuan = employeeId.get(position);
                                                                            System.out.println("id : "+pejabatTujuan);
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
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {

                                                    }
                                                });

                                                // Requests go through the shared queue held by
                                                // MyApplication, which runs them and calls back on
                                                // the main thread.
                                                MyApplication.getInstance().addToRequestQueue(jsonObjReq);

                                                // Shows the chosen unit's name as a short toast;
                                                // only real units reach this branch.
                                                String item = parent.getItemAtPosition(position).toString();

                                                // Showing selected spinner item
                                                Toast.makeText(getActivity(), item, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                    // The loading dialog closes on success, in the catch branch
                                    // below and when the request itself fails.
                                    progressDialog.dismiss();

                                } catch (Exception e){
                                    e.printStackTrace();
                                    System.out.println("GAGAL POST : "+ e.toString());

                                    progressDialog.dismiss();
                                }


                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Koneksi anda bermasalah", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progressDialog.dismiss();
                    }
                });
                // Queues the unit-list request; the loading dialog stays up until one of its
                // callbacks dismisses it.
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);
            }
        });
    }

    /**
     * Fills the identity fields: the NIP field takes the session user_id, and name and position
     * come from the "GET_INFO" response. Each row in the array overwrites the fields, so with
     * several rows the last one wins and with none the fields stay empty.
     */
    public void getInfo(){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String userToken = user.get("token");

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String GET_INFO_URL = "https://hcis.company.example/wbs/cd/getInfo.php"+
                        "?user_id="+userId+"&session_id="+userToken;

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, GET_INFO_URL, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONArray dataJsonArr = response.getJSONArray("GET_INFO");

                                    for (int i = 0; i < dataJsonArr.length(); i++) {
                                        JSONObject jsonInfoInside = dataJsonArr.getJSONObject(i);
                                        JSONObject infoObject = jsonInfoInside.getJSONObject("GET_INFO");

                                        String nama = infoObject.getString("nama");
                                        String ketJabatan = infoObject.getString("ket_jbt");

                                        // The NIP shown and later sent is the session's user_id,
                                        // not a value from the response.
                                        inputNip.setText(userId);
                                        inputNama.setText(nama);
                                        inputJabatan.setText(ketJabatan);

                                    }

                                    // Closed on success, on a parse error and on a network error,
                                    // so the dialog never stays open after a reply.
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }


                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        Log.e("Volley", "Error");
                        progressDialog.dismiss();
                    }
                });
                MyApplication.getInstance().addToRequestQueue(jsonObjReq);
            }
        });
    }

    /**
     * Validates the form and posts it. The checks run in a fixed order: required text, cost
     * bearer, destination unit, then official; the first failure shows its own alert and nothing
     * is sent.
     */
    public void inputDinasPerjalanan(){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String userToken = user.get("token");

        String nip = inputNip.getText().toString();
        String nama = inputNama.getText().toString();
        String jabatan = inputJabatan.getText().toString();
        String tanggalMulai = inputTanggalMulai.getText().toString();
        String tanggalSelesai = inputTanggalSelesai.getText().toString();
        String keperluan = inputKeperluan.getText().toString();

        String persekot = inputPersekot.getText().toString();
        // Removes the thousands separators added while typing, so "1,500,000" is sent as
        // "1500000"; an empty field is sent as an empty string.
        String sekot = persekot.replace(",", "");

        // Ambil teks tujuan lain yang terakhir diketik
        tujuanLain = inputLain.getText().toString();

        // Only these six fields are required; the advance amount and the photo are optional.
        if(!nip.equals("")&&!nama.equals("")&&!jabatan.equals("")&&!tanggalMulai.equals("")
                &&!tanggalSelesai.equals("")&&!keperluan.equals("")){
            // "0" is the prompt position of the cost spinner, set by its listener in onCreateView.
            if(bebanBiaya.equals("0")){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Peringatan!");
                builder.setMessage("Harap memilih beban biaya");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
            else if(unitTujuan.equals("0")){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Peringatan!");
                builder.setMessage("Harap pilih tujuan unit");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
            else if(pejabatTujuan.equals("0")){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Peringatan!");
                builder.setMessage("Harap pilih pejabat tujuan");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
            else {
                // Not cancelable, so the user cannot send a second request while this one is
                // running; every callback below dismisses it.
                final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);

                Log.d("URL", "https://wbs.company.example/dinas/getSaveDinas.php");

                // A form-encoded POST whose fields come from getParams; the reply body is parsed
                // as JSON by hand.
                StringRequest request = new StringRequest(Request.Method.POST, "https://wbs.company.example/dinas/getSaveDinas.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    Log.e("RESPONSE", response);

                                    // Expects {"GET_INFO": {"status", "pesan", "id_dinas"}};
                                    // status is compared as the string "true".
                                    JSONObject object = new JSONObject(response);
                                    JSONObject infoObject = object.getJSONObject("GET_INFO");

                                    System.out.println("return : " + object);

                                    if (infoObject.getString("status").equals("true")) {

                                        String pesan = infoObject.getString("pesan");

                                        String id_dinas = infoObject.getString("id_dinas");
                                        System.out.println("dinas : "+id_dinas);

                                        // commit writes synchronously, so the next page can read
                                        // "id_dinas" from the "DINAS" preferences right after the
                                        // pager moves.
                                        SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("DINAS", Context.MODE_PRIVATE).edit();
                                        mEditor.putString("id_dinas", id_dinas);
                                        mEditor.commit();

                                        Toast.makeText(getActivity(), pesan, Toast.LENGTH_SHORT).show();

                                        // Moves to the page index computed in onCreateView; the
                                        // move happens only on a "true" status.
                                        viewPagerDinas.setCurrentItem(nextPage);
                                    } else {
                                        String pesan = infoObject.getString("pesan");

                                        // On a non-"true" status the server's message is shown and
                                        // the user stays on this page to correct the form.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("Peringatan");
                                        builder.setMessage(pesan);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        builder.show();
                                    }
                                    // The dialog closes after both success and failure replies,
                                    // and in the catch when the body cannot be parsed as JSON.
                                    dialog.dismiss();

                                } catch (JSONException err) {
                                    dialog.dismiss();
                                    Log.d("JSON Exception", err.toString());
                                    Toast.makeText(getActivity(), "Error while loadin data!", Toast.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or HTTP error closes the dialog and leaves the form as
                                // filled.
                                dialog.dismiss();

                                Log.d("ERROR", "Error [" + error + "]");
                                Toast.makeText(getActivity(), "Tidak dapat menyambung ke server, cek koneksi anda", Toast.LENGTH_LONG).show();
                            }
                        }
                ) {

                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", userId);
                        params.put("session_id", userToken);
                        // type is always "0" in this request.
                        params.put("type", "0");
                        params.put("tgl_mulai", tanggalMulai);
                        params.put("tgl_selesai", tanggalSelesai);
                        params.put("keperluan", keperluan);
                        // With no photo chosen an empty string is sent, so the key is always
                        // present.
                        params.put("image", imageBase64 != null ? imageBase64 : "");
                        params.put("unit_tujuan", unitTujuan);
                        // tujuan_lain is sent only for the free-text destination "99"; for a real
                        // unit the key is left out.
                        if(unitTujuan.equals("99")){
                            params.put("tujuan_lain", tujuanLain);
                        }
                        params.put("pejabat_tujuan", pejabatTujuan);
                        // akomodasi carries the advance amount with its commas already removed.
                        params.put("akomodasi", sekot);
                        params.put("beban_biaya", bebanBiaya);
                        return params;
                    }
                };
                // Add the request to the RequestQueue.
                MyApplication.getInstance().addToRequestQueue(request);
            }

        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Peringatan!");
            builder.setMessage("Harap isi semua data");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();
        }

    }

    /**
     * Turns the photo result into a preview on buttonBerkas and a Base64 JPEG or PNG string in
     * imageBase64 for the submit request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequestCode) {
            // The camera branch does not check resultCode; any exception below is swallowed, and
            // when it is thrown before the encoding step imageBase64 keeps its previous value.
            photoPath = cameraPhoto.getPhotoPath();

            try {
                // ACTION_IMAGE_CAPTURE without an output Uri returns a small thumbnail bitmap in
                // the "data" extra, which is what gets encoded here.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                buttonBerkas.setImageBitmap(bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 50 keeps the upload small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                byte[] imageBytes = baos.toByteArray();
                long ukuran = imageBytes.length;

                // The limit is 2,000,000 encoded bytes; above it a toast warns and the placeholder
                // image is shown again.
                if(ukuran > 2000000){
                    Toast.makeText(getActivity(), "File maksimal 2mb", Toast.LENGTH_LONG).show();
                    buttonBerkas.setImageBitmap(fotoKosong);
                }

                System.out.println("ukurannya : "+ukuran);

                // Base64.DEFAULT inserts a line break every 76 output characters; the server
                // receives the string with those breaks.
                imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT); // image in String

            } catch (Exception ignored) {
            }

        } else if (requestCode == galleryRequestCode) {
            // The gallery branch runs only for RESULT_OK with a non-null Uri; a cancelled pick
            // changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                // Jika data dan Uri-nya ada, Uri tersebut dimasukkan ke instansi galleryPhoto
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    galleryPhoto.setPhotoUri(uri);
                    photoPath = galleryPhoto.getPath();

                    try {
                        // The photo is loaded from its file path at a requested size of 512 by
                        // 512; a missing file throws FileNotFoundException, which is caught below.
                        Bitmap bitmap = PhotoLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        buttonBerkas.setImageBitmap(bitmap);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 50 has no effect on this output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

                        byte[] imageBytes = baos.toByteArray();
                        long ukuran = imageBytes.length;

                        // Only an image under the limit replaces imageBase64; an oversized one
                        // leaves the previous value in place.
                        if(ukuran > 2000000){
                            Toast.makeText(getActivity(), "File maksimal 2mb", Toast.LENGTH_LONG).show();
                            buttonBerkas.setImageBitmap(fotoKosong);
                        }
                        else {
                            imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT); // image in String
                        }

                        System.out.println("ukurannya : "+ukuran);


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Date fields open their prebuilt pickers, the photo button offers camera, gallery or cancel,
     * and any other registered view, which here is only the next button, submits the form.
     */
    @Override
    public void onClick(View v) {
        if(v==inputTanggalMulai){

            dpTanggalMulai.show();
        }
        else if(v==inputTanggalSelesai){

            dpTanggalSelesai.show();
        }
        else if(v==buttonBerkas){
            // Choices are matched by label text, so changing a label means changing the matching
            // string in the listener below.
            final CharSequence items[] = new CharSequence[]{"Ambil foto", "Pilih dari gallery", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Foto Berkas Pendukung");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items[which].equals("Ambil foto")) {
                        takePhoto();
                    } else if (items[which].equals("Pilih dari gallery")) {
                        pickPhoto();

                    } else if (items[which].equals("Cancel")) {
                        dialog.dismiss();

                    }
                }
            });
            builder.show();
        }
        else {
            inputDinasPerjalanan();
        }
    }



    /**
     * Builds the page. Views are bound before getInfo and ambilPic start, because their callbacks
     * write into those views; sessionManager and dateFormatter are set before the methods that use
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_perjalanan, container, false);

        inputNip = (TextInputEditText) view.findViewById(R.id.etNip);
        inputNama = (TextInputEditText) view.findViewById(R.id.etNama);
        inputJabatan = (TextInputEditText) view.findViewById(R.id.etJabatan);
        inputTanggalMulai = (TextInputEditText) view.findViewById(R.id.etTanggalMulai);
        inputTanggalSelesai = (TextInputEditText) view.findViewById(R.id.etTanggalSelesai);
        inputKeperluan = (TextInputEditText) view.findViewById(R.id.etKeperluan);
        inputLain = (TextInputEditText) view.findViewById(R.id.etLain);
        inputPersekot = (TextInputEditText) view.findViewById(R.id.etPersekot);

        spinnerTujuanUnit = (SearchableSpinner) view.findViewById(R.id.spTujuanUnit);
        spinnerPejabatTujuan = (SearchableSpinner) view.findViewById(R.id.spPejabatTujuan);
        spinnerBebanBiaya = (Spinner) view.findViewById(R.id.spBebanBiaya);


        buttonBerkas = (ImageButton) view.findViewById(R.id.ibBerkas);
        buttonSelanjutnya = (AppCompatButton) view.findViewById(R.id.btnSelanjutnya);

        // The pager is looked up through the activity instance held in
        // PengajuanDinasActivity.mInstance, so that instance must be set before this view is
        // created.
        viewPagerDinas = (ViewPager) PengajuanDinasActivity.mInstance.findViewById(R.id.vpDinas);

        // Session manager
        sessionManager = new SessionManager(getActivity());

        // Set Date ke Date Picker
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        cameraPhoto = new CameraPhoto(getActivity());
        galleryPhoto = new GalleryPhoto(getActivity());

        // TYPE_NULL keeps the soft keyboard away, so dates are entered only through the pickers
        // opened on click.
        inputTanggalMulai.setInputType(InputType.TYPE_NULL);
        inputTanggalSelesai.setInputType(InputType.TYPE_NULL);

        // Taken once here, so nextPage follows the pager position at the time this view was
        // created.
        nextPage = viewPagerDinas.getCurrentItem() +1;

        ArrayAdapter<String> bebanAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.
                simple_spinner_item, bebanOptions);
        bebanAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinnerBebanBiaya.setAdapter(bebanAdapter);
        // Maps the chosen label to the code sent as beban_biaya: "KANTOR ASAL" gives "1", "UNIT
        // TUJUAN" gives "2" and the prompt gives "0".
        spinnerBebanBiaya.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bebanBiaya = parent.getItemAtPosition(position).toString();

                if (bebanBiaya.equals("KANTOR ASAL"))
                    bebanBiaya = "1";
                else if (bebanBiaya.equals("UNIT TUJUAN"))
                    bebanBiaya = "2";
                else bebanBiaya = "0";

                System.out.println("beban : "+bebanBiaya);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Decoded only once per fragment instance and reused when the view is rebuilt.
        if (fotoKosong == null)
            fotoKosong = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
        buttonBerkas.setImageBitmap(fotoKosong);

        // Both network loads start here, each with its own loading dialog; the date pickers are
        // built after them but before any click can reach onClick.
        getInfo();
        setEtTanggalMulai();
        setEtTanggalSelesai();
        ambilPic();

        buttonBerkas.setOnClickListener(this);
        buttonSelanjutnya.setOnClickListener(this);
        // Formats the advance amount with thousands separators as it is typed;
        // inputDinasPerjalanan strips the commas again before sending.
        inputPersekot.addTextChangedListener(new NumberTextWatcherForThousand(inputPersekot));

        return view;
    }

    /**
     * The camera result comes back to onActivityResult under cameraRequestCode, with the picture
     * as a thumbnail in the "data" extra.
     */
    public void takePhoto() {
        // Intent untuk melakukan penangkapan kamera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, cameraRequestCode);
    }

}
