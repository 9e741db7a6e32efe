/*
 * Shows an existing cuti record for editing and sends the edited values back to the server. On
 * creation it reads the record id from the launching intent, fetches the record over HTTP to fill
 * the form, and then fetches the jenis cuti list to fill the spinner and preselect the saved type.
 * The date fields open date pickers instead of taking typed text. The image button captures or
 * picks a photo, which is compressed and kept as Base64 text. Submitting checks the text fields
 * and posts them with the selected type id, the optional image and the record id, while
 * jenisCutiId, savedJenisCutiId and imageBase64 carry values between the asynchronous callbacks.
 */
package com.raltelor.hcis.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.PhotoLoader;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;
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
 * The activity is its own click listener for the four views it registers. onClick matches the two
 * date fields and the image button by identity, and every other registered view, which here is
 * only btnInput, falls through to submission.
 */
public class EditCutiActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These fields are filled from the server reply in getInfo, or by the date pickers, and are
     * read back as plain strings in inputCuti.
     */
    TextInputEditText nipInput, namaInput, jabatanInput, tanggalMulaiInput;
    TextInputEditText tanggalSelesaiInput, keperluanInput, alamatInput, lamaHariInput;
    ImageButton berkasImage;
    Spinner jenisCutiSpinner;
    Button btnInput;

    SessionManager sessionManager;

    /**
     * Each dialog is built once in its setEt method and shown again on every tap of its field.
     */
    private DatePickerDialog dpTanggalMulai, dpTanggalSelesai;
    /**
     * Locale.US keeps the day, month and year digits in ASCII whatever the device locale, giving
     * text such as "05-03" followed by the four-digit year.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Both request codes only need to differ from each other, so that onActivityResult can tell
     * the camera result from the gallery result.
     */
    final int takePhotoRequestCode = 13323;
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;
    final int pickPhotoRequestCode = 22131;
    String photoPath;
    /**
     * jenisCutiId is the type chosen in the spinner and is sent as id_jenis_cuti. savedJenisCutiId
     * is the type stored on the record and is used only to preselect the spinner. imageBase64
     * stays null until a photo is accepted.
     */
    String jenisCutiId, savedJenisCutiId, imageBase64;
    /**
     * Holds the placeholder bitmap decoded in onCreate, which is put back on the image button when
     * a chosen photo is over the size limit.
     */
    private Bitmap foto;
    /**
     * Replaced by a new list on each getTipeCuti call, and kept index-aligned with that call's
     * local id list.
     */
    ArrayList<String> jenisCutiNames;

    /**
     * No output file is passed to the camera intent, so the camera returns a small thumbnail
     * bitmap in the "data" extra, which the camera branch of onActivityResult reads.
     */
    public void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, takePhotoRequestCode);
    }

    /**
     * The gallery intent comes from the GalleryPhoto helper, and its result arrives under
     * pickPhotoRequestCode.
     */
    private void pickPhoto(){
        startActivityForResult(galleryPhoto.openGalleryIntent(), pickPhotoRequestCode);
    }

    /**
     * Registers this activity as the field's click listener, so a tap reaches onClick, which shows
     * the dialog built here. The dialog opens on today's date.
     */
    private void setEtTanggalMulai(){
        tanggalMulaiInput.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        dpTanggalMulai = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it is passed straight
                // through: picking the 5th day of the third month gives monthOfYear 2 and text
                // starting "05-03".
                newDate.set(year, monthOfYear, dayOfMonth);
                tanggalMulaiInput.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A separate dialog from the start date's, so the two fields keep independent selections.
     */
    private void setEtTanggalSelesai(){
        tanggalSelesaiInput.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        dpTanggalSelesai = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tanggalSelesaiInput.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Views are bound and the formatter is created before getInfo runs. getInfo only posts work,
     * so the form is filled after onCreate returns, once the server replies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cuti);
        // Toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Cuti");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Inisialisasi
        nipInput    = (TextInputEditText)findViewById(R.id.etNip);
        namaInput   = (TextInputEditText)findViewById(R.id.etNama);
        jabatanInput = (TextInputEditText)findViewById(R.id.etJabatan);
        jenisCutiSpinner    = (Spinner) findViewById(R.id.spJenisCuti);
        tanggalMulaiInput   = (TextInputEditText)findViewById(R.id.etTanggalMulai);
        tanggalSelesaiInput = (TextInputEditText)findViewById(R.id.etTanggalSelesai);
        keperluanInput      = (TextInputEditText)findViewById(R.id.etKeperluan);
        alamatInput         = (TextInputEditText)findViewById(R.id.etAlamat);
        lamaHariInput       = (TextInputEditText)findViewById(R.id.etLamaHari);
        berkasImage     = (ImageButton) findViewById(R.id.ibBerkas);
        btnInput    = (Button) findViewById(R.id.btnInput);

        // Supplies the user_id and token values read before every request below.
        sessionManager  = new SessionManager(EditCutiActivity.this);

        // Foto
        cameraPhoto = new CameraPhoto(getApplicationContext());
        // galleryPhoto provides both the gallery intent and the URI-to-path lookup. cameraPhoto is
        // only asked for a photo path.
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        // Date picker
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // Bikin tidak bisa diketik
        tanggalMulaiInput.setInputType(InputType.TYPE_NULL);
        // Text set in code, by the pickers or by getInfo, still shows. Only keyboard entry is
        // blocked.
        tanggalSelesaiInput.setInputType(InputType.TYPE_NULL);

        if (foto == null){
            // The placeholder is kept in foto so that an oversized photo can later be swapped back
            // for it.
            foto = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
        }
        berkasImage.setImageBitmap(foto);

        // Runs before the pickers and listeners are set up. Its network reply always arrives later
        // on the main thread, so this order does not affect the form.
        getInfo();

        // Set Component
        setEtTanggalMulai();
        setEtTanggalSelesai();

        // Set Listener
        berkasImage.setOnClickListener(this);
        btnInput.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow does the same thing as onBackPressed: it starts CutiActivity fresh and
        // finishes this screen, rather than using default up navigation.
        if (id == android.R.id.home) {
            startActivity(new Intent(EditCutiActivity.this, CutiActivity.class));
            finish();
            return true;
        }
        // Returning false leaves any other menu item to default handling.
        return false;
    }

    /**
     * The launching intent must carry extras holding "id_cuti", because getExtras() is
     * dereferenced directly. The progress dialog stays up until the reply is parsed or the request
     * fails.
     */
    public void getInfo(){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        final String cuti_id = getIntent().getExtras().getString("id_cuti");
        final ProgressDialog progDialog = new ProgressDialog(this);
        progDialog.setTitle("Loading");
        progDialog.setMessage("Loading...");
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.show();

        // A Handler created here, on the main thread, posts to the main looper. The runnable
        // therefore runs only after the current onCreate call returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The GET query carries the session user id, the token as session_id, and the
                // record id taken from the intent.
                String url = "https://hcis.example/cuti/getViewCuti.php?"+
                        "user_id=" + userId + "&session_id=" + token +
                        "&cuti_id=" + cuti_id;
                // Request a json object response from the provided URL.
                JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The reply must hold an array GET_CUTI, and each element must
                                    // wrap its record in an object under the same key. With
                                    // several elements, each one overwrites the fields, so the
                                    // last element wins. A missing key throws JSONException, which
                                    // is caught below.
                                    JSONArray jsonArr = response.getJSONArray("GET_CUTI");
                                    for (int i=0; i<jsonArr.length(); i++) {
                                        JSONObject cuti = jsonArr.getJSONObject(i).getJSONObject("GET_CUTI");
                                        String nama     = cuti.getString("nama");
                                        String jabatan  = cuti.getString("ket_jbt");
                                        String mulai    = cuti.getString("tgl_mulai");
                                        String selesai  = cuti.getString("tgl_selesai");
                                        String keperluan= cuti.getString("keperluan");
                                        String berkas   = cuti.getString("berkas_pendukung");
                                        // Kept in a field rather than a local, because the
                                        // callback in getTipeCuti reads it to choose the spinner
                                        // position.
                                        savedJenisCutiId = cuti.getString("jenis_cuti");
                                        System.out.println("jenis_cuti : " + savedJenisCutiId);
                                        String alamat   = cuti.getString("alamat_cuti");
                                        String lama     = cuti.getString("lama_cuti");

                                        // The NIP field shows the session user id, not a value
                                        // from the record.
                                        nipInput.setText(userId);
                                        namaInput.setText(nama);
                                        jabatanInput.setText(jabatan);
                                        tanggalMulaiInput.setText(mulai);
                                        tanggalSelesaiInput.setText(selesai);
                                        keperluanInput.setText(keperluan);
                                        // Glide loads berkas_pendukung asynchronously into the
                                        // image button, in place of the placeholder.
                                        // DiskCacheStrategy.ALL caches both the source and the
                                        // resized result.
                                        Glide
                                                .with(EditCutiActivity.this)
                                                .load(berkas)
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .fitCenter()
                                                .into(berkasImage);
                                        alamatInput.setText(alamat);
                                        lamaHariInput.setText(lama);
                                    }
                                    // The dialog is dismissed after every record has been applied
                                    // to the fields, or when the reply cannot be read.
                                    progDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progDialog.dismiss();
                                }
                                // Must run after the details are parsed, because the spinner
                                // selection matches the leave type ids against savedJenisCutiId, which
                                // only this response sets. It still runs when that parsing throws,
                                // in which case savedJenisCutiId keeps whatever value it had before.
                                getTipeCuti();
                            }
                        }, new Response.ErrorListener() {
                    // On a network failure getTipeCuti is never called. The spinner then stays
                    // without an adapter, and jenisCutiId stays null.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handle your error here
                        Toast.makeText(EditCutiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT)
                                .show();
                        Log.e("Volley", "Error");
                        progDialog.dismiss();
                    }
                });
                // Access the RequestQueue through your singleton class.
                MyApplication.getInstance().addToRequestQueue(getRequest);
            }
        });
    }

    /**
     * Fetches the jenis cuti list and builds two parallel lists, names for display and ids for
     * lookup. A spinner position is mapped back to its id through the same index.
     */
    public void getTipeCuti(){
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String user_id = user.get("user_id");
        final String session = user.get("token");
        String type = "jenis_cuti";
        String url = "https://hcis.example/shared/getHelp.php?"+
                "user_id=" + user_id + "&session_id=" + session + "&type=" + type;

        // Populate List
        jenisCutiNames = new ArrayList<>();

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A final local, so that the anonymous spinner listener below can
                            // capture it and translate positions into ids.
                            final ArrayList<String> jenisCutiIds = new ArrayList<>();
                            JSONArray jsonArr = response.getJSONArray("JNS_CUTI");
                            // With no types, a single placeholder name fills the spinner, with id
                            // "0" so both lists keep the same length.
                            if (jsonArr.length() == 0) {
                                jenisCutiNames.add("Tidak Ada Jenis Cuti");
                                jenisCutiIds.add("0");
                            } else {
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    // Each array element wraps its type object under the JNS_CUTI
                                    // key.
                                    JSONObject obj = (JSONObject) jsonArr.get(i);
                                    JSONObject cuti = obj.getJSONObject("JNS_CUTI");

                                    String jenis_cuti_id = cuti.getString("id");
                                    String jenis_cuti_name = cuti.getString("jenis_cuti");

                                    jenisCutiNames.add(jenis_cuti_name);
                                    jenisCutiIds.add(jenis_cuti_id);
                                }
                            }

                            // indexOf compares exact strings and returns -1 when the saved type id
                            // is absent.
                            int indexSelection = jenisCutiIds.indexOf(savedJenisCutiId);
                            System.out.println("jenis_cuti : " + indexSelection);

                            //pengaturan spinner
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                                    (EditCutiActivity.this, android.R.layout.simple_spinner_item, jenisCutiNames);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            jenisCutiSpinner.setAdapter(dataAdapter);
                            jenisCutiSpinner.setSelection(indexSelection);
                            // The spinner also reports its initial selection to this listener, so
                            // jenisCutiId normally takes the preselected id without a user tap.
                            jenisCutiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    jenisCutiId = jenisCutiIds.get(position);
                                    System.out.println("cuti : " + jenisCutiId);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } catch (JSONException e) {
                            // On a parse failure the adapter and the listener are never set, so
                            // jenisCutiId stays null.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown, and the spinner is left without an adapter.
                Toast.makeText(EditCutiActivity.this, "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // Access the RequestQueue through your singleton class.
        MyApplication.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Everything is read from the form at click time. The record id again comes from the launching
     * intent's "id_cuti" extra.
     */
    public void inputCuti() {
        HashMap<String, String> user = sessionManager.getUserDetails();
        final String userId = user.get("user_id");
        final String token = user.get("token");
        final String nip = nipInput.getText().toString();
        final String name = namaInput.getText().toString();
        final String jabatan = jabatanInput.getText().toString();
        final String tgl_mulai = tanggalMulaiInput.getText().toString();
        final String tgl_selesai = tanggalSelesaiInput.getText().toString();
        final String tujuan = keperluanInput.getText().toString();
        final String alamat = alamatInput.getText().toString();
        final String lama_cuti = lamaHariInput.getText().toString();
        final String cuti_id = getIntent().getExtras().getString("id_cuti");

        // Only exact empty strings are rejected, so text made only of spaces counts as filled. The
        // spinner choice is not part of this check.
        if (nip.equals("") || name.equals("") || jabatan.equals("") ||
                tgl_mulai.equals("") || tgl_selesai.equals("") ||
                tujuan.equals("") || alamat.equals("") || lama_cuti.equals("")) {
            //Jika field kosong, akan menampilkan dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Peringatan!");
            builder.setMessage("Harap isi semua data");
            // The handler is empty, because tapping a dialog button already closes the dialog.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            //Membuat progress bar
            final ProgressDialog progress = ProgressDialog.show(this, "Loading...",
                    "Please wait...", false, false);

            //Variabel url getSaveCuti.php
            String url = "https://hcis.example/cuti/getSaveCuti.php";

            Log.d("URL", url);
            //membuat request type post dengan parameter-parameter
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //menangkap kembalian dari post
                                Log.e("RESPONSE", response);
                                // A success reply must be a JSON object with GET_INFO holding a
                                // status string. Status is compared as the text "true", not as a
                                // boolean.
                                JSONObject json = new JSONObject(response);
                                JSONObject jObj = json.getJSONObject("GET_INFO");
                                System.out.println("return : " + json);
                                if (jObj.getString("status").equals("true")) {
                                    //Jika status true, beralih ke halaman cuti
                                    Toast.makeText(getBaseContext(), "Anda berhasil mengajukan cuti",
                                            Toast.LENGTH_SHORT).show();
                                    // On success CutiActivity is started. The reply's GET_INFO
                                    // must also hold "pesan" when status is anything other than
                                    // "true".
                                    Intent intent = new Intent(EditCutiActivity.this, CutiActivity.class);
                                    startActivity(intent);
                                } else {
                                    //Jika status false, akan menampilkan pesan error
                                    String msg = jObj.getString("pesan");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(EditCutiActivity.this);
                                    builder.setTitle("Peringatan");
                                    builder.setMessage(msg);
                                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.show();
                                }
                                // Reached after either status branch. A parse failure dismisses
                                // the dialog in the catch block instead.
                                progress.dismiss();
                            } catch (JSONException ex) {
                                //Jika json exception, alert error loading data
                                progress.dismiss();
                                Log.d("JSON Exception", ex.toString());
                                Toast.makeText(getBaseContext(), "Error while loadin data!",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //menangkap error volley
                            progress.dismiss();
                            // A failed request gets a log line and a long toast, and the form
                            // keeps its contents for another try.
                            Log.d("ERROR", "Error [" + error + "]");
                            Toast.makeText(getBaseContext(), "Tidak dapat menyambung ke server, cek koneksi anda",
                                    Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    //Param-param serta valuenya

                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", userId);
                    params.put("session_id", token);
                    params.put("employee_id", nip);
                    // This is null if the spinner never reported a selection, for example when the
                    // type list failed to load.
                    params.put("id_jenis_cuti", jenisCutiId);
                    params.put("tgl_mulai", tgl_mulai);
                    params.put("tgl_selesai", tgl_selesai);
                    params.put("jml_hari", lama_cuti);
                    params.put("keperluan", tujuan);
                    params.put("alamat_cuti", alamat);
                    // With no accepted photo the request carries no image field at all.
                    if (imageBase64 != null)
                        params.put("image", imageBase64);
                    params.put("type", "1");
                    // Ties the post to the record that getInfo loaded, using the same intent
                    // extra.
                    params.put("cuti_id", cuti_id);
                    return params;
                }
            };
            // Memanggil Request
            MyApplication.getInstance().addToRequestQueue(postRequest);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tanggalMulaiInput) {
            dpTanggalMulai.show();
        } else if (view == tanggalSelesaiInput){
            dpTanggalSelesai.show();
        } else if (view == berkasImage){
            final CharSequence[] items = {"Ambil foto", "Pilih dari gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(EditCutiActivity.this);
            builder.setTitle("Foto Berkas Pendukung");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Choices are matched by their label text, so a renamed label must change both
                    // in the items array and in these checks.
                    if (items[item].equals("Ambil foto")) {
                        takePhoto();
                    } else if (items[item].equals("Pilih dari gallery")) {
                        pickPhoto();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            inputCuti();
        }
    }

    @Override
    public void onBackPressed(){
        // Come back to the CutiActivity
        Intent i = new Intent(EditCutiActivity.this, CutiActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        // Result from Camera
        if (requestCode == takePhotoRequestCode) {
            // resultCode is not read in this branch. If the capture is cancelled, data or its
            // extras are null, and the exception ends in the catch below with the image and
            // imageBase64 unchanged.
            photoPath = cameraPhoto.getPhotoPath();
            try {
                Bitmap bitmap=(Bitmap)data.getExtras().get("data");
                berkasImage.setImageBitmap(bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 50 shrinks the thumbnail before its size is measured.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] byteArrayImage = baos.toByteArray();

                long file_size = byteArrayImage.length;

                // The limit is 2,000,000 bytes, counted in decimal. A 1,500,000-byte result
                // passes, while 2,000,001 bytes shows the toast.
                if (file_size > 2000000) {
                    //show error message
                    Toast.makeText(EditCutiActivity.this,"File maksimal 2mb", Toast.LENGTH_LONG).show();
                    berkasImage.setImageBitmap(foto);
                }

                // Ini buat bantuan biar ngeliat ukuran filenya aja ceritanya
                System.out.println("ukurannya : " + file_size);

                // The new text replaces any Base64 kept from an earlier photo.
                imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            } catch (Exception e) {
                // Ignored, e.g. when the capture returned no image data
            }
        }
        // Result from Gallery
        else if (requestCode == pickPhotoRequestCode) {
            // The gallery branch changes nothing unless the result is RESULT_OK with a non-null
            // intent and URI.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        galleryPhoto.setPhotoUri(photoUri);
                        // The helper turns the content URI into a file path, and PhotoLoader
                        // decodes that file scaled toward the requested 512 by 512 size.
                        photoPath = galleryPhoto.getPath();
                        try {
                            Bitmap bitmap = PhotoLoader.init().from(photoPath).requestSize(512, 512).getBitmap();

                            berkasImage.setImageBitmap(bitmap);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            // PNG is lossless, so Android ignores the quality value of 50 here.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

                            byte[] byteArrayImage = baos.toByteArray();

                            long file_size = byteArrayImage.length;

                            // An oversized result restores the placeholder and leaves imageBase64
                            // as it was: null, or an earlier photo's text.
                            if (file_size > 2000000) {
                                //show error message
                                Toast.makeText(EditCutiActivity.this,"File maksimal 2mb", Toast.LENGTH_LONG).show();
                                berkasImage.setImageBitmap(foto);
                            } else {
                                //membuat image base64
                                imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                            }

                            // Ini buat bantuan biar ngeliat ukuran filenya aja ceritanya
                            System.out.println("ukurannya : " + file_size);
                        } catch (FileNotFoundException e) {
                            // If the file cannot be opened, only the stack trace is printed, and
                            // the image and imageBase64 stay unchanged.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
