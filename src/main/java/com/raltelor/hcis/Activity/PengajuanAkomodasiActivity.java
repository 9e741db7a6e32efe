/*
 * Shows a form for one accommodation request, prefilled from intent extras, where the user picks a
 * room class and two vehicle types from server-loaded spinners and sets two dates and two times
 * through picker dialogs. onCreate binds the views, starts both lookup requests and builds the
 * four picker dialogs. The spinner listeners store the chosen ids in fields that simpanAkomodasi
 * later reads. simpanAkomodasi checks that the required values are present, then posts them as
 * form fields, with the request values packed into one "~"-joined string. The network calls go
 * through the Volley queue held by MyApplication, and each call shows a progress dialog until its
 * response or error arrives.
 */
package com.raltelor.hcis.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
import com.raltelor.hcis.Util.SessionManager;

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
 * Also acts as the click listener for the four date and time fields; onClick compares view
 * identity to pick which dialog to open.
 */
public class PengajuanAkomodasiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Supplies the user_id and token that go into every lookup URL and into the POST body.
     */
    SessionManager sessionManager;

    //Widget
    TextInputEditText nipInput, namaInput, keteranganKamarInput;
    TextInputEditText tglBerangkatInput, jamBerangkatInput, ketBerangkatInput;
    TextInputEditText tglPulangInput, jamPulangInput, ketPulangInput;
    TextInputEditText anggaranInput, jurusanBerangkatInput, jurusanPulangInput;
    Spinner kelasKamarSpinner, jenisKendaraanBerangkatSpinner, jenisKendaraanPulangSpinner;
    AppCompatButton simpanButton;

    /**
     * Spinner labels; index 0 is always a prompt row, paired with an id of "0" in the matching id
     * list built in the response callback.
     */
    ArrayList<String> kelasKamarNames, jenisKendaraanNames;
    String requestId, employeeNip, employeeName, budget;
    /**
     * Written by the spinner listeners once the lookups have loaded, and read by simpanAkomodasi;
     * a value of "0" means the prompt row is selected.
     */
    String selectedKamarId, selectedKendaraanBerangkatId, selectedKendaraanPulangId;

    /**
     * Shared by both date callbacks; it is created in onCreate, and any date pick before that
     * would fail.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog dpBerangkat, dpPulang;
    private TimePickerDialog tpWaktuBerangkat, tpWaktuPulang;

    /**
     * Registers this activity as the field's click listener and builds the dialog once, preset to
     * today; the dialog is only shown from onClick.
     */
    private void setTanggalBerangkat() {
        tglBerangkatInput.setOnClickListener(this);
        Calendar c = Calendar.getInstance(); //Tanggal Saat ini
        dpBerangkat = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar expects, so it passes straight through;
                // with dd-MM-yyyy, day 5 and monthOfYear 2 print as "05-03-" followed by the
                // four-digit year.
                newDate.set(year, monthOfYear, dayOfMonth);
                tglBerangkatInput.setText(dateFormatter.format(newDate.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as setTanggalBerangkat, but the result goes to tglPulangInput.
     */
    private void setTanggalPulang() {
        tglPulangInput.setOnClickListener(this);
        Calendar c = Calendar.getInstance(); //Tanggal Saat ini
        dpPulang = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tglPulangInput.setText(dateFormatter.format(newDate.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds a 24-hour picker (last argument true) preset to the current hour and minute when the
     * screen opens, not when the dialog is shown.
     */
    private void setWaktuBerangkat() {
        jamBerangkatInput.setOnClickListener(this);
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        tpWaktuBerangkat = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String menit, jam;

                // Each part is zero-padded so the field always holds HH:mm; for example, hour 7
                // and minute 5 give "07:05", while 14 and 30 give "14:30".
                if (selectedMinute < 10) {
                    menit = "0" + selectedMinute;
                } else {
                    menit = String.valueOf(selectedMinute);
                }

                if (selectedHour < 10) {
                    jam = "0" + selectedHour;
                } else {
                    jam = String.valueOf(selectedHour);
                }

                jamBerangkatInput.setText(jam + ":" + menit);
            }
        }, hour, minute, true);
    }

    /**
     * Mirrors setWaktuBerangkat with the same padding rule, writing to jamPulangInput.
     */
    private void setWaktuPulang() {
        jamPulangInput.setOnClickListener(this);
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        tpWaktuPulang = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String menit, jam;

                if (selectedMinute < 10) {
                    menit = "0" + selectedMinute;
                } else {
                    menit = String.valueOf(selectedMinute);
                }

                if (selectedHour < 10) {
                    jam = "0" + selectedHour;
                } else {
                    jam = String.valueOf(selectedHour);
                }

                jamPulangInput.setText(jam + ":" + menit);
            }
        }, hour, minute, true);
    }

    /**
     * Loads the room class list with a GET whose query carries the user id and token; the
     * non-cancelable progress dialog blocks the screen until the success or error callback
     * dismisses it.
     */
    public void getJenisKamar() {
        HashMap<String, String> pegawai = sessionManager.getUserDetails();
        final String userId = pegawai.get("user_id");
        final String token = pegawai.get("token");

        // Creating volley request obj
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        String url = "https://server.example/shared/getHelp.php?user_id=" + userId + "&session_id=" + token + "&type=kelas_kamar";
        // A fresh list is made before queuing, so a repeated call does not append to old entries;
        // the adapter later wraps this same list.
        kelasKamarNames = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Built inside the callback so its positions line up with kelasKamarNames:
                    // both get the prompt at index 0, then one entry per server record in the same
                    // order.
                    final ArrayList<String> kelasKamarIdArray = new ArrayList<>();

                    JSONArray kelasKamarArray = response.getJSONArray("KLS_KAMAR");

                    kelasKamarNames.add(0, "Pilih Kelas Kamar");
                    kelasKamarIdArray.add(0, "0");

                    for (int i = 0; i < kelasKamarArray.length(); i++) {
                        // Each array element wraps its record in a nested object under the same
                        // key, KLS_KAMAR, as the array itself.
                        JSONObject jsonObj = (JSONObject)(kelasKamarArray.get(i));
                        JSONObject obj = jsonObj.getJSONObject("KLS_KAMAR");
                        String id = obj.getString("id");
                        String nama = obj.getString("nama_kamar");
                        kelasKamarNames.add(nama);
                        kelasKamarIdArray.add(id);
                    }

                    // The dialog is dismissed only after parsing succeeds; if a key is missing,
                    // the catch dismisses it instead and no adapter is set, leaving the spinner
                    // empty.
                    progressDialog.dismiss();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(PengajuanAkomodasiActivity.this, android.R.layout.simple_spinner_item, kelasKamarNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kelasKamarSpinner.setAdapter(adapter);
                    kelasKamarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position maps straight into the parallel id list, so picking
                                // the prompt row stores "0", which simpanAkomodasi treats as no
                                // choice.
                                selectedKamarId = kelasKamarIdArray.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error only shows a toast, and the spinner stays without an adapter.
                progressDialog.dismiss();
                Toast.makeText(PengajuanAkomodasiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
            }
        });

// Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow as getJenisKamar but for vehicle types; one parsed list then feeds both vehicle
     * spinners.
     */
    public void getJenisKendaraan() {
        HashMap<String, String> pegawai = sessionManager.getUserDetails();
        final String userId = pegawai.get("user_id");
        final String token = pegawai.get("token");

        // Creating volley request obj
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        String url = "https://server.example/shared/getHelp.php?user_id=" + userId + "&session_id=" + token + "&type=nama_kendaraan";
        jenisKendaraanNames = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    final ArrayList<String> kendaraanIdArray = new ArrayList<>();

                    // Here the prompt is added before the array is read, so a missing
                    // JNS_KENDARAAN key leaves the names list holding only the prompt, with no
                    // adapter set.
                    jenisKendaraanNames.add(0, "Pilih Jenis Kendaraan");
                    kendaraanIdArray.add(0, "0");

                    JSONArray kendaraanArray = response.getJSONArray("JNS_KENDARAAN");
                    for (int i = 0; i < kendaraanArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject)(kendaraanArray.get(i));
                        // Records are nested under JNS_KENDARAAN inside each element, and each has
                        // an id and a nama_kendaraan.
                        JSONObject obj = jsonObj.getJSONObject("JNS_KENDARAAN");
                        String id = obj.getString("id");
                        String nama = obj.getString("nama_kendaraan");
                        jenisKendaraanNames.add(nama);
                        kendaraanIdArray.add(id);
                    }

                    progressDialog.dismiss();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(PengajuanAkomodasiActivity.this, android.R.layout.simple_spinner_item, jenisKendaraanNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    jenisKendaraanBerangkatSpinner.setAdapter(adapter);
                    jenisKendaraanBerangkatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedKendaraanBerangkatId = kendaraanIdArray.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Both spinners share one adapter and one id list, but each keeps its own
                    // selection and writes its own field, so the two stored ids can differ.
                    jenisKendaraanPulangSpinner.setAdapter(adapter);
                    jenisKendaraanPulangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedKendaraanPulangId = kendaraanIdArray.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PengajuanAkomodasiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
            }
        });

// Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before the findViewById calls below.
        setContentView(R.layout.activity_tambah_akomodasi);

        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("Pengajuan Akomodasi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nipInput = (TextInputEditText)findViewById(R.id.etNipAkomodasi);
        namaInput = (TextInputEditText)findViewById(R.id.etNamaAkomodasi);
        anggaranInput = (TextInputEditText)findViewById(R.id.etAnggaranAkomodasi);
        keteranganKamarInput = (TextInputEditText)findViewById(R.id.etKeteranganKamar);
        tglBerangkatInput = (TextInputEditText)findViewById(R.id.etTglTiketBerangkat);
        jamBerangkatInput = (TextInputEditText)findViewById(R.id.etJamTiketBerangkat);
        jurusanBerangkatInput = (TextInputEditText)findViewById(R.id.etJurusanBerangkat);
        ketBerangkatInput = (TextInputEditText)findViewById(R.id.etKetTiketBerangkat);
        tglPulangInput = (TextInputEditText)findViewById(R.id.etTglTiketPulang);
        jamPulangInput = (TextInputEditText)findViewById(R.id.etJamTiketPulang);
        jurusanPulangInput = (TextInputEditText)findViewById(R.id.etJurusanPulang);
        ketPulangInput = (TextInputEditText)findViewById(R.id.etKetTiketPulang);
        kelasKamarSpinner = (Spinner)findViewById(R.id.spKelasKamar);
        jenisKendaraanBerangkatSpinner = (Spinner)findViewById(R.id.spJenisKendaraanBerangkat);
        jenisKendaraanPulangSpinner = (Spinner)findViewById(R.id.spJenisKendaraanPulang);
        simpanButton = (AppCompatButton)findViewById(R.id.btnSimpan);

        // Created before the lookups run, since getJenisKamar and getJenisKendaraan read user
        // details from it.
        sessionManager = new SessionManager(this);

        //Get PutExtra
        requestId = getIntent().getExtras().getString("id");
        // The launching intent supplies these four string extras; requestId later leads the
        // peserta field.
        employeeNip = getIntent().getExtras().getString("nip");
        employeeName = getIntent().getExtras().getString("nama");
        budget = getIntent().getExtras().getString("anggaran");

        //Set text NIP, Nama, Anggaran
        nipInput.setText(employeeNip);
        // NIP, name and budget come from the caller and are shown read-only.
        nipInput.setEnabled(false);
        namaInput.setText(employeeName);
        namaInput.setEnabled(false);
        anggaranInput.setText(budget);
        anggaranInput.setEnabled(false);

        //Disable Keyboard
        tglBerangkatInput.setInputType(InputType.TYPE_NULL);
        tglBerangkatInput.requestFocus();
        tglPulangInput.setInputType(InputType.TYPE_NULL);
        tglPulangInput.requestFocus();
        jamBerangkatInput.setInputType(InputType.TYPE_NULL);
        jamBerangkatInput.requestFocus();
        jamPulangInput.setInputType(InputType.TYPE_NULL);
        jamPulangInput.requestFocus();

        // Must be set before any date callback can run; the dialogs are only shown later from
        // onClick, so setting it here is early enough.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US); //Format date dd-MM-yyyy

        // Both lookups run at once, each with its own progress dialog; they fill different
        // spinners, so the order in which responses arrive does not matter.
        getJenisKamar();
        getJenisKendaraan();
        // These build the four dialogs that onClick shows and register the click listeners on the
        // four fields.
        setWaktuBerangkat();
        setWaktuPulang();
        setTanggalBerangkat();
        setTanggalPulang();

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpanAkomodasi();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; other items fall through to the default
        // handling.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every field, checks the required ones, then posts the request; the ids come from the
     * spinner fields, not from the views.
     */
    public void simpanAkomodasi() {
        final String keteranganKamar = keteranganKamarInput.getText().toString();
        final String tglBerangkat = tglBerangkatInput.getText().toString();
        final String jamBerangkat = jamBerangkatInput.getText().toString();
        final String jurusanBerangkat = jurusanBerangkatInput.getText().toString();
        final String ketBerangkat = ketBerangkatInput.getText().toString();
        final String tglPulang = tglPulangInput.getText().toString();
        final String jamPulang = jamPulangInput.getText().toString();
        final String jurusanPulang = jurusanPulangInput.getText().toString();
        final String ketPulang = ketPulangInput.getText().toString();

        // Dates, times, both routes and the three spinner choices are required, and a spinner id
        // of "0" means the prompt row is selected; keteranganKamar, ketBerangkat and ketPulang may
        // be empty.
        if (tglBerangkat.equals("") || tglPulang.equals("") || jamBerangkat.equals("") || jamPulang.equals("") || jurusanBerangkat.equals("") || jurusanPulang.equals("") || selectedKamarId.equals("0") || selectedKendaraanBerangkatId.equals("0") || selectedKendaraanPulangId.equals("0"))  {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Peringatan!");
            alert.setMessage("Harap isi semua data");
            // The listener is empty, so the button only closes the warning and the form keeps its
            // values.
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
            });
            alert.show();

        } else {

            // The trip id is read from the "DINAS" preferences file, which this class never
            // writes; if the key is absent the value is null and is put into the body as is.
            SharedPreferences mSettings = getSharedPreferences("DINAS", MODE_PRIVATE);
            final String tripId = mSettings.getString("id_dinas", null);

            HashMap<String, String> pegawai = sessionManager.getUserDetails();
            final String userId = pegawai.get("user_id");
            final String token = pegawai.get("token");

            // Creating volley request obj
            final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);

            final String url = "https://server.example/dinas/getSaveDinasAkomodasi.php?";

            Log.d("URL", url);

            // A StringRequest is used so the body can be parsed by hand; the form fields come from
            // the getParams override below.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("RESPONSE", response);
                                // The reply must be a JSON object holding GET_INFO; if GET_INFO is
                                // absent, the catch shows the error toast.
                                JSONObject jsonRootObject = new JSONObject(response);
                                JSONObject obj = jsonRootObject.getJSONObject("GET_INFO");
                                System.out.println("return : " + jsonRootObject);

                                // Success is the string "true" in GET_INFO.status; both branches
                                // show the server's pesan text, as a toast or as an alert.
                                if(obj.getString("status").equals("true")){
                                    String pesan = obj.getString("pesan");
                                    Toast.makeText(PengajuanAkomodasiActivity.this, pesan, Toast.LENGTH_SHORT).show();

                                    // On success, opens PengajuanDinasActivity with the extra
                                    // Check set to "1".
                                    Intent intent = new Intent(PengajuanAkomodasiActivity.this, PengajuanDinasActivity.class);
                                    intent.putExtra("Check", "1");
                                    startActivity(intent);

                                } else {
                                    String pesan = obj.getString("pesan");
                                    AlertDialog.Builder alert = new AlertDialog.Builder(PengajuanAkomodasiActivity.this);
                                    alert.setTitle("Peringatan");
                                    alert.setMessage(pesan);
                                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    alert.show();
                                }

                                // Reached after either branch; the catch below dismisses the
                                // dialog on its own, so every path from a parsed or unparsable
                                // reply closes it.
                                progressDialog.dismiss();

                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                Log.d("JSON Exception", e.toString());
                                Toast.makeText(PengajuanAkomodasiActivity.this, "Error while loadin data!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures land here; the form keeps its values, so
                            // the user can tap the button again.
                            progressDialog.dismiss();
                            Log.d("ERROR", "Error [" + error + "]");
                            Toast.makeText(
                                    PengajuanAkomodasiActivity.this,
                                    "Tidak dapat menyambung ke server, cek koneksi anda",
                                    Toast.LENGTH_LONG).show();
                        }
                    }) {

                /**
                 * POST body parameters
                 */
                @Override
                protected Map<String, String> getParams() {

                    // user_id, session_id and dinas_id go as separate fields, while the 13 request
                    // values are joined with "~" in a fixed order.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", userId);
                    params.put("session_id", token);
                    params.put("dinas_id", tripId);
                    // The order is request id, room id, room note, then vehicle, date, time, route
                    // and note for each leg; for example, request 12, room 3 and an empty note
                    // begin "12~3~~". A "~" typed into any text field adds a separator and shifts
                    // every later value.
                    params.put("peserta",requestId + "~" + selectedKamarId + "~" + keteranganKamar + "~" + selectedKendaraanBerangkatId + "~" + tglBerangkat + "~" + jamBerangkat + "~" + jurusanBerangkat + "~" + ketBerangkat + "~" + selectedKendaraanPulangId + "~" + tglPulang + "~" + jamPulang + "~" + jurusanPulang + "~" + ketPulang);

                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(postRequest);
        }
    }
    @Override
    public void onBackPressed() {

        //Kill Activity
        finish();

    }

    @Override
    public void onClick(View v) {

        // Reference comparison against the stored fields; any other view routed here is ignored.
        if(v == tglBerangkatInput){
            dpBerangkat.show();
        } else if (v == tglPulangInput){
            dpPulang.show();
        } else if (v == jamBerangkatInput){
            tpWaktuBerangkat.show();
        } else if (v == jamPulangInput){
            tpWaktuPulang.show();
        }

    }
}
